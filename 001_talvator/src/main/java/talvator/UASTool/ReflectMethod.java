package talvator.UASTool;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
class ReflectMethod
        extends ExecutableMetadata
        implements MethodReturnType
{

    /**
     * The method is resolved lazily and cached. A failed lookup leaves null, so the search repeats
     * on every call.
     */
    private Method cachedMethod;

    Class returnType;


    ReflectMethod(int modifiers, String name, Class ownerType,
                  Class[] parameterTypes, String parameterNames[],
                  Class exceptionTypes[], Class returnType)
    {
        super(modifiers, name, ownerType, parameterTypes, parameterNames, exceptionTypes);
        this.returnType = returnType;
    }


    ReflectMethod(String name)
    {
        super(name);
    }


    /**
     * Recursively searches for a method with the specified name and parameter types
     * in the given class and its superclasses and interfaces.
     *
     * @param type the class to search in
     * @param name the name of the method to search for
     * @param parameterTypes the parameter types of the method
     * @param visited a set to keep track of visited classes to avoid redundant checks
     * @return the Method object if found, or null if not found
     */
    private Method findMethodRecursive(Class type, String name, Class[] parameterTypes, Set visited)
    {
        if (type == null)
            return null;

        // Each type is checked once. Interfaces reached through several paths are not searched
        // again.
        if (!visited.contains(type))
        {
            visited.add(type);
            try
            {
                // getDeclaredMethod needs exact parameter types but finds any visibility, declared
                // on this type only.
                return type.getDeclaredMethod(name, parameterTypes);
            }
            catch (NoSuchMethodException ignored)
            {

            }
        }

        // Recursive call for superclass
        Method method = findMethodRecursive(type.getSuperclass(), name, parameterTypes, visited);
        if (method != null)
        {
            return method;
        }

        // Recursive call for each interface
        Class interfaces[] = type.getInterfaces();
        if(interfaces != null)
        {
            for (int i = 0; i < interfaces.length; i++)
            {
                method = findMethodRecursive(interfaces[i], name, parameterTypes, visited);
                if (method != null)
                {
                    return method;
                }
            }
        }

        return null;
    }


    @Override
    public Method getMethod()
    {
        if (cachedMethod == null)
        {
            Class c = getDeclaringType();
            try
            {
                cachedMethod = c.getDeclaredMethod(getName(),
                        getParameterTypes());
            }
            catch (NoSuchMethodException nsme)
            {
                // Recursive search for the method in superclasses and interfaces
                Set visited = new HashSet();
                // The declaring type was already tried above. Marking it visited makes the
                // recursive search start at its supertypes.
                visited.add(c);
                cachedMethod = findMethodRecursive(c, getName(), getParameterTypes(), visited);
            }
        }
        return cachedMethod;
    }


    @Override
    public Class getReturnType()
    {
        // The return type is extracted only when the constructor was not given one, then kept.
        if (returnType == null)
            returnType = extractType(6);

        return returnType;
    }


    @Override
    protected String describe(SignatureFormatter f)
    {
        // The layout is modifiers, optional return type plus a space, declaring type, ".", name,
        // parameters and throws.
        StringBuffer b = new StringBuffer();

        b.append(f.formatModifiers(getModifiers()));

        if (f.includeTypes)
            b.append(f.formatType(getReturnType()));

        if (f.includeTypes)
            b.append(" ");

        b.append(f.formatTypeName(getDeclaringType(), getDeclaringTypeName()));
        b.append(".");
        b.append(getName());
        f.appendParameters(b, getParameterTypes());
        f.appendExceptions(b, getExceptionTypes());

        return b.toString();
    }
}
