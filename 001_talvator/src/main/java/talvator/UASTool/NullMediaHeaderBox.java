/*
 * Null media header box ("nmhd") whose entire content is the four-byte version-and-flags field, so
 * parsing, writing and getContentSize all deal with just those four bytes.
 */
package talvator.UASTool;

import java.nio.ByteBuffer;

public class NullMediaHeaderBox extends AbstractNamedControllerSetup {
    public static final String BOX_TYPE = "nmhd";

    public NullMediaHeaderBox() {
        super(BOX_TYPE);
    }

    @Override
    public void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
    }

    @Override
    protected long getContentSize() {
        return 4;
    }
}
