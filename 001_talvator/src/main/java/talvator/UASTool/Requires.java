/*
 * Runtime-retained, documented annotation carrying one Availability value, when, which defaults to
 * ALWAYS.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Stable
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Requires {
   Availability when() default Availability.ALWAYS;
}
