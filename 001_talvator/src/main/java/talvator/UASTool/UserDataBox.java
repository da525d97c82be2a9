package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Container box of type "udta"; writing and parsing are left entirely to ContainerBox.
 */
public class UserDataBox extends ContainerBox
{
	public static final String TYPE = "udta";

	public UserDataBox()
	{
		super(TYPE);
	}

	@Override
	public void write(WritableByteChannel writableByteChannel) throws IOException
	{
		super.write(writableByteChannel);
	}

	@Override
	public void parse(BoxSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser)
		throws IOException
	{
		super.parse(dataSource, header, contentSize, boxParser);
	}
}
