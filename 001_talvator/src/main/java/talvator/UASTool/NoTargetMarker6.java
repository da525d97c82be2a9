/*
 * Marker annotation whose empty @Target permits it on no program element.
 */
package talvator.UASTool;

import java.lang.annotation.Target;

@PublicApi
@QualifierParents({})
@Target({})
public @interface NoTargetMarker6 {
}
