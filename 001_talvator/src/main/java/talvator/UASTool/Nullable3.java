/*
 * Declares a documented, runtime-retained annotation that NonNullQualifier tags with
 * Availability.UNKNOWN, marking values whose nullness is not known.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NonNullQualifier(
   when = Availability.UNKNOWN
)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@AnnotationTypeTarget
public @interface Nullable3 {
}
