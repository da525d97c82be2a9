/*
 * Adapts the JCE DESede cipher in CTR mode without padding to the CipherMode interface. init must
 * run before update. It trims the key to 24 bytes and the IV to 8, builds the key, and sets up
 * encryption or decryption. update then streams bytes through the cipher.
 */
package talvator.UASTool;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCtrCipher implements CipherMode
{
    private Cipher cipher;

    private static final int KEY_SIZE = 24;
    private static final int IV_SIZE  = 8;

    @Override
    public boolean isAuthenticated()
    {
        // CTR mode on its own gives no integrity check.
        return false;
    }
    
    @Override
    public int getIvLength() {
        return IV_SIZE;
    }
    
    @Override
    public int getBlockSize() {
        return KEY_SIZE;
    }

    @Override
    public void update(byte input[], int inputOffset, int inputLen, byte output[], int outputOffset)
            throws Exception
    {
    	cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    @Override
    public void init(int mode, byte[] keystream, byte iv[]) throws Exception {
        byte niv[] = iv, nckey[] = keystream;
        // Only the leading bytes are kept; a 32-byte key uses its first 24.
        if(iv.length > IV_SIZE) {
            niv = new byte[IV_SIZE];
            System.arraycopy(iv, 0, niv, 0, IV_SIZE);
        }
        if(keystream.length > KEY_SIZE) {
            nckey = new byte[KEY_SIZE];
            System.arraycopy(keystream, 0, nckey, 0, KEY_SIZE);
        }
        
		// On any failure cipher is cleared, so update cannot reuse an earlier setup.
		try {
			cipher = Cipher.getInstance("DESede/CTR/" + "NoPadding");
			
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keySpec = new DESedeKeySpec(nckey);
			SecretKey sk = factory.generateSecret(keySpec);
			synchronized (Cipher.class)
			{
				// Mode 0 encrypts and any other value decrypts; the lock on Cipher.class
				// serialises this step across instances.
				cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, sk,
						new IvParameterSpec(niv));
			}
		} catch (Exception e) {
			cipher = null;
			throw e;
		}
    }
}
