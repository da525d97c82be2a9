package talvator.UASTool;

/**
 * Record of a type-246 Kestrel frame built from a size or version number. Subclasses name their
 * frame type through one of the id getters; {@link #getId()} gives the one they set.
 */
public abstract class MessageBase extends Checksum2 {

    public MessageBase(int version) {
        super((short) 0, (short) 0, (short) version, (short) 0);
    }

    public int getMsgId() {
        return -1;
    }

    public int getCommandId() {
        return -1;
    }

    public int getMessageId() {
        return -1;
    }

    public int getMessageType() {
        return -1;
    }

    /** The frame type a subclass names, or the type-246 default. */
    public int getId() {
        int[] ids = {getMsgId(), getCommandId(), getMessageId(), getMessageType()};
        for (int id : ids) {
            if (id >= 0) {
                return id;
            }
        }
        return FRAME_TYPE;
    }

    @Override
    public int getType() {
        return getId();
    }

    /** The frame to send; by default an empty frame of this record's type. */
    public MessageFrame createPacket() {
        MessageFrame frame = new MessageFrame(getId());
        frame.setLength(0);
        return frame;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        return createPacket();
    }
}
