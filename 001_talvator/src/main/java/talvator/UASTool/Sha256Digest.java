/*
 * Adapts the java.security SHA-256 MessageDigest to DigestAlgorithm: update feeds bytes in, and
 * finish returns the 32-byte hash and leaves the digest ready for the next message.
 */
package talvator.UASTool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Digest extends DigestAlgorithm {

    private final MessageDigest digest;

    public Sha256Digest() throws NoSuchAlgorithmException {
        digestSize = 32;
        algorithmName = "SHA-256";
        digest = MessageDigest.getInstance(algorithmName);
    }

    @Override
    public byte[] finish() {
        byte[] digested = digest.digest();
        digest.reset();
        return digested;
    }

    @Override
    public void update(byte[] block, int offset, int len) {
        this.digest.update(block, offset, len);
    }
}
