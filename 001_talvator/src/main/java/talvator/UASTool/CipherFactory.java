/*
 * A BaseCipher with block length 4 whose transformer is an OffsetSection built from this cipher
 * and 7, and whose streams pass data through a CodingFilter using the inherited offset, encoding
 * on output and decoding on input; signingInfo is not used.
 */
package talvator.UASTool;

import java.io.InputStream;

public final class CipherFactory extends BaseCipher {
    private static final int BLOCK_LENGTH = 4;

    public CipherFactory() {
        super(4);
    }

    @Override
    ChannelContract createTransformer() {
        return new OffsetSection(this, 7L);
    }

    @Override
    public InputStream wrapInputStream(InputStream inputStream, Context2 signingInfo) {
        return new DecodingStream(inputStream, new CodingFilter(false, offset));
    }

    @Override
    public DataBuffer wrapOutputStream(DataBuffer outputStream, Context2 signingInfo) {
        return new EncodingStream(outputStream, new CodingFilter(true, offset));
    }
}
