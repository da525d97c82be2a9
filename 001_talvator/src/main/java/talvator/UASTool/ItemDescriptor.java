/*
 * Describes a callable member by its parameter, return, exception and generic types, its kind,
 * name and annotation.
 */
package talvator.UASTool;

import java.lang.reflect.Type;

public interface ItemDescriptor {
   ClassHelperBase<?>[] getParameterTypes();

   ClassHelperBase getReturnType();

   AdviceType getKind();

   String getName();

   Header getAnnotation();

   ClassHelperBase<?>[] getExceptionTypes();

   Type[] getGenericTypes();
}
