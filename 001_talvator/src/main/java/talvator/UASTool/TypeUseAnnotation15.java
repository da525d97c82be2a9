/*
 * Runtime-retained, documented marker annotation for type uses, linked through AnnotationTypeRef
 * to TypeHint; it has no members.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeRef(TypeHint.class)
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TypeUseAnnotation15 {
}
