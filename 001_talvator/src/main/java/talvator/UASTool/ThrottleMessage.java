/*
 * Message with fixed type MESSAGE_ID whose frame carries the public throttle, ratio and flags
 * fields, in that order. These fields must be set before newEmptyMessage is called.
 */
package talvator.UASTool;

public class ThrottleMessage extends KestrelMessage {
    static public final int MESSAGE_ID = 0x1f;

    public short throttle;
    public float ratio;
    public short flags;

    @Override
    public int getType() {
        return MESSAGE_ID;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame;

        frame = super.newMessage(MESSAGE_ID);
        // The eight payload bytes are the short (2), then the float (4), then the short (2),
        // written in that order.
        frame.setLength(8);
        frame.payload = new PayloadWriter(8);
        frame.payload.putShort(throttle);
        frame.payload.putFloat(ratio);
        frame.payload.putShort(flags);

        return frame;
    }
}
