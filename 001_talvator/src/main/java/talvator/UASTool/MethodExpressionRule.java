package talvator.UASTool;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-visible method annotation; none of the three elements has a default, so every use must
 * set all of them.
 */
@ExpressionMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface MethodExpressionRule {
    String[] expression();

    Class<? extends Annotation> qualifier();

    boolean result();
}
