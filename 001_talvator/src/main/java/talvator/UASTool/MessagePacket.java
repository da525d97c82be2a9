package talvator.UASTool;

/** A Kestrel frame built by a {@link BaseMessage}, whose payload length is set on its own. */
public class MessagePacket extends MessageFrame {

    public MessagePacket(int type) {
        super(type);
    }

    /** Sets the length and keeps the payload already attached. */
    public void setPayloadLength(int length) {
        PayloadWriter current = payload;
        setLength(length);
        if (current != null) {
            payload = current;
        }
    }
}
