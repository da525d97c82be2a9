/*
 * Runtime-retained, documented annotation for type uses and type parameters, carrying an SiPrefix
 * value that defaults to one and marked with ParentQualifier(TypeQualifierMarker.class).
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ParentQualifier(TypeQualifierMarker.class)
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeQualifier {

    SiPrefix value() default SiPrefix.one;
}
