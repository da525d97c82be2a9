package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applied by default to explicit lower and upper bounds; the null literal and the Void type carry
 * this qualifier.
 */
@DefaultLocations({ ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND })
@LiteralQualifier(literals = { ValueType.NULL }, typeNames = { Void.class })
@ParentQualifiers(ValueHint.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
public @interface TypeUseFlag {
}
