package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation on a type qualifier: where it applies when no other qualifier is written
 * (value), and the literals and types that carry it without it being written.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface AppliesTo {
    ElementKind[] value() default {};
    ValueType[] literals() default {};
    LiteralKind[] types() default {};
}
