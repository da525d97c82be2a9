/*
 * Marker annotation, recorded in Javadoc, that may only be placed on other annotation
 * declarations.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({ ElementType.ANNOTATION_TYPE })
public @interface AnnotationTypeTarget {}
