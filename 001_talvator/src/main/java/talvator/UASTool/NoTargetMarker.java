/*
 * A runtime-retained marker annotation whose target list is empty, so the compiler rejects it on
 * every declaration and type use.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TypeAnnotationTarget(TypeAnnotation4.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({}) // This annotation cannot be used anywhere!
public @interface NoTargetMarker
{
}
