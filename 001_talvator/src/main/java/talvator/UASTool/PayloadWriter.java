package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload of a Kestrel frame, little-endian. Writes append at the end and grow the buffer as
 * needed ({@link #size()} bytes are written); reads take values from the start onward. The read and
 * write names of one width (put/write, get/read) do the same thing.
 */
public class PayloadWriter {
    /** Backing store; bytes 0..size()-1 hold the payload. */
    public ByteBuffer buffer;
    private int readPosition;

    public PayloadWriter(int capacity) {
        buffer = ByteBuffer.allocate(Math.max(capacity, 0)).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Bytes written so far. */
    public int size() {
        return buffer.position();
    }

    private void ensure(int extra) {
        if (buffer.remaining() < extra) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + extra))
                    .order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    /** The written bytes. */
    public byte[] toByteArray() {
        byte[] out = new byte[size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    // ---- writing

    public void append(byte b) {
        ensure(1);
        buffer.put(b);
    }

    public void putByte(int v) { append((byte) v); }
    public void writeByte(int v) { append((byte) v); }
    public void putUnsignedByte(int v) { append((byte) v); }
    public void putUInt8(int v) { append((byte) v); }
    public void writeUInt8(int v) { append((byte) v); }

    public void putShort(int v) { ensure(2); buffer.putShort((short) v); }
    public void writeShort(int v) { putShort(v); }
    public void writeSignedShort(int v) { putShort(v); }
    public void putInt16(int v) { putShort(v); }
    public void putUnsignedShort(int v) { putShort(v); }
    public void putUInt16(int v) { putShort(v); }
    public void writeUInt16(int v) { putShort(v); }

    public void putInt(long v) { ensure(4); buffer.putInt((int) v); }
    public void writeInt(long v) { putInt(v); }
    public void putInt32(long v) { putInt(v); }
    public void writeInt32(long v) { putInt(v); }
    public void putUInt32(long v) { putInt(v); }
    public void writeUInt32(long v) { putInt(v); }

    public void putLong(long v) { ensure(8); buffer.putLong(v); }
    public void writeLong(long v) { putLong(v); }
    public void putUInt64(long v) { putLong(v); }

    public void putFloat(float v) { ensure(4); buffer.putFloat(v); }
    public void writeFloat(float v) { putFloat(v); }

    /** Appends a 16-bit checksum (see {@link Checksum2#checksum(byte[])}). */
    public void writeChecksum(int checksum) { putShort(checksum); }
    public void putChecksum(int checksum) { putShort(checksum); }

    /** The written bytes in hex, for the telemetry log. */
    public String toLogString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            sb.append(String.format("%02X", buffer.get(i)));
        }
        return sb.toString();
    }

    // ---- reading

    private int take(int n) {
        int at = readPosition;
        if (at + n > buffer.capacity()) {
            throw new java.nio.BufferUnderflowException();
        }
        readPosition += n;
        return at;
    }

    public byte getByte() { return buffer.get(take(1)); }
    public byte readByte() { return getByte(); }
    public short getUnsignedByte() { return (short) (getByte() & 0xFF); }
    public short getUInt8() { return getUnsignedByte(); }
    public short readUInt8() { return getUnsignedByte(); }

    public short getShort() { return buffer.getShort(take(2)); }
    public short readShort() { return getShort(); }
    public short readInt16() { return getShort(); }
    public int getUnsignedShort() { return getShort() & 0xFFFF; }
    /** The 16 bits as read (the caller keeps them in a short). */
    public short readUInt16() { return getShort(); }

    public int getInt() { return buffer.getInt(take(4)); }
    public int readInt() { return getInt(); }
    public int readInt32() { return getInt(); }
    /** The 32 bits as read (the caller keeps them in an int). */
    public int readUInt32() { return getInt(); }
    public int readUnsignedInt() { return getInt(); }
    public long readUInt64() { return getLong(); }

    public long getLong() { return buffer.getLong(take(8)); }
    public long readLong() { return getLong(); }

    public float getFloat() { return buffer.getFloat(take(4)); }
    public float readFloat() { return getFloat(); }

    /** A settings key: a 16-bit setting number. */
    public short readKey() { return getShort(); }

    /** A settings value: the 4 bytes that follow its key. */
    public int readValue() { return getInt(); }

    /**
     * A packed value: 16 bits, the low 12 the mantissa, the top 4 a power-of-ten exponent
     * (value = mantissa * 10^exponent).
     */
    public int readPackedInt() {
        int raw = getUnsignedShort();
        int value = raw & 0x0FFF;
        for (int e = raw >>> 12; e > 0; e--) {
            value *= 10;
        }
        return value;
    }

    /** Skips the four 16-bit header fields (source, destination, version, flags) of a record. */
    public void readHeader() { take(8); }

    /** Skips the rest of the payload. */
    public void readBody() { readPosition = Math.max(readPosition, size()); }
}
