package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the annotated element as always non-null.
 */
@NonNullQualifier(when = Availability.ALWAYS)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@QualifierNickname
public @interface NonNullDefault {
}
