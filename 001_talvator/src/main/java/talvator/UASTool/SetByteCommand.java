/*
 * Message of type 70 whose frame carries the byte held in value as a one-byte payload.
 */
package talvator.UASTool;

public class SetByteCommand extends KestrelMessage {
    public final static int TYPE_ID = 70;
    public byte value;

    @Override
    public int getType() {
        return TYPE_ID;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        // The frame is built at call time, so value must be set before this is called.
        MessageFrame msg = super.newMessage(TYPE_ID);
        msg.setLength(1);
        PayloadWriter pw = new PayloadWriter(1);
        msg.payload = pw;
        pw.putUnsignedByte((short) value);
        return msg;
    }
}
