package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream bit by bit, most significant bit first, holding one byte of lookahead so the end
 * of the data can be found before the last byte is used up.
 */
public class BitReader2 {
    private InputStream input;

    private int currentByte;
    private int nextByte;
    int bitIndex;
    protected int byteCount;
    protected BoundedCharWriter bitLog=new BoundedCharWriter(50);
    public BitReader2(InputStream input) throws IOException {
        this.input = input;
        // Two bytes are read at once; either is -1 when the stream has fewer bytes.
        currentByte = input.read();
        nextByte = input.read();
    }

    private void advanceByte() throws IOException {
        currentByte = nextByte;
        nextByte = input.read();
        bitIndex = 0;
    }

    public void flush() throws IOException {

    }

    /** Returns the current bit position from start of the stream. */
    public long getBitPosition() {
        return byteCount * 8 + bitIndex % 8;
    }

    /** Returns index of the next unread bit within the current byte. */
    public int getBitIndex() {
        return bitIndex;
    }

    /** Returns if the next bit index a byte boundary. */
    public boolean isByteAligned() {
        return bitIndex % 8 == 0;
    }

    /**
     * Returns true if there is a bit to read. Returns false at the end of the stream, or when only a
     * set bit followed by zeros remains in the last byte.
     */
    public boolean hasNextBit() throws IOException {
        // bitIndex 8 means every bit of currentByte is used; the lookahead byte moves in only when
        // the next bit is needed.
        if (bitIndex == 8) {
            advanceByte();
        }
        // Mask with only the next unread bit set, e.g. bitIndex 3 gives 1<<4 = 0x10, kept within
        // the low five bits by 0x1F.
        int temp = (1 << (7 - bitIndex)) & ((1 << (7 - bitIndex + 1)) - 1);
        // True when the unread bits are a single 1 followed by zeros, e.g. bitIndex 3 and low bits
        // 10000.
        boolean checkOnlyZeroLeft = (((1 << (7 - bitIndex + 1)) - 1) & currentByte) == temp;
        // That stop-bit pattern counts as no data only in the last byte; with a byte after it
        // those bits are still readable.
        return currentByte != -1 && (nextByte != -1 || !checkOnlyZeroLeft);
    }

    /** Reads next N bits from stream, does not advances stream. If N is higher than 8 it throws exception.  */
    public int peekBits(int n) throws IOException {
        if (n > 8) {
            throw new IllegalArgumentException("N should be less then 8");
        }
        if (bitIndex == 8) {
            advanceByte();
            if (currentByte == -1) {
                return -1;
            }
        }

        // Always holds at least 8 bits because bitIndex is below 8 here, so any n up to 8 fits.
        int[] arr = new int[16 - bitIndex];
        int index = 0;
        // bits of current byte
        for (int i = bitIndex; i < 8; i++) {
            arr[index] = (this.currentByte >> (7 - i)) & 1;
            index++;
        }
        // bits of next byte
        for (int i = 0; i < 8; i++) {
            arr[index] = (this.nextByte >> (7 - i)) & 1;
            index++;
        }
        int result = 0;
        for (int i = 0; i < n; i++) {
            result = result << 1 | arr[i];
        }
        return result;
    }
    public int readBit() throws IOException {
        if (bitIndex == 8) {
            advanceByte();
            if (currentByte == -1) {
                return -1;
            }
        }
        int result = (currentByte >> (7 - bitIndex)) & 1;
        bitIndex++;
        // Every bit read is recorded as a '0' or '1' character.
        bitLog.append((result==0?'0':'1'));
        if (bitIndex == 8) {
            byteCount++;
        }
        return result;
    }

    /**
     * Reads one bit from stream and advances stream. Does not check the available bits. Recombended to use {@link #hasNextBit()} first.
     */
    public boolean readBoolean() throws IOException {
        return readBit() == 1;
    }

    /**
     * Reads one byte from stream. If reader is not on byte boundary, the remaining bits of the current byte are skipped.
     *
     * @return next byte in stream.
     */
    public int readByte() throws IOException {
        // Dropping a partly read byte moves to the next boundary; readByte does not touch bitLog
        // or byteCount.
        if (bitIndex > 0) {
            advanceByte();
        }
        int result = currentByte;
        advanceByte();
        return result;
    }

    public long readBits(int n) throws IOException {
        if (n > 64) {
            throw new IllegalArgumentException("Can not readByte more then 64 bit");
        }
        long result = 0;
        for (int i = 0; i < n; i++) {
            // At the end of the stream readBit returns -1, which sets every bit, so the result
            // becomes -1.
            result = result << 1 | readBit();
        }
        return result;
    }

    /** Reads / advances all remaining bits */
    public long readRemainingBits() throws IOException {
        // Reads nothing when bitIndex is 8, and a whole byte when bitIndex is 0.
        return readBits(8 - bitIndex);
    }
}
