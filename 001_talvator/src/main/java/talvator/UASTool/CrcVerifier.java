/*
 * Checks the two-byte header CRC by comparing the stored little-endian value with the low 16 bits
 * of the CRC32 accumulated over all earlier header bytes; only on a match does the decoder switch
 * from header parsing to inflating.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteOrder;

class CrcVerifier implements DataParser.ParseCallback<byte[]>
{
    final HeaderParser header;
    CrcVerifier(final HeaderParser header) {
        this.header = header;
    }

    @Override
    public void parsed(final byte[] bytes) {
        final short crc16 = GzipDecoder.readShort(bytes, 0, ByteOrder.LITTLE_ENDIAN);
        if ((short)this.header.decoder.crc.getValue() != crc16) {
            // On a mismatch, headerPending stays true and no source is set, so inflating never
            // starts.
            this.header.decoder.reportError(new IOException("CRC mismatch"));
            return;
        }
        // Cleared once the header is verified, leaving no header bytes in the checksum.
        this.header.decoder.crc.reset();
        final HeaderParser header = this.header;
        header.decoder.headerPending = false;
        header.decoder.setSource(header.connection);
    }
}
