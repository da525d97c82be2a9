/*
 * Type-use qualifier carrying one SiPrefix, kept at runtime and listing TypeUseAnnotation7 as its
 * qualifier parent.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierParents(TypeUseAnnotation7.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface AnnotationLevel {
    // Omitting the argument yields SiPrefix.one.
    SiPrefix value() default SiPrefix.one;
}
