/*
 * Contract for a WebSocket connection in either the client or the server role, covering lifecycle
 * state, sending text, bytes and raw frames, and closing with a status code and message.
 * ReadyState lists the stages from not yet connected through open to closed, alongside the boolean
 * checks isOpen, isClosing and isClosed.
 */
package talvator.UASTool;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;

public interface WebSocketConnection {
    /**
     * Standard default ports for plain and TLS WebSocket URIs.
     */
    int DEFAULT_PORT        = 80;
    int DEFAULT_SECURE_PORT = 443;

    enum ConnectionRole {
        CLIENT,
        SERVER,
    }

    enum ReadyState {
        NOT_YET_CONNECTED,
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED,
    }

    boolean hasBufferedData();

    void    sendRawFrame(Frame.Opcode frameType, ByteBuffer sourcePayload, boolean rsv);

    InetSocketAddress getRemoteSocketAddress();

    void       closeWithReason(int code, String message);

    InetSocketAddress getLocalSocketAddress();

    String getResourceDescriptor();

    void close();

    void       close(int code, String message);
    void           sendBytes(byte[] data)                              throws IllegalArgumentException, NotYetConnectedException ;

    boolean  isHandshakeComplete();

    ReadyState getReadyState();

    void setTimeout(int timeout);
    boolean isClosed();

    boolean isOpen();

    boolean isClosing();

    void      sendFrame(Frame  f);

    ProtocolDraft getDraft();
    void flushAndClose() throws NotYetConnectedException;
    void     send(ByteBuffer bytes)                             throws IllegalArgumentException , NotYetConnectedException ;
    void     send(String     text)                               throws     NotYetConnectedException ;

    boolean  isWritable();
}
