package talvator.UASTool;

/**
 * Type that is not meant to be instantiated.
 */
public final class NonInstantiable {
    /**
     * Private constructor keeps other classes from creating instances.
     */
    private NonInstantiable() {
    }
}
