/*
 * Cipher stage that passes version 2 to its base and supplies an OffsetSection with offset 8. It
 * wraps input streams for decoding and output buffers for encoding, each with a ThumbBranchEncoder
 * built on the inherited offset.
 */
package talvator.UASTool;

import java.io.InputStream;

public final class CodecTransform extends BaseCipher {

    private static final int CODEC_VERSION = 2;

    public CodecTransform() {
        super(CODEC_VERSION);
    }

    @Override
    ChannelContract createStage() {
        return new OffsetSection(this, 8L);
    }


    @Override
    public InputStream wrapInputStream(InputStream s, Context2 ctx) {
        return new DecodingStream(s, new ThumbBranchEncoder(false, offset));
    }

    @Override
    public DataBuffer wrapOutput(DataBuffer o, Context2 ctx) {
        return new EncodingStream(o, new ThumbBranchEncoder(true, offset));
    }
}
