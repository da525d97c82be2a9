package talvator.UASTool;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for methods and constructors carrying expressions and a qualifier type.
 */
@ExpressionMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodExpression {
    // Neither element has a default, so every use must supply both.
    String[] expression();

    Class<? extends Annotation> qualifier();
}
