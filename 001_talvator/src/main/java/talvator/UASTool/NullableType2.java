/*
 * Declares a runtime-retained, documented type-use qualifier that is the default on explicit lower
 * and upper bounds, is applied to the null literal, and lists BaseQualifier and RangeMarker as
 * supertypes.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@DefaultLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@LiteralDefaults(literals = ValueType.NULL)
@SupertypeQualifiers(value = {BaseQualifier.class, RangeMarker.class})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface NullableType2 {
}
