/*
 * Marker annotation for type uses and type parameters, with an empty QualifierParent.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@AnnotationTypeMarker @QualifierParent({}) @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER}) public @interface TypeUseMarker18 {
}
