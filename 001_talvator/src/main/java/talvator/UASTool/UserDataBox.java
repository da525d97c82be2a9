package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Container box of type "udta"; writing and parsing are left entirely to Mp4Atom.
 */
public class UserDataBox extends Mp4Atom
{
	public static final String TYPE = "udta";

	public UserDataBox()
	{
		super(TYPE);
	}

	@Override
	public void writeBox(WritableByteChannel writableByteChannel) throws IOException
	{
		super.writeBox(writableByteChannel);
	}

	@Override
	public void parse(BoxSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser)
		throws IOException
	{
		super.parse(dataSource, header, contentSize, boxParser);
	}
}
