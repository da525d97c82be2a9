package talvator.UASTool;

import java.security.MessageDigest;

/**
 * HMAC (RFC 2104) over a message digest that the subclass sets; keys longer than the 64-byte
 * block are hashed first.
 */
public abstract class DigestMacBase implements NamedAlgorithm {
    private static final int BLOCK = 64;

    private MessageDigest digest;
    private final byte[] innerPad = new byte[BLOCK];
    private final byte[] outerPad = new byte[BLOCK];
    private final byte[] intBuffer = new byte[4];

    protected void setDigest(MessageDigest digest) {
        this.digest = digest;
    }

    @Override
    public int getBlockSize() {
        return digest.getDigestLength();
    }

    @Override
    public void init(byte[] key) throws Exception {
        digest.reset();
        if (key.length > BLOCK) {
            key = digest.digest(key);
        }
        for (int i = 0; i < BLOCK; i++) {
            byte k = i < key.length ? key[i] : 0;
            innerPad[i] = (byte) (k ^ 0x36);
            outerPad[i] = (byte) (k ^ 0x5c);
        }
        digest.update(innerPad, 0, BLOCK);
    }

    @Override
    public void update(int i) {
        intBuffer[0] = (byte) (i >>> 24);
        intBuffer[1] = (byte) (i >>> 16);
        intBuffer[2] = (byte) (i >>> 8);
        intBuffer[3] = (byte) i;
        update(intBuffer, 0, 4);
    }

    @Override
    public void update(byte[] bytes, int offset, int length) {
        digest.update(bytes, offset, length);
    }

    @Override
    public void doFinal(byte[] output, int offset) {
        byte[] inner = digest.digest();
        digest.update(outerPad, 0, BLOCK);
        digest.update(inner, 0, inner.length);
        byte[] code = digest.digest();
        System.arraycopy(code, 0, output, offset, code.length);
        digest.update(innerPad, 0, BLOCK);
    }
}
