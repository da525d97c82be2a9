package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Track fragment decode time box ("tfdt"): the decoding time of the fragment's first sample, in
 * media timescale units; 64 bits in version 1.
 */
public class TfdtBox extends ControllerSetupBase {
    public static final String TYPE = "tfdt";

    private long baseMediaDecodeTime;

    public TfdtBox() {
        super(TYPE);
    }

    public long getBaseMediaDecodeTime() {
        return baseMediaDecodeTime;
    }

    public void setBaseMediaDecodeTime(long baseMediaDecodeTime) {
        this.baseMediaDecodeTime = baseMediaDecodeTime;
    }

    @Override
    protected long getContentSize() {
        return getVersion() == 1 ? 12 : 8;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        baseMediaDecodeTime = getVersion() == 1 ? Mp4Reader.readUInt64(content) : Mp4Reader.readUInt32(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        if (getVersion() == 1) {
            ByteBufferWriter.putUInt64(out, baseMediaDecodeTime);
        } else {
            ByteBufferWriter.putUInt32(out, baseMediaDecodeTime);
        }
    }
}
