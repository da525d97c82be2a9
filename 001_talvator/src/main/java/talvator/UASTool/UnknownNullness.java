package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Metadata annotation for marking values whose nullness is unknown.
 */
@NullnessQualifier(when = Availability.UNKNOWN)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@AnnotationTypeTarget
public @interface UnknownNullness {
}
