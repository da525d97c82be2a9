/*
 * Runtime-kept annotation for methods and constructors that carries a list of expressions, a
 * boolean result and an int value defaulting to 0; its meta-annotations tie it to
 * TypeUseIntAnnotation.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@QualifierPostcondition(qualifier = TypeUseIntAnnotation.class)
@ExpressionMarker
public @interface ConditionContract {
    @ArgumentMapping("value")
    int targetValue() default 0;

    String[] expression();

    boolean result();
}
