package com.galdetix.android.uastool.MAVLink.Messages;

import java.io.Serializable;

/**
 * The payload bytes of one MAVLink packet, little-endian as on the wire. The put methods append
 * at the end; the get methods read from index onwards.
 *
 * The buffer always holds MAX_PAYLOAD_SIZE bytes, zero past what was written or received. A
 * MAVLink 2 sender drops the trailing zero bytes of a payload, so reading past the received
 * bytes gives back exactly those zeros, and a message with extension fields unknown to the
 * sender reads them as 0.
 */
public class MAVLinkPayload implements Serializable {
    private static final long serialVersionUID = 4395406045547427221L;

    /** The largest payload a MAVLink frame can carry: its length field is one byte. */
    public static final int MAX_PAYLOAD_SIZE = 255;

    private final byte[] data = new byte[MAX_PAYLOAD_SIZE];
    private int size;
    /** Position of the next get. */
    public int index;

    public MAVLinkPayload() {
    }

    /**
     * @param payloadSize the length the packet announces; more than MAX_PAYLOAD_SIZE cannot be
     *                    framed and is refused
     */
    public MAVLinkPayload(int payloadSize) {
        if (payloadSize < 0 || payloadSize > MAX_PAYLOAD_SIZE) {
            throw new IllegalArgumentException("payload length " + payloadSize + " is not 0.." + MAX_PAYLOAD_SIZE);
        }
    }

    /** Number of bytes written or received. */
    public int size() {
        return size;
    }

    /** A copy of the written or received bytes. */
    public byte[] getData() {
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        return copy;
    }

    /** Byte i of the payload, 0 past the end. */
    public byte get(int i) {
        return i < MAX_PAYLOAD_SIZE ? data[i] : 0;
    }

    /** Appends one received byte. */
    public void add(byte c) {
        if (size >= MAX_PAYLOAD_SIZE) {
            throw new IndexOutOfBoundsException("payload is full at " + MAX_PAYLOAD_SIZE + " bytes");
        }
        data[size++] = c;
    }

    /** Restarts reading at the first byte. */
    public void resetIndex() {
        index = 0;
    }

    private long read(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v |= (get(index + i) & 0xffL) << (8 * i);
        }
        index += bytes;
        return v;
    }

    private void write(long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            add((byte) (v >> (8 * i)));
        }
    }

    public byte getByte() {
        return (byte) read(1);
    }

    public short getUnsignedByte() {
        return (short) read(1);
    }

    public short getShort() {
        return (short) read(2);
    }

    public int getUnsignedShort() {
        return (int) read(2);
    }

    public int getInt() {
        return (int) read(4);
    }

    public long getUnsignedInt() {
        return read(4);
    }

    public long getLong() {
        return read(8);
    }

    /** uint64 values above Long.MAX_VALUE come back negative, as Java has no unsigned long. */
    public long getUnsignedLong() {
        return read(8);
    }

    public float getFloat() {
        return Float.intBitsToFloat(getInt());
    }

    public double getDouble() {
        return Double.longBitsToDouble(getLong());
    }

    public void putByte(byte data) {
        write(data, 1);
    }

    /** Writes the low 8 bits. */
    public void putUnsignedByte(short data) {
        write(data, 1);
    }

    public void putShort(short data) {
        write(data, 2);
    }

    /** Writes the low 16 bits. */
    public void putUnsignedShort(int data) {
        write(data, 2);
    }

    public void putInt(int data) {
        write(data, 4);
    }

    /** Writes the low 32 bits. */
    public void putUnsignedInt(long data) {
        write(data, 4);
    }

    public void putLong(long data) {
        write(data, 8);
    }

    public void putUnsignedLong(long data) {
        write(data, 8);
    }

    public void putFloat(float data) {
        putInt(Float.floatToIntBits(data));
    }

    public void putDouble(double data) {
        putLong(Double.doubleToLongBits(data));
    }
}
