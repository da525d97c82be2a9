/*
 * Runtime-retained, documented qualifier for type uses. Its meta-annotations declare it a subtype
 * of LiteralSource with BaseQualifier as its parent.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SubtypeOf(LiteralSource.class)
@ParentQualifier(BaseQualifier.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
public @interface TypeUseQualifier {
}
