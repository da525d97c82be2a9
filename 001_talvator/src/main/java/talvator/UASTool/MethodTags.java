/*
 * Runtime annotation for methods and constructors carrying a required list of strings,
 * meta-annotated with ExpressionMarker and a QualifierRef naming NoTargetMarker4.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@ExpressionMarker
@QualifierRef(qualifier = NoTargetMarker4.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodTags {
    String[] value();
}
