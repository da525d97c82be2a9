/*
 * Runtime-retained annotation for type uses and type parameters that carries one class value; its
 * qualifier metadata lists local and resource variables as locations.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SubtypeQualifier({
})
@QualifierLocations({ElementKind.LOCAL_VARIABLE, ElementKind.RESOURCE_VARIABLE})@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
        ElementType.TYPE_USE,
        ElementType.TYPE_PARAMETER
})
public @interface ClassHint {
    // Object.class is used when no class is given.
    Class<?> value() default Object.class;

}
