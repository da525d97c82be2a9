/*
 * Marker annotation type whose empty @Target makes it applicable to no declaration.
 */
package talvator.UASTool;

import java.lang.annotation.Target;

@AnnotationTypeMarker
@PublicApi
@AppliesTo({})
@Target({})
public @interface NoTargetMarker3 {

}
