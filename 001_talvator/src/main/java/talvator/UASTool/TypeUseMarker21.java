/*
 * Marker annotation for type uses and type parameters, qualified under TypeUseTarget2, with no
 * elements.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@ParentQualifier(TypeUseTarget2.class)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
public @interface TypeUseMarker21 {
}
