/*
 * A marker with no members for type uses and type parameters. Its meta-annotations restrict it to
 * explicit bounds and link it to the null literal.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@QualifierLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@LiteralDefaults(
   literals = ValueType.NULL,
   types = {LiteralKind.NULL}
)
@SupertypeQualifiers(IntegralLiteralType.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface NullableTypeMarker {
}
