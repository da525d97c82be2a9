/*
 * Field metadata that finds its java.lang.reflect.Field lazily from the declaring type and name
 * and caches it, and builds a signature of modifiers, an optional type, the declaring type name
 * and the field name.
 */
package talvator.UASTool;

import java.lang.reflect.Field;

public class ReflectedField extends MemberMetadata implements FieldMember {
    // Reference to a field within a Java class in the system

    private Field cachedField;
    /**
     * Set by the four-argument constructor, or on the first getFieldType call by extractType(3)
     * when still null; getFieldType returns it.
     */
    Class declaringClass;

    ReflectedField (int modifiers, String name, Class type, Class declaringClass) {
        super(modifiers, name, type);
        this.declaringClass = declaringClass;
    }


    ReflectedField (String name) {
        super(name);
    }

    @Override
    public Field getField () {
        // A failed lookup leaves the cache null, so it is tried again on each call.
        if (cachedField == null) {
            try {
                // getDeclaredField finds only fields declared on that class itself, not inherited
                // ones.
                cachedField = getDeclaringType().getDeclaredField(getName());
            } catch (Exception e) {
                // lookup failure is ignored; null is returned
            }
        }
        return cachedField;
    }

    @Override
    public Class getFieldType () {
        if (declaringClass == null) {
            declaringClass = extractType(3);
        }

        return declaringClass;
    }

    @Override
    protected String describe (SignatureFormatter maker) {
        StringBuffer buf = new StringBuffer();
        buf.append(maker.formatModifiers(getModifiers()));
        // With types shown the result reads modifiers, type, a space, then Type.name; without
        // them, modifiers then Type.name.
        if (maker.includeTypes) {
            buf.append(maker.formatType(getFieldType()));
        }
        if (maker.includeTypes) {
            buf.append(" ");
        }

        return buf.append(maker.formatTypeName(getDeclaringType(), getDeclaringTypeName())).append(".").append(getName()).toString();
    }

}
