/*
 * Holds a public, mutable index and timestamp pair, both starting at -1.
 */
package talvator.UASTool;

public class IndexTimestamp {
    public int index = -1;
    public long timestamp = -1;
}
