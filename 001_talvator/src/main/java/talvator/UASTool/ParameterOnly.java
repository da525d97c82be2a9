/*
 * Runtime-retained, documented annotation with no members, itself annotated with UnknownNullness
 * and a QualifierDefault for parameters.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@UnknownNullness
@QualifierDefault(ElementType.PARAMETER)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterOnly {
}
