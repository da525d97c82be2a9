package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Sample size box ("stsz"): one size for every sample, or, when that size is 0, a table with the
 * size of each sample.
 */
public class SampleSizeBox extends ControllerSetupBase {
    public static final String TYPE = "stsz";

    private long sampleSize;
    private long sampleCount;
    private long[] sampleSizes = new long[0];

    public SampleSizeBox() {
        super(TYPE);
    }

    public long getSampleCount() {
        return sampleSize > 0 ? sampleCount : sampleSizes.length;
    }

    /** The size of the 0-based sample i. */
    public long getSampleSizeAtIndex(int i) {
        return sampleSize > 0 ? sampleSize : sampleSizes[i];
    }

    public long[] getSampleSizes() {
        return sampleSizes;
    }

    public void setSampleSizes(long[] sampleSizes) {
        this.sampleSize = 0;
        this.sampleSizes = sampleSizes;
    }

    /** All samples the same size. */
    public void setSampleSize(long sampleSize, long sampleCount) {
        this.sampleSize = sampleSize;
        this.sampleCount = sampleCount;
        this.sampleSizes = new long[0];
    }

    @Override
    protected long getContentSize() {
        return 12 + (sampleSize == 0 ? sampleSizes.length * 4L : 0);
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        sampleSize = Mp4Reader.readUInt32(content);
        sampleCount = Mp4Reader.readUInt32(content);
        if (sampleSize == 0) {
            sampleSizes = new long[BoxHeaderSize.toInt(sampleCount)];
            for (int i = 0; i < sampleSizes.length; i++) {
                sampleSizes[i] = Mp4Reader.readUInt32(content);
            }
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, sampleSize);
        if (sampleSize == 0) {
            ByteBufferWriter.putUInt32(out, sampleSizes.length);
            for (long size : sampleSizes) {
                ByteBufferWriter.putUInt32(out, size);
            }
        } else {
            ByteBufferWriter.putUInt32(out, sampleCount);
        }
    }
}
