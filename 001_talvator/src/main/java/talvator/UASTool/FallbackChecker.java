package talvator.UASTool;

import java.util.zip.CRC32;

/**
 * CRC32 as an integrity check, for when SHA-256 is not available; the value comes out little
 * endian.
 */
public class FallbackChecker extends IndexChecker {
    private final CRC32 crc = new CRC32();

    public FallbackChecker() {
        size = 4;
        name = "CRC32";
    }

    @Override
    public void update(byte[] buf, int off, int len) {
        crc.update(buf, off, len);
    }

    @Override
    public byte[] finish() {
        long value = crc.getValue();
        crc.reset();
        return new byte[] {(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }
}
