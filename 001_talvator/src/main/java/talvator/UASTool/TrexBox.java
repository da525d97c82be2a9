package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Track extends box ("trex"): the defaults a track's fragments use for sample description,
 * duration, size and flags.
 */
public class TrexBox extends ControllerSetupBase {
    public static final String TYPE = "trex";

    private long trackId;
    private long defaultSampleDescriptionIndex;
    private long defaultSampleDuration;
    private long defaultSampleSize;
    private SampleFlags defaultSampleFlags = new SampleFlags();

    public TrexBox() {
        super(TYPE);
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setDefaultSampleDescriptionIndex(long index) {
        this.defaultSampleDescriptionIndex = index;
    }

    public void setDefaultSampleDuration(long duration) {
        this.defaultSampleDuration = duration;
    }

    public void setDefaultSampleSize(long size) {
        this.defaultSampleSize = size;
    }

    public void setDefaultSampleFlags(SampleFlags flags) {
        this.defaultSampleFlags = flags;
    }

    @Override
    protected long getContentSize() {
        return 24;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        trackId = Mp4Reader.readUInt32(content);
        defaultSampleDescriptionIndex = Mp4Reader.readUInt32(content);
        defaultSampleDuration = Mp4Reader.readUInt32(content);
        defaultSampleSize = Mp4Reader.readUInt32(content);
        defaultSampleFlags = new SampleFlags(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, trackId);
        ByteBufferWriter.putUInt32(out, defaultSampleDescriptionIndex);
        ByteBufferWriter.putUInt32(out, defaultSampleDuration);
        ByteBufferWriter.putUInt32(out, defaultSampleSize);
        defaultSampleFlags.write(out);
    }
}
