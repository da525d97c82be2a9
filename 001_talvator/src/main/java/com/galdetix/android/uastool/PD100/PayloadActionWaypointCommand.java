/*
 * Carries a payload action waypoint in both directions. The first constructor decodes an incoming
 * body, the second stores values for sending, and encode writes them after a Stanag4586Server
 * header. Both use the same 59-byte body: time, vehicle int, a second int, payload short, action
 * int and four single-byte action fields. These are followed by latitude and longitude doubles, an
 * altitude float, a frame byte, and duration, angle and intensity floats. Decoded objects keep the
 * caller's source ID and the second int as sequence; built ones keep 0 for both.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PayloadActionWaypointCommand {

    // Message ID 804 (0x324) with sub ID 59 (0x3B)

    public final static int MESSAGE_ID = 0x00000324;
    private final static int SUB_ID = 0x0000003b;
    private final int vehicleId;
    private final int payloadId;
    private final int actionId;
    private final int actionMode;
    private final int actionSubMode;
    private final int channel;
    private final int repeatCount;
    private final double latitude;
    private final double longitude;
    private final float altitude;
    private final int frame;
    private final float duration;
    private final float angle;
    private final float intensity;
    /**
     * Class-wide counter, pre-incremented in encode so the first packet carries 1.
     */
    private static int sequenceCounter = 0;
    private static final String TAG = "PayloadActionWaypoint";
    /**
     * Only the decoding constructor sets it; commands built for sending report 0.
     */
    private int sequence;
    private final int sourceId;

    public PayloadActionWaypointCommand(
            final int sourceId,
            final byte[] messageBody) {
        this.sourceId = sourceId;
        // A body shorter than 59 bytes makes a read throw BufferUnderflowException; extra trailing
        // bytes are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(messageBody);
        buffer.getDouble(); // skip time
        vehicleId = buffer.getInt();
        sequence = buffer.getInt();
        // The payload ID is a signed short widened to int, so a wire value of 0xFFFF decodes as
        // -1.
        this.payloadId = buffer.getShort();
        this.actionId = buffer.getInt();
        // These four one-byte fields are each sign-extended, so a byte of 200 is stored as -56.
        this.actionMode = buffer.get();
        this.actionSubMode = buffer.get();
        this.channel = buffer.get();
        this.repeatCount = buffer.get();

        this.latitude = buffer.getDouble();
        this.longitude = buffer.getDouble();
        this.altitude = buffer.getFloat();
        // Frame sits between altitude and duration, matching the order encode writes.
        this.frame = buffer.get();

        this.duration = buffer.getFloat();
        this.angle = buffer.getFloat();
        this.intensity = buffer.getFloat();
    }

    public PayloadActionWaypointCommand(
           final int vehicleId,
           final int payloadId,
           final int actionId,
           final int actionMode,
           final int actionSubMode,
           final int channel,
           final int repeatCount,
           final double latitude,
           final double longitude,
           final float altitude,
           final int frame,
           final float duration,
           final float angle,
           final float intensity) {
       this.vehicleId = vehicleId;
       this.payloadId = payloadId;
       this.actionId = actionId;
       this.actionMode = actionMode;
       this.actionSubMode = actionSubMode;
       this.channel = channel;
       this.repeatCount = repeatCount;
       this.latitude = latitude;
       this.longitude = longitude;
       this.altitude = altitude;
       this.frame = frame;
       this.duration = duration;
       this.angle = angle;
       this.intensity = intensity;
       // A command built for sending has no source, so 0 is stored.
       this.sourceId = 0;
   }

    public int getSequence() {
        return sequence;
    }

    public int getSourceId() {
        return sourceId;
    }

    public float getDuration() {
        return duration;
    }

    public float getAngle() {
        return angle;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getChannel() {
        return channel;
    }

    public int getActionMode() {
        return actionMode;
    }

    public int getActionSubMode() {
        return actionSubMode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public float getAltitude() {
        return altitude;
    }

    public int getFrame() {
        return frame;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getActionId() {
        return actionId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getPayloadId() {
        return payloadId;
    }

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
            // The local ID fills the slot that the decoding constructor reads into sequence.
            vehicleVal.putInt(Stanag4586Server.localId);
            bstream.write(vehicleVal.array());

            ByteBuffer shortBuf = ByteBuffer.allocate(Short.BYTES);
            // Only the low 16 bits of the payload ID are sent, so 65537 goes out as 1.
            shortBuf.putShort((short)payloadId);
            bstream.write(shortBuf.array());

            // The 4-byte buffer is cleared and reused for the action ID, which keeps all 32 bits,
            // unlike the short and byte fields.
            vehicleVal.clear();
            vehicleVal.putInt(actionId);
            bstream.write(vehicleVal.array());

            // Each of these four values is cut to its low 8 bits, so 300 would be sent as 44.
            bstream.write((byte) actionMode);

            bstream.write((byte) actionSubMode);

            bstream.write((byte) channel);

            bstream.write((byte) repeatCount);

            // The timestamp buffer is cleared and reused for both coordinate doubles.
            dte.clear();
            dte.putDouble(latitude);
            bstream.write(dte.array());

            dte.clear();
            dte.putDouble(longitude);
            bstream.write(dte.array());

            // Altitude is written as a 4-byte float, and the same buffer later carries duration,
            // angle and intensity.
            ByteBuffer floatVal = ByteBuffer.allocate(Float.BYTES);
            floatVal.putFloat(altitude);
            bstream.write(floatVal.array());

            bstream.write((byte) frame);

            floatVal.clear();
            floatVal.putFloat(duration);
            bstream.write(floatVal.array());

            floatVal.clear();
            floatVal.putFloat(angle);
            bstream.write(floatVal.array());

            floatVal.clear();
            floatVal.putFloat(intensity);
            bstream.write(floatVal.array());

            return Stanag4586Server.finishMessage(bstream);
        } catch (IOException ioe) {
            // On IOException the error is logged and encode returns null, so callers must check
            // the result.
            Log.d(TAG, "Error rendering command", ioe);
        }

        return null;
    }
}
