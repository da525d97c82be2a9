package talvator.UASTool;

import java.security.SecureRandom;

/**
 * Random bytes for the SSH code (packet padding, cookies), from a SecureRandom.
 */
public class Random {
    private final SecureRandom secureRandom = new SecureRandom();
    private byte[] scratch = new byte[16];

    /** Fills length bytes of buf from offset. */
    public void write(byte[] buf, int offset, int length) {
        if (length > scratch.length) {
            scratch = new byte[length];
        }
        secureRandom.nextBytes(scratch);
        System.arraycopy(scratch, 0, buf, offset, length);
    }
}
