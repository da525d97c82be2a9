/*
 * A stream filter over Thumb code that finds BL instruction pairs and converts their branch
 * offsets. It adds the stream position when encoding and subtracts it when decoding. The position
 * carries across read calls in offset.
 */
package talvator.UASTool;

public final class ThumbBranchEncoder implements ByteReader {
   private final boolean encode;
   private int offset;

   public ThumbBranchEncoder(boolean encode, int startPos) {
      this.encode = encode;
      // The added 4 follows the Thumb rule that a branch is relative to its instruction address
      // plus 4.
      this.offset = startPos + 4;
   }

   // Rewrites the targets of Thumb BL instruction pairs relative to the stream position.
   @Override
   public int read(byte[] buf, int off, int len) {
      // Stops 4 bytes short so that pos + 3 stays in range; the unprocessed tail is left for the
      // next call.
      int end = len + off - 4;

      int pos;
      for(pos = off; pos <= end; pos += 2) {
         int highIndex = pos + 1;
         // Halfwords are little-endian. A pair needs the first halfword's high byte to start with
         // the bits 11110 and the second's with 11111.
         if ((buf[highIndex] & 248) == 240) {
            int lowIndex = pos + 3;
            if ((buf[lowIndex] & 248) == 248) {
               // Takes the high 11 bits from the first halfword and the low 11 from the second,
               // then doubles the result to get bytes. Example: 00 F0 10 F8 at position 0 with
               // startPos 0 gives 0x20, encodes to 0x24 and is written back as 00 F0 12 F8.
               int target = (buf[pos] & 255) << 11 | (buf[highIndex] & 7) << 19 | (buf[lowIndex] & 7) << 8 | buf[pos + 2] & 255;
               target <<= 1;
               if (this.encode) {
                  target += this.offset + pos - off;
               } else {
                  target -= this.offset + pos - off;
               }

               int halfTarget = target >>> 1;
               buf[highIndex] = (byte)(240 | target >>> 20 & 7);
               buf[pos] = (byte)(target >>> 12);
               buf[lowIndex] = (byte)(248 | target >>> 9 & 7);
               buf[pos + 2] = (byte)halfTarget;
               // Skips the pair's second halfword so it is not tested as a new first halfword.
               pos += 2;
            }
         }
      }

      // May be less than len, so the caller must pass the remaining bytes again. offset advances
      // by exactly the bytes consumed.
      int processed = pos - off;
      this.offset += processed;
      return processed;
   }
}
