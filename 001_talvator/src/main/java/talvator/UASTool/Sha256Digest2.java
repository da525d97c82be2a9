/*
 * Wraps a SHA-256 MessageDigest behind the Digest interface. reset must run first, because it
 * creates the instance that update and digest use.
 */
package talvator.UASTool;

import java.security.MessageDigest;

/**
 * This provides the most basic implementation of a digest using the SHA-256 algorithm.
 */
public class Sha256Digest2 implements Digest {

    MessageDigest digest;

    @Override
    public void reset() throws Exception {
        try {
            // Each reset makes a fresh instance; if creation fails, the error is printed and the
            // previous instance stays.
            digest = MessageDigest.getInstance("SHA-256");
        } catch(Exception e) {
            System.err.println(e);
        }
    }

    @Override
    public byte[] digest() throws Exception {
        return digest.digest();
    }

    @Override
    public int getBlockSize() {
        return 32;
    }

    @Override
    public void update(byte[] bytes, int offset, int length) throws Exception {
        digest.update(bytes, offset, length);
    }
}
