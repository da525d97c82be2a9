/*
 * Declares a runtime-retained annotation for type uses and type parameters, holding an SiPrefix
 * value that defaults to SiPrefix.one, with UnitTypeUseParent as its QualifierParent.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@QualifierParent(UnitTypeUseParent.class)
public @interface UnitTypeUse {
    SiPrefix value() default SiPrefix.one;
}
