package talvator.UASTool;

/**
 * An SSH binary packet being built in a buffer. {@link #reset()} leaves room for the packet
 * length and padding length fields, so the payload starts at offset 5.
 */
public class ChannelRequestData {
    final DataStream packet;

    public ChannelRequestData(DataStream packet) {
        this.packet = packet;
    }

    public DataStream getPacketBuffer() {
        return packet;
    }

    public void reset() {
        packet.writePos = 5;
        packet.readPos = 0;
    }
}
