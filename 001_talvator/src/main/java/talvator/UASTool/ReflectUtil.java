package talvator.UASTool;

/**
 * Base of the signatures that woven code builds. A signature is made either from its parts or from
 * a string form whose fields are separated by '-' (modifiers in hex, name, declaring type,
 * parameter types, parameter names, exception types, return type; lists separated by ':'); parts
 * of the string form are decoded when first asked for.
 */
abstract class ReflectUtil {
    static final Class[] EMPTY_CLASS_ARRAY = new Class[0];
    static final String[] EMPTY_NAMES = new String[0];

    private int modifiers = -1;
    private String name;
    private String declaringTypeName;
    private Class declaringType;
    private String stringForm;
    private String[] fields;

    ReflectUtil(int modifiers, String name, Class declaringType) {
        this.modifiers = modifiers;
        this.name = name;
        this.declaringType = declaringType;
    }

    ReflectUtil(String stringForm) {
        this.stringForm = stringForm;
    }

    /** The text of this signature in the given style. */
    protected abstract String describe(SignatureFormatter formatter);

    public int getModifiers() {
        if (modifiers == -1) modifiers = Integer.parseInt(extractString(0), 16);
        return modifiers;
    }

    public String getName() {
        if (name == null) name = extractString(1);
        return name;
    }

    public Class getDeclaringType() {
        if (declaringType == null) declaringType = extractType(2);
        return declaringType;
    }

    public String getDeclaringTypeName() {
        if (declaringTypeName == null) {
            Class type = getDeclaringType();
            declaringTypeName = type != null ? type.getName() : extractString(2);
        }
        return declaringTypeName;
    }

    String extractString(int index) {
        if (fields == null) fields = stringForm.split("-", -1);
        return index < fields.length ? fields[index] : "";
    }

    /** Null when the field is empty or names a class that cannot be loaded. */
    Class extractType(int index) {
        String typeName = extractString(index);
        if (typeName.isEmpty()) return null;
        try {
            return ClassResolver.toClass(typeName, loader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    String[] extractNames(int index) {
        String list = extractString(index);
        return list.isEmpty() ? EMPTY_NAMES : list.split(":");
    }

    Class[] extractTypes(int index) {
        String[] names = extractNames(index);
        Class[] types = new Class[names.length];
        for (int i = 0; i < names.length; i++) {
            try {
                types[i] = ClassResolver.toClass(names[i], loader());
            } catch (ClassNotFoundException e) {
                types[i] = null;
            }
        }
        return types;
    }

    private ClassLoader loader() {
        ClassLoader loader = declaringType != null ? declaringType.getClassLoader() : null;
        return loader != null ? loader : ReflectUtil.class.getClassLoader();
    }

    public String toShortString() {
        return describe(SignatureFormatter.SHORT);
    }

    public String toLongString() {
        return describe(SignatureFormatter.LONG);
    }

    @Override
    public String toString() {
        return describe(SignatureFormatter.MIDDLE);
    }
}
