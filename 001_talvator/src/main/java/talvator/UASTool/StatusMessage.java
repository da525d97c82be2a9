package talvator.UASTool;

/**
 * Manual control message (type 0x1E): header, control type and extra bytes, the mask of valid
 * fields, the four stick axes, a value and a pair of values (16-bit each).
 */
public class StatusMessage extends KestrelMessage {
    public static final int TYPE = 0x1E;
    public static final int LENGTH = 4 + 7 * 2;

    public short header;
    public short controlType;
    public short extra;
    public int validMask;
    public short axis0;
    public short axis1;
    public short axis2;
    public short axis3;
    public short value;
    public short pairFirst;
    public short pairSecond;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(LENGTH);
        frame.payload.putUInt8(header);
        frame.payload.putUInt8(controlType);
        frame.payload.putUInt8(extra);
        frame.payload.putUInt8(validMask);
        frame.payload.putInt16(axis0);
        frame.payload.putInt16(axis1);
        frame.payload.putInt16(axis2);
        frame.payload.putInt16(axis3);
        frame.payload.putInt16(value);
        frame.payload.putInt16(pairFirst);
        frame.payload.putInt16(pairSecond);
        return frame;
    }
}
