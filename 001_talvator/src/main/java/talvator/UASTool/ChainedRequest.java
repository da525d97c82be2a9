/*
 * A Connection2 that also returns another Connection2 from getDelegate.
 */
package talvator.UASTool;

public interface ChainedRequest extends Connection2 {
    Connection2 getDelegate();
}
