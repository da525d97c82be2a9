package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type-use qualifier marking a type as nullable.
 */
@LiteralQualifier(literals = ValueType.NULL, typeNames = Void.class)
@SubtypeOf({})
@DefaultForLocations({ElementKind.RETURN, ElementKind.UPPER_BOUND})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface NullableType3
{
}
