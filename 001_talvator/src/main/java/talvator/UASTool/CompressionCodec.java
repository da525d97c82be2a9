package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * The package-private constructor keeps subclasses inside this package.
 */
public abstract class CompressionCodec implements Cloneable {

    abstract ChannelContract createOptions();

    CompressionCodec() {
    }

    /**
     * Calls {@link CompressionCodec#wrapInputStreamWithOptions(InputStream, Context2)}
     * with the default {@link Context2}.
     */
    public InputStream wrapInputStream(InputStream in) throws IOException {
        return wrapInputStreamWithOptions(in, Context2.getDefault());
    }

    public abstract InputStream wrapInputStreamWithOptions(InputStream in, Context2 options)
            throws IOException;

    /**
     * Calls {@link CompressionCodec#wrapOutputWithOptions(DataBuffer, Context2)} with
     * the default {@link Context2}.
     */
    public DataBuffer wrapOutput(DataBuffer out) {
        return wrapOutputWithOptions(out, Context2.getDefault());
    }

    public abstract DataBuffer wrapOutputWithOptions(DataBuffer out, Context2 options);

    /**
     * Sums the decoder memory usage of all given codecs.
     */
    public static int totalDecoderMemory(CompressionCodec[] codecs) {
        // An empty array gives 0. A null array or a null element throws NullPointerException. The
        // int sum wraps if it overflows.
        int res = 0;
        for (int ii = 0; ii < codecs.length; ++ii) {
            res += codecs[ii].getDecoderMemoryUsage();
        }
        return res;
    }

    /**
     * Sums the encoder memory usage of all given codecs.
     */
    public static int totalEncoderMemory(CompressionCodec[] codecs) {
        int res = 0;
        for (int ii = 0; ii < codecs.length; ++ii) {
            res += codecs[ii].getEncoderMemoryUsage();
        }
        return res;
    }

    public abstract int getDecoderMemoryUsage();

    public abstract int getEncoderMemoryUsage();
}
