/*
 * A type-use qualifier annotation with no parent qualifiers. Because it has no @Retention, Java
 * keeps it in class files only.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ParentQualifiers({})
public @interface TypeQualifier2 {
}
