/*
 * Documented annotation, kept at run time, that carries a list of strings in its value element.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface StringListAnnotation {
    String[] value();
}
