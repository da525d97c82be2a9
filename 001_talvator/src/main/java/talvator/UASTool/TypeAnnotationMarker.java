/*
 * A marker with no elements for type uses and type parameters. With no Retention it defaults to
 * class-file retention, and its meta-annotations name explicit bounds, NULL and Void as allowed
 * types, and two target types.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@ExplicitBounds({ElementKind.EXPLICIT_LOWER_BOUND,ElementKind.EXPLICIT_UPPER_BOUND})
@PublicApi
@AllowedTypes(literals = ValueType.NULL,typeNames = Void.class)
@TargetTypes({ValueListAnnotation.class,TypeLabel2.class})
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
public @interface TypeAnnotationMarker {
}
