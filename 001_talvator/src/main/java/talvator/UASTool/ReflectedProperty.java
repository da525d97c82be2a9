/*
 * Describes a member by name, by its ClassHelperBase type and by its reflection Type.
 */
package talvator.UASTool;

import java.lang.reflect.Type;

public interface ReflectedProperty extends MemberInfo {
    ClassHelperBase<?> getType();

    String getName();

    Type getJavaType();
}
