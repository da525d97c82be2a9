/*
 * A memberless type-use marker; without @Retention it has class-file retention, not runtime
 * retention.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@TypeHierarchy(TypeUseTarget2.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeAnnotation3 {
}
