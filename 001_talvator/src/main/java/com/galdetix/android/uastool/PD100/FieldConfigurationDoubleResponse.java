/*
 * Decodes a field-description reply with message id 1301, whose limits and coefficients are 8-byte
 * doubles. The constructor reads, in order, a skipped double, six ints, two bytes, nine doubles,
 * an 80-byte label and two more bytes, 188 bytes in all. The getters only return the stored
 * values. The layout matches FieldConfigurationIntegerResponse, except that the nine values are
 * doubles here, which moves the label from offset 70 to offset 106.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class FieldConfigurationDoubleResponse {
    private final int sourceId, sequence, messageId, timestamp, status, channel, fieldIndex, precision, sizeCode;
    private final int unitCode, flags;
    private final double minimumValue, maximumValue, defaultValue, stepValue, scaleValue;
    private final double offsetA, offsetB, offsetC, offsetD;
    private final String label;
    public final static int MESSAGE_ID = 1301;
    private static final String TYPE_NAME = "FieldConfigurationDoubleResponse";

    public FieldConfigurationDoubleResponse(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        messageId = buf.getInt();
        timestamp = buf.getInt();
        status = buf.getInt();
        channel = buf.getInt();
        fieldIndex = buf.getInt();
        // precision and sizeCode are single sign-extended bytes at offsets 32 and 33.
        precision = buf.get();
        sizeCode = buf.get();
        // Nine consecutive doubles fill offsets 34 through 105.
        minimumValue = buf.getDouble();
        maximumValue = buf.getDouble();
        defaultValue = buf.getDouble();
        stepValue = buf.getDouble();
        scaleValue = buf.getDouble();
        offsetA = buf.getDouble();
        offsetB = buf.getDouble();
        offsetC = buf.getDouble();
        offsetD = buf.getDouble();
        // The label is a fixed 80-byte block decoded with the platform default charset. Every byte
        // becomes part of the string, so trailing padding is kept rather than trimmed.
        byte[] labelData = new byte[80];
        buf.get(labelData);
        label = new String(labelData);
        // unitCode and flags follow the label at offsets 186 and 187, both sign-extended.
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

    public double getOffsetA() {
        return offsetA;
    }

    public double getOffsetB() {
        return offsetB;
    }

    public double getOffsetC() {
        return offsetC;
    }

    public double getOffsetD() {
        return offsetD;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double getMinimumValue() {
        return minimumValue;
    }

    public double getStepValue() {
        return stepValue;
    }

    public double getMaximumValue() {
        return maximumValue;
    }

    public double getScaleValue() {
        return scaleValue;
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
