/*
 * Adapts a javax.crypto.Mac to the NamedAlgorithm interface. Subclasses fill in blockSize,
 * macAlgorithm and name. init must run before update or doFinal, because the Mac stays null until
 * then.
 */
package talvator.UASTool;

abstract class HmacDigest implements NamedAlgorithm
{
    @Override
    public void
    update(int i)
    {
        // Writes the int big-endian into the reusable four-byte buffer: 0x01020304 becomes bytes
        // 01 02 03 04.
        buffer[0] = (byte) (i >>> 24);
        buffer[1] = (byte) (i >>> 16);
        buffer[2] = (byte) (i >>> 8);
        buffer[3] = (byte) (i >>> 0);
        update(buffer, 0, 4);
    }

    @Override
    public void
    update(byte[]	bytes,
           int		offset,
           int		length)
    {
        mac.update(bytes, offset, length);
    }

    @Override
    public void
    doFinal(byte[]	output,
            int		offset)
    {
        try
        {
            // On success the standard Mac resets and can be reused with the same key. If output
            // lacks room from offset, the exception is printed and the method returns normally.
            mac.doFinal(output, offset);
        }

        catch (javax.crypto.ShortBufferException exception)
        {
            System.err.println(exception);
        }
    }

    @Override
    public int
    getBlockSize()
    {
        return blockSize;
    }

    @Override
    public String
    getName()
    {
        return name;
    }

    @Override
    public void
    init(byte[] key)
            throws Exception
    {
        javax.crypto.spec.SecretKeySpec secret;
        // Keys longer than the block size are truncated.
        if (key.length > blockSize)
        {
            // For example, with blockSize 64, a 100-byte key keeps its first 64 bytes. Keys of 64
            // bytes or fewer pass through unchanged.
            byte[]  mutable_key = new byte[blockSize];

            System.arraycopy(key, 0, mutable_key, 0, blockSize);
            key = mutable_key;
        }

        secret = new javax.crypto.spec.SecretKeySpec(key, macAlgorithm);
        // An unknown algorithm name throws from here; init declares Exception, so the error
        // reaches the caller.
        mac = javax.crypto.Mac.getInstance(macAlgorithm);
        mac.init(secret);
    }

    private javax.crypto.Mac mac;
    private final byte[]        buffer = new byte[4];

    protected int       blockSize;
    protected String    macAlgorithm;
    protected String    name;
}
