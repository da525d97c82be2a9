package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Track fragment run box ("trun"): the samples of a run in a track fragment, with where their
 * data starts and, per sample, duration, size, flags and composition offset. Which of these are
 * written is given by the box flags; durations and sizes are written unless switched off.
 * Composition offsets are signed in version 1.
 */
public class TrunBox extends ControllerSetupBase {
    public static final String TYPE = "trun";
    private static final int DATA_OFFSET = 0x1;
    private static final int FIRST_SAMPLE_FLAGS = 0x4;
    private static final int DURATION = 0x100;
    private static final int SIZE = 0x200;
    private static final int SAMPLE_FLAGS = 0x400;
    private static final int COMPOSITION_OFFSET = 0x800;

    private int dataOffset;
    private SampleFlags firstSampleFlags = new SampleFlags();
    private List<Entry> entries = new ArrayList<>();

    public TrunBox() {
        super(TYPE);
        setFlags(DURATION | SIZE);
    }

    private boolean has(int flag) {
        return (getFlags() & flag) != 0;
    }

    private void set(int flag, boolean on) {
        setFlags(on ? getFlags() | flag : getFlags() & ~flag);
    }

    /** Where the first sample's data starts, from the base the tfhd box sets. */
    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public void setDataOffsetPresent(boolean present) {
        set(DATA_OFFSET, present);
    }

    public void setFirstSampleFlagsPresent(boolean present) {
        set(FIRST_SAMPLE_FLAGS, present);
    }

    public void setFirstSampleFlags(SampleFlags firstSampleFlags) {
        this.firstSampleFlags = firstSampleFlags;
    }

    public void setSampleDurationPresent(boolean present) {
        set(DURATION, present);
    }

    public void setSampleSizePresent(boolean present) {
        set(SIZE, present);
    }

    public void setSampleFlagsPresent(boolean present) {
        set(SAMPLE_FLAGS, present);
    }

    public void setSampleCompositionOffsetPresent(boolean present) {
        set(COMPOSITION_OFFSET, present);
    }

    public boolean isSampleCompositionOffsetPresent() {
        return has(COMPOSITION_OFFSET);
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    @Override
    protected long getContentSize() {
        long size = 8;
        if (has(DATA_OFFSET)) size += 4;
        if (has(FIRST_SAMPLE_FLAGS)) size += 4;
        int perSample = (has(DURATION) ? 4 : 0) + (has(SIZE) ? 4 : 0) + (has(SAMPLE_FLAGS) ? 4 : 0)
                + (has(COMPOSITION_OFFSET) ? 4 : 0);
        return size + (long) perSample * entries.size();
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        long count = Mp4Reader.readUInt32(content);
        dataOffset = has(DATA_OFFSET) ? content.getInt() : 0;
        if (has(FIRST_SAMPLE_FLAGS)) {
            firstSampleFlags = new SampleFlags(content);
        }
        entries = new ArrayList<>();
        for (long i = 0; i < count; i++) {
            Entry entry = new Entry();
            if (has(DURATION)) entry.duration = Mp4Reader.readUInt32(content);
            if (has(SIZE)) entry.size = Mp4Reader.readUInt32(content);
            if (has(SAMPLE_FLAGS)) entry.sampleFlags = new SampleFlags(content);
            if (has(COMPOSITION_OFFSET)) {
                entry.compositionOffset = getVersion() == 0 ? Mp4Reader.readUInt32(content) : content.getInt();
            }
            entries.add(entry);
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, entries.size());
        if (has(DATA_OFFSET)) out.putInt(dataOffset);
        if (has(FIRST_SAMPLE_FLAGS)) firstSampleFlags.write(out);
        for (Entry entry : entries) {
            if (has(DURATION)) ByteBufferWriter.putUInt32(out, entry.duration);
            if (has(SIZE)) ByteBufferWriter.putUInt32(out, entry.size);
            if (has(SAMPLE_FLAGS)) (entry.sampleFlags != null ? entry.sampleFlags : new SampleFlags()).write(out);
            if (has(COMPOSITION_OFFSET)) out.putInt((int) entry.compositionOffset);
        }
    }

    /** One sample of the run. */
    public static class Entry {
        private long duration;
        private long size;
        private SampleFlags sampleFlags;
        private long compositionOffset;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public SampleFlags getSampleFlags() {
            return sampleFlags;
        }

        public void setSampleFlags(SampleFlags sampleFlags) {
            this.sampleFlags = sampleFlags;
        }

        public long getCompositionOffset() {
            return compositionOffset;
        }

        public void setCompositionOffset(long compositionOffset) {
            this.compositionOffset = compositionOffset;
        }
    }
}
