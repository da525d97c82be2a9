/*
 * Runs Triple-DES in CBC mode with no padding behind the CipherMode interface. init() trims the
 * key and IV, builds the JCE cipher and stores it, and update() then streams data through that
 * stored cipher, so init must succeed before any update call.
 */
package talvator.UASTool;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEdeCipher implements CipherMode {
    private Cipher cipher;
    private static final int KEY_LENGTH = 24;
    private static final int IV_LENGTH = 8;

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    /**
     * A key or IV longer than needed keeps only its leading bytes; for example, a 32-byte key
     * becomes its first 24 bytes. Shorter inputs pass through unchanged and are left for
     * DESedeKeySpec and the cipher to reject.
     */
    @Override
    public void init(int mode, byte[] key, byte[] iv) throws Exception {
        if (iv.length > IV_LENGTH) {
            byte[] foo = new byte[IV_LENGTH];
            System.arraycopy(iv, 0, foo, 0, IV_LENGTH);
            iv = foo;
        }

        if (key.length > KEY_LENGTH) {
            byte[] foo = new byte[KEY_LENGTH];
            System.arraycopy(key, 0, foo, 0, KEY_LENGTH);
            key = foo;
        }

        // On any failure the field is cleared before the exception is rethrown, so a failed init
        // never leaves an earlier cipher in place.
        try {
            cipher = Cipher.getInstance("DESede/" + "CBC" + "/" + "NoPadding");
            DESedeKeySpec keyspec = new DESedeKeySpec(key);
            SecretKeyFactory keyfactory =
                    SecretKeyFactory.getInstance("DESede");
            SecretKey k = keyfactory.generateSecret(keyspec);
            java.security.spec.AlgorithmParameterSpec params =
                    new IvParameterSpec(iv);
            synchronized (javax.crypto.Cipher.class) {
                // mode 0 encrypts, any other mode decrypts
                cipher.init((mode == 0) ? javax.crypto.Cipher.ENCRYPT_MODE
                        : javax.crypto.Cipher.DECRYPT_MODE, k, params);
            }
        } catch (Exception e) {
            cipher = null;
            throw e;
        }
    }

    @Override
    public int getIvLength() {
        return IV_LENGTH;
    }

    @Override
    public void update(byte[] input, int inputOffset, int inputLen,
                       byte[] output, int outputOffset) throws Exception {
        cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    public int getBlockSize() {
        return KEY_LENGTH;
    }
}
