/*
 * Reflective view of a method, mirroring java.lang.reflect.Method accessors but returning
 * ClassHelperBase wrappers instead of Class for parameter, exception and return types.
 */
package talvator.UASTool;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public interface MethodInfo2 extends MemberInfo {

    ClassHelperBase<?>[] getParameterTypes();

    Type getGenericReturnType();

    ClassHelperBase<?>[] getExceptionTypes();

    Type[] getGenericParameterTypes();

    String getName();

    ClassHelperBase<?> getReturnType();

    TypeVariable<Method>[] getTypeParameters();
}
