package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Track fragment header box ("tfhd"): which track a track fragment belongs to and the defaults
 * for its samples. Each optional field is written when it is set (not -1 or null); its flag is
 * set to match.
 */
public class TfhdBox extends ControllerSetupBase {
    public static final String TYPE = "tfhd";
    private static final int BASE_DATA_OFFSET = 0x1;
    private static final int SAMPLE_DESCRIPTION_INDEX = 0x2;
    private static final int DEFAULT_DURATION = 0x8;
    private static final int DEFAULT_SIZE = 0x10;
    private static final int DEFAULT_FLAGS = 0x20;
    private static final int DEFAULT_BASE_IS_MOOF = 0x20000;

    private long trackId;
    private long baseDataOffset = -1;
    private long sampleDescriptionIndex = -1;
    private long defaultSampleDuration = -1;
    private long defaultSampleSize = -1;
    private SampleFlags defaultSampleFlags;
    private boolean defaultBaseIsMoof;

    public TfhdBox() {
        super(TYPE);
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setBaseDataOffset(long baseDataOffset) {
        this.baseDataOffset = baseDataOffset;
    }

    public void setDefaultSampleFlags(SampleFlags defaultSampleFlags) {
        this.defaultSampleFlags = defaultSampleFlags;
    }

    /** Sample data offsets count from the start of the moof box. */
    public void setDefaultBaseIsMoof(boolean defaultBaseIsMoof) {
        this.defaultBaseIsMoof = defaultBaseIsMoof;
    }

    private int computeFlags() {
        int flags = 0;
        if (baseDataOffset != -1) flags |= BASE_DATA_OFFSET;
        if (sampleDescriptionIndex != -1) flags |= SAMPLE_DESCRIPTION_INDEX;
        if (defaultSampleDuration != -1) flags |= DEFAULT_DURATION;
        if (defaultSampleSize != -1) flags |= DEFAULT_SIZE;
        if (defaultSampleFlags != null) flags |= DEFAULT_FLAGS;
        if (defaultBaseIsMoof) flags |= DEFAULT_BASE_IS_MOOF;
        return flags;
    }

    @Override
    protected long getContentSize() {
        int flags = computeFlags();
        long size = 8;
        if ((flags & BASE_DATA_OFFSET) != 0) size += 8;
        if ((flags & SAMPLE_DESCRIPTION_INDEX) != 0) size += 4;
        if ((flags & DEFAULT_DURATION) != 0) size += 4;
        if ((flags & DEFAULT_SIZE) != 0) size += 4;
        if ((flags & DEFAULT_FLAGS) != 0) size += 4;
        return size;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        int flags = getFlags();
        trackId = Mp4Reader.readUInt32(content);
        baseDataOffset = (flags & BASE_DATA_OFFSET) != 0 ? Mp4Reader.readUInt64(content) : -1;
        sampleDescriptionIndex = (flags & SAMPLE_DESCRIPTION_INDEX) != 0 ? Mp4Reader.readUInt32(content) : -1;
        defaultSampleDuration = (flags & DEFAULT_DURATION) != 0 ? Mp4Reader.readUInt32(content) : -1;
        defaultSampleSize = (flags & DEFAULT_SIZE) != 0 ? Mp4Reader.readUInt32(content) : -1;
        defaultSampleFlags = (flags & DEFAULT_FLAGS) != 0 ? new SampleFlags(content) : null;
        defaultBaseIsMoof = (flags & DEFAULT_BASE_IS_MOOF) != 0;
    }

    @Override
    protected void getContent(ByteBuffer out) {
        setFlags(computeFlags());
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, trackId);
        if (baseDataOffset != -1) ByteBufferWriter.putUInt64(out, baseDataOffset);
        if (sampleDescriptionIndex != -1) ByteBufferWriter.putUInt32(out, sampleDescriptionIndex);
        if (defaultSampleDuration != -1) ByteBufferWriter.putUInt32(out, defaultSampleDuration);
        if (defaultSampleSize != -1) ByteBufferWriter.putUInt32(out, defaultSampleSize);
        if (defaultSampleFlags != null) defaultSampleFlags.write(out);
    }
}
