package talvator.UASTool;

/** Laser command (type 0x44): repeat count, then three parameters (unsigned 16-bit each). */
public class LaserCommandMessage extends KestrelMessage {
    public static final int TYPE = 0x44;

    public int repeatCount;
    public int paramOne;
    public int paramTwo;
    public int paramThree;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(7);
        frame.payload.putUInt8(repeatCount);
        frame.payload.putUInt16(paramOne);
        frame.payload.putUInt16(paramTwo);
        frame.payload.putUInt16(paramThree);
        return frame;
    }
}
