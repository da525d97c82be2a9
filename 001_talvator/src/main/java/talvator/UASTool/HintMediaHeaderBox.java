package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Hint media header box ("hmhd"): packet sizes and bit rates of a hint track.
 */
public class HintMediaHeaderBox extends ControllerSetupBase {
    public static final String TYPE = "hmhd";

    private int maxPduSize;
    private int avgPduSize;
    private long maxBitrate;
    private long avgBitrate;

    public HintMediaHeaderBox() {
        super(TYPE);
    }

    @Override
    protected long getContentSize() {
        return 20;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        maxPduSize = Mp4Reader.readUInt16(content);
        avgPduSize = Mp4Reader.readUInt16(content);
        maxBitrate = Mp4Reader.readUInt32(content);
        avgBitrate = Mp4Reader.readUInt32(content);
        Mp4Reader.readUInt32(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt16(out, maxPduSize);
        ByteBufferWriter.putUInt16(out, avgPduSize);
        ByteBufferWriter.putUInt32(out, maxBitrate);
        ByteBufferWriter.putUInt32(out, avgBitrate);
        ByteBufferWriter.putUInt32(out, 0);
    }
}
