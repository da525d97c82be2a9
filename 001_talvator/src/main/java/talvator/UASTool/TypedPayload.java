/*
 * A message of type 33 whose body is one int. fromPacket reads that int from a frame's payload,
 * and newEmptyMessage builds a zero-length frame of this type.
 */
package talvator.UASTool;

public class TypedPayload extends KestrelMessage {
   public static final int TYPE = 33;
   public int payloadValue;

   public static TypedPayload fromPacket(MessageFrame frame) {
      TypedPayload message = new TypedPayload();
      // Reads four bytes from the payload's current position and advances it.
      message.payloadValue = frame.payload.getInt();
      return message;
   }

   @Override
   public int getType() {
      return TYPE;
   }

   @Override
   public MessageFrame newEmptyMessage() {
      MessageFrame result = super.newMessage(TYPE);
      result.setLength(0);
      return result;
   }
}
