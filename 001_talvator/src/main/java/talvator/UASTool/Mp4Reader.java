package talvator.UASTool;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Static helpers for reading unsigned integers, fixed point numbers
 * and strings from a ByteBuffer.
 */

public final class Mp4Reader {

    public static int unsignedByte(byte v) {
        return v < 0 ? 256 + v : v;
    }

    public static String readFourCC(ByteBuffer bb) {
        byte[] b = new byte[4];
        bb.get(b);
        try {
            return new String(b, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 2.30 fixed point value
     */
    public static double readFixed2_30(ByteBuffer bb) {
        byte[] b = new byte[4];
        bb.get(b);
        int fi = b[0] << 24 & 0xff000000;
        fi |= b[1] << 16 & 0x00ff0000;
        fi |= b[2] << 8 & 0x0000ff00;
        fi |= b[3] & 0x000000ff;

        return fi / ((double) (1 << 30));
    }

    /**
     * 16.16 fixed point value
     */
    public static double readFixed16_16(ByteBuffer bb) {
        byte[] b = new byte[4];
        bb.get(b);
        int fi = b[0] << 24 & 0xff000000;
        fi |= b[1] << 16 & 0x00ff0000;
        fi |= b[2] << 8 & 0x0000ff00;
        fi |= b[3] & 0x000000ff;
        return fi / 65536.0;
    }

    /**
     * 8.8 fixed point value
     */
    public static float readFixed8_8(ByteBuffer bb) {
        byte[] b = new byte[2];
        bb.get(b);
        short a = (short) (b[0] << 8 & 0xff00);
        a |= b[1] & 0x00ff;
        return (float) a / 256;
    }


    /**
     * remapping 5-bit to alphabet
     */
    public static String readLanguage(ByteBuffer bb) {
        int bits = readUInt16(bb);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            int c = bits >> (2 - i) * 5 & 0x1f;
            sb.append((char) (c + 0x60));
        }
        return sb.toString();
    }

    /**
     * The buffer is interpreted as string until the first
     * occurrence of a zero byte. This zero byte is consumed.
     */
    public static String readNullTerminatedString(ByteBuffer bb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        do {
            byte b = bb.get();
            if (b == 0) {
                break;
            } else {
                baos.write(b);
            }
        } while (true);
        return Utf8Text.decode(baos.toByteArray());
    }

    public static String readString(ByteBuffer bb, int len) {
        byte[] rawString = new byte[len];
        bb.get(rawString);
        return Utf8Text.decode(rawString);
    }

    public static int readUInt16(ByteBuffer bb) {
        return (unsignedByte(bb.get()) << 8) +
                (unsignedByte(bb.get()));
    }

    public static int readUInt16LE(ByteBuffer bb) {
        return (unsignedByte(bb.get())) +
                (unsignedByte(bb.get()) << 8);
    }

    public static int readUInt24(ByteBuffer bb) {
        return (readUInt16(bb) << 8) + +unsignedByte(bb.get());
    }

    public static long readUInt32(ByteBuffer bb) {
        long i = bb.getInt();
        return i >= 0 ? i : i + (1L << 32);
    }

    public static long readUInt32LE(ByteBuffer bb) {
    	long res = 0;
    	res += unsignedByte(bb.get());
    	res += (unsignedByte(bb.get()) << 8);
    	res += (unsignedByte(bb.get()) << 16);
    	res += ((long) unsignedByte(bb.get()) << 24);
        return res;
    }

    public static long readUInt48(ByteBuffer bb) {
        long result = (long) readUInt16(bb) << 32;
        if (result < 0) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        return result + readUInt32(bb);
    }

    public static long readUInt64(ByteBuffer bb) {
        long result = readUInt32(bb) << 32;
        if (result < 0) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        return result + readUInt32(bb);
    }

    public static int readUInt8(ByteBuffer bb) {
        return unsignedByte(bb.get());
    }
}
