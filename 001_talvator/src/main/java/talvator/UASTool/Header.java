package talvator.UASTool;

/**
 * A piece of declaration text kept as written (a type name, a pointcut, a message kind).
 */
public interface Header {
    String getValue();
}
