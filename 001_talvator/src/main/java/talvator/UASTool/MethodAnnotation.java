/*
 * Marker annotation with no members for methods and constructors, kept at run time for reflection
 * and itself marked ExpressionMarker.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@ExpressionMarker
@Documented
public @interface MethodAnnotation {
}
