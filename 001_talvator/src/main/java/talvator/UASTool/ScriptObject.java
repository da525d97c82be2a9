package talvator.UASTool;

/**
 * A join point: a point in the running program that advice is attached to.
 */
public interface ScriptObject {
}
