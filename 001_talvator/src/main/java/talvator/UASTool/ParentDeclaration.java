package talvator.UASTool;

import java.lang.reflect.Type;

/**
 * A "declare parents" statement of an aspect: the types it matches and the parents it gives them.
 */
public interface ParentDeclaration {
    /** The aspect that makes the declaration. */
    ClassHelperBase getScope();

    State getDeclaredName();

    boolean isExtends();

    boolean isImplements();

    Type[] getParentTypes() throws ClassNotFoundException;
}
