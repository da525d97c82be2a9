/*
 * Decodes a message record from a frame's payload. It reads timestamp, sequence, flags, text
 * length and a fixed text block, in that order, into public fields.
 */
package talvator.UASTool;

public class MessageRecord extends MessageBase {
    public static final int PAYLOAD_SIZE = 27;
    public static final short MESSAGE_SUBTYPE = 111;

    public short flags;
    public short textLength;
    public long timestamp;
    public int sequence;
    public String text;

    public MessageRecord() {
        super(PAYLOAD_SIZE);
    }

    @Override
    public int getMessageId() {
        return 246;
    }

    public static MessageRecord fromStream(MessageFrame frame) {
        MessageRecord message = new MessageRecord();

        // The fields are read in wire order; reordering these calls would assign bytes to the
        // wrong fields.
        message.timestamp = frame.payload.getLong();
        message.sequence = frame.payload.getInt();
        message.flags = frame.payload.getShort();
        message.textLength = frame.payload.getShort();

        // the text field is always 16 bytes on the wire; only textLength of them are used
        byte[] textBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            textBytes[i] = frame.payload.getByte();
        }
        // Clamps the declared length to the range 0 to 16: a negative length yields empty text,
        // and 20 yields all 16 bytes. The bytes are decoded with the platform default charset.
        int usedLength = Math.max(0, Math.min(message.textLength, textBytes.length));
        message.text = new String(textBytes, 0, usedLength);
        return message;
    }
}
