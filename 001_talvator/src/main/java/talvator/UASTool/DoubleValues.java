/*
 * A runtime-retained type-use annotation holding an array of double constants and placed under
 * ParamMarker through ParentQualifiers.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ParentQualifiers(ParamMarker.class)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleValues {
    double[] value();
}
