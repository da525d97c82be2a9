/*
 * Annotation on type uses and type parameters carrying string tags.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeTag
{
    String[] value();
}
