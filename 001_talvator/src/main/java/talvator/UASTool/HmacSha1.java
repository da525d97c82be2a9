/*
 * Computes HMAC with a SHA-1 digest supplied to the base class, and reports the algorithm name
 * "hmac-sha1".
 */
package talvator.UASTool;

import java.security.MessageDigest;

/**
 * HMAC-SHA1 message authentication code.
 */
public class HmacSha1
    extends DigestMacBase
    implements NamedAlgorithm {
    private final static String ALGORITHM_NAME = "hmac-sha1";

    public HmacSha1() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (Exception ignored) {
            System.err.println(ignored);
        }
        setDigest(digest);
    }

    @Override
    public String getName() {
        return ALGORITHM_NAME;
    }
}
