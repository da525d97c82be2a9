/*
 * Decodes roll, pitch and range from a frame's packed bits.
 */
package talvator.UASTool;

public class OrientationBox extends BitField {

    public static final int MASK_MAX_VALUE = 20486;
    public static final int MASK_11_BITS = 2047;
    public static final int MASK_10_BITS = 1023;
    public static final int SHIFT_11 = 11;
    public static final int SHIFT_21 = 21;
    public double roll;
    public double pitch;
    public double range;


    public OrientationBox(byte[] frameData) {
        super(frameData);
        // Clamps at 1800, centres on 900 and scales by 0.2: raw 1000 gives 20.0, and the span is
        // -180 to 180.
        roll = (Math.min(readBits(0, 10), 1800) - 900) * 0.2;
        // Clamps at 900 and centres on 450, spanning -90 to 90.
        pitch = (Math.min(readBits(11, 20), 900) - 450) * 0.2;
        range = decodeScaled((int) readBits(21, 31), 3, 1) / 100.0;
    }

    @Override
    public String toString() {
        return String.format("roll: %.1f pitch: %.1f Range: %.1f", roll, pitch, range);
    }
}
