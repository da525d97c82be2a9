/*
 * Decodes LZMA2 by deriving the dictionary size from one property byte and passing it to
 * Lzma2DecodingStream. getPriority reports that stream's memory use for the size.
 */
package talvator.UASTool;

import java.io.InputStream;

class Lzma2Coder extends Lzma2Base implements StreamTransform {
    private int dictSize;

    Lzma2Coder(byte[] props) throws UnsupportedPropertiesException {
        // Any other length, or a byte above 37, is rejected. The size is (2 | low bit) shifted
        // left by (byte >>> 1) + 11: byte 0 gives 4096, and byte 3 gives 3 << 12 = 12288.
        if (props.length == 1 && (props[0] & 255) <= 37) {
            this.dictSize = 2 | props[0] & 1;
            this.dictSize <<= (props[0] >>> 1) + 11;
        } else {
            throw new UnsupportedPropertiesException("Unsupported LZMA2 properties");
        }
    }
    @Override
    public InputStream transform(InputStream in, Context2 context){
        return new Lzma2DecodingStream(in, this.dictSize, null, context);
    }
    @Override
    public int getPriority() {
        return Lzma2DecodingStream.getMemoryUsage(this.dictSize);
    }
}
