/*
 * Declares an empty annotation allowed on type uses and type parameters, tagged with
 * ParentQualifier.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@ParentQualifier(NoTargetAnnotation.class)
@Target({
        ElementType.TYPE_USE,
        ElementType.TYPE_PARAMETER
})
public @interface TypeUseTarget {
}
