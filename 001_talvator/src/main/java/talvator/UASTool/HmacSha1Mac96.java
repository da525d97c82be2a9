/*
 * Wraps the parent MAC and shortens its output. doFinal writes the parent's full result into a
 * 20-byte buffer and copies out only the first 12 bytes. The reported size and name describe that
 * 12-byte form.
 */
package talvator.UASTool;

public class HmacSha1Mac96 extends HmacSha1 {
   private static final int TRUNCATED_LENGTH = 12;
   private static final String ALGORITHM_NAME = "hmac-sha1-96";
   private final byte[] digest = new byte[20];

   // Computes the full digest and copies only its first 12 bytes.
   @Override
   public void doFinal(byte[] destBuf, int size) {
      super.doFinal(this.digest, 0);
      // size is the offset into destBuf, which needs 12 free bytes from there.
      System.arraycopy(this.digest, 0, destBuf, size, TRUNCATED_LENGTH);
   }

   @Override
   public int getBlockSize() {
      return TRUNCATED_LENGTH;
   }

   @Override
   public String getName() {
      return ALGORITHM_NAME;
   }
}
