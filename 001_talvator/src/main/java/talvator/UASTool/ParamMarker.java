/*
 * A runtime-retained marker annotation with no elements, usable on type uses and type parameters
 * and tagged as applying to parameters.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@ParentQualifiers({})
@AppliesTo(ElementKind.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_PARAMETER, ElementType.TYPE_USE})
public @interface ParamMarker {
}
