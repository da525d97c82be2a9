package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@code SeekableInputStream} is an {@link InputStream} operating on a random access data source.
 *
 */
public abstract class SeekableInputStream
        extends InputStream
{

    /**
     * Return the current stream position
     * @return the stream position, in bytes, from the start of the stream
     * @throws IOException if an I/O error occurs
     */
    public abstract long position()
            throws IOException;

    /**
     * Return the length, in bytes, of the stream.
     * @return the length, in bytes, of the stream.
     * @throws IOException if an I/O error occurs
     */
    public abstract long length()
            throws IOException;

    /**
     * Seek to the requested {@code position} position in the stream.
     *
     * @param position the position, in bytes, from the start of the stream to seek to.  {@link #position()} will return this value.
     * @throws IOException if an I/O error occurs
     */
    public abstract void seek(long position)
            throws IOException;

    /**
     * Skips over and discards {@code n} bytes of data from this input stream.
     * Fewer bytes are skipped when the end of the stream is reached first; the actual
     * number of bytes skipped is returned. If {@code n} is zero or negative,
     * 0 is returned and no bytes are skipped.
     *
     * @param n the number of bytes to be skipped.
     * @return the actual number of bytes skipped.
     * @exception IOException if an I/O error occurs.
     */
    @Override
    public long skip(long n)
            throws IOException
    {
        // Zero or negative requests skip nothing and leave the position unchanged.
        if (n <= 0L)
        {
            return 0L;
        }

        long stream_length    = this.length();
        long original_pointer = this.position();
        // At or past the end, nothing is skipped and no seek happens.
        if (original_pointer >= stream_length)
        {
            return 0L;
        }

        // Clamps to the bytes remaining. Example: with length 100, position 90 and n 20, it seeks
        // to 100 and returns 10.
        if (stream_length-original_pointer < n)
        {
            n = stream_length-original_pointer;
        }

        long new_pointer = original_pointer+n;
        this.seek(new_pointer);

        return n;
    }
}
