package talvator.UASTool;

/**
 * A method declared by an aspect, as the aspect's type describes it.
 */
public interface MethodSignature {
    ClassHelperBase<?> getReturnType();

    ClassHelperBase<?>[] getParameterTypes();

    /** The return type as written in the declaration. */
    Header getTypeInfo();

    int getModifiers();

    String getName();

    String[] getParameterNames();
}
