/*
 * Holds an executable member's parameter types, parameter names and declared exception types, on
 * top of the flags, name and declaring class kept by MemberMetadata. It is built either from the
 * arrays given directly or from a single string. In the string case each array stays null until
 * its getter first fills it through extractTypes or extractNames with index 3, 4 or 5, then caches
 * it in the field.
 */
package talvator.UASTool;

abstract class ExecutableMetadata extends MemberMetadata implements ClassProvider
{

    Class[] parameterTypes;

    String[] parameterNames;

    Class[] exceptionTypes;

    ExecutableMetadata(int argFlags, String argName, Class argDeclaringClass, Class[] argParameterTypes, String[] argParameterNames, Class[] argExceptionTypes)
    {
        super(argFlags, argName, argDeclaringClass);

        this.parameterTypes = argParameterTypes;
        this.parameterNames = argParameterNames;
        this.exceptionTypes = argExceptionTypes;
    }

    ExecutableMetadata(String arg)
    {
        super(arg);
    }

    @Override
    public Class[] getParameterTypes()
    {
        // The null check also covers a null array passed to the first constructor, which is filled
        // the same lazy way on the first call.
        if (this.parameterTypes == null)
            this.parameterTypes = this.extractTypes(3);
        return this.parameterTypes;
    }

    @Override
    public Class[] getExceptionTypes()
    {
        if (this.exceptionTypes == null)
            this.exceptionTypes = this.extractTypes(5);
        return this.exceptionTypes;
    }

    // lazily loaded on first request
    @Override
    public String[] getParameterNames()
    {
        if (this.parameterNames == null)
            this.parameterNames = this.extractNames(4);
        return this.parameterNames;
    }
}
