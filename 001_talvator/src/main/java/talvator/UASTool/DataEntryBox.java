package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * An entry of a data reference box: where media data is, as a location string. Flag 1 means
 * "in this file", and then no location is written.
 */
public abstract class DataEntryBox extends ControllerSetupBase {
    private String location = "";

    protected DataEntryBox(String type) {
        super(type);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private boolean selfContained() {
        return (getFlags() & 1) != 0;
    }

    @Override
    protected long getContentSize() {
        return 4 + (selfContained() ? 0 : location.getBytes(StandardCharsets.UTF_8).length + 1);
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        location = content.hasRemaining() ? Mp4Reader.readNullTerminatedString(content) : "";
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        if (!selfContained()) {
            out.put(location.getBytes(StandardCharsets.UTF_8));
            out.put((byte) 0);
        }
    }
}
