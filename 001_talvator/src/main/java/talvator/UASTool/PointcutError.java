/*
 * Runtime-retained method annotation that carries a pointcut string, a message and an isError
 * flag.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PointcutError {
    String pointcut();
    String message();

    boolean isError();
}
