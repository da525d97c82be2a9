/*
 * Decodes a sample-entry record from a MessageFrame into public fields in a fixed wire order. The
 * record ends with a name sent as a count followed by that many 16-bit values.
 */
package talvator.UASTool;

public class SampleEntryBox extends KestrelMessage
{
    public int version;
    public short width;
    public short height;
    public short hRes;
    public short vRes;
    public short depth;
    public short frameCount;
    public short reserved;
    public int bitrate;
    public short channels;
    public short nameLength;
    public String name;  // variable length string on wire

    public SampleEntryBox()
    {

    }

    public static SampleEntryBox parse(MessageFrame pkt)
    {
        SampleEntryBox message = new SampleEntryBox();

        // The read order is the layout; moving one read shifts every later field, including the
        // name count.
        message.version = pkt.reader.readUnsignedInt();
        message.width = pkt.reader.readShort();
        message.height = pkt.reader.readShort();
        message.hRes = pkt.reader.readShort();
        message.vRes = pkt.reader.readShort();
        message.depth = pkt.reader.readShort();
        message.frameCount = pkt.reader.readShort();
        message.reserved = pkt.reader.readShort();
        message.bitrate = pkt.reader.readUnsignedInt();
        message.channels = pkt.reader.readShort();
        message.nameLength = pkt.reader.readShort();

        StringBuilder strFromServer = new StringBuilder();
        // Each readShort becomes one char, so a nameLength of 3 consumes three shorts and yields a
        // three-character string. A zero or negative nameLength reads nothing and leaves name
        // empty.
        for (int ii = 0; ii < message.nameLength; ++ii) {
            strFromServer.append((char)pkt.reader.readShort());
        }
        message.name = strFromServer.toString();

        return message;
    }

    public static final int MAX_VALUE = 0xFF;

    @Override
    public int getMessageType()
    {
        // Reports MAX_VALUE (0xFF) as the type code for every instance.
        return MAX_VALUE;
    }
}
