/*
 * Type-use and type-parameter annotation with an empty qualifier-parents list, marked as public
 * API.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierParents({})
@PublicApi
@AnnotationTypeMarker
public @interface TypeUseSafe {
}
