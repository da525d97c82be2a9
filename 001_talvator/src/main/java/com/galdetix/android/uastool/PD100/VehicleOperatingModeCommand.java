/*
 * Builds the outgoing mode-change packet with message id 42 and header payload type 0x11. encode
 * writes the header with the next value of a counter shared by every instance. The 17-byte body
 * that follows holds a millisecond timestamp as a double, the source id,
 * Stanag4586Server.targetSystemId and one mode byte. An IOException is logged and yields null.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class VehicleOperatingModeCommand {
    private final static int PAYLOAD_TYPE = 0x11;
    private static int sequenceCounter = 0;
    private final int sourceId, mode;
    public final static int MESSAGE_ID = 42;
    private static final String COMMAND_NAME = "VehicleOperatingModeCommand";

    public VehicleOperatingModeCommand(final int sourceId, final int mode) {
        this.sourceId = sourceId;
        this.mode = mode;
    }

    public byte[] encode() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Stanag4586Server.writeHeader(output, ++sequenceCounter, MESSAGE_ID, PAYLOAD_TYPE);
            double timestamp = System.currentTimeMillis();
            ByteBuffer buf = ByteBuffer.allocate(8);
            buf.putDouble(timestamp);
            output.write(buf.array());
            buf = ByteBuffer.allocate(4);
            buf.putInt(sourceId);
            output.write(buf.array());
            ((Buffer) buf).clear();
            buf.putInt(Stanag4586Server.targetSystemId);
            output.write(buf.array());
            // Only the low 8 bits of mode are sent, so a mode of 257 goes out as 1.
            output.write((byte) mode);
            return Stanag4586Server.finishPacket(output);
        } catch(IOException e) {
            Log.d(COMMAND_NAME, "Error rendering command", e);
            return null;
        }
    }
}
