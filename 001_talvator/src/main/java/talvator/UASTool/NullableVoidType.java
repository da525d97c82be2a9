/*
 * Declares a runtime-retained type-use qualifier that is the default on explicit bounds, is
 * applied to the null literal and the Void type, and has TypeLabel4 as supertype.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@DefaultLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@LiteralDefaults(literals = ValueType.NULL, typeNames = Void.class)
@SupertypeQualifiers(value = {TypeLabel4.class})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface NullableVoidType {
}
