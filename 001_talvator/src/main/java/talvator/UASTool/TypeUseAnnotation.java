/*
 * Annotation with no members for type uses and type parameters, kept at run time and tied to
 * BaseQualifier through TypeQualifierParent.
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
@TypeQualifierParent(BaseQualifier.class)
public @interface TypeUseAnnotation {
}
