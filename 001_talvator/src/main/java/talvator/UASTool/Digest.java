/*
 * Interface for an incremental hash: reset it, feed byte ranges through update, then read the
 * result with digest; each step may throw.
 */
package talvator.UASTool;

public interface Digest {
    void reset() throws Exception;

    void update(byte[] data, int offset, int length) throws Exception;

    byte[] digest() throws Exception;

    int getBlockSize();
}
