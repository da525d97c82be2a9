package talvator.UASTool;

/**
 * The SSH client context that keys and sessions belong to.
 */
public class Context3 {
}
