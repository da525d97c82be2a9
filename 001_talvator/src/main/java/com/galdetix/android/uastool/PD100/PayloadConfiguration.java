package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

/**
 * Message 300 0x0000012C
 */
class PayloadConfiguration {

    public final static int MESSAGE_ID = 0x0000012C;

    private final int sourceId;
    private final int vehicleId;
    private final int sequence;
    private final int payloadType;
    private final int payloadCount;
    private final int payloadFlags;
    private final int payloadMode;
    private final int status;
    private final int version;
    private static final String TAG = "PayloadConfiguration";

    /** The constructor will accept the entire incoming message body and pull
     * the necessary fields out of it and retain them.
     * @param sourceId the sourceId of the incoming message
     * @param payload the incoming message body
     */
    public PayloadConfiguration(final int sourceId, final byte[] payload) {
        this.sourceId = sourceId;
        // Big-endian layout of 32 bytes: time double, vehicle ID and sequence ints, three more
        // ints, a short and two bytes. A shorter body throws BufferUnderflowException.
        final ByteBuffer buffer = ByteBuffer.wrap(payload);
        buffer.getDouble(); // skip time
        vehicleId = buffer.getInt();
        sequence = buffer.getInt();
        payloadType = buffer.getInt();
        payloadCount = buffer.getInt();
        payloadFlags = buffer.getInt();
        // payloadMode, status and version are sign-extended, so a status byte of 0xFF reads as -1.
        payloadMode = buffer.getShort();
        status = buffer.get();
        version = buffer.get();
    }

    public int getSequence() {
        return sequence;
    }

    public int getVersion() {
        return version;
    }

    public int getPayloadCount() {
        return payloadCount;
    }

    public int getPayloadMode() {
        return payloadMode;
    }

    public int getStatus() {
        return status;
    }

    public int getPayloadFlags() {
        return payloadFlags;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public int getPayloadType() {
        return payloadType;
    }
}
