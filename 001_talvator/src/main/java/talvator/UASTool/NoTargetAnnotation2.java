/*
 * Empty-target annotation, usable only as a member type inside other annotations; source retention
 * drops it at compilation.
 */
package talvator.UASTool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({})
@ParentQualifier(ParamMarker.class)
public @interface NoTargetAnnotation2 {

}
