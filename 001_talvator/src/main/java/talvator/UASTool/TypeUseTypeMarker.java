/*
 * Documented, runtime-retained annotation for type uses and type parameters that declares
 * RootQualifier as its qualifier supertype and has no elements.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierSupertypes(RootQualifier.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeUseTypeMarker {
}
