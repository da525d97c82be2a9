/*
 * Annotation kept at runtime for methods and constructors. It records string arrays for a value
 * target, for expressions and for optional offsets, together with a required boolean result.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ExpressionMarker
@ConditionalQualifier(qualifier = Aliases.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ExpressionConstraint {
    @MethodMarker
    @ArgumentName("value")
    String[] targetValue();

    String[] expression();

    // Defaults to an empty array, so uses of the annotation may leave it out.
    @MethodMarker
    @ArgumentName("offset")
    String[] offset() default {};

    boolean result();
}
