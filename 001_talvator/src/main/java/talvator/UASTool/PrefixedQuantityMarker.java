/*
 * A documented marker with no elements for type uses and type parameters, kept at runtime. Its
 * meta-annotations name TypeUseAnnotation12 as target type and set PrefixedQuantity to the kilo
 * prefix with the TypeUseCardinality quantity.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TargetTypes(TypeUseAnnotation12.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PrefixedQuantity(prefix = SiPrefix.kilo, quantity = TypeUseCardinality.class)
public @interface PrefixedQuantityMarker {
}
