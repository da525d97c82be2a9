/*
 * Builds and parses an acknowledgement carrying the id of the acknowledged message, two params, a
 * reference time, a result code and a progress value. toBytes writes a PD100Protocol header and
 * then a 40-byte big-endian payload, and returns PD100Protocol.finishMessage of the stream. The
 * byte-array constructor reads the same layout and takes the slot that toBytes fills with the
 * local id as sequenceNumber.
 */
package com.galdetix.android.uastool.PD100;

import com.galdetix.coremap.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class MessageAcknowledgement {

    private static final String messageName = "MessageAcknowledgement";

    public static final int messageId = 1400;

    /**
     * Equals the 40-byte payload: an 8-byte time, four ints, an 8-byte reference time and two
     * ints.
     */
    private static final int crcExtra = 40;

    /**
     * Class-wide and pre-incremented, so frames from all instances share one count starting at 1.
     */
    private static int sequence = 0;

    public MessageAcknowledgement(int ackedMessageId,
                                  int param1,
                                  int param2,
                                  double referenceTime,
                                  int resultCode,
                                  int progress)
    {
        this.ackedMessageId = ackedMessageId;
        this.param1 = param1;
        this.param2 = param2;
        this.referenceTime = referenceTime;
        this.resultCode = resultCode;
        this.progress = progress;
        // sequenceNumber is left at 0 for outgoing instances.
        this.sourceId = 0;
    }

    public MessageAcknowledgement(int sourceId, byte[] userMessage) {
        this.sourceId = sourceId;
        ByteBuffer buffer = ByteBuffer.wrap(userMessage);
        // skip the timestamp
        buffer.getDouble();
        this.ackedMessageId = buffer.getInt();
        this.sequenceNumber = buffer.getInt();
        this.param1 = buffer.getInt();
        this.param2 = buffer.getInt();
        this.referenceTime = buffer.getDouble();
        this.resultCode = buffer.getInt();
        this.progress = buffer.getInt();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getParam2() {
        return param2;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public double getReferenceTime() {
        return referenceTime;
    }

    public int getProgress() {
        return progress;
    }

    public int getAckedMessageId() {
        return ackedMessageId;
    }

    public int getParam1() {
        return param1;
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            PD100Protocol.writeHeader(stream, ++sequence, messageId, crcExtra);

            // Milliseconds from System.currentTimeMillis, widened to double and written as 8
            // bytes.
            double timeSinceBoot = System.currentTimeMillis();

            ByteBuffer buffer = ByteBuffer.allocate(Double.SIZE / 8);
            buffer.putDouble(timeSinceBoot);
            stream.write(buffer.array());

            ByteBuffer int_buffer = ByteBuffer.allocate(Integer.SIZE / 8);

            int_buffer.putInt(ackedMessageId);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(PD100Protocol.localId);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(param1);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(param2);
            stream.write(int_buffer.array());

            ((Buffer) buffer).clear();
            // The 8-byte buffer that carried the send time is cleared and reused here, so the
            // reference time lands at payload offset 24, after the four ints.
            buffer.putDouble(referenceTime);
            stream.write(buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(resultCode);
            stream.write(int_buffer.array());

            ((Buffer) int_buffer).clear();
            int_buffer.putInt(progress);
            stream.write(int_buffer.array());

            // The result is whatever PD100Protocol.finishMessage builds from the header and
            // payload bytes.
            return PD100Protocol.finishMessage(stream);

        } catch (IOException e) {
            Log.d(messageName, "Error rendering command", e);
        }

        // Null marks a failed render, so callers must check before sending.
        return null;
    }

    private final int ackedMessageId;
    private final int param1;
    private final int param2;
    private final double referenceTime;
    private final int resultCode;
    private final int progress;
    private final int sourceId;
    private int sequenceNumber;
}
