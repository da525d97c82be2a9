/*
 * Runtime-retained marker annotation with no elements, for type uses and type parameters,
 * meta-annotated with explicit bounds, the null literal and a Validator handler.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Bounds({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@TypeLiterals(literals= ValueType.NULL, typeNames={Void.class})
@Handler(Validator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeBoundsAnnotation {
}
