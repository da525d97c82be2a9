/*
 * A marker with no members for type uses and type parameters, with an empty supertype qualifier
 * list.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@AnnotationTypeMarker
@SupertypeQualifiers({})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseMarker17 {}
