package talvator.UASTool;

/**
 * The reflective view of a Java type that the aspect runtime hands out; {@link WeakClassCache}
 * keeps one per class.
 */
public interface ClassHelperBase<T> {
    /** The fully qualified name of the type. */
    String getName();

    Class<T> getJavaClass();

    /** The loader that loaded the type; used to resolve names found in its members. */
    ClassLoader getLoader();
}
