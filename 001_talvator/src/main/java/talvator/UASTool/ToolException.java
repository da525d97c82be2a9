package talvator.UASTool;

/**
 * Data received on a WebSocket that the protocol does not allow; carries the close code to
 * answer with.
 */
public class ToolException extends Exception {
    private final int closeCode;

    public ToolException(int closeCode) {
        this.closeCode = closeCode;
    }

    public ToolException(int closeCode, String message) {
        super(message);
        this.closeCode = closeCode;
    }

    public int getCloseCode() {
        return closeCode;
    }
}
