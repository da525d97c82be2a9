package talvator.UASTool;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reads the BER pieces of KLV and VMTI data: BER lengths (short form, or 0x80 | n followed by n
 * big-endian bytes), BER-OID tags and values (7 bits per byte, high bit set on all but the last),
 * big-endian integers, and MISB ST 1201 IMAPB scaled values.
 */
public class BerLengthReader {

    private BerLengthReader() {
    }

    /**
     * Reads a BER length and moves past it. A long form of more than 8 bytes, or an indefinite
     * length (0x80), gives -1.
     */
    public static long readLength(ByteBuffer buffer) {
        int first = buffer.get() & 0xFF;
        if ((first & 0x80) == 0)
            return first;
        int count = first & 0x7F;
        if (count == 0 || count > 8)
            return -1;
        if (buffer.remaining() < count)
            throw new BufferUnderflowException();
        long length = 0;
        for (int i = 0; i < count; i++)
            length = (length << 8) | (buffer.get() & 0xFF);
        return length;
    }

    /** Same as readLength. */
    public static long readBerLength(ByteBuffer buffer) {
        return readLength(buffer);
    }

    /** Reads a BER-OID value (a local-set tag, a target id) and moves past it. */
    public static long readBerValue(ByteBuffer buffer) {
        long value = 0;
        int b;
        do {
            b = buffer.get() & 0xFF;
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    /** A local-set tag: BER-OID encoded. */
    public static long readTag(ByteBuffer buffer) {
        return readBerValue(buffer);
    }

    /** Unsigned big-endian integer of up to 8 bytes. */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes)
            value = (value << 8) | (b & 0xFF);
        return value;
    }

    /** Unsigned big-endian integer of up to 4 bytes. */
    public static int decodeValue(byte[] bytes) {
        return (int) bytesToLong(bytes);
    }

    /**
     * MISB ST 1201 IMAPB reverse mapping of an unsigned big-endian integer of bytes.length bytes
     * onto the range [min, max].
     */
    public static double decodeScaled(byte[] bytes, double min, double max) {
        int bPow = (int) Math.ceil(Math.log(max - min) / Math.log(2));
        int dPow = 8 * bytes.length - 1;
        double sF = Math.pow(2, dPow - bPow);
        double sR = Math.pow(2, bPow - dPow);
        double zOffset = 0.0;
        if (min < 0 && max > 0)
            zOffset = sF * min - Math.floor(sF * min);
        return sR * (bytesToLong(bytes) - zOffset) + min;
    }
}
