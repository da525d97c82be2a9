/*
 * Decodes an attitude frame into pitch, roll and yaw in degrees, which toString prints.
 */
package talvator.UASTool;

public class Attitude2 extends FrameProcessor {
    public static final int MESSAGE_LENGTH = 30;
    public double pitch;
    public double roll;
    public double yaw;

    public Attitude2(MavFrame header) {
        super(header);
    }

    @Override
    public void process(FrameBuffer frameBuffer) {
        // Rewind so reading restarts at the first value.
        frameBuffer.data.rewind();
        // Each raw value is in ten-thousandths of a radian: 15708 gives 1.5708 rad, about 90.0
        // degrees.
        this.pitch = Math.toDegrees((double)frameBuffer.readValue()/10000.0D);
        this.roll = Math.toDegrees((double)frameBuffer.readValue()/10000.0D);
        this.yaw = Math.toDegrees((double)frameBuffer.readValue()/10000.0D);
    }

    public String toString() {
        String s = String.format("pitch: %f ", this.pitch);
        s += String.format("roll: %f ", this.roll);
        s += String.format("yaw: %f ", this.yaw);
        return s;
    }
}
