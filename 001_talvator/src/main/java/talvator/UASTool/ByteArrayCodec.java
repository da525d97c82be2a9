/*
 * Static helpers that read and write 2-, 4- and 8-byte integers at an offset in a byte array, in
 * big-endian or little-endian order. Each reader and writer pair mirrors the other, so a value
 * written with one order reads back unchanged with the same order. No bounds are checked, so an
 * offset within width bytes of the end throws ArrayIndexOutOfBoundsException.
 */
package talvator.UASTool;

public final class ByteArrayCodec {

    public static final int ZERO_A = 0;
    public static final int ZERO_B = 0;
    public static final int ZERO_C = 0;

    private ByteArrayCodec() {
    }

    public static int readIntBigEndian(byte[] buf, int o) {
        // The first byte is left unmasked because shifting it by 24 pushes its sign-extension bits
        // out. For example, bytes 0x12 0x34 0x56 0x78 give 0x12345678, and 0xFF 0xFF 0xFF 0xFE
        // gives -2.
        return (buf[o] << 24) | ((buf[o + 1] & 0xFF) << 16) | ((buf[o + 2] & 0xFF) << 8) | (buf[o + 3] & 0xFF);
    }

    public static int readIntLittleEndian(byte[] buf, int o) {
        // The top byte is unmasked for the same reason as in the big-endian form. Bytes 0x78 0x56
        // 0x34 0x12 give 0x12345678.
        return (buf[o] & 0xFF) | ((buf[o + 1] & 0xFF) << 8) | ((buf[o + 2] & 0xFF) << 16) | (buf[o + 3] << 24);
    }

    public static long readLongBigEndian(byte[] buf, int o) {
        // Each byte is widened to long before shifting, since an int shift by 32 or more would
        // wrap the shift count.
        return ((long) buf[o] << 56) |
                ((long) (buf[o + 1] & 0xFF) << 48) |
                ((long) (buf[o + 2] & 0xFF) << 40) |
                ((long) (buf[o + 3] & 0xFF) << 32) |
                ((long) (buf[o + 4] & 0xFF) << 24) |
                ((long) (buf[o + 5] & 0xFF) << 16) |
                ((long) (buf[o + 6] & 0xFF) << 8) |
                (buf[o + 7] & 0xFF);
    }

    public static long readLongLittleEndian(byte[] buf, int o) {
        return (buf[o] & 0xFF) |
                ((long) (buf[o + 1] & 0xFF) << 8) |
                ((long) (buf[o + 2] & 0xFF) << 16) |
                ((long) (buf[o + 3] & 0xFF) << 24) |
                ((long) (buf[o + 4] & 0xFF) << 32) |
                ((long) (buf[o + 5] & 0xFF) << 40) |
                ((long) (buf[o + 6] & 0xFF) << 48) |
                ((long) buf[o + 7] << 56);
    }

    public static short readShortBigEndian(byte[] buf, int o) {
        // h1 keeps its sign-extended upper bits, but the cast to short drops them. For example,
        // 0x80 0x01 gives (short) 0x8001, which is -32767.
        int h1 = buf[o] << 8;
        int h2 = buf[o + 1] & 0xFF;
        return (short) (h1 | h2);
    }

    public static short readShortLittleEndian(byte[] buf, int o) {
        int h1 = buf[o] & 0xFF;
        int h2 = buf[o + 1] << 8;
        return (short) (h1 | h2);
    }

    public static void writeIntBigEndian(byte[] buf, int o, int v) {
        // The unsigned shift and byte cast keep only the low 8 bits of each shifted value, so
        // negative values split into their two's-complement bytes.
        buf[o] = (byte) (v >>> 24);
        buf[o + 1] = (byte) (v >>> 16);
        buf[o + 2] = (byte) (v >>> 8);
        buf[o + 3] = (byte) v;
    }

    public static void writeIntLittleEndian(byte[] buf, int o, int v) {
        buf[o] = (byte) v;
        buf[o + 1] = (byte) (v >>> 8);
        buf[o + 2] = (byte) (v >>> 16);
        buf[o + 3] = (byte) (v >>> 24);
    }

    public static void writeLongBigEndian(byte[] buf, int o, long v) {
        buf[o] = (byte) (v >>> 56);
        buf[o + 1] = (byte) (v >>> 48);
        buf[o + 2] = (byte) (v >>> 40);
        buf[o + 3] = (byte) (v >>> 32);
        buf[o + 4] = (byte) (v >>> 24);
        buf[o + 5] = (byte) (v >>> 16);
        buf[o + 6] = (byte) (v >>> 8);
        buf[o + 7] = (byte) v;
    }

    public static void writeLongLittleEndian(byte[] buf, int o, long v) {
        buf[o] = (byte) v;
        buf[o + 1] = (byte) (v >>> 8);
        buf[o + 2] = (byte) (v >>> 16);
        buf[o + 3] = (byte) (v >>> 24);
        buf[o + 4] = (byte) (v >>> 32);
        buf[o + 5] = (byte) (v >>> 40);
        buf[o + 6] = (byte) (v >>> 48);
        buf[o + 7] = (byte) (v >>> 56);
    }

    public static void writeShortBigEndian(byte[] buf, int o, short v) {
        buf[o] = (byte) (v >>> 8);
        buf[o + 1] = (byte) v;
    }

    public static void writeShortLittleEndian(byte[] buf, int o, short v) {
        buf[o] = (byte) v;
        buf[o + 1] = (byte) (v >>> 8);
    }
}
