package talvator.UASTool;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Stateless wrappers for buffer and file I/O, plus conversions that treat signed Java types as
 * unsigned.
 */
public final class BinaryUtils{

    private BinaryUtils(){
        // Throwing here also blocks reflective instantiation.
        throw new Error("Do not instantiate");
    }

    public static ByteBuffer putShortAt(ByteBuffer byteBuffer, int i, short snew) {
        return byteBuffer.putShort(i, snew);
    }

    public static ByteBuffer putShort(ByteBuffer byteBuffer, short snew) {
        return byteBuffer.putShort(snew);
    }

    public static void readFullyBytes(RandomAccessFile in, byte[] snew_) throws IOException{
        in.readFully(snew_);
    }

    public static int readBytesRange(RandomAccessFile in, byte[] snew_, int snew, int snew1) throws IOException{
        // Returns the count actually read. This may be less than requested, and is -1 at end of
        // file.
        return in.read(snew_, snew, snew1);
    }

    public static byte readByteFrom(RandomAccessFile in) throws IOException{
        return in.readByte();
    }

    public static char readCharFrom(RandomAccessFile in) throws IOException{
        return in.readChar();
    }

    public static int readIntFrom(RandomAccessFile in) throws IOException{
        return in.readInt();
    }

    public static long readLongFrom(RandomAccessFile in) throws IOException{
        return in.readLong();
    }

    public static short readShortFrom(RandomAccessFile in) throws IOException{
        return in.readShort();
    }

    public static short doubleToShort(double snew) {
        // A double-to-short cast narrows through int first, so 70000.0 becomes 4464 and NaN
        // becomes 0.
        return (short)snew;
    }

    public static short floatToShort(float snew) {
        return (short)snew;
    }

    public static /*unsigned*/ double unsignedByteToDouble(byte snew) {
        // Reads the byte as 0..255, so (byte) 0xFF gives 255.0.
        return toUnsignedBigInteger(BinaryUtils.unsignedByteToLong(snew)).doubleValue();
    }

    public static /*unsigned*/ double unsignedIntToDouble(int snew) {
        return toUnsignedBigInteger(BinaryUtils.unsignedIntToLong(snew)).doubleValue();
    }

    public static /*unsigned*/ double unsignedLongToDouble(long snew) {
        return toUnsignedBigInteger(snew).doubleValue();
    }

    public static /*unsigned*/ double unsignedShortToDouble(short snew) {
        return toUnsignedBigInteger(BinaryUtils.unsignedShortToLong(snew)).doubleValue();
    }

    public static /*unsigned*/ float unsignedByteToFloat(byte snew) {
        return toUnsignedBigInteger(BinaryUtils.unsignedByteToLong(snew)).floatValue();
    }

    public static /*unsigned*/ float unsignedIntToFloat(int snew) {
        return toUnsignedBigInteger(BinaryUtils.unsignedIntToLong(snew)).floatValue();
    }

    /**
     * A float holds 24 bits of mantissa, so large unsigned longs lose low digits.
     */
    public static /*unsigned*/ float unsignedLongToFloat(long snew) {
        return toUnsignedBigInteger(snew).floatValue();
    }

    public static /*unsigned*/ float unsignedShortToFloat(short snew) {
        return toUnsignedBigInteger(BinaryUtils.unsignedShortToLong(snew)).floatValue();
    }

    /**
     * Negative longs are reread as 64-bit unsigned by rebuilding them from two 32-bit halves. For
     * example, -1L becomes 18446744073709551615.
     */
    private static /*unsigned*/ BigInteger toUnsignedBigInteger(long snew) {
        if(snew >= 0L) {
            return BigInteger.valueOf(snew);
        }
        else {
            int upper = (int) (snew >>> 32);
            int lower = (int) snew;

            return (BigInteger.valueOf(((long) upper) & 0xffffffffL)).shiftLeft(32).
                    add(BigInteger.valueOf(((long) lower) & 0xffffffffL));
        }       
    }

