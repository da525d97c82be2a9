/*
 * Fills a caller's byte range with SecureRandom output, reusing an internal buffer that grows to
 * the largest length requested.
 */
package talvator.UASTool;

import java.security.SecureRandom;

public class RandomByteSource implements ChunkWriter {
    private byte[] buffer = new byte[16];
    private SecureRandom random = null;

    public RandomByteSource() {
        random = new SecureRandom();
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        if (length > buffer.length) {
            buffer = new byte[length];
        }
        // The whole buffer is refilled each call; only its first length bytes are copied out.
        random.nextBytes(buffer);
        System.arraycopy(buffer, 0, data, offset, length);
    }
}
