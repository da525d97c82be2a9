/*
 * Runtime-retained, documented annotation whose empty target list means it cannot mark any
 * declaration and serves only as a member value inside other annotations.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@AnnotationTypeMarker
@PublicApi
@SubtypeOf(TypeUseAnnotation15.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface NoTargetMarker2 {
}
