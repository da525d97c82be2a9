/*
 * A runtime-retained, documented annotation for type uses and type parameters that names a class,
 * Object by default, under TypeHint2 as its parent qualifier.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ParentQualifiers(TypeHint2.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeRef {
    Class<?> value() default Object.class;
}
