/*
 * Decodes a bit-packed message with id 0x5005 into speed, vertical speed, yaw and an
 * airspeed-valid flag, all read from the BitField data when the object is built.
 */
package talvator.UASTool;

public class VelocityMessage extends BitField
{


    public static final int MSG_ID = 0x5005;

    public static final int VELOCITY_OFFSET = 9;

    public static final int MASK_11BIT = 0x7ff;

    public static final int YAW_OFFSET = 17;


    public static final int AIRSPEED_BIT = 28;

    /**
     * Instance initializers run after super(data), so this bit is read from the loaded data.
     */
    boolean airspeedValid = isBitSet(AIRSPEED_BIT);
    int velocity;
    int verticalVelocity;
    // 0.2 per bit
    double yaw;


    public VelocityMessage(byte[] data)
    {
        super(data);

        velocity = (int) getBits(VELOCITY_OFFSET, 16);
        velocity = BitField.decode(velocity, 2, 1);

        verticalVelocity = (int) getBits(0, 7);
        verticalVelocity = BitField.decode(verticalVelocity, 2, 1);

        // Keeps the low 11 bits of the extracted value and scales them by 0.2; a raw 900 gives a
        // yaw of 180.0.
        yaw = (double) (getBits(YAW_OFFSET, 27) & MASK_11BIT) * 0.2;
    }

    @Override
    public String toString()
    {
        // Both speeds are printed divided by 10, so a decoded 123 shows as 12.3.
        return
                String.format("Velocity: %.1f verticalVelocity: %.1f Yaw: %.1f airspeed: %s",
                        velocity/10.f,
                        verticalVelocity/10.f,
                        yaw,
                        airspeedValid);
    }
}
