/*
 * Describes a reflected method as a MethodSignature. Name and return type name are fixed at
 * construction, while parameter types are read from the Method on every call and mapped through
 * WeakClassCache. Parameter names come from a comma-separated string. toString joins them as
 * name(Type name,Type) : returnTypeName.
 */
package talvator.UASTool;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

public class MethodInfo implements MethodSignature {
    private final Method method;
    private final String name;
    private final ClassHelperBase<?> returnType;
    private final Header typeInfo;
    /**
     * The empty initial array is always replaced in the constructor.
     */
    private String[] parameterNames = new String[0];

    protected MethodInfo(String name, String returnTypeName, Method method,
            ClassHelperBase<?> retType, String paramNames) {
        this.name = name;
        // Only the declared return type name is kept here; toString prints its value.
        this.typeInfo = new NameHolder(returnTypeName);
        this.method = method;
        returnType = retType;
        this.parameterNames = parseParameterNames(paramNames);
    }

    /**
     * Splits on commas and trims each token; StringTokenizer skips empty tokens, so "a,,b" gives
     * {"a","b"} and an empty string gives an empty array.
     */
    private String[] parseParameterNames(String paramNames) {
        StringTokenizer st = new StringTokenizer(paramNames, ",");
        int tokenCount = st.countTokens();
        String[] params = new String[tokenCount];
        for (int i = 0; i < tokenCount; i++)
            params[i] = st.nextToken().trim();
        return params;
    }

    @Override
    public ClassHelperBase<?> getReturnType() {
        return returnType;
    }

    @Override
    public ClassHelperBase<?>[] getParameterTypes() {
        // Rebuilt on every call, so each caller gets a fresh array.
        Class<?>[] argTypes = method.getParameterTypes();
        int argCount = argTypes.length;
        ClassHelperBase<?>[] args = new ClassHelperBase<?>[argCount];
        for (int i = 0; i < argCount; ++i)
            args[i] = WeakClassCache.getInstance(argTypes[i]);
        return args;
    }

    @Override
    public Header getTypeInfo() {
        return typeInfo;
    }

    @Override
    public int getModifiers() {
        return method.getModifiers();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String[] getParameterNames() {
        // Returns the stored array itself.
        return parameterNames;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getName());
        buf.append("(");
        ClassHelperBase<?>[] argTypes = getParameterTypes();
        for (int i = 0; i < argTypes.length; ++i) {
            buf.append(argTypes[i].getName());
            // Names may be fewer than types; for types A and B with names {"x"} the output is f(A
            // x,B) followed by the return type.
            if (parameterNames != null && i < parameterNames.length && parameterNames[i] != null) {
                buf.append(" ");
                buf.append(parameterNames[i]);
            }
            if (i + 1 < argTypes.length)
                buf.append(",");
        }
        buf.append(") : ").append(getTypeInfo().getValue());
        return buf.toString();
    }

}
