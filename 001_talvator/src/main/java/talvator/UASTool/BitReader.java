package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the Exp-Golomb codes of H.264 headers on top of {@link BitReader2}.
 */
public class BitReader extends BitReader2 {
    public BitReader(InputStream input) throws IOException {
        super(input);
    }

    /** ue(v): n leading zeros, a 1, then n bits; the value is 2^n - 1 plus those bits. */
    public int readUnsignedExpGolomb(String name) throws IOException {
        int leadingZeros = 0;
        while (readBit() == 0) {
            leadingZeros++;
        }
        int value = 0;
        if (leadingZeros > 0) {
            value = (int) ((1L << leadingZeros) - 1 + readBits(leadingZeros));
        }
        TraceLog.println(name + "\t" + value);
        return value;
    }

    /** se(v): ue values 1, 2, 3, 4 ... map to 1, -1, 2, -2 ... */
    public int readSignedExpGolomb(String name) throws IOException {
        int code = readUnsignedExpGolomb(name);
        int value = (code + 1) >> 1;
        return (code & 1) == 0 ? -value : value;
    }
}
