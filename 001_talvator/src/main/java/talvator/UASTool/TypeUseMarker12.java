/*
 * Memberless annotation for type uses and type parameters. It is kept at run time, so reflection
 * can read it, and it is documented in Javadoc.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@LiteralQualifier(literals = ValueType.NULL)
@SupertypeQualifiers(SuperQualifier.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseMarker12 {
}
