/*
 * Parses the fixed gzip header and drives the callbacks that skip its optional parts in stream
 * order: extra field, file name, comment, then the optional header CRC. Each step ends by calling
 * readOptionalFields or finishHeader, and the callbacks share checksumEnabled, flags and
 * commentPending. When the header-CRC flag is set, the decoder's crc takes in every header byte,
 * so the steps must run in the order the bytes arrive.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Locale;

class HeaderParser implements DataParser.ParseCallback<byte[]>
{
    final GzipDecoder decoder;
    final Connection2 connection;
    final DataParser reader;
    HeaderParser(final GzipDecoder decoder, final Connection2 connection, final DataParser reader) {
        this.decoder = decoder;
        this.connection = connection;
        this.reader = reader;
    }

    boolean checksumEnabled;

    private boolean commentPending;

    /**
     * Called after each zero-terminated field. If a comment still follows the name, it reads that
     * next; otherwise it verifies the header CRC or hands the connection to the inflater.
     */
    final void finishHeader() {
        if (this.commentPending) {
            this.commentPending = false;
            new DataParser(this.connection).readUntil((byte) 0, new ChecksumUpdater(this));
            return;
        }
        if (this.checksumEnabled) {
            this.reader.readBytes(2, new CrcVerifier(this));
            return;
        }
        this.decoder.headerPending = false;
        this.decoder.setSource(this.connection);
    }


    final void readOptionalFields() {
        final DataParser parser = new DataParser(this.connection);
        final DataCallback listener = new ChecksumUpdater(this);
        // skip the zero-terminated file name, then the comment
        if ((this.flags & 0x8) != 0x0) {
            // With both bits set (flags 0x18), the name is read now and the comment later from
            // finishHeader; a comment alone is read directly, with commentPending left false.
            this.commentPending = ((this.flags & 0x10) != 0x0);
            parser.readUntil((byte) 0, listener);
        }
        else if ((this.flags & 0x10) != 0x0) {
            parser.readUntil((byte) 0, listener);
        }
        else {
            this.finishHeader();
        }
    }

    int flags;
    @Override
    public void parsed(final byte[] bytes) {
        // gzip magic bytes 0x1f 0x8b, read little-endian
        final short magic = GzipDecoder.readShort(bytes, 0, ByteOrder.LITTLE_ENDIAN);
        // On a bad magic number, a null callback discards the connection's later data and no
        // further header step runs.
        if (magic != -29921) {
            this.decoder.reportError(new IOException(String.format(Locale.ENGLISH, "unknown format (magic number %x)", magic)));
            this.connection.setDataCallback(new DataCallback.NullCallback());
            return;
        }
        // Byte 3 is the flag byte; sign extension of a set top bit does not affect the masks
        // below.
        this.flags = bytes[3];
        this.checksumEnabled = ((this.flags & 0x2) != 0x0);
        if (this.checksumEnabled) {
            this.decoder.crc.update(bytes, 0, bytes.length);
        }
        if ((this.flags & 0x4) != 0x0) {
            this.reader.readBytes(2, new ExtraLengthReader(this));
        }
        else {
            this.readOptionalFields();
        }
    }
}
