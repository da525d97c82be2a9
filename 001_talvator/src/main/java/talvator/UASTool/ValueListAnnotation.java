/*
 * Type-use annotation kept at runtime, carrying a list of strings and declared a subtype of
 * TopQualifier through SubtypeOf.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SubtypeOf(TopQualifier.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface ValueListAnnotation {

    String[] value();
}
