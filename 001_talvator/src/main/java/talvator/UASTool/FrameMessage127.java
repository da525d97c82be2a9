package talvator.UASTool;

/** CRSF frame 0x7F, kept as its raw payload bytes. */
public class FrameMessage127 extends FrameProcessor {
    public byte[] bytes;

    public FrameMessage127(MavFrame frame) {
        super(frame);
    }

    @Override
    public void process(FrameBuffer buffer) {
        buffer.reset();
        bytes = new byte[buffer.buffer.remaining()];
        buffer.buffer.get(bytes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("frame 7F:");
        for (byte b : bytes) {
            sb.append(String.format(" %02X", b));
        }
        return sb.toString();
    }
}