    /*unsigned*/ public static int unsignedByteToInt(byte snew) {
        return ((int) snew) & 0xFF;
    }

    /*unsigned*/ public static int unsignedCharToInt(char snew) {
        return ((int) snew) & 0xFF;
    }

    /*unsigned*/ public static int unsignedShortToInt(short snew) {
        return ((int) snew) & 0xFFFF;
    }

    /*unsigned*/ public static long unsignedByteToLong(byte snew) {
        return ((long) snew) & 0xFFL;
    }

    /*unsigned*/ public static long unsignedCharToLong(char snew) {
        return ((long) snew) & 0xFFL;
    }

    /*unsigned*/ public static long unsignedIntToLong(int snew) {
        return ((long) snew) & 0xFFFFFFFFL;
    }

    public static byte doubleToByte(double snew) {
        return (byte)snew;
    }

    /*unsigned*/ public static long unsignedShortToLong(short snew) {
        return ((long) snew) & 0xFFFFL;
    }

    public static byte floatToByte(float snew) {
        return (byte)snew;
    }

    public static short unsignedByteToShort(byte snew) {
        return (short) (((int) snew) & 0xFF);
    }

    /*unsigned*/ public static /*unsigned*/ int compareUnsignedBytes(byte snew, byte snew1) {
        return BinaryUtils.compareUnsignedInts(BinaryUtils.unsignedByteToInt(snew), BinaryUtils.unsignedByteToInt(snew1));
    }

    public static short charToShort(char snew) {
        // Keeps only the low 8 bits of the char, as unsignedCharToInt does.
        return (short) (((int) snew) & 0xFF);
    }

    /*unsigned*/ public static /*unsigned*/ int compareUnsignedInts(int snew, int snew1) {
        // Adding MIN_VALUE flips the sign bit, so a signed compare orders the values as unsigned.
        // For example, -1 (0xFFFFFFFF) sorts above 1.
        return Integer.compare(snew + Integer.MIN_VALUE, snew1 + Integer.MIN_VALUE);
    }

    /*unsigned*/ public static String unsignedByteToString(byte snew) {
        return Long.toString(BinaryUtils.unsignedByteToLong(snew));
    }

    /*unsigned*/ public static int compareUnsignedLongs(long snew, long snew1) {
        // Uses the same sign-bit flip as compareUnsignedInts, at 64 bits.
        return Long.compare(snew + Long.MIN_VALUE, snew1 + Long.MIN_VALUE);
    }

    /*unsigned*/ public static String unsignedByteToRadixString(byte snew, int snew1) {
        return Long.toString(BinaryUtils.unsignedByteToLong(snew), snew1);
    }

    /*unsigned*/ public static int compareUnsignedShorts(short snew, short snew1) {
        return BinaryUtils.compareUnsignedInts(BinaryUtils.unsignedShortToInt(snew), BinaryUtils.unsignedShortToInt(snew1));
    }

    /*unsigned*/ public static String unsignedIntToString(int snew) {
        return Long.toString(BinaryUtils.unsignedIntToLong(snew));
    }

    public static byte getByteFrom(ByteBuffer byteBuffer) {
        return byteBuffer.get();
    }

    /*unsigned*/ public static String unsignedIntToRadixString(int snew, int snew1) {
        return Long.toString(BinaryUtils.unsignedIntToLong(snew), snew1);
    }

    public static byte getByteAt(ByteBuffer byteBuffer, int i) {
        return byteBuffer.get(i);
    }

    /*unsigned*/ public static String unsignedLongToString(long snew) {
        return toUnsignedBigInteger(snew).toString();
    }

    public static int getIntAt(IntBuffer byteBuffer, int i) {
        return byteBuffer.get(i);
    }

    /*unsigned*/ public static String unsignedLongToRadixString(long snew, int snew1) {
        return toUnsignedBigInteger(snew).toString(snew1);
    }

