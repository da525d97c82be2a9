/*
 * Produces a 12-byte MAC by letting the parent digest finalize into a private 16-byte buffer and
 * copying out only its leading bytes.
 */
package talvator.UASTool;

public class HmacMd5Truncated96 extends HmacMd5Digest {

    private static final String ALGORITHM_NAME = "hmac-md5-96";
    private static final int MAC_SIZE_BYTES = 12;
    private final byte[] digestBuffer = new byte[16];

    @Override
    public void doFinal(byte[] buffer, int offset) {
        // The full result goes to the scratch buffer, so the caller's buffer only needs 12 free
        // bytes from offset.
        super.doFinal(digestBuffer, 0);
        System.arraycopy(digestBuffer, 0, buffer, offset, MAC_SIZE_BYTES);
    }

    @Override
    public int getBlockSize() {
        return MAC_SIZE_BYTES;
    }

    @Override
    public String getName() {
        return ALGORITHM_NAME;
    }
}
