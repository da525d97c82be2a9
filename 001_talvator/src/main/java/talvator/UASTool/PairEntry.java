/*
 * Holds an iv byte array and an optional array of (clear, value) pairs, and bases equality,
 * hashing and a hex string form on both. createPair picks one of twelve private inner classes by
 * the ranges of its two arguments, so each pair stores only the width it needs. The Pair2
 * interface widens every pair back to int and long. BasePair gives every width the same equals,
 * hashCode and toString, all built from clear() and value(). encodedSize adds the iv length to two
 * bytes for the count plus six bytes per pair.
 */
package talvator.UASTool;

import java.util.Arrays;

@SuppressWarnings({"unused", "DanglingJavadoc"})
public class PairEntry {
    // Starts empty rather than null, so encodedSize and equals work before it is set; being
    // public, it can still be replaced.
    public byte[] iv = new byte[0];
    // Stays null until assigned; encodedSize, equals and hashCode each handle the null case
    // separately.
    public Pair2[] pairs = null;

    public PairEntry() {
    }

    // Picks the narrowest storage by comparing each argument with the byte, short and int maximums
    // in turn. For example, clear 5 with value 300 gives a ByteShortPair, and clear 200 with value
    // 70000 gives a ShortIntPair. Both bounds of each range are compared, so a negative argument
    // takes the narrowest width that holds it. The pair classes are inner classes, so each pair is bound to the
    // PairEntry that created it.
    public Pair2 createPair(int clear, long value) {
        Pair2 p;
        if (clear >= Byte.MIN_VALUE && clear <= Byte.MAX_VALUE) {
            // Each branch passes only values that fit the chosen fields, so the narrowing casts in
            // the pair constructors never drop bits.
            if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) p = new BytePair(clear, value);
            else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) p = new ByteShortPair(clear, value);
            else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) p = new ByteIntPair(clear, value);
            else p = new ByteLongPair(clear, value);
        } else if (clear >= Short.MIN_VALUE && clear <= Short.MAX_VALUE) {
            if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) p = new ShortBytePair(clear, value);
            else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) p = new ShortPair(clear, value);
            else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) p = new ShortIntPair(clear, value);
            else p = new ShortLongPair(clear, value);
        } else {
            // Any clear outside the short range lands here; because clear is an int, no wider key
            // class is needed.
            if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) p = new IntBytePair(clear, value);
            else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) p = new IntShortPair(clear, value);
            else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) p = new IntPair(clear, value);
            else p = new IntLongPair(clear, value);
        }
        return p;
    }

    // Adds two bytes for the pair count, plus six per pair, only when at least one pair exists,
    // and counts six bytes whichever pair class holds the pair. For example, a 16-byte iv with 3
    // pairs gives 16 + 2 + 18 = 36. A null or empty pairs array gives just the iv length.
    public int encodedSize() {
        int size = iv.length;

        if (pairs != null) {
            int n = pairs.length;
            if (n > 0) {
                size += 2;//num_pairs
                size += n * 0x06;
            }
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass check, an instance of a subclass never equals a plain PairEntry.
        if (o == null || getClass() != o.getClass()) return false;

        PairEntry entry = (PairEntry) o;

        // Compares the iv bytes by content; a null iv equals only another null iv.
        if (!Arrays.equals(iv, entry.iv)) return false;

        // Compares the pairs element by element through BasePair.equals.
        return (pairs != null) ? Arrays.equals(pairs, entry.pairs) : entry.pairs == null;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing the contents of both arrays, with 0 for a null array, so equal
        // entries get equal hashes.
        int result = (iv != null) ? Arrays.hashCode(iv) : 0;
        result = 31 * result + ((pairs != null) ? Arrays.hashCode(pairs) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Entry{" +
                "iv=" + HexUtil.toHex(iv) +
                ", pairs=" + Arrays.toString(pairs) +
                '}';
    }

    // Each pair class stores clear and value in the fields createPair chose for it and widens them
    // back in clear() and value(). Sign extension restores negatives, so a clear of -3 stored as a
    // byte reads back as -3.
    private class BytePair extends BasePair {
        private byte clear;
        private byte value;

        public BytePair(int clear, long value) {
            this.clear = (byte) clear;
            this.value = (byte) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class ShortBytePair extends BasePair {
        private short clear;
        private byte value;

        public ShortBytePair(int clear, long value) {
            this.clear = (short) clear;
            this.value = (byte) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    // Used when clear lies outside the short range and value fits in a byte.
    private class IntBytePair extends BasePair {

        private int clear;
        private byte value;

        public IntBytePair(int clear, long value) {
            this.clear = clear;
            this.value = (byte) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class ShortPair extends BasePair {

        private short clear;
        private short value;

        public ShortPair(int clear, long value) {
            this.clear = (short) clear;
            this.value = (short) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class IntShortPair extends BasePair {
        private int clear;
        private short value;

        public IntShortPair(int clear, long value) {
            this.clear = clear;
            this.value = (short) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class ByteIntPair extends BasePair {

        private byte clear;
        private int value;

        public ByteIntPair(int clear, long value) {
            this.clear = (byte) clear;
            this.value = (int) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class ShortIntPair extends BasePair {

        private short clear;
        private int value;

        public ShortIntPair(int clear, long value) {
            this.clear = (short) clear;
            this.value = (int) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class IntPair extends BasePair {

        private int clear;
        private int value;

        public IntPair(int clear, long value) {
            this.clear = clear;
            this.value = (int) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    // Reached only when value lies outside the int range.
    private class ByteLongPair extends BasePair {

        private byte clear;
        private long value;

        public ByteLongPair(int clear, long value) {
            this.clear = (byte) clear;
            this.value = value;
        }

        @Override
        public long value() {
            return value;
        }

        @Override
        public int clear() {
            return clear;
        }
    }

    private class ByteShortPair extends BasePair {

        private byte clear;
        private short value;

        public ByteShortPair(int clear, long value) {
            this.clear = (byte) clear;
            this.value = (short) value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class ShortLongPair extends BasePair {

        private short clear;
        private long value;

        public ShortLongPair(int clear, long value) {
            this.clear = (short) clear;
            this.value = value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    private class IntLongPair extends BasePair {

        private int clear;
        private long value;

        public IntLongPair(int clear, long value) {
            this.clear = clear;
            this.value = value;
        }

        @Override
        public long value() {
            return this.value;
        }

        @Override
        public int clear() {
            return this.clear;
        }
    }

    // Read-only view of a pair that returns clear as an int and value as a long, whatever width
    // stores them.
    public interface Pair2 {
        long value();

        int clear();
    }

    // Shared behavior for all twelve widths, defined only in terms of clear() and value().
    private abstract class BasePair implements Pair2 {
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the same concrete class. createPair picks the class from the values alone,
            // so two pairs it made with equal clear and value always share a class.
            if (o == null || getClass() != o.getClass()) return false;

            Pair2 pair2 = (Pair2) o;

            if (this.clear() != pair2.clear()) return false;
            return this.value() == pair2.value();
        }

        @Override
        public int hashCode() {
            long v = this.value();
            // Combines clear with value folded to 32 bits by an XOR of its halves; clear 5 and
            // value 300 give 31 * 5 + 300 = 455.
            return 31 * this.clear() + (int) (v ^ (v >>> 32));
        }

        @Override
        public String toString() {
            // Prints as P(clear|value), for example P(5|300).
            return "P(" + this.clear() + '|' + this.value() + ')';
        }
    }
}
