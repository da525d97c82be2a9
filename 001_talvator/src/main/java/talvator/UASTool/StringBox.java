/*
 * Decodes a length-prefixed text payload, one char per unsigned byte; newEmptyMessage builds a
 * type-28 frame with an empty payload.
 */
package talvator.UASTool;

public class StringBox extends KestrelMessage
{
    public byte length;
    public String value;
    static public final int SIZE = 28;

    public static StringBox parse(MessageFrame frame)
    {
        StringBox box = new StringBox();
        // The length is a signed byte, so prefixes of 128 to 255 come out negative and yield an
        // empty value.
        box.length = frame.payload.getByte();
        String str = "";
        for (int i = 0; i < box.length; i ++)
            str += (char)frame.payload.getUnsignedByte();
        box.value = str;
        return box;
    }

    @Override
    public int getType() {
        return SIZE;
    }

    @Override
    public MessageFrame newEmptyMessage()
    {
        MessageFrame frame = newMessage(SIZE);
        frame.setLength(0);
        frame.payload = new PayloadWriter(0);
        return frame;
    }

}
