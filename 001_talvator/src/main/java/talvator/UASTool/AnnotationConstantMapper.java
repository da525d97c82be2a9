/*
 * Contract for mapping an annotation plus a constant value to a non-null Availability.
 */
package talvator.UASTool;

import java.lang.annotation.Annotation;

public interface AnnotationConstantMapper<A extends Annotation> {
    @NotNull
    Availability forConstantValue(@NotNull A annotation, Object value);
}
