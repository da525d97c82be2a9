package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Sound media header box ("smhd"): the stereo balance of an audio track (8.8 fixed point, -1
 * full left to 1 full right).
 */
public class SoundMediaHeaderBox extends ControllerSetupBase {
    public static final String TYPE = "smhd";

    private float balance;

    public SoundMediaHeaderBox() {
        super(TYPE);
    }

    public float getBalance() {
        return balance;
    }

    @Override
    protected long getContentSize() {
        return 8;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        balance = Mp4Reader.readFixed8_8(content);
        Mp4Reader.readUInt16(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putFixed8Dot8(out, balance);
        ByteBufferWriter.putUInt16(out, 0);
    }
}
