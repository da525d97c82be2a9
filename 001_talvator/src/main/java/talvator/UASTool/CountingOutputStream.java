/*
 * Passes every write straight to the wrapped stream and keeps a running total of bytes written,
 * which getCount reports; close and flush only forward.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;

class CountingOutputStream extends DataBuffer {
    private final OutputStream out;
    private long count = 0L;

    @Override
    public void write(final int b) throws IOException {
        // The count is raised only after the wrapped write returns, so a write that throws is not
        // counted, and once the long wraps negative, counting stops.
        this.out.write(b);
        if (this.count >= 0L) {
            ++this.count;
        }
    }

    @Override
    public void write(final byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
        if (this.count >= 0L) {
            this.count += len;
        }

    }

    public CountingOutputStream(final OutputStream out) {
        this.out = out;
    }

    @Override
    public void close() throws IOException {
        this.out.close();
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    public long getCount() {
        return this.count;
    }

}
