package talvator.UASTool;

import java.lang.reflect.Modifier;

/**
 * Writes the parts of a signature in one of three styles: short (simple names, no types or
 * modifiers), middle (types, qualified names) and long (also modifiers and throws clauses).
 */
class SignatureFormatter {
    static final SignatureFormatter SHORT = new SignatureFormatter(true, false, false, false);
    static final SignatureFormatter MIDDLE = new SignatureFormatter(false, true, false, false);
    static final SignatureFormatter LONG = new SignatureFormatter(false, true, true, true);

    final boolean shortNames;
    /** Whether return and field types are written. */
    final boolean includeTypes;
    final boolean includeModifiers;
    final boolean includeThrows;

    SignatureFormatter(boolean shortNames, boolean includeTypes, boolean includeModifiers, boolean includeThrows) {
        this.shortNames = shortNames;
        this.includeTypes = includeTypes;
        this.includeModifiers = includeModifiers;
        this.includeThrows = includeThrows;
    }

    /** The modifiers followed by a space, or "" when none are written. */
    String formatModifiers(int modifiers) {
        if (!includeModifiers) return "";
        String text = Modifier.toString(modifiers);
        return text.isEmpty() ? "" : text + " ";
    }

    String formatType(Class<?> type) {
        if (type == null) return "ANONYMOUS";
        if (type.isArray()) return formatType(type.getComponentType()) + "[]";
        return shortNames ? stripPackage(type.getName()).replace('$', '.') : type.getName().replace('$', '.');
    }

    /** The declaring type; its name is used when the class itself is not known. */
    String formatTypeName(Class<?> type, String typeName) {
        if (type != null) return formatType(type);
        if (typeName == null) return "ANONYMOUS";
        return shortNames ? stripPackage(typeName) : typeName;
    }

    /** Appends "(A, B)", or "(..)" in the short style when there are parameters. */
    void appendParameters(StringBuffer buffer, Class<?>[] types) {
        buffer.append('(');
        if (types != null && types.length > 0) {
            if (shortNames) {
                buffer.append("..");
            } else {
                for (int i = 0; i < types.length; i++) {
                    if (i > 0) buffer.append(", ");
                    buffer.append(formatType(types[i]));
                }
            }
        }
        buffer.append(')');
    }

    void appendExceptions(StringBuffer buffer, Class<?>[] types) {
        if (!includeThrows || types == null || types.length == 0) return;
        buffer.append(" throws ");
        for (int i = 0; i < types.length; i++) {
            if (i > 0) buffer.append(", ");
            buffer.append(formatType(types[i]));
        }
    }

    private static String stripPackage(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
