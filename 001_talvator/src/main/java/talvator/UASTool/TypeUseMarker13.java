/*
 * Runtime-retained annotation on type uses and type parameters, qualified under BaseQualifier,
 * with an SiPrefix value defaulting to SiPrefix.one.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@ParentQualifier(BaseQualifier.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeUseMarker13 {
  SiPrefix value() default SiPrefix.one;
}
