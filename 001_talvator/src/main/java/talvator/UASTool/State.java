package talvator.UASTool;

/**
 * A type pattern as written in an aspect declaration.
 */
public interface State {
    String asString();
}
