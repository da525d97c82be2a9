package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One value of ArduPilot passthrough telemetry carried in a CRSF frame: a 32-bit little-endian word
 * whose bit ranges hold the fields. Numbers in it use the passthrough scaling: a mantissa of 7
 * (digits 2) or 10 (digits 3) bits, shifted up by power bits that hold a power of ten, with a sign
 * bit above.
 */
public class BitField {
    /** Passthrough id (0x5000 ...). */
    public int id;
    /** The raw bytes. */
    public byte[] data;
    /** The first four bytes as an unsigned little-endian word. */
    public long value;

    public BitField(byte[] data) {
        this.data = data;
        if (data != null && data.length >= 4) {
            value = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        }
    }

    /** Bits start..end of the value, both included. */
    public long getBits(int start, int end) {
        int count = end - start + 1;
        if (count <= 0) {
            return 0;
        }
        long mask = count >= 64 ? -1L : (1L << count) - 1;
        return (value >>> start) & mask;
    }

    public long readBits(int start, int end) {
        return getBits(start, end);
    }

    public boolean isBitSet(int bit) {
        return ((value >>> bit) & 1) != 0;
    }

    /** Decodes a passthrough number: (mantissa) * 10^(power bits), negative if the sign bit is set. */
    public static int decode(int raw, int digits, int power) {
        int digitBits = digits == 2 ? 7 : 10;
        int mantissa = (raw >>> power) & ((1 << digitBits) - 1);
        int exponent = raw & ((1 << power) - 1);
        int result = mantissa;
        for (int i = 0; i < exponent; i++) {
            result *= 10;
        }
        if (((raw >>> (digitBits + power)) & 1) != 0) {
            result = -result;
        }
        return result;
    }

    /** Encodes a number the way {@link #decode} reads it (the largest value where it does not fit). */
    public static int encode(int number, int digits, int power) {
        int digitBits = digits == 2 ? 7 : 10;
        int limit = 1 << digitBits;
        int abs = Math.abs(number);
        int exponent = 0;
        while (abs >= limit && exponent < (1 << power) - 1) {
            abs = Math.round(abs / 10.0f);
            exponent++;
        }
        int res = (Math.min(abs, limit - 1) << power) | exponent;
        if (number < 0) {
            res |= 1 << (digitBits + power);
        }
        return res;
    }

    public int unpackScaled(int raw, int digits, int power) {
        return decode(raw, digits, power);
    }

    public int sensorUnitsToMeters(int raw, int digits, int power) {
        return decode(raw, digits, power);
    }

    public int decodeScaled(int raw, int digits, int power) {
        return decode(raw, digits, power);
    }

    @Override
    public String toString() {
        return String.format("%04X: %08X", id, value);
    }
}
