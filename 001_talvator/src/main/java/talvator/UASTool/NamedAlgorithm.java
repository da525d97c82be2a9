package talvator.UASTool;

/**
 * A message authentication code of the SSH transport, known by its protocol name.
 */
public interface NamedAlgorithm {
    /** The protocol name, such as "hmac-sha1". */
    String getName();

    /** The length of the code in bytes. */
    int getBlockSize();

    void init(byte[] key) throws Exception;

    /** Feeds the int as four big-endian bytes. */
    void update(int i);

    void update(byte[] bytes, int offset, int length);

    /** Writes the code and gets ready for the next message under the same key. */
    void doFinal(byte[] output, int offset);
}
