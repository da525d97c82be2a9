/*
 * Type-use annotation holding an int that defaults to zero, recorded in class files but not at
 * runtime.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseIntAnnotation {

    int value() default 0;
}
