/*
 * Pairs a reflected Method with a return type Class, and extends ClassProvider.
 */
package talvator.UASTool;

import java.lang.reflect.Method;

public interface MethodReturnType extends ClassProvider{
    Class getReturnType();
    Method getMethod();
}
