/*
 * Encodes a flight termination command as a byte frame. toBytes writes a header through
 * PD100Protocol, then a big-endian payload of send time, target id, local id, a mode byte and a
 * reason byte. It returns PD100Protocol.finishMessage of the stream. Instances never change; only
 * the class-wide sequence counter moves between calls.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class FlightTerminationCommand {

    private static final String logTag = "FlightTerminationCommand";
    
    public static final int messageId = 46;

    /**
     * Equals the 18-byte payload that toBytes writes: 8 for the time, 4 plus 4 for the two ids,
     * and 1 plus 1 for mode and reason.
     */
    private static final int crcExtra = 18;

    /**
     * Shared by every instance and pre-incremented, so the first frame carries 1.
     */
    private static int sequence = 0;

    public FlightTerminationCommand(int targetId,
                                    int terminationMode,
                                    int reasonCode) {
        this.targetId = targetId;
        this.terminationMode = terminationMode;
        this.reasonCode = reasonCode;
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            PD100Protocol.writeHeader(stream, ++sequence, messageId, crcExtra);

            double timeSinceBoot = System.currentTimeMillis();

            ByteBuffer buffer = ByteBuffer.allocate(Double.SIZE / 8);
            buffer.putDouble(timeSinceBoot);
            stream.write(buffer.array());

            ByteBuffer int_buffer = ByteBuffer.allocate(Integer.SIZE / 8);

            int_buffer.putInt(targetId);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(PD100Protocol.localId);
            stream.write(int_buffer.array());

            // Only the low 8 bits are written, so a mode of 300 goes out as 44.
            stream.write((byte) terminationMode);

            stream.write((byte) reasonCode);

            return PD100Protocol.finishMessage(stream);

        } catch (IOException e) {
            Log.d(logTag, "Error rendering command", e);
        }

        return null;
    }

    private final int targetId;
    private final int terminationMode;
    private final int reasonCode;
}
