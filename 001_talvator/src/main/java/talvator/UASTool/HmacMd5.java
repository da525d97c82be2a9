package talvator.UASTool;

/**
 * HMAC-MD5 through the platform's javax.crypto Mac.
 */
public class HmacMd5 extends HmacDigest {
    public HmacMd5() {
        name = "hmac-md5";
        blockSize = 16;
        macAlgorithm = "HmacMD5";
    }
}
