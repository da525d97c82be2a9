/*
 * A runtime-retained, documented marker with no members for type uses and type parameters. Its
 * meta-annotations name explicit bounds as targets, local and resource variables as defaults, and
 * an empty supertype list.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TargetUseLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@Supertypes(value = {})

@DefaultUseLocations({ElementKind.LOCAL_VARIABLE, ElementKind.RESOURCE_VARIABLE})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseAnnotation13 {
}
