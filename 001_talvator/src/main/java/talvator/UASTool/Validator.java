package talvator.UASTool;

/**
 * Checks the values of a type qualifier; a {@link Handler} meta-annotation names the implementation.
 */
public interface Validator {
}
