package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When applied to a type, can only accept INT, LONG or CHAR
 * constant values
 * <p>
 */

@LiteralConstraint(literals = { ValueType.INT, ValueType.LONG, ValueType.CHAR })
@TypeAnnotationTarget({LiteralTargetA.class,LiteralTargetB.class})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface IntegralLiteralType
{
}
