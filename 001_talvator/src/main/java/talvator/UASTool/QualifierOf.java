package talvator.UASTool;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation: the qualifier that a condition annotation states for the expressions it
 * names (qualifier), or the qualifiers a type qualifier is a direct subtype of (value).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface QualifierOf {
    Class<? extends Annotation>[] qualifier() default {};
    Class<? extends Annotation>[] value() default {};
}
