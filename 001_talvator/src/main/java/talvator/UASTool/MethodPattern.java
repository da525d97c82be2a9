/*
 * Runtime method annotation carrying three strings (a kind, an annotation and a pattern) that can
 * be read through reflection.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodPattern {

    String kind();
    String annotation();
    String pattern();

}
