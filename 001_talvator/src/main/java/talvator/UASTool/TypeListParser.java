package talvator.UASTool;

import java.lang.reflect.Type;
import java.util.StringTokenizer;

/**
 * Reads a comma-separated list of type names, as written after "extends" or "implements" in a
 * declare parents statement.
 */
final class TypeListParser {
    private TypeListParser() {
    }

    /** Names are resolved with the loader of the declaring class. */
    static Type[] parseTypes(String typeNames, Class<?> scope) throws ClassNotFoundException {
        StringTokenizer tokens = new StringTokenizer(typeNames, ",");
        Type[] types = new Type[tokens.countTokens()];
        ClassLoader loader = scope.getClassLoader() != null ? scope.getClassLoader() : TypeListParser.class.getClassLoader();
        for (int i = 0; i < types.length; i++) {
            types[i] = ClassResolver.toClass(tokens.nextToken(), loader);
        }
        return types;
    }
}
