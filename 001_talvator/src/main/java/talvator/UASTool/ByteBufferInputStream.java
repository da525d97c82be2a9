/*
 * Adapts a ByteBufferQueue to InputStream, draining bytes from the queue as they are read; every
 * read returns -1 when the queue reports nothing available, so an empty queue looks like end of
 * stream.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

public class ByteBufferInputStream extends InputStream {

    ByteBufferQueue buffer;
    public ByteBufferInputStream(ByteBufferQueue buf){
        super();
        this.buffer = buf;
    }

    public int read() throws IOException {
        // really inefficient implementation
        if(buffer.available() > 0){
            // Masking with 0xff maps a negative byte into 128–255, so only -1 signals end of
            // stream.
            return (int)(buffer.readByte() & 0xff);
        }
        return -1;
    }

    public int read(byte buf[]) throws IOException {
        return this.read(buf, 0, buf.length);
    }

    public int read(byte buf[], int off, int len) throws IOException {
        if(buffer.available() > 0){
            final int blen = Math.min(len, buffer.available());
            buffer.readBytes(buf, off, blen);
            return blen;
        }
        return -1;
    }
}
