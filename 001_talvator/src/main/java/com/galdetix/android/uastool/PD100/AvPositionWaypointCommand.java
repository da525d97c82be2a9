/*
 * Carries a go-to-position waypoint in both directions. One constructor decodes an incoming body,
 * the other stores values for sending, and encode writes them after a Stanag4586Server header.
 * Both follow one 65-byte layout: 8-byte time, two ints, waypoint ID short, latitude and longitude
 * doubles, then frame, speed, heading and speed modes, climb rate and yaw mode. These are followed
 * by three 16-bit offsets, a duration double, three action bytes and a timeout short. Decoded
 * commands keep the caller's source ID and the second int as sequence; built commands keep 0 for
 * both.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Command used to request air vehicle goto position.
 */
class AvPositionWaypointCommand {

    public final static int MESSAGE_ID = 0x00000322;
    private final static int SUB_ID = 0x00000041;
    private final int vehicleId;
    private final int waypointId;
    private final double latitude;
    private final double longitude;
    private final int frame;
    private final float speed;
    private final int headingMode;
    private final int speedMode;
    private final float climbRate;
    private final int yawMode;
    private final int xOffset;
    private final int yOffset;
    private final int zOffset;
    private final double duration;
    private final int actionA;
    private final int actionB;
    private final int actionC;
    private final int timeout;
    /**
     * Class-wide counter, pre-incremented in encode so the first packet sent carries 1.
     */
    private static int sequenceCounter = 0;
    private static final String TAG = "AvPositionWaypoint";
    /**
     * Only the decoding constructor assigns it; commands built for sending report 0.
     */
    private int sequence;
    private final int sourceId;

    /**
     * Constructor used to decode command in incoming message.
     * @param sourceId the source ID
     * @param messageBody the incoming message body
     */
    public AvPositionWaypointCommand(
            final int sourceId,
            final byte[] messageBody) {
        this.sourceId = sourceId;
        // The body must be at least 65 bytes, or a read throws BufferUnderflowException; trailing
        // bytes are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(messageBody);
        buffer.getDouble(); // skip time
        vehicleId = buffer.getInt();
        // The second int on the wire is stored as sequence.
        sequence = buffer.getInt();
        // Read as a signed short and widened, so a wire value of 0xFFFF becomes -1.
        this.waypointId = buffer.getShort();
        this.latitude = buffer.getDouble();
        this.longitude = buffer.getDouble();
        // get() sign-extends, so a frame byte of 200 is stored as -56.
        this.frame = (int)buffer.get();
        this.speed = buffer.getFloat();
        // Heading and speed mode are single signed bytes, read back to back.
        this.headingMode = buffer.get();
        this.speedMode = buffer.get();
        this.climbRate = buffer.getFloat();
        this.yawMode = buffer.get();

        // Each offset is a signed 16-bit value, so only -32768 to 32767 round-trips unchanged.
        this.xOffset = buffer.getShort();
        this.yOffset = buffer.getShort();
        this.zOffset = buffer.getShort();
        this.duration = buffer.getDouble();
        this.actionA = buffer.get();
        this.actionB = buffer.get();
        this.actionC = buffer.get();
        // Timeout is the last field; its two bytes end the 65-byte body.
        this.timeout = buffer.getShort();
    }

    /**
     * Constructor used to prepare a command before encoding it.
     * @param vehicleId the vehicle ID
     * @param waypointId the waypoint ID
     * @param latitude latitude
     * @param longitude longitude
     * @param frame the frame in which the altitude is given
     */
    public AvPositionWaypointCommand(
            final int vehicleId,
            final int waypointId,
            final double latitude,
            final double longitude,
            final int frame,
            final float speed,
            final int headingMode,
            final int speedMode,
            final float climbRate,
            final int yawMode,
            final int xOffset,
            final int yOffset,
            final int zOffset,
            final double duration,
            final int actionA,
            final int actionB,
            final int actionC,
            final int timeout) {
        this.vehicleId = vehicleId;
        this.waypointId = waypointId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.frame = frame;
        this.speed = speed;
        this.headingMode = headingMode;
        this.speedMode = speedMode;
        this.climbRate = climbRate;
        this.yawMode = yawMode;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.zOffset = zOffset;
        this.duration = duration;
        this.actionA = actionA;
        this.actionB = actionB;
        this.actionC = actionC;
        this.timeout = timeout;
        // A command built for sending has no source, so 0 is stored.
        this.sourceId = 0;
    }

