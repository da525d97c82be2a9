/*
 * Builds and parses an acknowledgement configuration message. The four-int constructor feeds
 * toBytes, which writes a PD100Protocol header and then a 28-byte big-endian payload of send time,
 * config id, local id and three params. It returns PD100Protocol.finishMessage of the stream. The
 * byte-array constructor reads that layout back and stores the int after config id as
 * sequenceNumber.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class MessageAcknowledgeConfiguration {

    private static final String messageName = "MessageAcknowledgeConfiguration";

    public static final int messageId = 1401;

    /**
     * Equals the 28-byte payload: 8 for the time plus five 4-byte ints.
     */
    private static final int crcExtra = 28;

    /**
     * Shared by all instances. Each toBytes call pre-increments it, so the first frame is numbered
     * 1.
     */
    private static int sequence = 0;

    public MessageAcknowledgeConfiguration(int configId,
                                           int param1,
                                           int param2,
                                           int param3)
    {
        this.configId = configId;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        // sequenceNumber keeps its default 0 for instances built here.
        this.sourceId = 0;
    }

    public MessageAcknowledgeConfiguration(int sourceId, byte[] userMessage) {
        this.sourceId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.configId = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        this.param1 = buffer.getInt();
        this.param2 = buffer.getInt();
        this.param3 = buffer.getInt();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getParam2() {
        return param2;
    }

    public int getParam3() {
        return param3;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getConfigId() {
        return configId;
    }

    public int getParam1() {
        return param1;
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

            int_buffer.putInt(configId);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            // clear() rewinds to position 0 so the single 4-byte array is refilled. The previous
            // write has already copied its bytes into the stream.
            int_buffer.putInt(PD100Protocol.localId);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(param1);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(param2);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(param3);
            stream.write(int_buffer.array());

            return PD100Protocol.finishMessage(stream);

        } catch (IOException e) {
            Log.d(messageName, "Error rendering command", e);
        }

        // Returned only after an IOException has been passed to Log.d; callers must check for
        // null.
        return null;
    }

    private final int configId;
    private final int param1;
    private final int param2;
    private final int param3;
    private final int sourceId;
    private int sequenceNumber;
}
