/*
 * Wraps a DataBuffer and writes its data as length-prefixed blocks of at most 65536 bytes, with a
 * single zero byte after the last block. Small writes collect in a pooled 64 KiB buffer. That
 * buffer goes out as one block when it fills, on flush or on finish. A write of a full 65536 bytes
 * into an empty buffer goes straight to the target. The first IOException is stored, and later
 * writes, flushes and closes rethrow it.
 */
package talvator.UASTool;

import java.io.DataOutputStream;
import java.io.IOException;

class ChunkedOutputStream extends DataBuffer {
    private int bufferLength = 0;
    private boolean firstBlock = true;
    private boolean finished = false;
    /**
     * The first IOException from the target; once set, the stream refuses further writes and
     * flushes by rethrowing it.
     */
    private IOException writeException = null;
    private DataBuffer out;
    private final DataOutputStream dataOut;
    private final byte[] buffer;
    private final Context2 bufferPool;

    @Override
    public void write(int b) throws IOException {
        // Routes through the array path so single bytes get the same buffering and state checks.
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The off + len < 0 test catches int overflow when both values are large.
        if (off < 0 || len < 0 || off + len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        } else if (writeException != null) {
            throw writeException;
        } else if (finished) {
            throw new UasToolException2("Stream finished or closed");
        }
        
        while (len > 0) {
            int blockLen;
            try {
                // Example: with 60000 bytes buffered and len 10000, blockLen is 5536, which fills
                // and flushes the buffer; the remaining 4464 bytes start the next buffer.
                blockLen = Math.min(65536 - bufferLength, len);
                // Possible only with an empty buffer and at least 65536 bytes left, so a full
                // block skips the copy.
                if (blockLen == 65536) {
                    writeBlock(b, off, blockLen);
                } else {
                    System.arraycopy(b, off, buffer, bufferLength, blockLen);
                    if ((bufferLength += blockLen) == 65536) {
                        flushBuffer();
                    }
                }
            } catch (IOException ex) {
                writeException = ex;
                throw ex;
            }
            off += blockLen;
            len -= blockLen;
        }
    }
    
    private final byte[] singleByte = new byte[1];

    ChunkedOutputStream(DataBuffer out, Context2 bufferPool) {
        // Throws NullPointerException at once for a null target.
        out.getClass();
        this.out = out;
        this.dataOut = new DataOutputStream(out);
        this.bufferPool = bufferPool;
        this.buffer = bufferPool.getByteArray(65536, false);
    }
    
    static int getTypeCode() {
        return 70;
    }

    private void flushBuffer() throws IOException {
        writeBlock(buffer, 0, bufferLength);
        bufferLength = 0;
    }

    // Block header: 1 for the first block, 2 afterwards, then length - 1
    private void writeBlock(byte[] b, int off, int len) throws IOException {
        
        dataOut.writeByte(firstBlock ? 1 : 2);
        // Storing length - 1 lets a full 65536-byte block fit in two bytes as 65535.
        dataOut.writeShort(len - 1);
        dataOut.write(b, off, len);
        firstBlock = false;
        
    }

    private void finishStream() throws IOException {
        if (writeException != null) {
            throw writeException;
        } else if (finished) {
            throw new UasToolException2("Stream finished or closed");
        }
        try {
            if (bufferLength > 0) {
                flushBuffer();
            }
            // The zero byte marks the end of the chunked data.
            out.write(0);
        } catch (IOException ex) {
            writeException = ex;
            throw ex;
        }
        finished = true;
        // The buffer goes back to the pool only after a successful finish.
        bufferPool.putByteArray(buffer);
    }

    @Override
    public void finish() throws IOException {
        // A repeat finish does nothing, even if an error was recorded by the first one.
        if (!finished) {
            finishStream();
            try {
                out.finish();
            } catch (IOException ex) {
                writeException = ex;
                throw ex;
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Clearing out below makes a second close skip this block, though a stored exception is
        // still rethrown each time.
        if (out != null) {
            if (!finished) {
                try {
                    finishStream();
                } catch (IOException ex) {
                    /* already set writeException */
                }
            }
            try {
                out.close();
            } catch (IOException ex) {
                // Keeps the earlier error so the first failure is the one reported.
                if (writeException == null) {
                    writeException = ex;
                }
            }
            out = null;
        }
        if (writeException != null) {
            throw writeException;
        }
    }

    @Override
    public void flush() throws IOException {
        if (writeException != null) {
            throw writeException;
        } else if (finished) {
            throw new UasToolException2("Stream finished or closed");
        }
        try {
            if (bufferLength > 0) {
                flushBuffer();
            }
            out.flush();
        } catch (IOException ex) {
            writeException = ex;
            throw ex;
        }
    }
}
