package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Sample to chunk box ("stsc"): from which chunk on, how many samples each chunk holds and which
 * sample description they use.
 */
public class SampleToChunkBox extends ControllerSetupBase {
    public static final String TYPE = "stsc";

    private List<Entry> entries = new ArrayList<>();

    public SampleToChunkBox() {
        super(TYPE);
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    @Override
    protected long getContentSize() {
        return 8 + entries.size() * 12L;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        int count = BoxHeaderSize.toInt(Mp4Reader.readUInt32(content));
        entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(Mp4Reader.readUInt32(content), Mp4Reader.readUInt32(content),
                    Mp4Reader.readUInt32(content)));
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, entries.size());
        for (Entry entry : entries) {
            ByteBufferWriter.putUInt32(out, entry.getFirstChunk());
            ByteBufferWriter.putUInt32(out, entry.getSamplesPerChunk());
            ByteBufferWriter.putUInt32(out, entry.getSampleDescriptionIndex());
        }
    }

    /** From the 1-based chunk firstChunk on, until the next entry's. */
    public static class Entry {
        private final long firstChunk;
        private final long samplesPerChunk;
        private final long sampleDescriptionIndex;

        public Entry(long firstChunk, long samplesPerChunk, long sampleDescriptionIndex) {
            this.firstChunk = firstChunk;
            this.samplesPerChunk = samplesPerChunk;
            this.sampleDescriptionIndex = sampleDescriptionIndex;
        }

        public long getFirstChunk() {
            return firstChunk;
        }

        public long getSamplesPerChunk() {
            return samplesPerChunk;
        }

        public long getSampleDescriptionIndex() {
            return sampleDescriptionIndex;
        }
    }
}
