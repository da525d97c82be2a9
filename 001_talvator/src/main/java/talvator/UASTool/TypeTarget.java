/*
 * Documented marker annotation, kept at run time, for type uses and type parameters. AppliesTo
 * lists primitive and string literals and eight primitive literal kinds, and Supertypes names
 * TypeUseOnlyAnnotation.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AppliesTo(literals = {ValueType.PRIMITIVE, ValueType.STRING}, types = {LiteralKind.BOOLEAN, LiteralKind.BYTE,
        LiteralKind.CHAR, LiteralKind.DOUBLE, LiteralKind.FLOAT, LiteralKind.INT,
        LiteralKind.LONG, LiteralKind.SHORT})
@Supertypes(TypeUseOnlyAnnotation.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeTarget {}
