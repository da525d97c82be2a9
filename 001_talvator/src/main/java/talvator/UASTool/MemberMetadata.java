package talvator.UASTool;

/**
 * Signature of a member (field, method, constructor) of a declaring type.
 */
abstract class MemberMetadata extends ReflectUtil {
    MemberMetadata(int modifiers, String name, Class declaringType) {
        super(modifiers, name, declaringType);
    }

    MemberMetadata(String stringForm) {
        super(stringForm);
    }
}
