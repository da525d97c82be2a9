package talvator.UASTool;

import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * Contracts of a WebSocket server.
 */
public final class SocketServer {
    private SocketServer() {
    }

    /**
     * Makes the server's connections and the channels they run over (plain, or TLS in
     * {@link SecureWebSocketFactory}).
     */
    public interface SocketFactory {
        SocketConnection createWebSocket(SocketListener listener, ProtocolDraft draft);

        SocketConnection createWebSocket(SocketListener listener, List<ProtocolDraft> drafts);

        ByteChannel wrapChannel(SocketChannel channel, SelectionKey key) throws IOException;

        void close();
    }
}
