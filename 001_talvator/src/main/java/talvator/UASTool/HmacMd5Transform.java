/*
 * Computes HMAC-MD5 and truncates it to its first 12 bytes as hmac-md5-96. doFinal writes the full
 * 16-byte digest into a buffer held by the instance, then copies out 12 bytes.
 */
package talvator.UASTool;

public class HmacMd5Transform extends HmacMd5 {
    private final byte [] digestBuffer = new byte[16];

    public static final int HMAC_MD5_96_OUTPUTSIZE = 12;

    public HmacMd5Transform() {
        this.name = "hmac-md5-96";
    }

    @Override
    public void doFinal(byte[] out, int offset) {
        super.doFinal(digestBuffer, 0);
        System.arraycopy(digestBuffer, 0, out, offset, HMAC_MD5_96_OUTPUTSIZE);
    }

    @Override
    public int getBlockSize() {
        return HMAC_MD5_96_OUTPUTSIZE;
    }

}
