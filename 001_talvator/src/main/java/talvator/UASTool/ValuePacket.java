/*
 * Reads and writes 0x5B packets. parse reads four two-byte fields, then either one more two-byte
 * field or a length-counted string, depending on the marker. newEmptyMessage builds an outgoing
 * frame that is empty unless the constructor's withHeader flag is set, in which case it carries
 * controlValue.
 */
package talvator.UASTool;

public class ValuePacket extends KestrelMessage {
    public final static int PACKET_TYPE = 0x5B;
    public final boolean withHeader;
    public short length;
    public char marker;
    public char code;
    public char flag;
    public char extra;
    public String text;
    public short controlValue;

    public ValuePacket() {
        this.withHeader = false;
    }

    public ValuePacket(boolean withHeader) {
        this.withHeader = withHeader;
    }

    public static ValuePacket parse(MessageFrame packet) {
        ValuePacket result = new ValuePacket();
        result.length = packet.payload.readShort();
        result.marker = (char) packet.payload.readShort();
        result.code = (char) packet.payload.readShort();
        result.flag = (char) packet.payload.readShort();
        // (byte) '9' is 57, so only a marker of 57 takes the single-field branch. Otherwise, for
        // length 3, three shorts are read as three characters.
        if (result.marker == (byte) '9') {
            result.extra = (char) packet.payload.readShort();
        } else {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                s.append((char) packet.payload.readShort());
            }
            result.text = s.toString();
        }

        return result;
    }

    @Override
    public int getType() {
        return PACKET_TYPE;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame packet = super.newMessage(PACKET_TYPE);
        // len is 1 with a header and 0 without; it sets both the frame length and the writer size.
        int len = this.withHeader ? 1 : 0;
        packet.setLength(len);
        packet.payload = new PayloadWriter(len);
        if (this.withHeader) packet.payload.putShort(controlValue);
        return packet;
    }
}
