/*
 * Decodes a flight termination mode report from a big-endian payload. After an 8-byte timestamp it
 * reads boot time, sequence number, one status byte and one reason byte, 18 bytes in all. Bytes
 * are signed, so 0xC8 comes back as -56, and a shorter array throws BufferUnderflowException.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class FlightTerminationModeReport {

    private static final String messageName = "FlightTerminationModeReport";

    public static final int messageId = 108;

    public FlightTerminationModeReport(int sourceId, byte[] userMessage)
    {
        this.targetId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.bootTime = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        this.status = buffer.get();
        this.reason = buffer.get();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public int getBootTime() {
        return bootTime;
    }

    private final int targetId;
    private final int sequenceNumber;
    private final int status;
    private final int reason;
    private final int bootTime;
}
