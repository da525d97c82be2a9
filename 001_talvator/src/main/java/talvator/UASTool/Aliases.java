/*
 * Runtime-retained annotation on type uses and type parameters, holding a required string array
 * and an optional offset array that is empty by default.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ParentAnnotation(BaseAliases.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface Aliases {

    @ExpressionMember
    public String[] value();

    @ExpressionMember
    public String[] offset() default {};

}
