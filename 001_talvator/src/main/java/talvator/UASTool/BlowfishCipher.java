/*
 * Wraps a JCE Blowfish CBC cipher with no padding behind the CipherMode interface. init must run
 * before update, and update streams bytes through the same cipher object, so CBC chaining carries
 * across calls.
 */
package talvator.UASTool;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCipher implements CipherMode {
   private static final int KEY_LENGTH = 16;
   private static final int IV_LENGTH = 8;
   private Cipher cipher;

   @Override
   public boolean isAuthenticated() {
      return false;
   }

   @Override
   public void init(int mode, byte[] key, byte[] iv) throws Exception {
      // IV is cut to 8 bytes, key to 16 bytes
      if (iv.length > IV_LENGTH) {
         byte[] truncatedIv = new byte[IV_LENGTH];
         System.arraycopy(iv, 0, truncatedIv, 0, IV_LENGTH);
         iv = truncatedIv;
      }

      if (key.length > KEY_LENGTH) {
         byte[] truncatedKey = new byte[KEY_LENGTH];
         System.arraycopy(key, 0, truncatedKey, 0, KEY_LENGTH);
         key = truncatedKey;
      }

      SecretKeySpec keySpec = new SecretKeySpec(key, "Blowfish");
      // With NoPadding, the data passed to update must add up to whole 8-byte Blowfish blocks.
      this.cipher = Cipher.getInstance("Blowfish/CBC/" + "NoPadding");
      synchronized (Cipher.class) {
         // Mode 0 selects encryption and any other value selects decryption; locking on the Cipher
         // class makes init calls from all instances run one at a time.
         this.cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
      }
   }

   @Override
   public int getIvLength() {
      return IV_LENGTH;
   }

   @Override
   public void update(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
      this.cipher.update(input, inputOffset, length, output, outputOffset);
   }

   @Override
   public int getBlockSize() {
      return KEY_LENGTH;
   }
}
