package talvator.UASTool;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public class ChannelReader {

    private static ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate(0).asReadOnlyBuffer();

    /**
     * Reads exactly specified number of bytes from the provided ReadableByteChannel
     * and inserts bytes into the provided buffer
     * @param c channel to read from
     * @param bufferWithDesiredSize buffer with size == number of bytes to read
     * @param desiredBytesCount number of bytes to read
     * @return number of bytes read
     * @throws IOException in case of IO errors
     */
   public static int readFully(ReadableByteChannel c, ByteBuffer bufferWithDesiredSize, int desiredBytesCount) throws IOException {
        // Reads repeat until the count reaches desiredBytesCount, because one read may return
        // fewer bytes.
        int totalReadBytesCount = 0;
        int readBytesCount;

        do {
            readBytesCount = c.read(bufferWithDesiredSize);
            if (-1 == readBytesCount) {
                break;
            }
            totalReadBytesCount += readBytesCount;
        } while (totalReadBytesCount != desiredBytesCount);

        // End of stream throws even after a partial read, so callers never get a short count back.
        if (readBytesCount == -1) {
            throw new EOFException("End of file. No more boxes.");
        }

        return totalReadBytesCount;
    }

    public static void readFully(ReadableByteChannel c, ByteBuffer bufferWithDesiredSize) throws IOException {
        // The buffer's remaining space sets how many bytes to read, so the buffer ends up filled.
        readFully(c, bufferWithDesiredSize, bufferWithDesiredSize.remaining());
    }
}
