/*
 * Channel wrapper that sends an ASCII prefix ahead of the caller's data. The prefix is encoded
 * once when the channel is built, and it is fully written before any payload passes through.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public abstract class PrefixedWriteChannel extends ByteChannelWrapper {

    protected final ByteBuffer prefixBuffer;

	public PrefixedWriteChannel(ByteChannel channel) {
		super(channel);
        try {
			// This runs inside the base constructor, so getPrefix must not rely on subclass fields
			// that are not yet set.
			prefixBuffer = ByteBuffer.wrap(getPrefix().getBytes("ASCII"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
    abstract public String getPrefix();
    
    @Override
    public int write(ByteBuffer b) throws IOException {
        // Each call writes either prefix bytes or payload, never both. While the prefix is
        // pending, the caller's buffer is left untouched and the returned count is prefix bytes,
        // so callers must keep writing in a loop.
        if(!prefixBuffer.hasRemaining())
        	return super.write(b);
        return super.write(prefixBuffer);
    }
    

}
