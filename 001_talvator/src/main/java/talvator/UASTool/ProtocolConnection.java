package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One WebSocket connection as the channel loop sees it: the encoded frames waiting to be written,
 * the protocol draft it speaks and whether it is to close once they are written.
 */
public class ProtocolConnection {
    /** Buffers waiting for the channel, oldest first; {@link ChannelIo} writes them. */
    public final BlockingQueue<ByteBuffer> outQueue = new LinkedBlockingQueue<>();

    private final SocketListener listener;
    private final ProtocolDraft protocol;
    private volatile boolean closeAfterFlush;
    private volatile boolean closed;

    protected ProtocolConnection(SocketListener listener, ProtocolDraft protocol) {
        this.listener = listener;
        this.protocol = protocol;
    }

    public ProtocolDraft getProtocol() {
        return protocol;
    }

    /** Asks for the connection to close once the queued buffers are written. */
    public void flushAndClose() {
        closeAfterFlush = true;
    }

    public boolean shouldCloseAfterFlush() {
        return closeAfterFlush;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Drops what is still queued and tells the listener, once. */
    public synchronized void closeConnection() {
        if (closed) {
            return;
        }
        closed = true;
        outQueue.clear();
        listener.onClosed(this);
    }

    /** The peer closed its side: what is queued is still written, then the connection closes. */
    public void onEndOfStream() {
        if (outQueue.isEmpty()) {
            closeConnection();
        } else {
            flushAndClose();
        }
    }
}
