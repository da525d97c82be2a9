package talvator.UASTool;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the variable-length integers of XZ headers and indexes: 7 bits per byte, least
 * significant first, the top bit set on every byte but the last, at most
 * {@link VarIntUtil#MAX_VARINT_LENGTH} bytes.
 */
final class IntegerReader {

    private IntegerReader() {
    }

    static long readVli(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException();
        }
        long value = b & 0x7F;
        int i = 0;
        while ((b & 0x80) != 0) {
            if (++i >= VarIntUtil.MAX_VARINT_LENGTH) {
                throw new CorruptedStreamException("XZ integer is longer than 9 bytes");
            }
            b = in.read();
            if (b == -1) {
                throw new EOFException();
            }
            // A zero continuation byte would encode the same value in more bytes than needed.
            if (b == 0x00) {
                throw new CorruptedStreamException("XZ integer is not in its shortest form");
            }
            value |= (long) (b & 0x7F) << (i * 7);
        }
        return value;
    }
}
