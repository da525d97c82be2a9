/*
 * Static helpers for binary I/O: thin wrappers over RandomAccessFile, ByteBuffer and IntBuffer
 * reads and writes, narrowing casts from floating point to integer types, and conversions that
 * treat signed Java integers as unsigned. The unsigned conversions widen through long with a mask.
 * The double and float variants then pass through toUnsignedBigInteger, so even a negative long is
 * read as its full 64-bit unsigned value. Unsigned comparisons shift both operands by the type's
 * minimum value, so a signed comparison gives unsigned order. No state is kept, and every method
 * works only on its arguments.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public final class BinaryUtils{

    /**
     * Throwing here blocks instantiation even through reflection; the private constructor alone
     * only stops ordinary callers.
     */
    private BinaryUtils(){
        throw new Error("Do not instantiate");
    }

    /**
     * Absolute put: writes two bytes at index in the buffer's byte order without moving its
     * position, whereas putShort below is the relative form and advances position by two.
     */
    public static ByteBuffer putShortAt(ByteBuffer byteBuffer, int index, short value) {
        return byteBuffer.putShort(index, value);
    }

    public static ByteBuffer putShort(ByteBuffer byteBuffer, short value) {
        return byteBuffer.putShort(value);
    }

    /**
     * Blocks until bytes is filled, and RandomAccessFile.readFully throws EOFException if the file
     * ends first. readBytesRange, by contrast, may return fewer bytes than asked, or -1 at end of
     * file.
     */
    public static void readFullyBytes(RandomAccessFile in, byte[] bytes) throws IOException{
        in.readFully(bytes);
    }

    public static int readBytesRange(RandomAccessFile in, byte[] bytes, int offset, int length) throws IOException{
        return in.read(bytes, offset, length);
    }

    public static byte readByteFrom(RandomAccessFile in) throws IOException{
        return in.readByte();
    }

    public static char readCharFrom(RandomAccessFile in) throws IOException{
        return in.readChar();
    }

    /**
     * The multi-byte RandomAccessFile reads here and the write methods below use big-endian order,
     * which matches ByteBuffer's default order.
     */
    public static int readIntFrom(RandomAccessFile in) throws IOException{
        return in.readInt();
    }

    public static long readLongFrom(RandomAccessFile in) throws IOException{
        return in.readLong();
    }

    public static short readShortFrom(RandomAccessFile in) throws IOException{
        return in.readShort();
    }

    /**
     * Java narrows a double to short by first converting to int (truncating toward zero and
     * saturating at the int range), then keeping the low 16 bits; for example 70000.0 becomes int
     * 70000 and then short 4464.
     */
    public static short doubleToShort(double value) {
        return (short)value;
    }

    public static short floatToShort(float value) {
        return (short)value;
    }

    /**
     * Byte, int and short inputs are first masked into a non-negative long, so
     * toUnsignedBigInteger always takes its simple branch for them; only the long variants can
     * reach the split branch.
     */
    public static /*unsigned*/ double unsignedByteToDouble(byte value) {
        return toUnsignedBigInteger(BinaryUtils.unsignedByteToLong(value)).doubleValue();
    }

    public static /*unsigned*/ double unsignedIntToDouble(int value) {
        return toUnsignedBigInteger(BinaryUtils.unsignedIntToLong(value)).doubleValue();
    }

    public static /*unsigned*/ double unsignedLongToDouble(long value) {
        return toUnsignedBigInteger(value).doubleValue();
    }

    public static /*unsigned*/ double unsignedShortToDouble(short value) {
        return toUnsignedBigInteger(BinaryUtils.unsignedShortToLong(value)).doubleValue();
    }

    public static /*unsigned*/ float unsignedByteToFloat(byte value) {
        return toUnsignedBigInteger(BinaryUtils.unsignedByteToLong(value)).floatValue();
    }

    public static /*unsigned*/ float unsignedIntToFloat(int value) {
        return toUnsignedBigInteger(BinaryUtils.unsignedIntToLong(value)).floatValue();
    }

    public static /*unsigned*/ float unsignedLongToFloat(long value) {
        return toUnsignedBigInteger(value).floatValue();
    }

    public static /*unsigned*/ float unsignedShortToFloat(short value) {
        return toUnsignedBigInteger(BinaryUtils.unsignedShortToLong(value)).floatValue();
    }

    /**
     * For a negative long the sign bit stands for 2^63 rather than -2^63, so the value is rebuilt
     * from its two 32-bit halves, each masked to unsigned: -1L gives upper and lower 0xFFFFFFFF,
     * hence 4294967295 * 2^32 + 4294967295 = 18446744073709551615.
     */
    private static /*unsigned*/ BigInteger toUnsignedBigInteger(long value) {
        if(value >= 0L) {
            return BigInteger.valueOf(value);
        }
        else {
            int upper = (int) (value >>> 32);
            int lower = (int) value;

            return (BigInteger.valueOf(((long) upper) & 0xffffffffL)).shiftLeft(32).
                    add(BigInteger.valueOf(((long) lower) & 0xffffffffL));
        }       
    }

    /*unsigned*/ public static int unsignedByteToInt(byte value) {
        // Masking after sign extension recovers the unsigned value: byte -1 widens to int
        // 0xFFFFFFFF, and the mask leaves 255.
        return ((int) value) & 0xFF;
    }

    /*unsigned*/ public static int unsignedCharToInt(char value) {
        // Only the low 8 bits of the char survive, so char 0x0141 yields 0x41; charToShort and
        // writeCharTo use the same byte-wide mask.
        return ((int) value) & 0xFF;
    }

    /*unsigned*/ public static int unsignedShortToInt(short value) {
        return ((int) value) & 0xFFFF;
    }

    /*unsigned*/ public static long unsignedByteToLong(byte value) {
        return ((long) value) & 0xFFL;
    }

    /*unsigned*/ public static long unsignedCharToLong(char value) {
        return ((long) value) & 0xFFL;
    }

    /*unsigned*/ public static long unsignedIntToLong(int value) {
        return ((long) value) & 0xFFFFFFFFL;
    }

    public static byte doubleToByte(double value) {
        return (byte)value;
    }

    /*unsigned*/ public static long unsignedShortToLong(short value) {
        return ((long) value) & 0xFFFFL;
    }

    public static byte floatToByte(float value) {
        return (byte)value;
    }

    public static short unsignedByteToShort(byte value) {
        return (short) (((int) value) & 0xFF);
    }

    /*unsigned*/ public static /*unsigned*/ int compareUnsignedBytes(byte x, byte y) {
        return BinaryUtils.compareUnsignedInts(BinaryUtils.unsignedByteToInt(x), BinaryUtils.unsignedByteToInt(y));
    }

    public static short charToShort(char value) {
        return (short) (((int) value) & 0xFF);
    }

    /*unsigned*/ public static /*unsigned*/ int compareUnsignedInts(int x, int y) {
        // Adding Integer.MIN_VALUE flips the sign bit, which maps unsigned order onto signed
        // order: x = -1 (unsigned 4294967295) becomes Integer.MAX_VALUE and y = 1 becomes
        // MIN_VALUE + 1, so the result is positive and x ranks above y.
        return Integer.compare(x + Integer.MIN_VALUE, y + Integer.MIN_VALUE);
    }

    /*unsigned*/ public static String unsignedByteToString(byte value) {
        return Long.toString(BinaryUtils.unsignedByteToLong(value));
    }

    /*unsigned*/ public static int compareUnsignedLongs(long x, long y) {
        // Same sign-bit flip as compareUnsignedInts, applied to 64 bits.
        return Long.compare(x + Long.MIN_VALUE, y + Long.MIN_VALUE);
    }

    /*unsigned*/ public static String unsignedByteToRadixString(byte value, int radix) {
        // Long.toString and BigInteger.toString fall back to radix 10 when radix lies outside 2 to
        // 36.
        return Long.toString(BinaryUtils.unsignedByteToLong(value), radix);
    }

    /*unsigned*/ public static int compareUnsignedShorts(short x, short y) {
        return BinaryUtils.compareUnsignedInts(BinaryUtils.unsignedShortToInt(x), BinaryUtils.unsignedShortToInt(y));
    }

    /*unsigned*/ public static String unsignedIntToString(int value) {
        return Long.toString(BinaryUtils.unsignedIntToLong(value));
    }

    public static byte getByteFrom(ByteBuffer byteBuffer) {
        return byteBuffer.get();
    }

    /*unsigned*/ public static String unsignedIntToRadixString(int value, int radix) {
        return Long.toString(BinaryUtils.unsignedIntToLong(value), radix);
    }

    public static byte getByteAt(ByteBuffer byteBuffer, int index) {
        return byteBuffer.get(index);
    }

    /*unsigned*/ public static String unsignedLongToString(long value) {
        return toUnsignedBigInteger(value).toString();
    }

    public static int getIntAt(IntBuffer intBuffer, int index) {
        return intBuffer.get(index);
    }

    /*unsigned*/ public static String unsignedLongToRadixString(long value, int radix) {
        return toUnsignedBigInteger(value).toString(radix);
    }

    public static ByteBuffer getBytesRange(ByteBuffer byteBuffer, byte[] bytes, int offset, int length) {
        // Throws BufferUnderflowException if fewer than length bytes remain.
        return byteBuffer.get(bytes, offset, length);
    }

    /*unsigned*/ public static String unsignedShortToString(short value) {
        return Long.toString(BinaryUtils.unsignedShortToLong(value));
    }

    /**
     * Relative bulk get: copies bytes.length bytes from the current position and advances it,
     * throwing BufferUnderflowException if fewer bytes remain.
     */
    public static void getBytesInto(ByteBuffer byteBuffer, byte[] bytes) {
        byteBuffer.get(bytes);
    }

    /*unsigned*/ public static String unsignedShortToRadixString(short value, int radix) {
        return Long.toString(BinaryUtils.unsignedShortToLong(value), radix);
    }

    public static int getIntFrom(ByteBuffer byteBuffer) {
        return byteBuffer.getInt();
    }

    /**
     * The returned buffer is backed by bytes, so writes through either one are visible in the
     * other; wrapBytesRange sets position to offset and limit to offset + length over the same
     * whole array.
     */
    public static ByteBuffer wrapBytes(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    public static short getShortFrom(ByteBuffer byteBuffer) {
        return byteBuffer.getShort();
    }

    public static ByteBuffer wrapBytesRange(byte[] bytes, int offset, int length) {
        return ByteBuffer.wrap(bytes, offset, length);
    }

    public static int doubleToInt(double value) {
        return (int)value;
    }

    public static void writeBytesRange(RandomAccessFile out, byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    public static int floatToInt(float value) {
        return (int)value;
    }

    public static void writeByteTo(RandomAccessFile out, byte value) throws IOException{
        // writeByte keeps only the low 8 bits of its int argument, so the mask here does not
        // change what is written.
        out.writeByte(BinaryUtils.unsignedByteToInt(value));
    }

    public static long doubleToLong(double value) {
        return (long)value;
    }

    public static void writeCharTo(RandomAccessFile out, char value) throws IOException{
        // The char is cut to its low 8 bits before writeChar writes two bytes, so the high byte on
        // disk is always zero.
        out.writeChar(BinaryUtils.unsignedCharToInt(value));
    }

    public static long floatToLong(float value) {
        return (long)value;
    }

    public static void writeIntTo(RandomAccessFile out, int value) throws IOException{
        out.writeInt(value);
    }

    public static ByteBuffer putByte(ByteBuffer byteBuffer, byte value) {
        return byteBuffer.put(value);
    }

    public static void writeLongTo(RandomAccessFile out, long value) throws IOException{
        out.writeLong(value);
    }

    public static ByteBuffer putByteAt(ByteBuffer byteBuffer, int index, byte value) {
        return byteBuffer.put(index, value);
    }

    public static void writeShortTo(RandomAccessFile out, short value) throws IOException{
        // writeShort writes the low 16 bits in big-endian order, so the mask does not change the
        // two bytes written.
        out.writeShort(BinaryUtils.unsignedShortToInt(value));
    }

    public static IntBuffer putIntToIntBuffer(IntBuffer intBuffer, int value) {
        return intBuffer.put(value);
    }

    /**
     * Absolute put into the IntBuffer, where index counts ints rather than bytes;
     * putIntAtByteBuffer takes a byte index instead.
     */
    public static IntBuffer putIntAtIntBuffer(IntBuffer intBuffer, int index, int value) {
        return intBuffer.put(index, value);
    }

    public static IntBuffer putIntsToIntBuffer(IntBuffer intBuffer, int[] array) {
        return intBuffer.put(array);
    }

    public static IntBuffer putIntsRangeToIntBuffer(IntBuffer intBuffer, int[] array, int offset, int length) {
        return intBuffer.put(array, offset, length);
    }

    public static ByteBuffer putIntToByteBuffer(ByteBuffer byteBuffer, int value) {
        return byteBuffer.putInt(value);
    }

    public static ByteBuffer putIntAtByteBuffer(ByteBuffer byteBuffer, int index, int value) {
        return byteBuffer.putInt(index, value);
    }

    public static ByteBuffer putLongAt(ByteBuffer byteBuffer, int index, long value) {
        return byteBuffer.putLong(index, value);
    }


}
