package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Movie fragment header box ("mfhd"): the number of the fragment, counting up from 1.
 */
public class MfhdBox extends ControllerSetupBase {
    public static final String TYPE = "mfhd";

    private long sequenceNumber;

    public MfhdBox() {
        super(TYPE);
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    protected long getContentSize() {
        return 8;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        sequenceNumber = Mp4Reader.readUInt32(content);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt32(out, sequenceNumber);
    }
}
