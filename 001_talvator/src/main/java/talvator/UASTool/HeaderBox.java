/*
 * A message type whose getType reports 26; newHeader builds a MessageFrame with that value and a
 * zero-sized payload writer, and create ignores its frame.
 */
package talvator.UASTool;

public class HeaderBox extends KestrelMessage {

    public static final int FLAGS = 0x0;

    public static final int BOX_SIZE = 26;

    public static ShortEntry create(MessageFrame frame) {
        return new ShortEntry();
    }

    @Override
    public int getType() {
        return BOX_SIZE;
    }

    public MessageFrame newHeader() {
        MessageFrame frame = new MessageFrame(BOX_SIZE);
        frame.payload = new PayloadWriter(0);
        return frame;
    }
}
