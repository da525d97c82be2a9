package talvator.UASTool;

/**
 * Turns a type name into its {@link ClassHelperBase}: primitive names, array names ending in
 * "[]" and class names loaded through the given loader.
 */
final class ClassResolver {
    private ClassResolver() {
    }

    static ClassHelperBase<?> forName(String name, ClassLoader loader) throws ClassNotFoundException {
        return WeakClassCache.getInstance(toClass(name, loader));
    }

    static Class<?> toClass(String name, ClassLoader loader) throws ClassNotFoundException {
        name = name.trim();
        if (name.endsWith("[]")) {
            Class<?> component = toClass(name.substring(0, name.length() - 2), loader);
            return java.lang.reflect.Array.newInstance(component, 0).getClass();
        }
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            case "void": return void.class;
            default:
                try {
                    return Class.forName(name, false, loader);
                } catch (ClassNotFoundException e) {
                    if (name.indexOf('.') < 0) {
                        return Class.forName("java.lang." + name, false, loader);
                    }
                    throw e;
                }
        }
    }
}
