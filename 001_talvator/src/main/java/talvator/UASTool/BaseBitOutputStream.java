package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes single bits to a byte stream, most significant bit first; a byte goes out when its
 * eighth bit is written.
 */
public class BaseBitOutputStream extends OutputStream {
    private final OutputStream out;
    private int currentByte;
    private int bitsInByte;

    public BaseBitOutputStream(OutputStream out) {
        this.out = out;
    }

    public void writeBit(int bit) throws IOException {
        currentByte = (currentByte << 1) | (bit & 1);
        if (++bitsInByte == 8) {
            out.write(currentByte);
            currentByte = 0;
            bitsInByte = 0;
        }
    }

    /** Writes the low n bits of value, most significant first. */
    public void writeNBits(int value, int n) throws IOException {
        for (int i = n - 1; i >= 0; i--) {
            writeBit((value >>> i) & 1);
        }
    }

    /** Fills the current byte up with zero bits, so that the next bit starts a byte. */
    public void padWithZeros() throws IOException {
        while (bitsInByte != 0) {
            writeBit(0);
        }
    }

    /** Writes the bits of an unfinished byte, zero-padded, and flushes the stream. */
    public void flushBits() throws IOException {
        padWithZeros();
        out.flush();
    }

    /** Writes a whole byte; the stream must be at a byte boundary for it to land on one. */
    @Override
    public void write(int b) throws IOException {
        writeNBits(b & 0xff, 8);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    /** Pads the last byte with zeros, then closes the stream. */
    @Override
    public void close() throws IOException {
        padWithZeros();
        out.close();
    }
}
