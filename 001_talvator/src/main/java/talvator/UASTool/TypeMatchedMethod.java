/*
 * Runtime annotation for methods holding a type pattern, parent types string and isExtends flag;
 * none has a default, so every use sets all three.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TypeMatchedMethod {
    String targetTypePattern();
    String parentTypes();
    boolean isExtends();
}
