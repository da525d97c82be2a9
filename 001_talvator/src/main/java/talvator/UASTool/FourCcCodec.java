package talvator.UASTool;

import java.nio.charset.StandardCharsets;

/**
 * The four-character codes that name box types, as the 4 bytes written in box headers.
 */
final class FourCcCodec {
    private FourCcCodec() {
    }

    /** The 4 bytes of the code; a null or short code is padded with zero bytes. */
    static byte[] toBytes(String fourCc) {
        byte[] result = new byte[4];
        if (fourCc != null) {
            byte[] bytes = fourCc.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(bytes, 0, result, 0, Math.min(4, bytes.length));
        }
        return result;
    }
}
