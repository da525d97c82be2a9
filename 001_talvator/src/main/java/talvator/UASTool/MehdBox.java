package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Movie extends header box ("mehd"): the duration of the whole fragmented movie, in movie
 * timescale units (0 when not known); 64 bits in version 1.
 */
public class MehdBox extends ControllerSetupBase {
    public static final String TYPE = "mehd";

    private long fragmentDuration;

    public MehdBox() {
        super(TYPE);
    }

    public long getFragmentDuration() {
        return fragmentDuration;
    }

    public void setFragmentDuration(long fragmentDuration) {
        this.fragmentDuration = fragmentDuration;
    }

    @Override
    protected long getContentSize() {
        return getVersion() == 1 ? 12 : 8;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        fragmentDuration = getVersion() == 1 ? Mp4Reader.readUInt64(content) : Mp4Reader.readUInt32(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        if (getVersion() == 1) {
            ByteBufferWriter.putUInt64(out, fragmentDuration);
        } else {
            ByteBufferWriter.putUInt32(out, fragmentDuration);
        }
    }
}
