/*
 * Shared big-endian decoders inherited by the payload classes, plus helpers that test frame types
 * and convert radians to degrees.
 */
package com.galdetix.android.uastool.av;

class ByteUtils {

    // 32-bit signed int to double
    static double decodeScaledInt32(byte b1, byte b2, byte b3, byte b4, double scale) {
        // Each byte is masked with 0xff before shifting so that negative bytes do not sign-extend.
        // When b1 is 0x80 or above, the int is negative.
        int n = ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8)
                | (b4 & 0xff);
        return n * scale;
    }

    // 16-bit signed int to double
    public static double decodeScaledInt16(byte b1, byte b2, double scale) {
        // Placing the two bytes in the top half keeps their sign, and dividing by 2^16 moves them
        // back down. For example, bytes 0xFF 0xFE give -2 times scale.
        return decodeScaledInt32(b1, b2, (byte) 0, (byte) 0, scale)
                / Math.pow(2, 16);
    }

    // 32-bit big-endian int
    static int unsignedInt32(byte b1, byte b2, byte b3, byte b4) {
        return ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8)
                | (b4 & 0xff);
    }

    static short unsignedInt16(byte b1, byte b2) {
        return (short) (((b1 & 0xff) << 8) | (b2 & 0xff));
    }

    public static boolean isTerminator (byte msgType) {
        return msgType == (byte) 0xFE || msgType == (byte) 0xFF;
    }

    public static int getFirstByte (byte[] payload, int length) {
        // A null or empty payload, or a length below 1, yields 0. Otherwise the first byte is
        // returned sign-extended, so 0x80 gives -128.
        if (payload == null || payload.length == 0 || length < 1) {
            return 0;
        }
        return payload[0];
    }

    public static double toDegrees(double rads) {
        return rads * 180.0 / Math.PI;
    }

}
