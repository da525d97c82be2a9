package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Simple runtime visible marker annotation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker3 {

}
