/*
 * Static helpers that append integers, fixed-point numbers, packed language codes and strings to a
 * ByteBuffer at its current position. Most writers emit bytes one at a time through putUInt8,
 * highest byte first, so they ignore the buffer's byte order. putUInt32 and putUInt64 go through
 * putInt and putLong and follow that order instead. The buffer must already have room for each
 * write.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

public final class ByteBufferWriter {
    public ByteBufferWriter() {
    }

    /**
     * Scales by 2^30 and truncates, so 1.0 becomes 0x40000000 and is written as 40 00 00 00.
     */
    public static void putFixed2Dot30(ByteBuffer buffer, double value) {
        int fixed = (int)(value * 1.073741824E9D);
        buffer.put((byte)((fixed & -16777216) >> 24));
        buffer.put((byte)((fixed & 16711680) >> 16));
        buffer.put((byte)((fixed & 0xFF00) >> 8));
        buffer.put((byte)(fixed & 255));
    }

    /**
     * Scales by 65536, so 1.5 becomes 98304 and is written as 00 01 80 00.
     */
    public static void putFixed16Dot16(ByteBuffer buffer, double value) {
        int fixed = (int)(value * 65536.0D);
        buffer.put((byte)((fixed & -16777216) >> 24));
        buffer.put((byte)((fixed & 16711680) >> 16));
        buffer.put((byte)((fixed & 0xFF00) >> 8));
        buffer.put((byte)(fixed & 255));
    }

    /**
     * Scales by 256 into two bytes, so 1.0 is written as 01 00.
     */
    public static void putFixed8Dot8(ByteBuffer buffer, double value) {
        short fixed = (short)((int)(value * 256.0D));
        buffer.put((byte)((fixed & 0xFF00) >> 8));
        buffer.put((byte)(fixed & 255));
    }

    /**
     * Each of the three bytes, minus 96, fills five bits, with the first letter highest: "eng"
     * gives 5<<10 | 14<<5 | 7 = 5575.
     */
    public static void putIso639Language(ByteBuffer buffer, String language) {
        if(language.getBytes().length != 3) {
            throw new IllegalArgumentException("\"" + language + "\" language string isn't exactly 3 characters long!");
        } else {
            int packed = 0;

            for(int i = 0; i < 3; ++i) {
                packed += language.getBytes()[i] - 96 << (2 - i) * 5;
            }

            putUInt16(buffer, packed);
        }
    }

    public static void putPascalString(ByteBuffer buffer, String value) {
        byte[] bytes = Utf8Text.toBytes(value);
        putUInt8(buffer, bytes.length);
        buffer.put(bytes);
    }

    public static void putUInt16(ByteBuffer buffer, int value) {
        putUInt8(buffer, (value & 0xFFFF) >> 8);
        putUInt8(buffer, value & 255);
    }

    public static void putUInt16LE(ByteBuffer buffer, int value) {
        putUInt8(buffer, value & 255);
        putUInt8(buffer, (value & 0xFFFF) >> 8);
    }

    public static void putUInt24(ByteBuffer buffer, int value) {
        int masked = value & 0xFFFFFF;
        putUInt16(buffer, masked >> 8);
        putUInt8(buffer, masked);
    }

    public static void putUInt32(ByteBuffer buffer, long value) {
        buffer.putInt((int)value);
    }

    /**
     * Writes the low 16 bits first, with each half little-endian, so 0x12345678 is written as 78
     * 56 34 12.
     */
    public static void putUInt32LE(ByteBuffer buffer, long value) {
        putUInt16LE(buffer, (int)value & 0xFFFF);
        putUInt16LE(buffer, (int)(value >> 16 & 65535L));
    }

    /**
     * Writes the low 48 bits as a 16-bit high part followed by a 32-bit low part.
     */
    public static void putUInt48(ByteBuffer buffer, long value) {
        putUInt16(buffer, (int)((value & 281474976710655L) >> 32));
        putUInt32(buffer, value & 0xFFFFFFFFL);
    }

    public static void putUInt64(ByteBuffer buffer, long value) {
        buffer.putLong(value);
    }

    public static void putUInt8(ByteBuffer buffer, int value) {
        byte b = (byte)(value & 255);
        buffer.put(b);
    }

    /**
     * Writes the same bytes as putUtf8String: the encoded text plus one zero terminator.
     */
    public static void putCString(ByteBuffer buffer, String value) {
        buffer.put(Utf8Text.toBytes(value));
        putUInt8(buffer, 0);
    }

    public static void putUtf8String(ByteBuffer buffer, String value) {
        buffer.put(Utf8Text.toBytes(value));
        putUInt8(buffer, 0);
    }
}
