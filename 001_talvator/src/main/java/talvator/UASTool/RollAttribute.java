/*
 * Holds one signed 16-bit roll value as a named attribute that is written to and read from exactly
 * two bytes. Equality and hashing depend on that value alone.
 */
package talvator.UASTool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RollAttribute extends SizedBuffer {
   public static final String TYPE_NAME = "roll";
   private short value;

   @Override
   public ByteBuffer getBuffer() {
      // Uses ByteBuffer's default big-endian order, so 300 becomes the bytes 0x01, 0x2C.
      ByteBuffer byteBuffer = ByteBuffer.allocate(2);
      byteBuffer.putShort(this.value);
      ((Buffer) byteBuffer).rewind();
      return byteBuffer;
   }

   @Override
   public String getName() {
      return "roll";
   }

   @Override
   public void readFrom(ByteBuffer buffer) {
      // Consumes two bytes from the buffer's current position, in that buffer's byte order.
      this.value = buffer.getShort();
   }

   public short getValue() {
      return this.value;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         RollAttribute that = (RollAttribute)other;
         return this.value == that.value;
      } else {
         return false;
      }
   }

   public void setValue(short value) {
      this.value = value;
   }

   @Override
   public int hashCode() {
      return this.value;
   }
}
