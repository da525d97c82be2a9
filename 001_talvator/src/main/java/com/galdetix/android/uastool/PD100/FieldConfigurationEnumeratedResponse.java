/*
 * Decodes an enumerated field-description reply with message id 1302. After a skipped 8-byte
 * double come six ints, four single bytes, a 16-byte label, an 80-byte description and a flags
 * byte, 133 bytes in all. Unlike the sibling responses, this class keeps flags as a raw byte and
 * returns it as one.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class FieldConfigurationEnumeratedResponse {
    private final int sourceId, sequence, messageId, timestamp, status, channel, fieldIndex, enumCount, enumType;
    private final int enumIndex, defaultIndex;
    private final String label, description;
    private final byte flags;
    public final static int MESSAGE_ID = 1302;
    private static final String TYPE_NAME = "FieldConfigurationEnumeratedResponse";

    public FieldConfigurationEnumeratedResponse(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        timestamp = buf.getInt();
        status = buf.getInt();
        channel = buf.getInt();
        fieldIndex = buf.getInt();
        // Four sign-extended bytes sit at offsets 32 to 35, so an enumCount wire byte of 200 reads
        // as -56.
        enumCount = buf.get();
        enumType = buf.get();
        enumIndex = buf.get();
        defaultIndex = buf.get();
        // The text blocks have fixed widths: label covers offsets 36..51 and description covers
        // 52..131. Each is decoded with the default charset and kept untrimmed, padding included.
        byte[] labelData = new byte[16];
        buf.get(labelData);
        label = new String(labelData);
        byte[] descData = new byte[80];
        buf.get(descData);
        description = new String(descData);
        // flags is the last byte, at offset 132.
        flags = buf.get();
    }

    public int getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    public int getEnumIndex() {
        return enumIndex;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getEnumType() {
        return enumType;
    }

    public String getDescription() {
        return description;
    }

    public int getEnumCount() {
        return enumCount;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public byte getFlags() {
        return flags;
    }

    public int getChannel() {
        return channel;
    }

    public int getSequence() {
        return sequence;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
