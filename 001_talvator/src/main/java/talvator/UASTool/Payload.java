package talvator.UASTool;

/**
 * A payload carried in a message: an id, a name, and its bytes.
 */
public abstract class Payload {

    public int id;
    public String name;

    /** The payload as bytes. */
    public abstract byte[] toBytes();

    /** Reads the payload from dataLength bytes of data starting at offset. */
    public abstract void fill(byte[] data, int offset, int dataLength);

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
