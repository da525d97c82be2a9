package talvator.UASTool;

/**
 * The buffer an SSH packet is built in: a {@link DataStream} sized for one packet.
 */
public class PacketBuffer extends DataStream {
    public PacketBuffer() {
        super();
    }

    public PacketBuffer(int size) {
        super(size);
    }
}
