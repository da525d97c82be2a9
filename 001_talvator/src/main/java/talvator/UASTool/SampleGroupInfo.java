package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Independent and disposable samples box ("sdtp"): one byte per sample telling whether it
 * depends on others, whether others depend on it and whether it has redundant coding, two bits
 * each (from the top: leading, depends on, is depended on, redundancy).
 */
public class SampleGroupInfo extends ControllerSetupBase {
    public static final String TYPE = "sdtp";

    private List<Entry> entries = new ArrayList<>();

    public SampleGroupInfo() {
        super(TYPE);
    }

    /** One entry per sample, in sample order. */
    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    @Override
    protected long getContentSize() {
        return 4 + entries.size();
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        entries = new ArrayList<>(content.remaining());
        while (content.hasRemaining()) {
            entries.add(new Entry(content.get() & 0xff));
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        for (Entry entry : entries) {
            out.put((byte) entry.getValue());
        }
    }

    /** The dependency byte of one sample. */
    public static class Entry {
        private final int value;

        public Entry(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 1: depends on others, 2: does not (an I-frame), 0: unknown. */
        public int getSampleDependsOn() {
            return (value >> 4) & 3;
        }

        /** 1: other samples depend on this one, 2: none does (it can be dropped), 0: unknown. */
        public int getSampleIsDependedOn() {
            return (value >> 2) & 3;
        }
    }
}
