/*
 * Decodes bits from a range-coded stream with adaptive 11-bit probabilities (0 to 2048).
 * Subclasses supply normalize to refill range and code, and every decode step calls it first. The
 * tree helpers build multi-bit symbols out of decodeBit.
 */
package talvator.UASTool;

import java.io.IOException;

public abstract class RangeDecoder extends ArrayUtils2 {

    int range = 0;
    int code = 0;

    public abstract void normalize() throws IOException;

    public int decodeBit(short[] probs, int index) throws IOException {

        normalize();

        short prob = probs[index];
        int bound = (range >>> 11) * prob;

        if (Integer.compareUnsigned(code, bound) < 0) {

            // decoded bit = 0
            range = bound;
            // Each bit moves the probability 1/32 of the way toward its end; e.g. 1024 becomes
            // 1056 after a 0.
            probs[index] = (short) (prob + ((2048 - prob) >>> 5));
            return 0;
        } else {

            // decoded bit = 1
            range -= bound;
            code -= bound;
            probs[index] = (short) (prob - ((prob) >>> 5));
            return 1;
        }

    }

    // returns index in range(probs) where bit 0 is the LSB
    public int decodeBitTree(short[] probs) throws IOException {

        int index = 1;

        do {
            // With probs of length 8, three bits are read, index ends in 8..15, and 0..7 is
            // returned.
            index = (index << 1) | decodeBit(probs, index);
        } while (index < probs.length);

        return index - probs.length;
    }

    public int decodeDirectBits(int n) throws IOException {

        int value = 0;

        do {

            normalize();

            range >>>= 1;
            int base = code - range;
            // Branch-free: when code is below range, base is negative, the bit is 0 and the mask
            // is zero; otherwise the bit is 1 and range is subtracted.
            int bit = 1 - (base >>> 31);
            code -= range & ((base >>> 31) - 1);

            value = (value << 1) | bit;

        } while (--n != 0);

        return value;
    }

    public int decodeReverseBitTree(short[] probs) throws IOException {

        int value = 0;
        int index = 1;
        int bitIndex = 0;

        do {

            int bit = decodeBit(probs, index);
            index = (index << 1) | bit;

            value |= (bit << (bitIndex++));

        } while (index < probs.length);

        return value;

    }

}
