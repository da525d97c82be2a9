package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A documented marker annotation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DocumentedMarker {
}
