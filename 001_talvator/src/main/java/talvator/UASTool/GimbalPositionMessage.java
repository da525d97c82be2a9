package talvator.UASTool;

/**
 * Octopus gimbal position command (id 4): mode (byte 0), pan and tilt (int16 at 1 and 3), rate
 * (int16 at 5), pan and tilt offsets (int16 at 7 and 9).
 */
public class GimbalPositionMessage extends BaseBox {
    public static final int MSG_ID = 4;
    public static final int LENGTH = 11;

    public GimbalPositionMessage() {
        super(MSG_ID, LENGTH, LENGTH);
    }

    public GimbalPositionMessage(byte[] frame) {
        super(frame);
    }

    public void setMode(GimbalMode3 mode) {
        setByte((byte) mode.code, 0);
    }

    public GimbalMode3 getMode() {
        return GimbalMode3.fromCode(buffer.get(0));
    }

    public void setPan(int pan) {
        setShort((short) pan, 1);
    }

    public short getPan() {
        return buffer.getShort(1);
    }

    public void setTilt(int tilt) {
        setShort((short) tilt, 3);
    }

    public short getTilt() {
        return buffer.getShort(3);
    }

    public void setRate(short rate) {
        setShort(rate, 5);
    }

    public short getRate() {
        return buffer.getShort(5);
    }

    public void setPanOffset(short offset) {
        setShort(offset, 7);
    }

    public void setTiltOffset(short offset) {
        setShort(offset, 9);
    }
}
