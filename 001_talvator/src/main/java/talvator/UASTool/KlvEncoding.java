package talvator.UASTool;

/**
 * MISB ST 0601 value encodings of the UAS local set (the inverse of the decodings KlvConsumer
 * uses): each value mapped linearly onto the integer range of its tag, and the set's 16-bit
 * checksum.
 */
public final class KlvEncoding {

    private KlvEncoding() {
    }

    /** Signed mapping of [-limit, limit] onto [-(2^(bits-1) - 1), 2^(bits-1) - 1]; NaN gives the error value. */
    static long signed(double value, double limit, int bits) {
        long max = (1L << (bits - 1)) - 1;
        if (Double.isNaN(value) || Math.abs(value) > limit)
            return -(max + 1);
        return Math.round(value / limit * max);
    }

    /** Unsigned mapping of [min, max] onto [0, 2^bits - 1], clamped. */
    static long unsigned(double value, double min, double max, int bits) {
        long top = (1L << bits) - 1;
        if (Double.isNaN(value))
            return 0;
        double v = Math.max(min, Math.min(max, value));
        return Math.round((v - min) / (max - min) * top);
    }

    /** Tags 13, 23, 40, 82...: int32 over +-90 degrees. */
    public static int encodeLatitude(double degrees) {
        return (int) signed(degrees, 90, 32);
    }

    /** Tags 14, 24, 41, 83...: int32 over +-180 degrees. */
    public static int encodeLongitude(double degrees) {
        return (int) signed(degrees, 180, 32);
    }

    /** Tags 15, 25: uint16 over -900..19000 m. */
    public static int encodeAltitude(double metres) {
        return (int) unsigned(metres, -900, 19000, 16);
    }

    /** Tags 16, 17: uint16 over 0..180 degrees. */
    public static int encodeFov(double degrees) {
        return (int) unsigned(degrees, 0, 180, 16);
    }

    /** Tag 5: uint16 over 0..360 degrees. */
    public static int encodeHeading(double degrees) {
        return (int) unsigned(((degrees % 360) + 360) % 360, 0, 360, 16);
    }

    /** Tag 6: int16 over +-20 degrees. */
    public static int encodePitch(double degrees) {
        return (int) signed(degrees, 20, 16);
    }

    /** Tag 7: int16 over +-50 degrees. */
    public static int encodeRoll(double degrees) {
        return (int) signed(degrees, 50, 16);
    }

    /** Tag 18: uint32 over 0..360 degrees. */
    public static long encodeSensorAzimuth(double degrees) {
        return unsigned(((degrees % 360) + 360) % 360, 0, 360, 32);
    }

    /** Tag 19: int32 over +-180 degrees. */
    public static long encodeSensorElevation(double degrees) {
        return signed(degrees, 180, 32);
    }

    /** Tag 20: uint32 over 0..360 degrees. */
    public static long encodeSensorRoll(double degrees) {
        return unsigned(((degrees % 360) + 360) % 360, 0, 360, 32);
    }

    /**
     * Tag 1 checksum of the first length bytes of data (key through the checksum item's length
     * byte): 16-bit sum, even-numbered bytes in the high half.
     */
    public static int checksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++)
            sum += (data[i] & 0xFF) << (8 * ((i + 1) % 2));
        return sum & 0xFFFF;
    }
}
