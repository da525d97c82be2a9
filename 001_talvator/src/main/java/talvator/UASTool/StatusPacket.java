package talvator.UASTool;

public class StatusPacket extends KestrelMessage
{
	public short channelE;
	public short channelF;
    public short channelG;
    public short channelH;
    public short channelI;
    public short channelJ;
    public short channelK;
    public short channelL;
    public short channelM;
    public short channelN;

	private final short MAX_VALUE = 255;
	private final short MIN_VALUE = 0;

	public static final int HEADER_SIZE = 14 + 42;

	public final short messageType;

	public StatusPacket(short messageType)
	{
		this.messageType = messageType;
	}

	/**
	 * Keeps a channel in 0..255 so it fits one unsigned byte: 300 becomes 255 and -5 becomes 0.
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
		// Types 1 and 12 send two channels. The clamped values are written back into the fields,
		// so the object keeps them after building.
		case 1:
		case 12:
			channelE = clamp(channelE);
			channelF = clamp(channelF);

			// Length counts the type byte plus channel bytes. For example, type 10 gives 1 + 8 =
			// 9.
			frame.setLength(1 + 2);
			frame.payload = new PayloadBuffer(1 + 2);
			frame.payload.putUInt8(this.messageType);
			frame.payload.putUInt8(channelE);
			frame.payload.putUInt8(channelF);
			break;
		case 8:
			frame.setLength(1 + 4);
			frame.payload = new PayloadBuffer(1 + 4);
			frame.payload.putUInt8(this.messageType);
			frame.payload.putUInt8(channelG);
			frame.payload.putUInt8(channelH);
			frame.payload.putUInt8(channelI);
			frame.payload.putUInt8(channelJ);
			break;
		case 10:
			frame.setLength(1 + 8);
			frame.payload = new PayloadBuffer(1 + 8);
			frame.payload.putUInt8(this.messageType);
			frame.payload.putUInt8(channelG);
			frame.payload.putUInt8(channelH);
			frame.payload.putUInt8(channelI);
			frame.payload.putUInt8(channelJ);
			frame.payload.putUInt8(channelK);
			frame.payload.putUInt8(channelL);
			frame.payload.putUInt8(channelM);
			frame.payload.putUInt8(channelN);
			break;
		// Any other type sends only its type byte.
		default:
            frame.setLength(1);
            frame.payload = new PayloadBuffer(1);
            frame.payload.putUInt8(this.messageType);
            break;
		}
		return frame;
	}
}
