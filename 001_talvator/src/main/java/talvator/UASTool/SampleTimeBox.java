package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Decoding time to sample box ("stts"): runs of samples that share one duration (delta), in
 * media timescale units.
 */
public class SampleTimeBox extends ControllerSetupBase {
    public static final String TYPE = "stts";

    private List<Entry> entries = new ArrayList<>();

    public SampleTimeBox() {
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
        return 8 + entries.size() * 8L;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        int count = BoxHeaderSize.toInt(Mp4Reader.readUInt32(content));
        entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(Mp4Reader.readUInt32(content), Mp4Reader.readUInt32(content)));
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, entries.size());
        for (Entry entry : entries) {
            ByteBufferWriter.putUInt32(out, entry.getCount());
            ByteBufferWriter.putUInt32(out, entry.getDelta());
        }
    }

    /** count samples in a row, each delta long. */
    public static class Entry {
        private long count;
        private long delta;

        public Entry(long count, long delta) {
            this.count = count;
            this.delta = delta;
        }

        public long getCount() {
            return count;
        }

        public long getDelta() {
            return delta;
        }

        @Override
        public String toString() {
            return "Entry{count=" + count + ", delta=" + delta + '}';
        }
    }
}
