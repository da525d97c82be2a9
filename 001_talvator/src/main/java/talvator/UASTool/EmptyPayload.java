package talvator.UASTool;

/**
 * Empty payload
 * Simply serves as an empty shell payload to be used when no payload is loaded
 */
public class EmptyPayload extends Payload{

    public EmptyPayload() {
        this.id = 0;
        this.name = "None";
    }

    @Override
    public byte[] toBytes() {
        // Serializes to zero bytes, and fill ignores its input, so this shell payload stays empty.
        return new byte[0];
    }

    @Override
    public void fill(byte[] data, int offset, int dataLength) {

    }
}
