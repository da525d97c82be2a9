/*
 * Declares a documented annotation, kept at runtime, that can only be placed on other annotation
 * types and holds an array of ElementKind values.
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
public @interface ActionContainer {
    ElementKind[] value();
}
