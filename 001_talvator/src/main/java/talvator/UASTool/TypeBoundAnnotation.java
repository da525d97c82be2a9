/*
 * Qualifier for type uses and type parameters. Its meta-annotations give it CallTarget as parent,
 * tie it to null literals, Void and explicit lower and upper bounds, and mark it Nullness.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@ParentQualifier(CallTarget.class)
@LiteralDefaults(literals = ValueType.NULL, typeNames = {Void.class})
@BoundDefaults({ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND})
@Nullness()
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeBoundAnnotation {
}
