/*
 * A container annotation kept at run time, so reflection can read every MethodExpressionRule
 * stored on a method. It also carries ExpressionMarker and Documented.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds several {@link MethodExpressionRule} annotations on one method.
 */
@ExpressionMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodAnnotations {

    MethodExpressionRule[] value();
}
