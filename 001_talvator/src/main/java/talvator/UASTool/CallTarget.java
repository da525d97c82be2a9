/*
 * Marks a type use or type parameter with class names, method names and int values, all kept for
 * runtime reflection.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SubtypeOf(MethodReference.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface CallTarget {
    String[] className();
    String[] methodName();
    int[] params();
}
