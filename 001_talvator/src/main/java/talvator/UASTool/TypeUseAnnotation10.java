/*
 * Memberless annotation for type uses and type parameters. With no @Retention it has CLASS
 * retention, so run-time reflection cannot see it.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@AppliesToLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@LiteralQualifier(literals = ValueType.NULL, typeNames = Void.class)
@SupertypeQualifiers({BaseQualifier.class, StringMarker.class, RootQualifier.class})
@UncheckedLocationDefault(ElementKind.LOWER_BOUND)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseAnnotation10 {
}
