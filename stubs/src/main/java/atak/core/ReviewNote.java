/*
 * Stand-in for the host map app's annotation atak.core.ReviewNote: records a code review finding and why it
 * stands (no effect at run time).
 */
package atak.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ReviewNote {
    String finding();

    String rational();
}
