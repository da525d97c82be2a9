package talvator.UASTool;

import java.nio.charset.StandardCharsets;

/** CRSF flight mode frame (0x21): the mode name as a zero-terminated string. */
public class FlightModeMessage extends FrameProcessor {
    private String mode;

    public FlightModeMessage(MavFrame frame) {
        super(frame);
    }

    @Override
    public void process(FrameBuffer buffer) {
        buffer.reset();
        byte[] bytes = new byte[buffer.buffer.remaining()];
        buffer.buffer.get(bytes);
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        mode = new String(bytes, 0, end, StandardCharsets.US_ASCII);
    }

    public String getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "flight mode: " + mode;
    }
}
