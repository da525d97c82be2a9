/*
 * Reads the two-byte little-endian extra-field length and asks the shared reader for that many
 * bytes, handing them to ExtraFieldReader.
 */
package talvator.UASTool;

import java.nio.ByteOrder;

class ExtraLengthReader implements DataParser.ParseCallback<byte[]>
{
    final HeaderParser header;
    ExtraLengthReader(final HeaderParser header) {
        this.header = header;
    }

    @Override
    public void parsed(final byte[] bytes) {
        final HeaderParser header = this.header;
        if (header.checksumEnabled) {
            this.header.decoder.crc.update(bytes, 0, 2);
        }
        // Masking makes the length unsigned: bytes 0xFF 0x80 give 0x80FF = 33023, not a negative
        // count.
        final int len = GzipDecoder.readShort(bytes, 0, ByteOrder.LITTLE_ENDIAN) & 0xFFFF;
        this.header.reader.readBytes(len, new ExtraFieldReader(this));
    }
}
