package talvator.UASTool;

/**
 * Knows the type and the modifiers of a class or field member.
 */
public interface MemberInfo {

    /**
     * Returns the modifiers for the member.
     */
    int getModifiers();

    /**
     * Returns the type of the member.
     *
     * @throws ClassNotFoundException
     */
    ClassHelperBase<?> loadType()
            throws ClassNotFoundException;

    /**
     * Returns the type where the member is defined.
     */
    ClassHelperBase<?> getDeclaringType();
}
