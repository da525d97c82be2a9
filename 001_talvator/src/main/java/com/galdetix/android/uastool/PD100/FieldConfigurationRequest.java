/*
 * Builds the outgoing request packet with message id 1200 and header payload type 0x23. The
 * constructor stores the eight values. encode writes the header and then a 35-byte big-endian
 * body, and returns what Stanag4586Server.finishPacket produces, or null if writing fails. The
 * static counter is shared across instances and advances on every encode.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class FieldConfigurationRequest {
    private final int sourceId, groupId, paramId, readWriteFlag, value, dataType, length, flags;
    private final static int PAYLOAD_TYPE = 0x23;
    private static int sequenceCounter = 0;
    public final static int MESSAGE_ID = 1200;
    private static final String COMMAND_NAME = "FieldConfigurationRequest";

    public FieldConfigurationRequest(final int sourceId, final int groupId, final int paramId,
                                     final int readWriteFlag, final int value, final int dataType,
                                     final int length, final int flags) {
        this.sourceId = sourceId;
        this.groupId = groupId;
        this.paramId = paramId;
        this.readWriteFlag = readWriteFlag;
        this.value = value;
        this.dataType = dataType;
        this.length = length;
        this.flags = flags;
    }

    public byte[] encode() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The counter is pre-incremented, so the first request carries sequence 1.
            Stanag4586Server.writeHeader(output, ++sequenceCounter, MESSAGE_ID, PAYLOAD_TYPE);
            double timestamp = System.currentTimeMillis();
            // The body starts with an 8-byte double timestamp, followed by the source, target,
            // group and param ids as 4-byte ints.
            ByteBuffer buf = ByteBuffer.allocate(8);
            buf.putDouble(timestamp);
            output.write(buf.array());
            buf = ByteBuffer.allocate(4);
            buf.putInt(sourceId);
            output.write(buf.array());
            ((Buffer) buf).clear();
            // The reused 4-byte buffer relies on the clear just before this put; without it putInt
            // would find no room left and throw BufferOverflowException.
            buf.putInt(Stanag4586Server.targetSystemId);
            output.write(buf.array());
            ((Buffer) buf).clear();
            buf.putInt(groupId);
            output.write(buf.array());
            ((Buffer) buf).clear();
            buf.putInt(paramId);
            output.write(buf.array());
            // One-byte fields are interleaved with the ints, so the body is 8 + 16 + 1 + 4 + 1 + 4
            // + 1 = 35 bytes. readWriteFlag, dataType and flags keep only their low 8 bits.
            output.write((byte) readWriteFlag);
            ((Buffer) buf).clear();
            buf.putInt(value);
            output.write(buf.array());
            output.write((byte) dataType);
            ((Buffer) buf).clear();
            buf.putInt(length);
            output.write(buf.array());
            output.write((byte) flags);
            return Stanag4586Server.finishPacket(output);
        } catch(IOException e) {
            Log.d(COMMAND_NAME, "Error rendering command", e);
            return null;
        }
    }
}
