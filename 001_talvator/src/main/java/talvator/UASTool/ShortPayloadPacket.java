/*
 * Message of type 2 carrying one short, built from and written to a MessageFrame payload.
 */
package talvator.UASTool;

public class ShortPayloadPacket extends KestrelMessage
{
    public short payload;
    public final static int TYPE = 2;
    public final static int SUBTYPE = 1;
    @Override
    public int getType()
    {
        return TYPE;
    }

    public ShortPayloadPacket() { }

    public static ShortPayloadPacket fromPacket(MessageFrame packet)
    {
        ShortPayloadPacket msg = new ShortPayloadPacket();
        msg.payload = packet.getPayload().getShort();

        return msg;
    }

    public MessageFrame toPacket()
    {
        // SUBTYPE is not used here; the frame is built from TYPE alone.
        MessageFrame packet = new MessageFrame(TYPE);
        packet.payload = new PayloadWriter(1);
        packet.payload.putShort(payload);
        return packet;
    }

}
