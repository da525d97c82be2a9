/*
 * Runtime-retained annotation for type uses and type parameters, meta-annotated for explicit lower
 * and upper bounds, with the NULL literal kind and related types TypeRef and BaseTypeMarker.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AppliesTo({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@LiteralKinds(literals = ValueType.NULL)
@RelatedTypes({TypeRef.class, BaseTypeMarker.class})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseMarker7 {
}
