/*
 * A method annotation kept at runtime. It carries a pointcut string and an exception type name,
 * and neither has a default, so every use must supply both.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ExceptionPointcut {
  String pointcut() ;
  String exceptionType() ;
}
