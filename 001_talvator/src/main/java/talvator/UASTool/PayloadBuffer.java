/*
 * Wraps a byte array as a BitField, and MAX_SIZE is 20 × 1024 = 20480.
 */
package talvator.UASTool;

public class PayloadBuffer extends BitField {
    public static final int MAX_SIZE = 20 * 0x400;
    public PayloadBuffer(final byte[] b) {
        super(b);
    }
}
