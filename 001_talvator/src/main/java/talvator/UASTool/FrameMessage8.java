package talvator.UASTool;

/**
 * CRSF battery sensor frame (0x08): voltage and current in tenths (uint16), used capacity in mAh
 * (uint24) and remaining percent (uint8).
 */
public class FrameMessage8 extends FrameProcessor {
    public int voltage;
    public int current;
    public int capacity;
    public short remaining;

    public FrameMessage8(MavFrame frame) {
        super(frame);
    }

    @Override
    public void process(FrameBuffer buffer) {
        buffer.reset();
        if (buffer.buffer.remaining() < 8) {
            return;
        }
        voltage = buffer.readUInt16();
        current = buffer.readUInt16();
        capacity = (buffer.readUInt8() << 16) | buffer.readUInt16();
        remaining = buffer.readUnsignedByte();
    }

    @Override
    public String toString() {
        return String.format("battery: %.1fV %.1fA %dmAh %d%%", voltage / 10.0, current / 10.0, capacity, remaining);
    }
}
