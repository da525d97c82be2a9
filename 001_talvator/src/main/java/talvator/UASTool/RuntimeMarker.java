/*
 * Marker annotation kept at runtime and shown in generated Javadoc, with no target restriction.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker { }
