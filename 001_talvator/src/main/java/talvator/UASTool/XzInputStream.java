/*
 * Decompressing input stream that reads one or more XZ streams in sequence. A BlockDecoder decodes
 * the current stream. When it reports -1, the decoder is dropped and readNextStream skips zero
 * padding in four-byte groups and builds a new decoder from the next 12-byte stream header. Input
 * that ends on a group boundary sets eof. An IOException from reading is kept in pendingError and
 * thrown on later calls, and closing sets input to null so later calls throw "Stream closed".
 */
package talvator.UASTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XzInputStream extends InputStream {
    /**
     * Handed to every BlockDecoder this stream creates, including those for later streams.
     */
    private final Context2 memoryLimiter;
    private InputStream input;
    /**
     * Left as -1 by the convenience constructors and passed unchanged to each decoder.
     */
    private final int bufferSize;
    private final boolean strict;
    private BlockDecoder decoder;
    private boolean eof = false;
    private IOException pendingError = null;
    /**
     * Reused by the one-byte read so it does not allocate an array per call.
     */
    private final byte[] singleByte = new byte[1];

    public XzInputStream(InputStream input) throws IOException {
        this(input, -1);
    }

    public XzInputStream(InputStream input, int bufferSize) throws IOException {
        this(input, bufferSize, true);
    }

    public XzInputStream(InputStream input, Context2 memoryLimiter) throws IOException {
        this(input, -1, memoryLimiter);
    }

    public XzInputStream(InputStream input, int bufferSize, boolean strict) throws IOException {
        this(input, bufferSize, strict, Context2.getDefault());
    }

    public XzInputStream(InputStream in, int bufferSize, Context2 memoryLimiter) throws IOException {
        this(in, bufferSize, true, memoryLimiter);
    }

    /**
     * The first decoder is built here, so construction itself can throw IOException.
     */
    public XzInputStream(InputStream input, int bufferSize, boolean strict, Context2 memoryLimiter) throws IOException {
        this.memoryLimiter = memoryLimiter;
        this.input = input;
        this.bufferSize = bufferSize;
        this.strict = strict;

        decoder = new BlockDecoder(input, bufferSize, strict, memoryLimiter);
    }

    private void readNextStream() throws IOException {
        // Skip Stream Padding before the next Stream Header.
        DataInputStream inData = new DataInputStream(this.input);
        byte[] buf = new byte[12];
        while (true) {
            // Clean end of input only when no byte of a new group has been read.
            if (inData.read(buf, 0, 1) == -1) {
                eof = true;
                return;
            }

            // readFully throws EOFException if a group is cut off after its first byte.
            inData.readFully(buf, 1, 3);

            // Four zero bytes are Stream Padding.
            if (buf[0] != 0 || buf[1] != 0 || buf[2] != 0 || buf[3] != 0) {
                // Reads the rest of the 12-byte stream header, whose first 4 bytes are already in
                // buf.
                inData.readFully(buf, 4, 8);

                try {
                    decoder = new BlockDecoder(input, bufferSize, strict, buf, memoryLimiter);
                    return;
                } catch (XzFormatException e) {
                    throw new CorruptedStreamException(
                            "Garbage after a valid XZ Stream");
                }
            }
        }
    }

    @Override
    public int available() throws IOException {
        if (this.input == null)
            throw new UasToolException2("Stream closed");

        if (this.pendingError != null)
            throw this.pendingError;

        // Reports 0 between streams, when no decoder is active.
        return this.decoder == null ? 0 : this.decoder.available();
    }

    @Override
    public int read() throws IOException {
        // Masking gives 0..255, so a data byte 0xFF comes back as 255 and cannot be confused with
        // -1.
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        // off + len < 0 catches int overflow of the sum.
        if (off < 0 || len < 0 || off + len < 0 || off + len > buf.length)
            throw new IndexOutOfBoundsException();

        // A zero-length request returns 0 before the closed, error and eof checks.
        if (len == 0)
            return 0;

        if (this.input == null)
            throw new UasToolException2("Stream closed");

        if (this.pendingError != null)
            throw this.pendingError;

        if (this.eof)
            return -1;

        int size = 0;

        try {
            // Keeps reading across stream boundaries until len is satisfied or input ends; a
            // decoder return of 0 simply loops again.
            while (len > 0) {
                if (this.decoder == null) {
                    readNextStream();
                    if (this.eof)
                        return size == 0 ? -1 : size;
                }

                int ret = this.decoder.read(buf, off, len);

                if (ret > 0) {
                    size += ret;
                    off += ret;
                    len -= ret;
                } else if (ret == -1) {
                    this.decoder = null;
                }
            }
        } catch (IOException e) {
            // If some bytes were already copied, they are returned and the stored error is thrown
            // on the next call. For example, 100 bytes then a failure returns 100, and the next
            // read throws.
            this.pendingError = e;
            if (size == 0)
                throw e;
        }

        return size;
    }

    /**
     * Does nothing once input is null, so repeated calls are harmless. The finally block marks the
     * stream closed even if closing the underlying input throws.
     */
    public void closeStream(boolean closeInput) throws IOException {
        if (this.input != null) {
            if (this.decoder != null) {
                this.decoder.close(false);
                this.decoder = null;
            }

            try {
                if (closeInput)
                    this.input.close();
            } finally {
                this.input = null;
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Also closes the wrapped input stream.
        closeStream(true);
    }
}
