/*
 * Documented runtime type-use qualifier with no elements and an empty QualifierParents list, also
 * tagged AnnotationTypeMarker and PublicApi.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@PublicApi
@QualifierParents({})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseOnlyAnnotation {
}
