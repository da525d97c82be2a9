package talvator.UASTool;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * Growable byte output kept across uses: clear() empties it without freeing its array, so a packet
 * built for every video frame does not allocate each time.
 */
public class ReusableByteStream extends OutputStream {

    private byte[] data = new byte[256];
    private int length;

    @Override
    public void write(int b) {
        ensure(length + 1);
        data[length++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        ensure(length + len);
        System.arraycopy(b, off, data, length, len);
        length += len;
    }

    private void ensure(int size) {
        if (size > data.length)
            data = Arrays.copyOf(data, Math.max(size, data.length * 2));
    }

    /** Empties the stream; the array is kept. */
    public void clear() {
        length = 0;
    }

    /** Number of bytes written since the last clear. */
    public int getLength() {
        return length;
    }

    /**
     * Copies the bytes into target when it is large enough, else into a new array, and returns the
     * array holding them.
     */
    public byte[] copyTo(byte[] target) {
        if (target == null || target.length < length)
            target = new byte[length];
        System.arraycopy(data, 0, target, 0, length);
        return target;
    }
}
