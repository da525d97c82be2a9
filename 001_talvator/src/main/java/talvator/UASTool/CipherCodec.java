/*
 * BaseCipher variant with 4-byte units and an OffsetSection contract at 10. It wraps input in a
 * DecodingStream and output in an EncodingStream, each driven by a CodeFilter that starts at
 * startOffset; the Context2 argument is not used.
 */
package talvator.UASTool;

import java.io.InputStream;

public final class CipherCodec extends BaseCipher {
    private final static int UNIT_SIZE = 4;
    public CipherCodec(){
        super(UNIT_SIZE);
    }
    @Override
    ChannelContract createContract() {
        return new OffsetSection(this, 10L);
    }

    @Override
    public InputStream wrapInputStream(InputStream in, Context2 ctx) {
        return new DecodingStream(in, new CodeFilter(false, startOffset));
    }

    @Override
    public DataBuffer wrapOutputStream(DataBuffer out, Context2 ctx) {
        return new EncodingStream(out, new CodeFilter(true, startOffset));
    }

}
