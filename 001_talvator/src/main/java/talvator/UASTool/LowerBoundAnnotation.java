/*
 * Declares a documented, runtime-retained marker annotation for type uses and type parameters,
 * with lower bounds as its default location and no supertypes.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@PublicApi
@DefaultLocation(ElementKind.LOWER_BOUND)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Supertypes({})
public @interface LowerBoundAnnotation {}
