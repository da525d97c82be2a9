/*
 * Wraps a JCE RC4 stream cipher behind the CipherMode interface. init builds and keys the cipher
 * and throws away the start of the key stream; update then encrypts or decrypts bytes into the
 * output buffer. init must succeed before update is called, and a failed init leaves the cipher
 * null.
 */
package talvator.UASTool;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RC4Cipher implements CipherMode {
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 8;
    private static final int DISCARD_BYTES = 1536;

    private Cipher cipher;

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public void init(int mode, byte[] key, byte[] iv) throws Exception {
        // Keys longer than 16 bytes are cut to their first 16; shorter keys are used as given.
        if (key.length > KEY_LENGTH) {
            byte[] kb = new byte[KEY_LENGTH];
            System.arraycopy(key, 0, kb, 0, kb.length);
            key = kb;
        }

        try {
            this.cipher = Cipher.getInstance("RC4");
            SecretKeySpec skeySpec = new SecretKeySpec(key, "RC4");
            synchronized (Cipher.class) {
                // Mode 0 selects encryption and any other value decryption; the init call is
                // serialized on the Cipher class lock.
                this.cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, skeySpec);
            }

            // discard the first 1536 bytes of the key stream
            byte[] tempbuf = new byte[1];
            // Feeding 1536 single bytes through the cipher advances the key stream, so the first
            // real byte uses key stream byte 1537; both ends must do the same to stay aligned.
            for (int ii = 0; ii < DISCARD_BYTES; ii++)
                this.cipher.update(tempbuf, 0, 1, tempbuf, 0);
        } catch (Exception e) {
            // Clearing the field before rethrowing makes a later update fail instead of reusing an
            // earlier cipher.
            cipher = null;
            throw e;
        }
    }

    @Override
    public int getIvLength() {
        // Fixed at 8 bytes, independent of the key passed to init.
        return IV_LENGTH;
    }

    @Override
    public void update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws Exception {
        cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    public int getBlockSize() {
        return 16;
    }
}
