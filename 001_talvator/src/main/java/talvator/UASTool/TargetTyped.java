package talvator.UASTool;

/**
 * Signature of a join point that acts on one object of a known type (an unlock, say).
 */
public interface TargetTyped {
    Class getTargetType();
}
