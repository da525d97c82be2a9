/*
 * Marker annotation with no elements for type uses and type parameters, kept at runtime,
 * documented, and meta-annotated with ClassRef.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@ClassRef
public @interface TypeUseMarker8 {}
