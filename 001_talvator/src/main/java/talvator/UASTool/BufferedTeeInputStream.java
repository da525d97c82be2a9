package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that passes every byte read from the wrapped stream on to a {@link RunningHash}.
 */
public class BufferedTeeInputStream extends InputStream {

    public static final int SINGLE_BYTE = 1;
    public static final int BUFFER_SIZE = 256;
    /**
     * The underlying {@code InputStream} which this BufferedTeeInputStream is wrapping.
     */
    private InputStream in;

    /**
     * The {@code IOException} that was thrown when reading data from the
     * {@code InputStream} {@code in}. The exception gets saved for later reuse
     * since consecutive reading operations on a stream after a failing read may
     * cause unexpected behavior.
     */
    private IOException ioException = null;

    /**
     * Buffer for calling the read() method which returns the next byte read from the {@code InputStream in}.
     * Used to avoid creating a new byte array every time.
     */
    private final byte[] singleByte = new byte[SINGLE_BYTE];

    /**
     * Receives all bytes read from the {@code InputStream in}.
     */
    private final RunningHash buffer;

    /**
     * Wraps the given stream and passes all bytes read from it on to a new {@link RunningHash}.
     * @param stream the underlying input stream
     * @param size the size handed to the {@link RunningHash}
     */
    public BufferedTeeInputStream(InputStream stream, int size) {
        in = stream;
        // Forces a NullPointerException for a null stream here rather than on the first read.
        in.getClass();
        buffer = new RunningHash(size);
    }

    @Override
    public void close() throws IOException {
        // The field is read once so the null check and the close act on the same reference.
        InputStream localIn = in;
        if (localIn != null) {
            try {
                // in is cleared even if close() throws. A second close then does nothing, and
                // reads report "Stream closed".
                localIn.close();
            } finally {
                in = null;
            }
        }
    }

    @Override
    public int read() throws IOException {
        // Goes through the array read so this byte is hashed too. Masking with 0xff turns a byte
        // of -1 into 255, so it can't be mistaken for end of stream.
        int numBytes = read(singleByte, 0, SINGLE_BYTE);
        return numBytes == -1 ? -1 : singleByte[0] & 0xff;
    }

    /**
     * Reads bytes of data from the stream, starting at the specified {@code byteOffset}, and passes them on to the {@link RunningHash}.
     * @param buffer the byte array to read bytes into
     * @param byteOffset where to start reading into in the buffer
     * @param byteCount the number of bytes to read
     * @return the number of bytes that were actually read
     * @throws IOException if there is an error reading from the underlying stream
     */
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // A zero-length request returns 0 before the closed and failure checks, even on a closed
        // stream.
        if (byteCount == 0) {
            return 0;
        }
        InputStream localIn = in;
        if (localIn == null) {
            throw new UasToolException2("Stream closed");
        }
        // After one failed read, every later call rethrows that same exception without touching
        // in.
        if (ioException != null) {
            throw ioException;
        }

        // Read directly from the underlying stream into the requested buffer
        int numBytes;
        try {
            numBytes = localIn.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            // Remember the failure so later calls rethrow it
            ioException = e;
            throw e;
        }

        // End of stream reaches the hash as nothing. Only the bytes actually read, starting at
        // byteOffset, are passed on.
        if (numBytes == -1) {
            return -1;
        }
        // pass the bytes read on to the RunningHash
        this.buffer.update(buffer, byteOffset, numBytes);
        return numBytes;

    }

    @Override
    public int available() throws IOException {
        InputStream localIn = in;
        if (localIn == null) {
            throw new UasToolException2("Stream closed");
        }
        // available() rethrows a stored read failure as well.
        if (ioException != null) {
            throw ioException;
        }

        return localIn.available();
    }
}
