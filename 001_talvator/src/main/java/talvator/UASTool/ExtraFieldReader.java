/*
 * Receives the gzip extra-field bytes whose length ExtraLengthReader read, adds them to the header
 * CRC if enabled, then moves on to the name and comment fields.
 */
package talvator.UASTool;

class ExtraFieldReader implements DataParser.ParseCallback<byte[]>
{
    final ExtraLengthReader lengthReader;
    ExtraFieldReader(final ExtraLengthReader lengthReader) {
        this.lengthReader = lengthReader;
    }

    @Override
    public void parsed(final byte[] bytes) {
        final HeaderParser header = lengthReader.header;
        if (header.checksumEnabled) {
            lengthReader.header.decoder.crc.update(bytes, 0, bytes.length);
        }
        lengthReader.header.readOptionalFields();
    }
}
