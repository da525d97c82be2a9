package talvator.UASTool;

/**
 * An integrity check over the uncompressed data of an XZ block: fed with {@link #update}, read
 * out (and reset) with {@link #digest}.
 */
public abstract class IntegrityCheck {
    /** Size of the check value in bytes. */
    protected int size;
    /** Name of the check, e.g. "CRC64". */
    protected String name;

    public abstract void update(byte[] buf, int off, int len);

    public abstract byte[] digest();

    public void update(byte[] buf) {
        update(buf, 0, buf.length);
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }
}
