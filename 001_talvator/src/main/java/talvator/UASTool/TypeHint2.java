/*
 * Runtime-retained annotation for type uses and type parameters, carrying a Class value that
 * defaults to Object.class. It is declared the default qualifier for local and resource variables,
 * with no qualifier parents.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierParents({})
@DefaultQualifierFor({ElementKind.LOCAL_VARIABLE, ElementKind.RESOURCE_VARIABLE})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeHint2
{
    Class<?> value() default Object.class;
}
