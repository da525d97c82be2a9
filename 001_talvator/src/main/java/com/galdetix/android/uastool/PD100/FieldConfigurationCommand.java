/*
 * Decodes an incoming configuration packet with message id 1303 into read-only fields. The
 * constructor reads six big-endian ints after a leading 8-byte double, then five single bytes, 37
 * bytes in all; shorter input throws BufferUnderflowException.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class FieldConfigurationCommand {
    private final int sourceId, sequence, configId, paramIndex, paramGroup, rangeMin, rangeMax;
    private final int format, unit, precision, stepSize, flags;

    public final static int MESSAGE_ID = 1303;
    private static final String TYPE_NAME = "FieldConfigurationCommand";

    public FieldConfigurationCommand(final int sourceId, final byte[] data) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(data);
        // The leading double is dropped, so sequence starts at offset 8 and rangeMax ends at
        // offset 31.
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        configId = buf.getInt();
        paramIndex = buf.getInt();
        paramGroup = buf.getInt();
        rangeMin = buf.getInt();
        rangeMax = buf.getInt();
        // Each of these five bytes is sign-extended, so format through flags lie in -128..127.
        format = buf.get();
        unit = buf.get();
        precision = buf.get();
        stepSize = buf.get();
        flags = buf.get();
    }

    public int getConfigId() {
        return configId;
    }

    public int getParamGroup() {
        return paramGroup;
    }

    public int getStepSize() {
        return stepSize;
    }

    public int getUnit() {
        return unit;
    }

    public int getPrecision() {
        return precision;
    }

    public int getFormat() {
        return format;
    }

    public int getRangeMax() {
        return rangeMax;
    }

    public int getFlags() {
        return flags;
    }

    public int getRangeMin() {
        return rangeMin;
    }

    public int getSequence() {
        return sequence;
    }

    public int getParamIndex() {
        return paramIndex;
    }


}
