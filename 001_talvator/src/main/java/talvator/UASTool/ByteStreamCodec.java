package talvator.UASTool;

import java.io.InputStream;

public final class ByteStreamCodec extends BaseCipher {
    private static final int DEFAULT_SIZE = 4;

    public ByteStreamCodec() {
        // Same value as DEFAULT_SIZE.
        super(4);
    }

    @Override
    ChannelContract createTimeoutHandler() {
        return new OffsetSection(this, 5L);
    }

    @Override
    public InputStream wrapDecodingStream(InputStream src, Context2 ctx) {
        // Decoding passes false and encoding passes true to PpcBranchFixer; that flag is the only
        // difference.
        return new DecodingStream(src, new PpcBranchFixer(false, ControllerConfig));
    }

    @Override
    public DataBuffer wrapEncodingStream(DataBuffer dst, Context2 ctx) {
        return new EncodingStream(dst, new PpcBranchFixer(true, ControllerConfig));
    }
}
