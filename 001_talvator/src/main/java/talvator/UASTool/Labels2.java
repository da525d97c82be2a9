/*
 * String-array annotation for types, type parameters and methods; with no @Retention it gets
 * class-file retention.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
public @interface Labels2 {
    String[] value();

}
