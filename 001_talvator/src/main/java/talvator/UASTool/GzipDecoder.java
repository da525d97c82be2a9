/*
 * Decodes a gzip stream arriving on a connection. While headerPending is true, incoming data goes
 * to a HeaderParser chain that checks and skips the gzip header. Once that chain clears the flag
 * and calls setSource, data goes to the inherited inflater.
 */
package talvator.UASTool;

import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

public class GzipDecoder extends InflaterFilter {
    boolean headerPending = true;
    protected CRC32 crc;

    public GzipDecoder() {
        // Passing true makes the Inflater expect raw deflate data with no zlib wrapper, because
        // the gzip header is parsed here instead.
        super(new Inflater(true));
        this.crc = new CRC32();
    }

    public static int unsignedByte(final byte a) {
        return a & 0xFF;
    }

    /**
     * Worked case: 0x1f 0x8b little-endian sign-extends 0x8b to 0xFFFF8B00, OR 0x1f gives
     * 0xFFFF8B1F, and the short cast keeps 0x8B1F = -29921.
     */
    static short readShort(final byte[] bytes, final int offset, final ByteOrder byteOrder) {
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            return (short) ((bytes[offset] << 8) | (unsignedByte(bytes[offset + 1]) & 0xFF));
        }
        return (short) ((bytes[offset + 1] << 8) | (unsignedByte(bytes[offset]) & 0xFF));
    }

    @Override
    public void onDataAvailable(final Connection2 connection, final ByteBufferQueue bb) {
        if (this.headerPending) {
            // parse the fixed 10-byte gzip header before inflating
            final DataParser parser = new DataParser(connection);
            parser.readBytes(10, new HeaderParser(this, connection, parser));
        }
        else {
            super.onDataAvailable(connection, bb);
        }
    }

    private static final int FLAG_HEADER_CRC = 2;
    private static final int FLAG_EXTRA = 4;
    private static final int FLAG_NAME = 8;
    private static final int FLAG_COMMENT = 16;

}
