package talvator.UASTool;

/**
 * {@link ClassHelperBase} over a loaded Java class.
 */
public class ClassHelper<T> implements ClassHelperBase<T> {
    private final Class<T> javaClass;

    public ClassHelper(Class<T> javaClass) {
        this.javaClass = javaClass;
    }

    @Override
    public String getName() {
        return javaClass.getName();
    }

    @Override
    public Class<T> getJavaClass() {
        return javaClass;
    }

    @Override
    public ClassLoader getLoader() {
        ClassLoader loader = javaClass.getClassLoader();
        return loader != null ? loader : ClassHelper.class.getClassLoader();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClassHelper && javaClass.equals(((ClassHelper<?>) other).javaClass);
    }

    @Override
    public int hashCode() {
        return javaClass.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
