package talvator.UASTool;

import java.util.List;

/**
 * A connection accepted by a WebSocket server: it works on its own copy of the draft, in the
 * server role.
 */
public class SocketConnection extends ProtocolConnection {
    public SocketConnection(SocketListener listener, ProtocolDraft draft) {
        super(listener, serverCopy(draft));
    }

    /** Of several known drafts the first is spoken; with none the connection has no protocol. */
    public SocketConnection(SocketListener listener, List<ProtocolDraft> drafts) {
        super(listener, drafts == null || drafts.isEmpty() ? null : serverCopy(drafts.get(0)));
    }

    private static ProtocolDraft serverCopy(ProtocolDraft draft) {
        ProtocolDraft copy = draft.copyInstance();
        copy.setRole(WebSocketConnection.ConnectionRole.SERVER);
        return copy;
    }
}
