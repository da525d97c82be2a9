/*
 * Cipher variant with id 4. Reads are wrapped in a DecodingStream and writes in an EncodingStream,
 * each using a CodecFilter built with the inherited offset (false for reads, true for writes); the
 * sample codec is an OffsetSection built with 9.
 */
package talvator.UASTool;

import java.io.InputStream;

public final class StreamCodec extends BaseCipher {
    private static final int CODEC_ID = 4;

    public StreamCodec() {
        super(CODEC_ID);
    }

    @Override
    ChannelContract createSampleCodec() {
        return new OffsetSection(this, 9L);
    }

    @Override
    public InputStream wrapInput(InputStream input, Context2 context) {
        return new DecodingStream(input, new CodecFilter(false, this.offset));
    }

    @Override
    public DataBuffer wrapOutput(DataBuffer output, Context2 context) {
        return new EncodingStream(output, new CodecFilter(true, this.offset));
    }
}
