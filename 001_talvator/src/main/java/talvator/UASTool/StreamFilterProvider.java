/*
 * Wraps input and output streams with an X86BranchConverter built from the inherited offset. Its
 * first argument is false for decoding input and true for encoding output.
 */
package talvator.UASTool;

import java.io.InputStream;

public final class StreamFilterProvider
        extends BaseCipher
{

    private static final int FORMAT_VERSION = 1;

    public StreamFilterProvider()
    {
        super(1);
    }

    @Override
    ChannelContract createFilter()
    {
        // Creates the filter as an OffsetSection bound to this provider with a value of 4.
        return new OffsetSection(this, 4L);
    }

    @Override
    public InputStream wrapInputStream(InputStream stream, Context2 context)
    {
        // The context argument is ignored, and both wrappers read this.offset when the stream is
        // created.
        return new DecodingStream(stream, new X86BranchConverter(false, this.offset));
    }

    @Override
    public DataBuffer wrapOutputStream(DataBuffer buffer, Context2 context)
    {
        return new EncodingStream(buffer, new X86BranchConverter(true, this.offset));
    }
}
