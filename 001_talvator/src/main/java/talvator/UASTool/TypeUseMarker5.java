/*
 * Declares an annotation with no elements for type uses and type parameters, kept at run time for
 * reflection and tagged with the NULL value type, Void and lower bounds.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@LiteralQualifier(literals = ValueType.NULL, typeNames = Void.class)
@SupertypeQualifier(SupportedLiteralTypes.class)
@LocationDefault(ElementKind.LOWER_BOUND)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseMarker5 {
}
