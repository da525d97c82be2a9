/*
 * A runtime-retained annotation for type uses and type parameters that carries an array of longs
 * and is itself marked QualifierParent(ParamMarker.class).
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierParent(ParamMarker.class) @Retention(RetentionPolicy.RUNTIME) @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER}) public @interface LongList {
  long[] value();
}
