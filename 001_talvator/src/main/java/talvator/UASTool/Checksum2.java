package talvator.UASTool;

/**
 * Base of the records carried in Kestrel frames of type 246. Each record starts with four small
 * header fields: source, target (destination), version and flags/subtype; subclasses write them at
 * the head of their payload. {@link #parse(MessageFrame)} reads that header (one byte each) and
 * hands the rest to the record type its subtype names.
 */
public class Checksum2 extends KestrelMessage {
    public static final int FRAME_TYPE = 246;

    public short sourceId;
    public short targetId;
    public short destinationId;
    public short version;
    public short flags;

    public Checksum2(short sourceId, short targetId, short version, short flags) {
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.destinationId = targetId;
        this.version = version;
        this.flags = flags;
    }

    @Override
    public int getType() {
        return FRAME_TYPE;
    }

    /**
     * 16-bit checksum that closes a record: the sum of the bytes (unsigned) modulo 65536. The
     * three names compute the same value.
     */
    public static int checksum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum = (sum + (b & 0xFF)) & 0xFFFF;
        }
        return sum;
    }

    public static int compute(byte[] data) {
        return checksum(data);
    }

    public static int calculate(byte[] data) {
        return checksum(data);
    }

    /** Reads the record header and decodes the record; unknown subtypes give null. */
    public static KestrelMessage parse(MessageFrame frame) {
        if (frame.payload == null || frame.payload.size() < 4) {
            return null;
        }
        short source = frame.payload.getUnsignedByte();
        short target = frame.payload.getUnsignedByte();
        short version = frame.payload.getUnsignedByte();
        short subtype = frame.payload.getUnsignedByte();
        Checksum2 record;
        switch (subtype) {
            case LocationPacket.SUBTYPE:
                record = LocationPacket.fromPacket(frame);
                break;
            case ModePairMessage.SUBTYPE:
                record = ModePairMessage.fromFrame(frame);
                break;
            case MessageRecord.MESSAGE_SUBTYPE:
                record = MessageRecord.fromStream(frame);
                break;
            case TelemetryPacket.MSG_ID:
                record = TelemetryPacket.parse(frame);
                break;
            default:
                return null;
        }
        record.sourceId = source;
        record.targetId = record.destinationId = target;
        record.version = version;
        return record;
    }
}
