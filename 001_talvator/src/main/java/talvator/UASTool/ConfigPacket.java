/*
 * Builds a fixed frame with command id 246 whose payload holds three shorts: 3, 1 and 112.
 */
package talvator.UASTool;

public class ConfigPacket extends MessageBase {
   public static final int PARAM_INT = 3;
   public static final short PARAM_SHORT = 112;

   public ConfigPacket() {
      super(3);
   }

   @Override
   public int getCommandId() {
      return 246;
   }

   @Override
   public MessageFrame createPacket() {
      return this.buildPacket();
   }

   public MessageFrame buildPacket() {
      MessageFrame frame = new MessageFrame(246);
      frame.setLength(6);
      // Six bytes covers the three two-byte shorts written below, so adding a field means raising
      // both sizes.
      frame.payload = new PayloadWriter(6);
      frame.payload.putShort((short)3);
      frame.payload.putShort((short)1);
      frame.payload.putShort(PARAM_SHORT);
      return frame;
   }
}
