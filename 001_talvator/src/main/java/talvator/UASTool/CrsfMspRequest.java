/*
 * Wraps a MavFrame for an MSP request. process ignores incoming data. buildFrame returns a new
 * frame with message id 122, zero ids, and a payload of a zero byte followed by the low eight bits
 * of payloadByte.
 */
package talvator.UASTool;

public class CrsfMspRequest extends FrameProcessor {
    public static final String MSP_REQUEST_NAME = "crsf_msp_request";
    public static final int MSP_COMMAND_ID = 122;
    public int payloadByte;
    public CrsfMspRequest(MavFrame frame) {
        super(frame);
    }
    @Override
    public void process(FrameBuffer source) {
    }

    public MavFrame buildFrame() {
        MavFrame frame = new MavFrame();
        frame.msgId = MSP_COMMAND_ID;
        frame.payloadLength = 0;
        frame.compId = 0;
        frame.sysId = 0;
        frame.payload = new FrameBuffer();
        frame.payload.putByte((byte) 0);
        frame.payload.putByte((byte)payloadByte);
        return frame;
    }
}
