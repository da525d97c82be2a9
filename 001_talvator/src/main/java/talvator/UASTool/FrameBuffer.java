package talvator.UASTool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Payload of one CRSF frame. CRSF sends multi-byte values big-endian. The fields data, buffer and
 * payloadBuffer name the same ByteBuffer.
 */
public class FrameBuffer {
    /** Largest CRSF frame: 64 bytes. */
    public static final int MAX_LENGTH = 64;

    public ByteBuffer buffer;
    public ByteBuffer data;
    public ByteBuffer payloadBuffer;

    public FrameBuffer() {
        set(ByteBuffer.allocate(MAX_LENGTH));
    }

    private void set(ByteBuffer b) {
        buffer = data = payloadBuffer = b;
    }

    /** Starts an empty payload of the given size (negative sizes give an empty one). */
    public void truncate(int size) {
        set(ByteBuffer.allocate(Math.max(0, size)));
    }

    /** As truncate, with room for the 64-byte signature of a signed frame after the payload. */
    public void truncateSigned(int size) {
        set(ByteBuffer.allocate(Math.max(0, size) + MavFrame.SIGNATURE_LENGTH));
    }

    /** A payload that was written (position past 0) is flipped so it can be read from the start. */
    public void prepare() {
        if (buffer.position() > 0) {
            ((Buffer) buffer).flip();
        }
    }

    public void reset() {
        ((Buffer) buffer).rewind();
    }

    public void putByte(byte b) {
        buffer.put(b);
    }

    public byte readByte() {
        return buffer.get();
    }

    public short readByteAsShort() {
        return (short) (buffer.get() & 0xFF);
    }

    public short readUnsignedByte() {
        return (short) (buffer.get() & 0xFF);
    }

    public byte readSignedByte() {
        return buffer.get();
    }

    public int readUInt8() {
        return buffer.get() & 0xFF;
    }

    public int readInt8() {
        return buffer.get();
    }

    public short readShort() {
        return buffer.getShort();
    }

    /** A signed 16-bit value. */
    public int readValue() {
        return buffer.getShort();
    }

    public int readUnsignedShort() {
        return buffer.getShort() & 0xFFFF;
    }

    public int readUInt16() {
        return buffer.getShort() & 0xFFFF;
    }

    public int readWord() {
        return buffer.getShort() & 0xFFFF;
    }

    public int readInt() {
        return buffer.getInt();
    }
}
