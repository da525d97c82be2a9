/*
 * Decodes the lights report with message id 107: a skipped 8-byte double, the sequence and
 * messageId ints, then a 2-byte mask, 18 bytes in all.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class VehicleLightsState {
    private final int sourceId, sequence, messageId, lightsMask;
    public final static int MESSAGE_ID = 107;
    private static final String TYPE_NAME = "VehicleLightsState";

    public VehicleLightsState(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        // The mask is sign-extended, so a value with bit 15 set, such as 0x8001, is stored as
        // -32767.
        lightsMask = buf.getShort();
    }

    public int getMessageId() {
        return messageId;
    }

    public int getLightsMask() {
        return lightsMask;
    }

    public int getSequence() {
        return sequence;
    }
}
