/*
 * A runtime-visible, documented annotation for methods and constructors. It carries a list of
 * strings and names NoTargetMarker4 as its qualifier precondition.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierPrecondition(
   qualifier = NoTargetMarker4.class
)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface QualifiedMethodMarker {
   String[] value();
}
