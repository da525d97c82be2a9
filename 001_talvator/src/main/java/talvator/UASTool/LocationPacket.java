/*
 * Encodes and decodes a two-field message with message id 246, type code 0x03 and subtype 4.
 */
package talvator.UASTool;

public class LocationPacket extends MessageBase {

    public static final short SUBTYPE = 4;
    public static final int TYPE_CODE = 0x03;

    /**
     * Each field holds one unsigned byte, widened to short so that values 128 to 255 stay
     * positive.
     */
    short fieldQ;
    short fieldR;

    public LocationPacket() {
        super(TYPE_CODE);
    }

    /**
     * Reads the two fields as unsigned bytes, in the same order that toPacket writes them.
     */
    public static LocationPacket fromPacket(MessageFrame frame)
    {
        LocationPacket packet = new LocationPacket();

        packet.fieldQ = frame.payload.getUInt8();
        packet.fieldR = frame.payload.getUInt8();

        return packet;
    }

    @Override
    public int getMessageId() {
        return 246;
    }

    public MessageFrame toPacket()
    {
        MessageFrame frame = new MessageFrame(246);

        frame.payload = new PayloadWriter(5);
        // Source id, destination id, type code and subtype come before the two fields.
        frame.payload.putUInt8(this.sourceId);
        frame.payload.putUInt8(this.destinationId);
        frame.payload.putUInt8((short) TYPE_CODE);
        frame.payload.putUInt8(SUBTYPE);

        frame.payload.putUInt8(this.fieldQ);
        frame.payload.putUInt8(this.fieldR);

        // The checksum is computed over the whole payload buffer array and appended after the
        // fields.
        frame.payload.putChecksum(Checksum2.calculate(frame.payload.buffer.array()));

        return frame;
    }
}
