/*
 * Carries a single timestamp as message type 246. fromMessage builds it from an incoming
 * MessageFrame, and toMessage writes it back out with four header shorts, the timestamp and a
 * checksum over the payload buffer.
 */
package talvator.UASTool;

public class TimedPacket extends MessageBase {
    public static final int PROTOCOL_VERSION = 2;
    public static final short FLAG_PRIMARY = 0x01;

    public static TimedPacket fromMessage(MessageFrame v) {
        TimedPacket timedEvent = new TimedPacket();
        // Flags are set to FLAG_PRIMARY rather than read, so only the timestamp comes from the
        // payload.
        timedEvent.flags = FLAG_PRIMARY;
        timedEvent.timestamp = v.payload.readLong();
        return timedEvent;
    }

    @Override
    public int getMessageType() {
        return 246;
    }

    // PROGRAM FIELDS
    public long timestamp;
    // END PROGRAM FIELDS

    public TimedPacket() {
        super(PROTOCOL_VERSION);
    }

    public MessageFrame toMessage()
    {
        MessageFrame messageFrame = new MessageFrame(246);

        messageFrame.payload = new PayloadWriter(4);

        // Append protocol fields
        messageFrame.payload.writeShort(sourceId);
        messageFrame.payload.writeShort(destinationId);
        messageFrame.payload.writeShort((short) PROTOCOL_VERSION);
        messageFrame.payload.writeShort(FLAG_PRIMARY);

        // Append program fields
        messageFrame.payload.writeLong(timestamp);

        // The checksum is computed after every field is written, so it covers both the header and
        // the timestamp.
        messageFrame.payload.writeChecksum(Checksum2.compute(messageFrame.payload.buffer.array()));

        return messageFrame;
    }
}
