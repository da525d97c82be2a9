package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * WebVTT source label box ("vlab"), holding a label that names where the cues come from.
 */
public class VlabBox extends BaseBox2 {
    public static final String TYPE = "vlab";

    private String label = "";

    public VlabBox() {
        super(TYPE);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected long getContentSize() {
        return label.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        byteBuffer.put(label.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        byte[] bytes = new byte[content.remaining()];
        content.get(bytes);
        label = new String(bytes, StandardCharsets.UTF_8);
    }
}
