/*
 * Lets any OutputStream stand in where a DataBuffer is expected by forwarding writes, flush and
 * close to the constructor's stream. Closing the wrapper closes that stream, and a null stream
 * fails on first use.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every call on to the wrapped OutputStream.
 */
public class OutputStreamWrapper extends DataBuffer {
    /**
     * Protected, so subclasses can read or replace the stream that receives the forwarded calls.
     */
    protected OutputStream out;

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public OutputStreamWrapper(OutputStream o) {
        super();
        out = o;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
