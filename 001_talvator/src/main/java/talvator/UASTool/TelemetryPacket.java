/*
 * A fixed-layout telemetry message with sequence, status, altitude, heading, timestamp, speed,
 * pitch and roll values, built from a frame's payload by parse.
 */
package talvator.UASTool;

public class TelemetryPacket extends MessageBase {
    public static final short MSG_ID = (short) 0xa1;
    public static final int SIZE = 12;

    public short sequence;
    public short status;
    public short altitude;
    public short heading;
    public int timestamp;
    public short speed;
    public short pitch;
    public short roll;

    public TelemetryPacket() {
        super(SIZE);
    }

    @Override
    public int getMessageId() {
        return 246;
    }

    public static TelemetryPacket parse(MessageFrame frame) {
        // Reads fields strictly in this order, six shorts, one int, then two shorts, each
        // advancing the payload's read position. Reordering these reads changes which bytes land
        // in each field.
        TelemetryPacket pkt = new TelemetryPacket();
        pkt.sequence = frame.payload.getShort();
        pkt.status = frame.payload.getShort();
        pkt.altitude = frame.payload.getShort();
        pkt.heading = frame.payload.getShort();
        pkt.timestamp = frame.payload.getInt();
        pkt.speed = frame.payload.getShort();
        pkt.pitch = frame.payload.getShort();
        pkt.roll = frame.payload.getShort();
        return pkt;
    }
}
