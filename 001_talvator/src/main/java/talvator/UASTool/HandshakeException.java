package talvator.UASTool;

/**
 * An opening handshake that cannot be accepted; closes with code 1002 (protocol error).
 */
public class HandshakeException extends ToolException {
    public HandshakeException(String message) {
        super(1002, message);
    }
}
