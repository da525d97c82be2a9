/*
 * A runtime-visible annotation for type uses and type parameters that carries one SiPrefix value,
 * which defaults to SiPrefix.one.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TypeAnnotationTarget(TypeUseAnnotation12.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseCardinality
{
    SiPrefix value() default SiPrefix.one;
}
