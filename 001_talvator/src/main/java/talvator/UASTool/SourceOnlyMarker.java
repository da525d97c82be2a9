/*
 * A source-only annotation whose empty target list lets it appear only as a member type inside
 * other annotations.
 */
package talvator.UASTool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SupertypeQualifiers(ParamMarker.class)
@Retention(RetentionPolicy.SOURCE)
@Target({})
public @interface SourceOnlyMarker {
}
