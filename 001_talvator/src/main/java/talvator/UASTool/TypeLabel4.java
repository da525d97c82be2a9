/*
 * A runtime-retained annotation for type uses and type parameters that carries a string array and
 * is marked ParentLabel(RootLabel.class).
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ParentLabel(RootLabel.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeLabel4 {
    @MethodMarker String[] value();
}
