package talvator.UASTool;

import java.nio.charset.StandardCharsets;

/**
 * CRSF device information frame (0x29): zero-terminated device name, then serial number, hardware
 * and software versions (uint32 each), parameter count and parameter protocol version.
 */
public class FrameMessage41 extends FrameProcessor {
    public String deviceName;
    public long serialNumber;
    public long hardwareVersion;
    public long softwareVersion;
    public int parameterCount;
    public int protocolVersion;

    public FrameMessage41(MavFrame frame) {
        super(frame);
    }

    @Override
    public void process(FrameBuffer buffer) {
        buffer.reset();
        StringBuilder name = new StringBuilder();
        while (buffer.buffer.hasRemaining()) {
            byte b = buffer.readByte();
            if (b == 0) {
                break;
            }
            name.append((char) (b & 0xFF));
        }
        deviceName = new String(name.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        if (buffer.buffer.remaining() >= 14) {
            serialNumber = buffer.readInt() & 0xFFFFFFFFL;
            hardwareVersion = buffer.readInt() & 0xFFFFFFFFL;
            softwareVersion = buffer.readInt() & 0xFFFFFFFFL;
            parameterCount = buffer.readUInt8();
            protocolVersion = buffer.readUInt8();
        }
    }

    @Override
    public String toString() {
        return String.format("device: %s serial: %08X hw: %08X sw: %08X params: %d", deviceName, serialNumber,
                hardwareVersion, softwareVersion, parameterCount);
    }
}
