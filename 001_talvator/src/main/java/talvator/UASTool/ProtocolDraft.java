package talvator.UASTool;

/**
 * One version of the WebSocket protocol: how the opening handshake is answered. A connection works
 * on its own copy, which knows whether it is the client or the server side.
 */
public abstract class ProtocolDraft {
    private WebSocketConnection.ConnectionRole role;

    public WebSocketConnection.ConnectionRole getRole() {
        return role;
    }

    public void setRole(WebSocketConnection.ConnectionRole role) {
        this.role = role;
    }

    /** A fresh draft of the same kind, with no role set. */
    public abstract ProtocolDraft copyInstance();

    /** Fills in the server's answer to the client's handshake request. */
    public abstract MessageHandler processServerResponse(NamedItem handshakerequest, ItemIdentity response)
            throws HandshakeException;
}
