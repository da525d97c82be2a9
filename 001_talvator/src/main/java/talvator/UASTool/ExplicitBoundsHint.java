/*
 * Member-less type-use and type-parameter annotation, declared for explicit lower and upper bound
 * positions.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@TargetLocations({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@PublicApi
@SubtypeOf({})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface ExplicitBoundsHint {
}