    public int getSpeedMode() {
        return speedMode;
    }

    public double getDuration() {
        return duration;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getZOffset() {
        return zOffset;
    }

    public int getSequence() {
        return sequence;
    }

    public int getActionC() {
        return actionC;
    }

    public int getFrame() {
        return frame;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getActionA() {
        return actionA;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getHeadingMode() {
        return headingMode;
    }

    public int getWaypointId() {
        return waypointId;
    }

    public int getYawMode() {
        return yawMode;
    }

    public float getSpeed() {
        return speed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getClimbRate() {
        return climbRate;
    }

    public int getActionB() {
        return actionB;
    }

    /**
     * Encode the message for transmission
     * @return the encoded command
     */
    public byte[] encode() {
        try {
            final ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            Stanag4586Server.writeHeader(bstream,
                    ++sequenceCounter,
                    MESSAGE_ID,
                    SUB_ID);
            // Milliseconds since the epoch, written as an 8-byte double in the time slot that
            // decoding skips.
            final double timestamp = System.currentTimeMillis();
            ByteBuffer dte = ByteBuffer.allocate(Double.BYTES);
            dte.putDouble(timestamp);
            bstream.write(dte.array());

            // add vehicle id
            ByteBuffer vehicleVal = ByteBuffer.allocate(Integer.BYTES);
            vehicleVal.putInt(vehicleId);
            bstream.write(vehicleVal.array());

            vehicleVal.clear();
            // Stanag4586Server.localId goes in the slot the decoding constructor reads as
            // sequence.
            vehicleVal.putInt(Stanag4586Server.localId);
            bstream.write(vehicleVal.array());

            // This 2-byte buffer is reused for the waypoint ID, the three offsets and the timeout,
            // cleared before each put.
            ByteBuffer wpidval = ByteBuffer.allocate(Short.BYTES);
            wpidval.putShort((short)waypointId);
            bstream.write(wpidval.array());

            // The 8-byte timestamp buffer is cleared and reused for latitude, longitude and
            // duration.
            dte.clear();
            dte.putDouble(latitude);
            bstream.write(dte.array());

            dte.clear();
            dte.putDouble(longitude);
            bstream.write(dte.array());

            // Only the low 8 bits are written, so a frame of 257 goes out as 1.
            bstream.write((byte)frame);

            // The same 4-byte buffer carries speed and later climb rate.
            ByteBuffer floatVal = ByteBuffer.allocate(Float.BYTES);
            floatVal.putFloat(speed);
            bstream.write(floatVal.array());

            bstream.write((byte)headingMode);

            bstream.write((byte)speedMode);

            floatVal.clear();
            floatVal.putFloat(climbRate);
            bstream.write(floatVal.array());

            // Yaw mode sits between climb rate and the offsets; the order must match the decoding
            // constructor.
            bstream.write((byte)yawMode);

            wpidval.clear();
            wpidval.putShort((short)xOffset);
            bstream.write(wpidval.array());

            wpidval.clear();
            wpidval.putShort((short)yOffset);
            bstream.write(wpidval.array());

            wpidval.clear();
            wpidval.putShort((short)zOffset);
            bstream.write(wpidval.array());

            dte.clear();
            dte.putDouble(duration);
            bstream.write(dte.array());

            // Each action value is cut to one byte, so 300 would be sent as 44.
            bstream.write((byte)actionA);
            bstream.write((byte)actionB);
            bstream.write((byte)actionC);

            wpidval.clear();
            wpidval.putShort((short)timeout);
            bstream.write(wpidval.array());

            // The packet from finishMessage is returned; on IOException the error is logged and
            // null returned instead.
            byte[] pkt = Stanag4586Server.finishMessage(bstream);

            return pkt;
        } catch (IOException ioe) {
            Log.d(TAG, "Error rendering command", ioe);
        }

        return null;
    }
}
