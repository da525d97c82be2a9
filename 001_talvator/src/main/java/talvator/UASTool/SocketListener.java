package talvator.UASTool;

/**
 * Told about the life of the connections a WebSocket server holds.
 */
public interface SocketListener {
    void onClosed(ProtocolConnection connection);
}
