/*
 * Describes a constructor by its modifiers, declaring type, parameter types and exception types,
 * built either from explicit parts or from a signature string given to ExecutableMetadata. The
 * name is fixed as "<init>", describe builds a text form through a SignatureFormatter, and
 * getConstructor looks up the reflective Constructor lazily and caches it.
 */
package talvator.UASTool;

import java.lang.reflect.Constructor;

class ConstructorMember extends ExecutableMetadata implements ConstructorProvider2 {
    private Constructor constructor;

    ConstructorMember(int modifiers,
                      Class declaringClass,
                      Class[] parameterTypes,
                      String[] paramNames,
                      Class[] exceptionTypes) {
        super(modifiers, "<init>", declaringClass, parameterTypes, paramNames, exceptionTypes);
    }

    ConstructorMember(String signature) {
        super(signature);
    }

    @Override
    public String getName() {
        return "<init>";
    }

    @Override
    protected String describe(SignatureFormatter formatter) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(formatter.formatModifiers(getModifiers()));
        buffer.append(formatter.formatTypeName(getDeclaringType(), getDeclaringTypeName()));
        formatter.appendParameters(buffer, getParameterTypes());
        formatter.appendExceptions(buffer, getExceptionTypes());
        return buffer.toString();
    }

    @Override
    public Constructor getConstructor() {
        if (constructor == null) {
            try {
                // Any lookup failure is swallowed and the field stays null, so the method returns
                // null and the next call tries the lookup again.
                constructor = getDeclaringType().getDeclaredConstructor(getParameterTypes());
            } catch (Exception ex) {

            }
        }
        return constructor;
    }
}
