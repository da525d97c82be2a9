/*
 * Stand-in for the video library's com.ralvaza.pgscmedia.frameaccess.KLVData: one KLV packet of a
 * stream's metadata track (16-byte universal key, value bytes, presentation time).
 */
package com.ralvaza.pgscmedia.frameaccess;

public class KLVData {
    private final byte[] key;
    private final byte[] value;
    private final long timestamp;

    public KLVData(byte[] key, byte[] value, long timestamp) {
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
