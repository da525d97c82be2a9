/*
 * Documented annotation without members, kept at run time. Its empty @Target means it can appear
 * only as an element value inside other annotations.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@AnnotationTypeMarker2
@PublicApi
@TypeConstraint({})
@BoundConstraint(ElementKind.LOWER_BOUND)
@TargetKinds({ElementKind.PARAMETER, ElementKind.LOWER_BOUND})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface NullabilityQualifier {}
