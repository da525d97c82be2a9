/*
 * A runtime-visible type-use annotation that carries one int. It is allowed on receivers,
 * parameters and returns.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierLocations({ElementKind.RECEIVER, ElementKind.PARAMETER, ElementKind.RETURN})
@SupertypeQualifiers(RangeMarkerSupertype.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE})
public @interface RangeMarker {
   // Uses that give no explicit value read -1.
   int value() default -1;
}
