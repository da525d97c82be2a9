/*
 * Describes a reflected member of some kind, with its spec, target state, name, value type and
 * annotation.
 */
package talvator.UASTool;

import java.lang.annotation.Annotation;

public interface MavlinkMember {
   MemberKind getKind();

   Describable getSpec();

   State getTarget();

   String getName();

   ClassHelperBase<?> getValueType();

   Annotation getAnnotation();

   enum MemberKind {
      Field,
      Method,
      Constructor,
      Type;
   }
}
