/*
 * Runtime-retained annotation for methods and constructors that lists expression strings,
 * meta-annotated with a precondition whose qualifier is PrimitiveLiteral.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ExpressionMarker
@Precondition(qualifier = PrimitiveLiteral.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodAliases {

  /**
   * Expressions that the precondition's qualifier applies to.
   */
  String[] value();
}
