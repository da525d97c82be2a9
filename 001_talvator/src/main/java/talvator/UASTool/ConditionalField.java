/*
 * Annotation for fields, kept at runtime so reflection can read it; its when element names another
 * annotation type by class.
 */
package talvator.UASTool;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD})
public @interface ConditionalField {
    Class<? extends Annotation> when();
}
