package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Sub-sample information box ("subs"): for some samples, the sizes of the parts (sub-samples)
 * they are made of. Samples are given as deltas from the previous listed sample; version 1 has
 * 32-bit sub-sample sizes, version 0 16-bit ones.
 */
public class TrackInfo extends ControllerSetupBase {
    public static final String TYPE = "subs";

    private List<Entry> entries = new ArrayList<>();

    public TrackInfo() {
        super(TYPE);
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    private int sizeLength() {
        return getVersion() == 1 ? 4 : 2;
    }

    @Override
    protected long getContentSize() {
        long size = 8;
        for (Entry entry : entries) {
            size += 6 + entry.subsampleSizes.length * (sizeLength() + 6L);
        }
        return size;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        long count = Mp4Reader.readUInt32(content);
        entries = new ArrayList<>();
        for (long i = 0; i < count; i++) {
            long sampleDelta = Mp4Reader.readUInt32(content);
            int subsamples = Mp4Reader.readUInt16(content);
            long[] sizes = new long[subsamples];
            for (int j = 0; j < subsamples; j++) {
                sizes[j] = sizeLength() == 4 ? Mp4Reader.readUInt32(content) : Mp4Reader.readUInt16(content);
                content.position(content.position() + 6);
            }
            entries.add(new Entry(sampleDelta, sizes));
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, entries.size());
        for (Entry entry : entries) {
            ByteBufferWriter.putUInt32(out, entry.sampleDelta);
            ByteBufferWriter.putUInt16(out, entry.subsampleSizes.length);
            for (long size : entry.subsampleSizes) {
                if (sizeLength() == 4) {
                    ByteBufferWriter.putUInt32(out, size);
                } else {
                    ByteBufferWriter.putUInt16(out, (int) size);
                }
                out.put(new byte[6]);
            }
        }
    }

    /** The sub-sample sizes of the sample sampleDelta after the previous entry's. */
    public static class Entry {
        private final long sampleDelta;
        private final long[] subsampleSizes;

        public Entry(long sampleDelta, long[] subsampleSizes) {
            this.sampleDelta = sampleDelta;
            this.subsampleSizes = subsampleSizes;
        }

        public long getSampleDelta() {
            return sampleDelta;
        }

        public long[] getSubsampleSizes() {
            return subsampleSizes;
        }
    }
}
