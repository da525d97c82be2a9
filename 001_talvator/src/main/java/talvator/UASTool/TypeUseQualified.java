/*
 * Type-use and type-parameter annotation whose qualifier parent is ParentQualifier.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@QualifierParents(ParentQualifier.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseQualified {
}
