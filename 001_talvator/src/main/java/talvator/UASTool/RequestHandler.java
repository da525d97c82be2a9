package talvator.UASTool;

public class RequestHandler extends talvator.UASTool.Checksum2
{
	public RequestHandler()
	{
		super((short)0x51, (short)-84, (short)0, (short)0);
	}

	/**
	 * Always returns null, so callers must not use the result.
	 */
	public static RequestHandler decode(talvator.UASTool.MessageFrame frame)
	{
		// Consumes one payload value; no message object is produced
		frame.payload.getUnsignedByte();
		return null;
	}
}
