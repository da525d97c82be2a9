/*
 * Type-use annotation kept at run time that carries an integer range, by default from 0 to
 * Integer.MAX_VALUE.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TypeConstraint(ParamMarker.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
public @interface IntRange {
     int from() default 0;
     int to() default Integer.MAX_VALUE;
}
