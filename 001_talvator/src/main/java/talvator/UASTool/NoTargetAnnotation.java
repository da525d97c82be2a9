/*
 * An empty @Target means Java allows it on no declaration or type use.
 */
package talvator.UASTool;

import java.lang.annotation.Target;

@AnnotationTypeMarker
@SupertypeQualifiers({})
@Target({})
public @interface NoTargetAnnotation {
}
