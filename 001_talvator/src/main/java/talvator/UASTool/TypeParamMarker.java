/*
 * Marker annotation, kept at run time, for type parameters and type uses; it is itself tagged with
 * AnnotationTypeMarker and an empty Supertypes list.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@Supertypes({})
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
public @interface TypeParamMarker {}
