/*
 * Member-less annotation kept at runtime and documented, marked as a qualifier with availability
 * MAYBE.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@NonNullQualifier(when = Availability.MAYBE)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@AnnotationTypeTarget
public @interface MaybeNull {
}
