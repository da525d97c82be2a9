/*
 * Contract for a container of Box messages: read or replace the list, find boxes by class, collect
 * them with a strict flag, write all to a channel, and read a byte range by offsets.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public interface MessageSet {
	List<Box> getMessages();
	void setMessages(List<Box> messages);
	<T extends Box> List<T> findMessages(Class<T> box);
	<T extends Box> List<T> collectMessages(Class<T> box, boolean isStrict);
    void writeTo(WritableByteChannel x) throws IOException;
	ByteBuffer readRange(long startOffset, long endOffset) throws IOException;
}
