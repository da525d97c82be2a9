/*
 * Documented annotation, kept at runtime, that may only be placed on other annotation types. Its
 * value() holds ElementType entries and defaults to an empty array.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ElementTypeTarget {

	ElementType[] value() default {};

}
