/*
 * Input stream wrapper that passes each read through to the wrapped stream and keeps a running
 * total of the bytes those reads return, readable with getByteCount; end-of-stream results (-1)
 * and zero-length reads add nothing.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

class CountingInputStream extends FilteredInputStream {
    private long byteCount = 0;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int result = in.read();
        if (result != -1 && byteCount >= 0) {
            byteCount++;
        }
        return result;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        int result = in.read(b, off, len);
        if (result > 0 && byteCount >= 0) {
            byteCount += result;
        }
        return result;
    }

    public long getByteCount() {
        return byteCount;
    }
}
