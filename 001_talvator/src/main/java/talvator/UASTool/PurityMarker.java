/*
 * Documented, runtime-kept annotation for methods and constructors; its nested Purity enum names
 * side-effect-free and deterministic kinds.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PurityMarker {

  enum Purity {
    SIDE_EFFECT_FREE,

    DETERMINISTIC,
  }

}
