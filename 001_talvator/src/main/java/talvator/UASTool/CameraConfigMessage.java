/*
 * Builds a fresh outgoing frame on each call, always with the same three constant short fields
 * ending in PARAM_ID; createPacket simply delegates to buildPacket.
 */
package talvator.UASTool;

public class CameraConfigMessage extends MessageBase {

    public static final short PARAM_ID = 0xA2;
    public static final int VERSION = 3;

    public CameraConfigMessage() {
        super(VERSION);
    }

    @Override
    public int getMsgId() {
        return 246;
    }

    @Override
    public MessageFrame createPacket() {

        return buildPacket();
    }

    public MessageFrame buildPacket() {

        // The id 246 is written here separately from getMsgId, so the two must be changed
        // together.
        MessageFrame packet = new MessageFrame(246);
        packet.setLength(6);
        packet.payload = new PayloadWriter(6);

        packet.payload.putShort((short)0x03);
        packet.payload.putShort((short)0x01);
        packet.payload.putShort(PARAM_ID);

        return  packet;
    }
}
