/*
 * Holds two parallel int arrays of the same fixed length, plus a public count that starts at zero.
 */
package talvator.UASTool;

public final class PairedIntArrays {
    public int count = 0;
    public final int[] first;
    public final int[] second;

    PairedIntArrays(int len) {
        first = new int[len];
        second = new int[len];
    }
}
