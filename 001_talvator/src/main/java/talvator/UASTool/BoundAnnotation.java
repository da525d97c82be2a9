/*
 * Marker annotation with no members, usable on type uses and type parameters; its meta-annotations
 * name null literals, Void and bound locations.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@BoundLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@Nullness
@LiteralQualifier(literals = ValueType.NULL, typeNames = Void.class)
@Supertypes({LevelHint.class, BaseQualifier.class})
@DefaultLocation(ElementKind.LOWER_BOUND)
@Target(value =
   {ElementType.TYPE_USE, ElementType.TYPE_PARAMETER}) public @interface BoundAnnotation {}
