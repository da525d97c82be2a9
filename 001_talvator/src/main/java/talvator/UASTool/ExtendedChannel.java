package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * A byte channel that may hold data of its own between calls (a TLS layer, say): it says when it
 * has more to read or write than the socket shows.
 */
public interface ExtendedChannel extends ByteChannel {
    boolean isNeedWrite();

    void writeMore() throws IOException;

    boolean isNeedRead();

    int readMore(ByteBuffer buffer) throws IOException;

    boolean isBlocking();
}
