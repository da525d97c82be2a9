/*
 * Attaches a string array to a type declaration; it is kept for reflection at run time and shown
 * in Javadoc.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StringListAnnotation2 {
    String[] value();
}
