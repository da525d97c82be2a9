/*
 * Sets the inherited HmacDigest name, 32 block size and HmacSHA256 algorithm fields.
 */
package talvator.UASTool;

public class HmacSha256Params extends HmacDigest
{
    public HmacSha256Params()
    {
        name = "hmac-sha2-256";
        blockSize = 32;
        macAlgorithm = "HmacSHA256";
    }
}
