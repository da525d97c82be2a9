package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets the SI prefix be read reflectively from type uses and type parameters.
 */
@ParentType(BaseUnit.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
public @interface TypeUseAnnotation18 {

    /**
     * @return the SI prefix of the unit; defaults to {@code one}.
     *
     * @see SiPrefix
     */
    SiPrefix value() default SiPrefix.one;
}