    public static ByteBuffer getBytesRange(ByteBuffer byteBuffer, byte[] snew_, int i, int i1) {
        // Throws BufferUnderflowException if fewer than i1 bytes remain.
        return byteBuffer.get(snew_, i, i1);
    }

    /*unsigned*/ public static String unsignedShortToString(short snew) {
        return Long.toString(BinaryUtils.unsignedShortToLong(snew));
    }

    public static void getBytesInto(ByteBuffer byteBuffer, byte[] snew_) {
        byteBuffer.get(snew_);
    }

    /*unsigned*/ public static String unsignedShortToRadixString(short snew, int snew1) {
        return Long.toString(BinaryUtils.unsignedShortToLong(snew), snew1);
    }

    public static int getIntFrom(ByteBuffer byteBuffer) {
        return byteBuffer.getInt();
    }

    public static ByteBuffer wrapBytes(byte[] snew_) {
        return ByteBuffer.wrap(snew_);
    }

    public static short getShortFrom(ByteBuffer byteBuffer) {
        return byteBuffer.getShort();
    }

    public static ByteBuffer wrapBytesRange(byte[] snew_, int i, int i1) {
        return ByteBuffer.wrap(snew_, i, i1);
    }

    public static int doubleToInt(double snew) {
        return (int)snew;
    }

    public static void writeBytesRange(RandomAccessFile out, byte[] snew_, int i, int i1) throws IOException {
        out.write(snew_, i, i1);
    }

    public static int floatToInt(float snew) {
        return (int)snew;
    }

    public static void writeByteTo(RandomAccessFile out, byte snew) throws IOException{
        // writeByte emits only the low 8 bits, so the mask leaves the output unchanged.
        out.writeByte(BinaryUtils.unsignedByteToInt(snew));
    }

    public static long doubleToLong(double snew) {
        return (long)snew;
    }

    public static void writeCharTo(RandomAccessFile out, char snew) throws IOException{
        out.writeChar(BinaryUtils.unsignedCharToInt(snew));
    }

    public static long floatToLong(float snew) {
        return (long)snew;
    }

    public static void writeIntTo(RandomAccessFile out, int snew) throws IOException{
        out.writeInt(snew);
    }

    public static ByteBuffer putByte(ByteBuffer byteBuffer, byte snew) {
        return byteBuffer.put(snew);
    }

    public static void writeLongTo(RandomAccessFile out, long snew) throws IOException{
        out.writeLong(snew);
    }

    public static ByteBuffer putByteAt(ByteBuffer byteBuffer, int i, byte snew) {
        return byteBuffer.put(i, snew);
    }

    public static void writeShortTo(RandomAccessFile out, short snew) throws IOException{
        // writeShort emits the low 16 bits, which the mask preserves.
        out.writeShort(BinaryUtils.unsignedShortToInt(snew));
    }

    public static IntBuffer putIntToIntBuffer(IntBuffer byteBuffer, int snew) {
        return byteBuffer.put(snew);
    }

    public static IntBuffer putIntAtIntBuffer(IntBuffer byteBuffer, int i, int snew) {
        return byteBuffer.put(i, snew);
    }

    public static IntBuffer putIntsToIntBuffer(IntBuffer byteBuffer, int[] array) {
        return byteBuffer.put(array);
    }

    public static IntBuffer putIntsRangeToIntBuffer(IntBuffer byteBuffer, int[] array, int i, int i1) {
        return byteBuffer.put(array, i, i1);
    }

    public static ByteBuffer putIntToByteBuffer(ByteBuffer byteBuffer, int snew) {
        return byteBuffer.putInt(snew);
    }

    public static ByteBuffer putIntAtByteBuffer(ByteBuffer byteBuffer, int i, int snew) {
        return byteBuffer.putInt(i, snew);
    }

    public static ByteBuffer putLongAt(ByteBuffer byteBuffer, int i, long snew) {
        return byteBuffer.putLong(i, snew);
    }


}
