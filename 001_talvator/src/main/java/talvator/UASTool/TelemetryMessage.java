/*
 * Reads and writes a fixed 65-byte telemetry payload with id 110: fromBuffer reads fields from a
 * MessageFrame payload one after another, and toPacket writes them back in the same order into a
 * new frame. The payload has no field tags, so the two sequences must stay mirrored; adding,
 * removing or moving one field shifts every field after it. Byte tally: 4+3+2+2, two 6-byte
 * coordinates, 16 for four floats, 4, 5, 4, 8, 1, 1, 2, 1, giving 65.
 */
package talvator.UASTool;

/**
 * Telemetry data, message ID 110.
 */
public class TelemetryMessage extends KestrelMessage {

    public static final int ID = 110;
    public static final int PAYLOAD_LENGTH = 65;

    public int timeMs;
    public float rateHz;

    /**
     * Unsigned bytes are held in short and unsigned shorts in int so the values 0–255 and 0–65535
     * stay positive.
     */
    public short flags;
    public short mode;
    public short state;
    public int counter;
    public short errorCount;
    public short status;
    public double latitude;
    public double longitude;
    public float altitude;
    public float heading;
    public float pitch;
    public float roll;

    public int ticks;
    public short channel1, channel2, channel3, channel4, channel5;
    public int distanceMm;
    public int targetMm;
    public float speedX;
    public float speedY;
    /**
     * Read as a signed byte (-128 to 127), unlike offset, which is read as unsigned.
     */
    public byte gain;
    public short offset;

    public int extension;
    public short checksum;

    @Override
    public int getType() {
        return ID;
    }

    public static TelemetryMessage fromBuffer(MessageFrame buffer) {
        TelemetryMessage msg = new TelemetryMessage();
        // timeMs comes from the frame's getLength() rather than from the payload, and toPacket
        // does not write it.
        msg.timeMs = buffer.getLength();
        msg.rateHz = buffer.payload.getFloat();

        msg.flags = buffer.payload.getUnsignedByte();
        msg.mode = buffer.payload.getUnsignedByte();
        msg.state = buffer.payload.getUnsignedByte();
        msg.counter = buffer.payload.getUnsignedShort();
        msg.errorCount = buffer.payload.getUnsignedByte();
        msg.status = buffer.payload.getUnsignedByte();
        // whole part followed by the fractional part
        msg.latitude = buffer.payload.getShort() + buffer.payload.getFloat();
        msg.longitude = buffer.payload.getShort() + buffer.payload.getFloat();
        msg.altitude = buffer.payload.getFloat();
        msg.heading = buffer.payload.getFloat();
        msg.pitch = buffer.payload.getFloat();
        msg.roll = buffer.payload.getFloat();

        msg.ticks = buffer.payload.getInt();
        msg.channel1 = buffer.payload.getUnsignedByte();
        msg.channel2 = buffer.payload.getUnsignedByte();
        msg.channel3 = buffer.payload.getUnsignedByte();
        msg.channel4 = buffer.payload.getUnsignedByte();
        msg.channel5 = buffer.payload.getUnsignedByte();
        msg.distanceMm = buffer.payload.getUnsignedShort();
        msg.targetMm = buffer.payload.getUnsignedShort();
        msg.speedX = buffer.payload.getFloat();
        msg.speedY = buffer.payload.getFloat();
        msg.gain = buffer.payload.getByte();
        msg.offset = buffer.payload.getUnsignedByte();

        msg.extension = buffer.payload.getUnsignedShort();
        msg.checksum= buffer.payload.getUnsignedByte();

        return msg;
    }

    public MessageFrame toPacket() {
        MessageFrame p = new MessageFrame(ID);
        // Writer sized to PAYLOAD_LENGTH, which matches the 65 bytes put below.
        p.payload = new PayloadWriter(PAYLOAD_LENGTH);

        p.payload.putFloat(rateHz);
        p.payload.putUnsignedByte(flags);
        p.payload.putUnsignedByte(mode);
        p.payload.putUnsignedByte(state);
        p.payload.putUnsignedShort(counter);
        p.payload.putUnsignedByte(errorCount);
        p.payload.putUnsignedByte(status);

        // The cast truncates toward zero, so 47.6062 splits into 47 and about 0.6062, and -122.33
        // into -122 and -0.33; adding the parts restores the value, with the fraction limited to
        // float precision and the whole part to the short range.
        int whole = (int) latitude;
        p.payload.putShort((short)whole);
        p.payload.putFloat((float)(latitude - (short)whole));

        whole = (int) longitude;
        p.payload.putShort((short)whole);
        p.payload.putFloat((float)(longitude - (short)whole));
        p.payload.putFloat(altitude);
        p.payload.putFloat(heading);
        p.payload.putFloat(pitch);
        p.payload.putFloat(roll);

        p.payload.putInt(ticks);
        p.payload.putUnsignedByte(channel1); p.payload.putUnsignedByte(channel2); p.payload.putUnsignedByte(channel3);
        p.payload.putUnsignedByte(channel4); p.payload.putUnsignedByte(channel5);
        p.payload.putUnsignedShort(distanceMm);
        p.payload.putUnsignedShort(targetMm);
        p.payload.putFloat(speedX);
        p.payload.putFloat(speedY);
        p.payload.putByte(gain);
        p.payload.putUnsignedByte(offset);

        p.payload.putUnsignedShort(extension);
        p.payload.putUnsignedByte(checksum);

        return p;
    }
}
