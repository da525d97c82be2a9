/*
 * Removes emulation-prevention bytes from an input stream: a 0x03 that follows two 0x00 bytes is
 * dropped, and the next byte is returned in its place. The bulk read goes through the single-byte
 * read, so the two-byte history in prevPrevByte and prevByte stays correct across calls of both
 * forms.
 */
package talvator.UASTool;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EmulationPreventionInputStream extends FilterInputStream {
    int prevPrevByte = -1;
    int prevByte = -1;

    @Override
    public int read() throws IOException {
        int read = super.read();
        if (read == 0x3 && prevPrevByte == 0 && prevByte == 0) {
            // Clearing the history means the byte after a dropped 0x03 starts a new zero count, so
            // 00 00 03 03 yields 00 00 03.
            prevPrevByte = prevByte = -1;
            read = super.read();
        }
        prevPrevByte = prevByte;
        prevByte = read;
        return read;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (buffer == null) {
            throw new NullPointerException();
        }

        if (byteOffset < 0 || byteCount < 0 || byteCount > buffer.length - byteOffset) {
            throw new IndexOutOfBoundsException();
        }

        if (byteCount == 0) {
            return 0;
        }
        int c = read();
        if (c == -1) {
            return -1;
        }
        buffer[byteOffset] = (byte) c;

        int i = 1;
        // An IOException after the first byte stops the loop, and the count of bytes already
        // stored is returned; a failure on the first byte still propagates.
        try {
            for (; i < byteCount; i++) {
                c = read();
                if (c == -1) {
                    break;
                }
                buffer[byteOffset + i] = (byte) c;
            }
        } catch (IOException ee) {
        }
        return i;
    }

    public EmulationPreventionInputStream(InputStream is) {
        super(is);
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
