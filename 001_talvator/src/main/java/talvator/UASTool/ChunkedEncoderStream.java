/*
 * Delta-encodes the bytes written to it through a DeltaEncoder set up with the config's distance,
 * and passes the result to the wrapped buffer in pieces of at most 4096 bytes, reusing one scratch
 * array. The first IOException is kept and rethrown by later writes, flush, finish and close, and
 * writes after finish are refused.
 */
package talvator.UASTool;

import java.io.IOException;

class ChunkedEncoderStream
        extends DataBuffer {
    private DataBuffer out;

    private final DeltaEncoder encoder;

    private static final int BUFFER_SIZE = 4096;
    private final byte[] buffer = new byte[BUFFER_SIZE];

    private boolean finished = false;
    private IOException error = null;

    private final byte[] singleByte = new byte[1];

    @Override
    @SuppressWarnings("all")
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    @SuppressWarnings("all")
    public void write(byte[] b, int offset, int length) throws IOException {
        // The sum check catches int overflow: offset 1 with length Integer.MAX_VALUE wraps to a
        // negative sum.
        if (offset < 0 || length < 0 || (offset + length) < 0
                || (offset + length) > b.length) {
            throw new IndexOutOfBoundsException();
        }

        if(error != null) {
            throw error;
        }
        if(finished) {
            throw new UasToolException2("Stream finished");
        }
        try {
            // Example: 10000 bytes go out as two full 4096-byte chunks, then the last 1808 bytes.
            while (length > BUFFER_SIZE) {
                encoder.encodeDelta(b, offset, BUFFER_SIZE, buffer);
                out.write(buffer);
                length -= BUFFER_SIZE;
                offset += BUFFER_SIZE;
            }
            encoder.encodeDelta(b, offset, length, buffer);
            out.write(buffer, 0, length);
        } catch (IOException e) {
            error = e;
            throw e;
        }
    }

    ChunkedEncoderStream(DataBuffer out, EncoderConfig config) {
        this.out = out;
        encoder = new DeltaEncoder(config.getDistance());
    }

    static int getIvLength() {
        return 5;
    }

    @Override
    public void finish() throws IOException {
        if (finished) {
            return;
        }
        if(error != null) {
            throw error;
        }
        try {
            out.finish();
        } catch (IOException e) {
            error = e;
            throw e;
        }
        // finished is set only after out.finish succeeds, so a failed finish doesn't mark the
        // stream done.
        finished = true;
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                if (error == null) {
                    error = e;
                }
            }
            // Setting out to null makes a second close skip the closing step but still rethrow any
            // stored error.
            out = null;
        }

        if(error != null) {
            throw error;
        }
    }

    @Override
    public void flush() throws IOException {
        if(error != null) {
            throw error;
        }
        if (finished) {
            throw new UasToolException2("Stream finished or closed");
        }
        try {
            out.flush();
        } catch (IOException e) {
            error = e;
            throw e;
        }
    }
}
