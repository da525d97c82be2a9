/*
 * Decodes the reply with message id 21 into read-only fields. Unlike the other reports, it keeps
 * the int at offset 12 as frameId rather than messageId. The layout is a skipped double, four
 * ints, two bytes, a token int, a code byte and two shorts, 35 bytes in all.
 */
package com.galdetix.android.uastool.PD100;

import java.nio.ByteBuffer;

class VsmAuthResponse {
    private final int sourceId, sequence, frameId, count, level;
    private final int flags, status, token, code, width, height;
    public final static int MESSAGE_ID = 21;
    private static final String TYPE_NAME = "VSMAuthResponse";

    public VsmAuthResponse(final int sourceId, final byte[] packet) {
        this.sourceId = sourceId;
        ByteBuffer buf = ByteBuffer.wrap(packet);
        buf.getDouble(); // Skip timestamp
        sequence = buf.getInt();
        frameId = buf.getInt();
        count = buf.getInt();
        level = buf.getInt();
        // flags and status are sign-extended bytes at offsets 24 and 25, and token follows at
        // 26..29.
        flags = buf.get();
        status = buf.get();
        token = buf.getInt();
        code = buf.get();
        // Width and height are sign-extended shorts at offsets 31..34.
        width = buf.getShort();
        height = buf.getShort();
    }

    public int getToken() {
        return token;
    }

    public int getCode() {
        return code;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getLevel() {
        return level;
    }

    public int getFlags() {
        return flags;
    }

    public int getStatus() {
        return status;
    }

    public int getSequence() {
        return sequence;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getCount() {
        return count;
    }
}
