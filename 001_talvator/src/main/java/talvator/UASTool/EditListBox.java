package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Composition time to sample box ("ctts"): runs of samples that share one offset between their
 * decoding and composition times. Version 1 offsets may be negative.
 */
public class EditListBox extends ControllerSetupBase {
    public static final String TYPE = "ctts";

    private List<Entry> entries = new ArrayList<>();

    public EditListBox() {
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
            entries.add(new Entry(BoxHeaderSize.toInt(Mp4Reader.readUInt32(content)), content.getInt()));
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, entries.size());
        for (Entry entry : entries) {
            ByteBufferWriter.putUInt32(out, entry.getCount());
            out.putInt(entry.getOffset());
        }
    }

    /** count samples in a row, each with the composition offset offset. */
    public static class Entry {
        private int count;
        private int offset;

        public Entry(int count, int offset) {
            this.count = count;
            this.offset = offset;
        }

        public int getCount() {
            return count;
        }

        public int getOffset() {
            return offset;
        }

        @Override
        public String toString() {
            return "Entry{count=" + count + ", offset=" + offset + '}';
        }
    }
}
