package talvator.UASTool;

/** Keep-alive sent to the Kestrel link (type 25, short encoding): one byte, the ping count. */
public class PingMessage extends KestrelMessage {
    public static final int TYPE = 25;

    private int count = 1;

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(1);
        frame.payload.putUInt8(count);
        return frame;
    }
}
