/*
 * Digest backed by a SHA-1 MessageDigest; reset must run first, since it creates the instance that
 * update and digest use.
 */
package talvator.UASTool;

import java.security.MessageDigest;

public class Sha1Digest implements Digest {

    MessageDigest digest;

    @Override
    public void reset() throws Exception {
        try {
            this.digest = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            // A lookup failure is only printed, leaving digest as it was, which is null before the
            // first successful reset.
            System.err.println(e);
        }
    }

    @Override
    public byte[] digest() throws Exception {
        // MessageDigest.digest also resets its state, so the next update starts a new hash without
        // calling reset.
        return digest.digest();
    }

    @Override
    public int getBlockSize() {
        return 20;
    }

    @Override
    public void update(byte[] input, int offset, int length) throws Exception {
        digest.update(input, offset, length);
    }
}
