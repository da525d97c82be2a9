/*
 * Decodes a field-description reply with message id 1300, whose limits and coefficients are 4-byte
 * ints. The constructor reads a skipped 8-byte double, six ints, two bytes, nine ints, an 80-byte
 * label and two bytes, 152 bytes in all, big-endian throughout. The getters return the stored
 * values unchanged. If the array is too short, BufferUnderflowException is thrown partway through
 * construction, so no half-built object is returned.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class FieldConfigurationIntegerResponse {
    private final int sourceId, sequence, messageId, timestamp, status, channel, fieldIndex, precision, sizeCode;
    private final int minimumValue, maximumValue, defaultValue, stepValue, scaleValue;
    private final int offsetA, offsetB, offsetC, offsetD;
    private final String label;
    private final int unitCode, flags;
    public final static int MESSAGE_ID = 1300;
    private static final String TYPE_NAME = "FieldConfigurationIntegerResponse";

    public FieldConfigurationIntegerResponse(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        timestamp = buf.getInt();
        status = buf.getInt();
        channel = buf.getInt();
        fieldIndex = buf.getInt();
        // precision and sizeCode are sign-extended single bytes at offsets 32 and 33.
        precision = buf.get();
        sizeCode = buf.get();
        // Nine ints fill offsets 34 through 69, in the same order as the fields of the double
        // variant.
        minimumValue = buf.getInt();
        maximumValue = buf.getInt();
        defaultValue = buf.getInt();
        stepValue = buf.getInt();
        scaleValue = buf.getInt();
        offsetA = buf.getInt();
        offsetB = buf.getInt();
        offsetC = buf.getInt();
        offsetD = buf.getInt();
        // The label covers offsets 70..149. The default charset decodes all 80 bytes, and any
        // padding stays in the string.
        byte[] labelData = new byte[80];
        buf.get(labelData);
        label = new String(labelData);
         // The final two bytes, at offsets 150 and 151, are sign-extended like the others.
         unitCode = buf.get();
         flags = buf.get();
    }

    public int getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    public int getSizeCode() {
        return sizeCode;
    }

    public String getLabel() {
        return label;
    }

    public int getOffsetA() {
        return offsetA;
    }

    public int getOffsetB() {
        return offsetB;
    }

    public int getOffsetC() {
        return offsetC;
    }

    public int getOffsetD() {
        return offsetD;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getMinimumValue() {
        return minimumValue;
    }

    public int getScaleValue() {
        return scaleValue;
    }

    public int getStepValue() {
        return stepValue;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public int getPrecision() {
        return precision;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public int getFlags() {
        return flags;
    }

    public int getChannel() {
        return channel;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public int getSequence() {
        return sequence;
    }

    public int getTimestamp() {
        return timestamp;
    }

}
