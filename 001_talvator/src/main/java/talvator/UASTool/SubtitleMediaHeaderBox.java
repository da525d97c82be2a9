package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Subtitle media header box ("sthd"): marks a subtitle track; it holds nothing but version and
 * flags.
 */
public class SubtitleMediaHeaderBox extends ControllerSetupBase {
    public static final String TYPE = "sthd";

    public SubtitleMediaHeaderBox() {
        super(TYPE);
    }

    @Override
    protected long getContentSize() {
        return 4;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
    }
}
