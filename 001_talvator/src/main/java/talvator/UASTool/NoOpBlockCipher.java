package talvator.UASTool;

/**
 * Both init and update do nothing: key and IV are ignored and output is left untouched, while
 * block and IV sizes are still reported.
 */
public class NoOpBlockCipher implements CipherMode {

    private static final int BLOCK_SIZE = 16;
    private static final int IV_SIZE = 8;

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public void init(int direction, byte[] key, byte[] iv) throws Exception {
        // This implementation does not need to be initialized
    }

    @Override
    public int getIvLength() {
        return IV_SIZE;
    }

    @Override
    public void update(byte[] input, int inOff, int length, byte[] output, int outOff)
            throws Exception {
        // This implementation does not need to update
    }

    @Override
    public int getBlockSize() {
        return BLOCK_SIZE;
    }
}
