package talvator.UASTool;

/**
 * An integrity check computed by a message digest; {@link #finish} reads out the digest.
 */
public abstract class DigestAlgorithm extends IndexChecker {
    /** The digest's algorithm name, e.g. "SHA-256". */
    protected String algorithmName;
    /** Size of the digest in bytes. */
    protected int digestSize;

    @Override
    public String getName() {
        return algorithmName;
    }

    @Override
    public int getSize() {
        return digestSize;
    }
}
