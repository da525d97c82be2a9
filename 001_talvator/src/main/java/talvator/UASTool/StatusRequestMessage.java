package talvator.UASTool;

/** Asks the vehicle for its status messages (type 0x3A, no payload). */
public class StatusRequestMessage extends KestrelMessage {
    public static final int TYPE = 0x3A;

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
