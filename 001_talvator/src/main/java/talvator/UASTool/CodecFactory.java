/*
 * Cipher factory built on BaseCipher with a 16-byte key size. It wraps input in a decoding stream
 * and output in an encoding stream, each with its own new CipherEngine over the shared key.
 */
package talvator.UASTool;

import java.io.InputStream;

final public class CodecFactory extends BaseCipher {

    private final static int KEY_SIZE = 16;

    public CodecFactory()
    {
        super(KEY_SIZE);
    }

    @Override
    ChannelContract createState()
    {
        return new OffsetSection(this, 6L);
    }

    @Override
    public InputStream wrapInput(InputStream stream, Context2 state)
    {
        // The false flag builds the engine for decoding and the true flag in wrapOutput builds it
        // for encoding; each call gets a fresh engine.
        return new DecodingStream(stream, new CipherEngine(false, key));
    }

    @Override
    public DataBuffer wrapOutput(DataBuffer buffer, Context2 state)
    {
        return new EncodingStream(buffer, new CipherEngine(true, key));
    }

}
