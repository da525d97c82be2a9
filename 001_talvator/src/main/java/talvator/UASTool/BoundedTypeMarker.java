/*
 * Declares a member-less type-use annotation kept at runtime, meta-annotated with ClassHint as its
 * supertype and with implicit bounds and exception parameters as default locations.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@SubtypeOf(ClassHint.class)
@DefaultForLocations({ElementKind.IMPLICIT_UPPER_BOUND, ElementKind.IMPLICIT_LOWER_BOUND, ElementKind.EXCEPTION_PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface BoundedTypeMarker {
}
