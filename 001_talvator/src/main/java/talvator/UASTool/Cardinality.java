/*
 * Type-use and type-parameter qualifier kept at runtime, grouped under UnitKind, whose one element
 * names an SiPrefix and defaults to one.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@QualifierParent(UnitKind.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cardinality {
    SiPrefix value() default SiPrefix.one;
}
