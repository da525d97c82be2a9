package talvator.UASTool;

/** Kestrel message that builds its own frame through {@link #pack()} or a createFrame of its type. */
public class BaseMessage extends KestrelMessage {

    public BaseMessage() {
    }

    /** A frame of the given type with an empty payload. */
    public MessageFrame createFrame(int type) {
        MessageFrame frame = new MessageFrame(type);
        frame.setLength(0);
        return frame;
    }

    public MessagePacket createPacket(int type) {
        MessagePacket packet = new MessagePacket(type);
        packet.setLength(0);
        return packet;
    }

    /** The frame to send; by default an empty one of this message's type. */
    public MessagePacket pack() {
        return createPacket(getType());
    }

    @Override
    public MessageFrame newEmptyMessage() {
        return pack();
    }
}
