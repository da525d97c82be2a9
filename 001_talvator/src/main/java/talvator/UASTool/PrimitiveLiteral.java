/*
 * Runtime type-use annotation with no members, marked by meta-annotations listing string literals,
 * primitive and package literal kinds, a type-use qualifier, an exception-parameter scope and
 * parameter and lower-bound bounds.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@LiteralSpec(literals = { ValueType.STRING }, types = { LiteralKind.PACKAGE,
        LiteralKind.INT, LiteralKind.BOOLEAN, LiteralKind.CHAR,
        LiteralKind.DOUBLE, LiteralKind.FLOAT, LiteralKind.LONG,
        LiteralKind.SHORT, LiteralKind.BYTE })
@MetaQualifier(TypeUseQualifier.class)
@ElementScope(ElementKind.EXCEPTION_PARAMETER)
@ElementBounds({ ElementKind.PARAMETER, ElementKind.LOWER_BOUND })
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
public @interface PrimitiveLiteral {
}
