package talvator.UASTool;

/**
 * A failure of the SSH session or one of its channels.
 */
public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
