/*
 * Runtime-retained annotation for type uses and type parameters that holds a string array; it is
 * qualified by SupertypeQualifier(NonNullType), and its value is marked MethodMarker.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@SupertypeQualifier(NonNullType.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeArgumentNames {
    @MethodMarker
    String[] value();
}
