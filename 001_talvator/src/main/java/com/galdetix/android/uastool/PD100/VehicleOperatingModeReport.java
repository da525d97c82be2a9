/*
 * Decodes the mode report with message id 106: a skipped 8-byte double, the sequence and messageId
 * ints, then one mode byte, 17 bytes in all.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class VehicleOperatingModeReport {
    private final int sourceId, sequence, messageId, mode;
    public final static int MESSAGE_ID = 106;
    private static final String TYPE_NAME = "VehicleOperatingModeReport";

    public VehicleOperatingModeReport(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        // The mode byte is sign-extended, so wire values above 127 come back negative.
        mode = buf.get();
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMode() {
        return mode;
    }

    public int getSequence() {
        return sequence;
    }
}
