/*
 * Marker annotation with no members, usable on type uses and type parameters, and kept at run time
 * so reflection can read it.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationTypeMarker
@PublicApi
@TypeHierarchy({})
public @interface TypeAnnotation4 {}
