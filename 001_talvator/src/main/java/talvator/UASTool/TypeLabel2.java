package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define a label to be used only in a type specification
 *
 */
@SubtypeOf(TypeUseOnly.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeLabel2 {
    // Labels placed here are kept at runtime, so reflection on the annotated type can read them.
    String[] value();
}
