/*
 * Describes a callable member through its parameter types and its helper-wrapped parameters and
 * return values.
 */
package talvator.UASTool;

import java.lang.reflect.Type;

public interface Invocable2 extends MemberInfo {
    Type[] getParameterTypes();
    ClassHelperBase<?>[] getReturnValues();
    ClassHelperBase<?>[] getParameters();
}
