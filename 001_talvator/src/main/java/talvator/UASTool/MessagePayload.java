package talvator.UASTool;

/** Payload of a frame that a message writes field by field; see {@link PayloadWriter}. */
public class MessagePayload extends PayloadWriter {
    public MessagePayload(int capacity) {
        super(capacity);
    }
}
