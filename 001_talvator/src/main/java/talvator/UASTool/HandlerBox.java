package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Handler reference box ("hdlr"): the kind of media a track holds ("vide", "soun", "text", ...)
 * and a readable name for it, NUL-terminated.
 */
public class HandlerBox extends ControllerSetupBase {
    public static final String TYPE = "hdlr";

    private String handlerType = "vide";
    private String name = "";

    public HandlerBox() {
        super(TYPE);
    }

    public String getHandlerType() {
        return handlerType;
    }

    public void setHandlerType(String handlerType) {
        this.handlerType = handlerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected long getContentSize() {
        return 24 + name.getBytes(StandardCharsets.UTF_8).length + 1;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        Mp4Reader.readUInt32(content);
        handlerType = Mp4Reader.readFourCC(content);
        content.position(content.position() + 12);
        byte[] rest = new byte[content.remaining()];
        content.get(rest);
        int end = 0;
        while (end < rest.length && rest[end] != 0) {
            end++;
        }
        name = new String(rest, 0, end, StandardCharsets.UTF_8);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, 0);
        out.put(FourCcCodec.toBytes(handlerType));
        out.put(new byte[12]);
        out.put(name.getBytes(StandardCharsets.UTF_8));
        out.put((byte) 0);
    }
}
