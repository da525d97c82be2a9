package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type qualifier annotation for the null literal and the Void type.
 */
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf(BaseQualifier.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@DefaultForLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@LiteralQualifier(literals = ValueType.NULL, typeNames = Void.class)
public @interface TypeNullability {
}
