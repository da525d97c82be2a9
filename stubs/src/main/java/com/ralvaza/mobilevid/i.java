/*
 * Stand-in for the video library's com.ralvaza.mobilevid.i: the recorder a frame source writes to.
 * Without the library's encoder there are no video samples; the file gets the stream's metadata
 * packets (raw KLV, one after another) as the source hands them over.
 */
package com.ralvaza.mobilevid;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class i {
    private final String path;
    private OutputStream out;
    private long written;

    public i(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Bytes written so far. */
    public long getBytesWritten() {
        return written;
    }

    /** Opens (creates or truncates) the file. */
    public synchronized void a() throws IOException {
        if (out == null)
            out = new FileOutputStream(path);
    }

    /** Appends len bytes of data. */
    public synchronized void a(byte[] data, int len) throws IOException {
        if (out == null)
            throw new IOException("recorder not open: " + path);
        out.write(data, 0, len);
        written += len;
    }

    /** Flushes and closes the file. */
    public synchronized void b() {
        if (out == null)
            return;
        try {
            out.close();
        } catch (IOException ignored) {
            // closing only
        }
        out = null;
    }
}
