package talvator.UASTool;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation on a unit qualifier: the unit is {@code quantity} scaled by {@code prefix}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface PrefixedQuantity {
    SiPrefix prefix();
    Class<? extends Annotation> quantity();
}
