/*
 * Stand-in for the host map app's annotation atak.core.aht: marks a method the host checks for thread use
 * (no effect at run time).
 */
package atak.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface aht {
}
