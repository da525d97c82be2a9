/*
 * Runtime-retained annotation whose when element names an Availability, defaulting to
 * Availability.ALWAYS when left out.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
@Stable
public @interface ConditionalNonNull {
    Availability when() default Availability.ALWAYS;
}
