package talvator.UASTool;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Rc4Cipher implements CipherMode {

    private static final int IV_LENGTH = 8;
    private static final int KEY_LENGTH = 16;
    private Cipher cipher;


    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public int getIvLength() {
        return IV_LENGTH; // RC4 takes no IV
    }

    @Override
    public int getBlockSize() {
        return KEY_LENGTH;
    }

    @Override
    public void init(int mode, byte[] key, byte[] iv /*IGNORED*/) throws Exception {

        final int RC4_KEY_LENGTH = 128 / Byte.SIZE; // 128 bit

        if (key.length > RC4_KEY_LENGTH) { //check if the key size is larger than 128 bit and if so cut it to 128bit
            byte[] tempKey = new byte[RC4_KEY_LENGTH];
            System.arraycopy(key, 0, tempKey, 0, RC4_KEY_LENGTH);
            key = tempKey;

        }

        try {
            cipher = Cipher.getInstance("RC4");
            SecretKeySpec sk = new SecretKeySpec(key, "RC4");
            synchronized (Cipher.class) {
                cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, sk);
            }


        } catch (Exception t) {
            cipher = null;
            throw t; // rethrow if we can't set up a cipher
        }
    }


    @Override
    public void update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
        cipher.update(input, inputOffset, inputLength, output, outputOffset);
    }
}
