/*
 * Builds and parses a generic information request. The five-int constructor holds values for
 * toBytes, which writes a PD100Protocol header and then a 32-byte big-endian payload: send time,
 * request type, local id and four params. It returns PD100Protocol.finishMessage of the stream.
 * The byte-array constructor reads the same layout back and stores the int after request type as
 * sequenceNumber.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class GenericInformationRequestMessage {

    private static final String messageName = "GenericInformationRequestMessage";

    public static final int messageId = 1403;

    /**
     * Equals the 32-byte payload: an 8-byte time plus six 4-byte ints.
     */
    private static final int crcExtra = 32;

    /**
     * Class-wide counter, pre-incremented by each toBytes call so numbering starts at 1. It wraps
     * to Integer.MIN_VALUE after Integer.MAX_VALUE.
     */
    private static int sequence = 0;

    public GenericInformationRequestMessage(int requestType,
                                            int param1,
                                            int param2,
                                            int param3,
                                            int param4)
    {
        this.requestType = requestType;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        // Outgoing messages carry no sender id, and sequenceNumber stays at its default 0 here.
        this.sourceId = 0;
    }

    public GenericInformationRequestMessage(int sourceId, byte[] userMessage) {
        this.sourceId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.requestType = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        this.param1 = buffer.getInt();
        this.param2 = buffer.getInt();
        this.param3 = buffer.getInt();
        this.param4 = buffer.getInt();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getParam2() {
        return param2;
    }

    public int getParam4() {
        return param4;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getParam3() {
        return param3;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getParam1() {
        return param1;
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            PD100Protocol.writeHeader(stream, ++sequence, messageId, crcExtra);

            // Wall-clock milliseconds from System.currentTimeMillis, sent as an 8-byte IEEE
            // double.
            double timeSinceBoot = System.currentTimeMillis();

            ByteBuffer buffer = ByteBuffer.allocate(Double.SIZE / 8);
            buffer.putDouble(timeSinceBoot);
            stream.write(buffer.array());

            ByteBuffer int_buffer = ByteBuffer.allocate(Integer.SIZE / 8);

            int_buffer.putInt(requestType);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            // Each clear() rewinds the 4-byte buffer to position 0 so the same backing array is
            // refilled. Without it, putInt would throw BufferOverflowException.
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

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(param4);
            stream.write(int_buffer.array());

            return PD100Protocol.finishMessage(stream);

        } catch (IOException e) {
            Log.d(messageName, "Error rendering command", e);
        }

        // Reached only when the catch runs, so callers must handle a null frame.
        return null;
    }

    private final int requestType;
    private final int param1;
    private final int param2;
    private final int param3;
    private final int param4;
    private final int sourceId;
    private int sequenceNumber;
}
