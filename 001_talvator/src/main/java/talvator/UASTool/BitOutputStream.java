/*
 * Writes values onto a BaseBitOutputStream as single bits, fixed-width fields sent most
 * significant bit first, and unsigned or signed Exp-Golomb codes. The variants that take a name
 * print that name before the bits and the value after them through TraceLog. writeTrailingBits
 * ends a unit with a 1 stop bit, then calls padWithZeros and flushBits.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;

public class BitOutputStream extends BaseBitOutputStream {
    public BitOutputStream(OutputStream os) {
        super(os);
    }

    public void writeBoolean(boolean bool, String name) throws IOException {
        TraceLog.print(name + "\t");
        writeBit(bool ? 1 : 0);
        TraceLog.println("\t" + bool);
    }

    public void writeBits(long value, int nBits, String name) throws IOException {
        TraceLog.print(name + "\t");
        for (int i = 0; i < nBits; i++) {
            // Bits go from position nBits-1 down to 0, so value 5 with nBits 4 writes 0,1,0,1;
            // bits above nBits are dropped.
            writeBit(((int) (value >> (nBits - i - 1))) & 0x01);
        }
        TraceLog.println("\t" + value);
    }

    public void writeSignedExpGolomb(int value, String name) throws IOException {
        TraceLog.print(name + "\t");
        // Maps positive v to 2v-1, negative v to -2v and zero to 0, so 3 becomes code 5 and -3
        // becomes code 6.
        writeExpGolomb((value << 1) * (value < 0 ? -1 : 1) + (value > 0 ? -1 : 0));
        TraceLog.println("\t" + value);
    }

    public void unsupported() {
        throw new IllegalStateException("todo");
    }

    public void writeTrailingBits() throws IOException {
        writeBit(1);
        padWithZeros();
        flushBits();
    }

    public void writeBitsRaw(int state1, int i) throws IOException {
        writeNBits(state1, i);
    }

    public void writeBitsLogged(int state1, int i, String addr_bit_num) throws IOException {
        TraceLog.print(addr_bit_num + "\t");
        writeNBits(state1, i);
        TraceLog.println("\t" + state1);
    }

    public void writeExpGolomb(int value) throws IOException {
        int numZeros = 0;
        int codeNum = 0;
        // Each pass tests the group of codes that use i leading zeros, which starts at codeNum =
        // 2^i - 1; the 15 passes cover values 0 to 32766. For value 5, groups [0], [1,2] and
        // [3..6] give numZeros 2 and codeNum 3, so the output is 00, 1, then 10, giving 00110.
        for (int i = 0; i < 15; i++) {
            int max = (1 << i) + codeNum;
            if (value < max) {
                numZeros = i;
                break;
            }
            codeNum = max;
        }

        writeNBits(0, numZeros);
        writeBit(1);

        writeNBits(value - codeNum, numZeros);
    }

    public void writeExpGolombLogged(int value, String name) throws IOException {
        TraceLog.print(name + "\t");
        writeExpGolomb(value);
        TraceLog.println("\t" + value);
    }

}
