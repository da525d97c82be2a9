/*
 * Declares a source-only annotation whose empty target list keeps it off every declaration;
 * QualifierFor links it to ParamMarker.
 */
package talvator.UASTool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({})
@QualifierFor(ParamMarker.class)
public @interface NoTargetMarker5 {
}
