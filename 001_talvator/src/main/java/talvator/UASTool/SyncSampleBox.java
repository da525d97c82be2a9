package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Sync sample box ("stss"): the 1-based numbers of the samples a decoder can start at (key
 * frames).
 */
public class SyncSampleBox extends ControllerSetupBase {
    public static final String TYPE = "stss";

    private long[] sampleNumbers = new long[0];

    public SyncSampleBox() {
        super(TYPE);
    }

    public long[] getSampleNumbers() {
        return sampleNumbers;
    }

    public void setSampleNumbers(long[] sampleNumbers) {
        this.sampleNumbers = sampleNumbers;
    }

    @Override
    protected long getContentSize() {
        return 8 + sampleNumbers.length * 4L;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        int count = BoxHeaderSize.toInt(Mp4Reader.readUInt32(content));
        sampleNumbers = new long[count];
        for (int i = 0; i < count; i++) {
            sampleNumbers[i] = Mp4Reader.readUInt32(content);
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, sampleNumbers.length);
        for (long number : sampleNumbers) {
            ByteBufferWriter.putUInt32(out, number);
        }
    }
}
