package talvator.UASTool;

/** Asks the vehicle to start its sensor calibration (type 0x2C, no payload). */
public class CalibrationRequestMessage extends KestrelMessage {
    public static final int TYPE = 0x2C;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(0);
        return frame;
    }
}
