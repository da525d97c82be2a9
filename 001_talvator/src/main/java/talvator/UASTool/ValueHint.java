/*
 * Type-use annotation holding a string array; without @Retention it has class retention, so
 * reflection cannot see it at runtime.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@SubtypeQualifier(ValueHintParent.class)
@Target({
        ElementType.TYPE_USE,
        ElementType.TYPE_PARAMETER
})
public @interface ValueHint {
    @MethodMarker String[] value();

}
