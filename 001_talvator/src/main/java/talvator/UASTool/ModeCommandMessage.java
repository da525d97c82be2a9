package talvator.UASTool;

/** Commands a guidance mode (type 0x15): the {@link GuidanceMode} number as an unsigned 16-bit value. */
public class ModeCommandMessage extends KestrelMessage {
    public static final int TYPE = 0x15;

    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(2);
        frame.payload.putUInt16(mode);
        return frame;
    }
}
