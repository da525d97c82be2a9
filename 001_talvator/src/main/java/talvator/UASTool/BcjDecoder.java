/*
 * Builds a decoding InputStream for a branch-address conversion filter, chosen by a numeric method
 * id and given a start offset. The constructor checks and decodes the property bytes once.
 * transform maps ids 4 through 11 to a converter and wraps the input in a DecodingStream.
 * getPriority reports DecodingStream's memory figure.
 */
package talvator.UASTool;

import java.io.InputStream;

class BcjDecoder extends AbstractCodeRange implements StreamTransform {
    /**
     * Fixed at construction; transform reads it on every call to pick the converter.
     */
    private final long methodId;
    /**
     * Passed unchanged to whichever converter transform builds.
     */
    private final int startOffset;

    // Properties are either empty or a 4-byte little-endian start offset.
    BcjDecoder(long methodId, byte[] props) throws FilterOptionsException {
        this.methodId = methodId;
        if (props.length == 0) {
            startOffset = 0;
        } else if (props.length == 4) {
            // Assembles the offset low byte first, and the mask stops sign extension. For example
            // {0x00, 0x10, 0x00, 0x00} gives 0x1000 = 4096; a top byte of 0x80 or more yields a
            // negative int.
            int startOffsetValue = 0;
            for (int i = 0; i < 4; i++) {
                startOffsetValue |= (props[i] & 0xFF) << (i * 8);
            }
            startOffset = startOffsetValue;
        } else {
            throw new FilterOptionsException("Unsupported BCJ filter properties");
        }
    }

    @Override
    public InputStream transform(InputStream in, Context2 context2) {
        // No branch matches an id outside 4 to 11, so filter reaches DecodingStream as null in
        // that case.
        ByteReader filter = null;
        long j = this.methodId;
        if (j == 4) {
            filter = new X86BranchConverter(false, this.startOffset);
        } else if (j == 5) {
            filter = new PpcBranchFixer(false, this.startOffset);
        } else if (j == 6) {
            filter = new Ia64BranchConverter(false, this.startOffset);
        } else if (j == 7) {
            filter = new ArmBranchConverter(false, this.startOffset);
        } else if (j == 8) {
            filter = new ThumbBranchEncoder(false, this.startOffset);
        } else if (j == 9) {
            filter = new SparcBranchConverter(false, this.startOffset);
        } else if (j == 10) {
            filter = new Arm64BranchConverter(false, this.startOffset);
        } else if (j == 11) {
            // Id 11 builds BranchConverter from the offset alone; the other ids also pass false as
            // a first argument.
            filter = new BranchConverter(this.startOffset);
        }
        return new DecodingStream(in, filter);
    }

    @Override
    public int getPriority() {
        // Comes from a static DecodingStream method, so every method id and offset reports the
        // same value.
        return DecodingStream.getMemoryUsage();
    }
}
