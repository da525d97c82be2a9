/*
 * Carries a loiter waypoint request in both directions. One constructor decodes an incoming body,
 * the other stores values for sending, and encode serialises them after a Stanag4586Server header.
 * The body layout is the same both ways: 8-byte time, two ints, latitude and longitude as 16-bit
 * shorts, a frame byte, radius and speed floats, an altitude double and a turn-direction byte, 38
 * bytes in all. Decoded commands keep the caller's source ID and the second int as sequence; built
 * commands leave both at 0.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Command used to request an air vehicle loiter waypoint.
 */
public class AvLoiterWaypointCommand {

    public final static int MESSAGE_ID = 0x00000323;
    private final static int SUB_ID = 0x00000026;
    private final int vehicleId;
    private final int latitude;
    private final int longitude;
    private final int frame;
    private final float loiterRadius;
    private final float loiterSpeed;
    private final double altitude;
    private final int turnDirection;
    /**
     * Class-wide counter, pre-incremented in encode so the first packet sent is numbered 1.
     */
    private static int sequenceCounter = 0;
    private static final String TAG = "AvLoiterWaypoint";
    /**
     * Set only by the decoding constructor; it stays 0 on a command built for sending.
     */
    private int sequence;
    private final int sourceId;

    /**
     * Constructor used to decode command in incoming message.
     * @param sourceId the source ID
     * @param messageBody the incoming message body
     */
    public AvLoiterWaypointCommand(
            final int sourceId,
            final byte[] messageBody) {
        this.sourceId = sourceId;
        // An array shorter than 38 bytes makes a read throw BufferUnderflowException; extra
        // trailing bytes are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(messageBody);
        buffer.getDouble(); // skip time
        vehicleId = buffer.getInt();
        sequence = buffer.getInt();
        // Latitude and longitude take two bytes each on the wire, read as signed shorts and
        // widened to int.
        this.latitude =  buffer.getShort();
        this.longitude = buffer.getShort();
        // get() sign-extends, so a frame byte of 200 comes back as -56.
        this.frame = buffer.get();
        this.loiterRadius = buffer.getFloat();
        this.loiterSpeed = buffer.getFloat();
        this.altitude = buffer.getDouble();
        this.turnDirection = buffer.get();
    }

    /**
     * Constructor used to prepare a command before encoding it.
     * @param vehicleId the vehicle ID
     * @param latitude latitude
     * @param longitude longitude
     * @param frame the frame in which the altitude is given
     * @param loiterRadius the loiter radius
     * @param loiterSpeed the loiter speed
     * @param altitude the altitude
     * @param turnDirection the turn direction
     */
    public AvLoiterWaypointCommand(
            final int vehicleId,
            final int latitude,
            final int longitude,
            final int frame,
            final float loiterRadius,
            final float loiterSpeed,
            final double altitude,
            final int turnDirection) {
        this.vehicleId = vehicleId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.frame = frame;
        this.loiterRadius = loiterRadius;
        this.loiterSpeed = loiterSpeed;
        this.altitude = altitude;
        this.turnDirection = turnDirection;
        // A locally built command has no source, so 0 is stored.
        this.sourceId = 0;
    }

    public int getSequence() {
        return sequence;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getTurnDirection() {
        return turnDirection;
    }

    public float getLoiterSpeed() {
        return loiterSpeed;
    }

    public float getLoiterRadius() {
        return loiterRadius;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getLongitude() {
        return longitude;
    }

    public int getFrame() {
        return frame;
    }

    public int getLatitude() {
        return latitude;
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

            ByteBuffer vehicleVal = ByteBuffer.allocate(Integer.BYTES);
            vehicleVal.putInt(vehicleId);
            bstream.write(vehicleVal.array());

            vehicleVal.clear();
            // The second int written is Stanag4586Server.localId, in the slot the decoding
            // constructor reads into sequence.
            vehicleVal.putInt(Stanag4586Server.localId);
            bstream.write(vehicleVal.array());

            ByteBuffer shortBuf = ByteBuffer.allocate(Short.BYTES);
            // The cast keeps only the low 16 bits: a latitude of 40000 is sent as -25536 and
            // decodes as -25536.
            shortBuf.putShort((short)latitude);
            bstream.write(shortBuf.array());

            shortBuf.clear();
            shortBuf.putShort((short)longitude);
            bstream.write(shortBuf.array());

            // ByteArrayOutputStream.write(int) writes only the low 8 bits, so the frame must fit
            // in one byte.
            bstream.write((byte) frame);

            ByteBuffer floatVal = ByteBuffer.allocate(Float.BYTES);
            floatVal.putFloat(loiterRadius);
            bstream.write(floatVal.array());

            floatVal.clear();
            floatVal.putFloat(loiterSpeed);
            bstream.write(floatVal.array());

            // The 8-byte buffer used for the timestamp is cleared and reused for the altitude
            // double.
            dte.clear();
            dte.putDouble(altitude);
            bstream.write(dte.array());

            bstream.write((byte) turnDirection);


            return Stanag4586Server.finishMessage(bstream);
        } catch (IOException ioe) {
            // On IOException the error is logged and encode falls through to return null.
            Log.d(TAG, "Error rendering command", ioe);
        }

        return null;
    }
}
