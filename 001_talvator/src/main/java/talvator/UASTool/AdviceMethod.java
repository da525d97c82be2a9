package talvator.UASTool;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Represents a method which was created through static weaving of aspects
 */

class AdviceMethod extends ExecutableMetadata implements MethodReturnType {

    Class returnType;
    private Method method = null;

    AdviceMethod(int modifiers, String methodName, Class clazz,
                 Class[] parameterTypes, String[] parameterNames,
                 Class[] exceptionTypes, Class returnType) {
        super(modifiers, methodName, clazz, parameterTypes, parameterNames,
                exceptionTypes);
        this.returnType = returnType;
    }

    AdviceMethod(String name) {
        super(name);
    }

    /**
     * remove the extra adornment from the advice name
     *
     * @param methodName the name of the advice
     * @return a string representing the name of the advice in the
     * pointcut declaration
     */
    private String stripAdviceName(String methodName) {
        // Returns the first '$'-separated token that starts with before, after or around, for
        // example "a$afterReturning$2" gives "afterReturning". A name without '$', or without such
        // a token, is returned unchanged.
        if (methodName.indexOf('$') != -1) {
            StringTokenizer st = new StringTokenizer(methodName, "$");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                if (s.startsWith("before") || s.startsWith("after")
                        || s.startsWith("around")) {
                    return s;
                }
            }
        }
        return methodName;
    }

    /**
     * Return the type that the advice returns.
     *
     * This could be the void return type.
     *
     * @return the Class object corresponding to the type that the advice
     * returns.
     */
    @Override
    public Class getReturnType() {
        // An instance built from a name alone has no return type. It is taken from extractType(6)
        // on first use and then cached.
        if (returnType == null) {
            returnType = extractType(6);
        }
        return returnType;
    }

    /**
     * Return the java.lang.Method object corresponding to this method.
     * This is a way to inspect the actual runtime method object.
     *
     * @return the java.lang.Method object corresponding to this method.
     */
    @Override
    public Method getMethod() {
        // Looked up once and cached. A failed lookup leaves method null, so the lookup is retried
        // on every call and null is returned each time.
        if (method == null) {
            try {
                method = getDeclaringType().getDeclaredMethod(getName(),
                        getParameterTypes());
            } catch (Exception ex) {
            }
        }
        return method;
    }

    @Override
    protected String describe(SignatureFormatter h) {
        StringBuffer sb = new StringBuffer();
        // The return type and its following space appear only when includeArgs is set. The printed
        // name is the stripped advice name.
        if (h.includeTypes)
            sb.append(h.formatType(getReturnType()));
        if (h.includeTypes)
            sb.append(" ");
        sb.append(h.formatTypeName(getDeclaringType(), getDeclaringTypeName()));
        sb.append(".");
        sb.append(stripAdviceName(getName()));
        h.appendParameters(sb, getParameterTypes());
        h.appendExceptions(sb, getExceptionTypes());
        return sb.toString();
    }

}
