package talvator.UASTool;

/**
 * A counter per thread, for control-flow tracking without a stack.
 */
public interface ChannelEndpoint {
    void inc();

    void dec();

    boolean isNotZero();
}
