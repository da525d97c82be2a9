/*
 * Runtime-retained annotation for type uses and type parameters, qualified under
 * ExplicitBoundsHint, carrying an integer level that defaults to 0.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ParentQualifier(ExplicitBoundsHint.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
public @interface LevelHint {
    int value() default 0;
}
