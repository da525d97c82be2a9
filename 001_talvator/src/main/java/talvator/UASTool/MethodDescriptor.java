/*
 * Runtime-retained method annotation that records a target type name, a method name and an int of
 * modifiers, for reading through reflection.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodDescriptor {
    String targetType();

    String name();

    int modifiers();
}
