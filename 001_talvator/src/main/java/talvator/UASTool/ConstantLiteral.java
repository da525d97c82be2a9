/*
 * Runtime-retained type-use qualifier tied to int, long, float, double, boolean and null literals,
 * with PluginMarkerAnnotation declared as its parent qualifier.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@LiteralQualifier(literals = {ValueType.INT, ValueType.LONG, ValueType.FLOAT, ValueType.DOUBLE, ValueType.BOOLEAN, ValueType.NULL})
@ParentQualifiers(PluginMarkerAnnotation.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ConstantLiteral {
}
