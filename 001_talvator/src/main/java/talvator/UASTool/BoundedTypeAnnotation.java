/*
 * A marker with no elements for type parameters and type uses, kept at runtime. Its
 * meta-annotations allow only the NULL literal and Void, list no target types, and name upper and
 * lower bounds.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@AllowedTypes(literals = ValueType.NULL,typeNames = Void.class)
@TargetTypes({})
@Bounds({ElementKind.UPPER_BOUND,ElementKind.LOWER_BOUND})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
public @interface BoundedTypeAnnotation {
}
