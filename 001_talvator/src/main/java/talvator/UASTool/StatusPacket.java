/*
 * Builds an outgoing frame whose payload starts with the message type byte, followed by a body
 * that depends on that type. Types 1 and 12 add two level bytes, type 8 adds an IPv4 address, and
 * type 10 adds the address and a mask. Any other type sends no body.
 */
package talvator.UASTool;

public class StatusPacket extends KestrelMessage
{
	public short firstLevel;
	public short secondLevel;
    public short ipOctet1;
    public short ipOctet2;
    public short ipOctet3;
    public short ipOctet4;
    public short maskOctet1;
    public short maskOctet2;
    public short maskOctet3;
    public short maskOctet4;

	/**
	 * These bounds give the unsigned byte range that putUInt8 writes.
	 */
	private final short MAX_VALUE = 255;
	private final short MIN_VALUE = 0;

	/**
	 * This is 14 + 42 = 56, passed to newMessage before the payload is replaced per type.
	 */
	public static final int HEADER_SIZE = 14 + 42;

	public final short messageType;

	public StatusPacket(short messageType)
	{
		this.messageType = messageType;
	}

	/**
	 * Bounds a value to 0..255; for example 300 becomes 255 and -4 becomes 0.
	 */
	private short clamp(short value)
	{
		return (short) Math.min(MAX_VALUE, Math.max(MIN_VALUE, value));
	}	
	
	@Override
	public MessageFrame newEmptyMessage()
	{
		MessageFrame frame = super.newMessage(HEADER_SIZE);

		switch (messageType)
		{
		case 1:
		case 12:
			// The clamped levels are written back into the fields, so the object keeps them after
			// this call.
			firstLevel = clamp(firstLevel);
			secondLevel = clamp(secondLevel);

			// The length and the writer size always match: one type byte plus the body bytes.
			frame.setLength(1 + 2);
			frame.payload = new PayloadWriter(1 + 2);
			frame.payload.putUInt8(this.messageType);
			frame.payload.putUInt8(firstLevel);
			frame.payload.putUInt8(secondLevel);
			break;
		case 8:
			frame.setLength(1 + 4);
			frame.payload = new PayloadWriter(1 + 4);
			frame.payload.putUInt8(this.messageType);
			frame.payload.putUInt8(ipOctet1);
			frame.payload.putUInt8(ipOctet2);
			frame.payload.putUInt8(ipOctet3);
			frame.payload.putUInt8(ipOctet4);
			break;
		// The eight body bytes are the four address octets followed by the four mask octets.
		case 10:
			frame.setLength(1 + 8);
			frame.payload = new PayloadWriter(1 + 8);
			frame.payload.putUInt8(this.messageType);
			frame.payload.putUInt8(ipOctet1);
			frame.payload.putUInt8(ipOctet2);
			frame.payload.putUInt8(ipOctet3);
			frame.payload.putUInt8(ipOctet4);
			frame.payload.putUInt8(maskOctet1);
			frame.payload.putUInt8(maskOctet2);
			frame.payload.putUInt8(maskOctet3);
			frame.payload.putUInt8(maskOctet4);
			break;
		default:
            frame.setLength(1);
            frame.payload = new PayloadWriter(1);
            frame.payload.putUInt8(this.messageType);
            break;
		}
		return frame;
	}
}
