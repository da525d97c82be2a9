package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * WebVTT configuration box ("vttC"), holding the text of the WebVTT file header.
 */
public class VttConfigBox extends BaseBox2 {
    public static final String TYPE = "vttC";

    private String config = "";

    public VttConfigBox() {
        super(TYPE);
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    @Override
    protected long getContentSize() {
        return config.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        byteBuffer.put(config.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        byte[] bytes = new byte[content.remaining()];
        content.get(bytes);
        config = new String(bytes, StandardCharsets.UTF_8);
    }
}
