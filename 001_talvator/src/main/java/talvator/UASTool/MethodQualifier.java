/*
 * Marks methods and constructors at runtime with a list of strings, tied to PrimitiveLiteral
 * through QualifierOf.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A qualifier for methods and constructors.
 */
@QualifierOf(qualifier = PrimitiveLiteral.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodQualifier {
    // Same as String[] value().
    String value() [];
}
