package talvator.UASTool;

/**
 * A ToolException that always carries code 1009, with or without a message.
 */
public class UasToolException extends ToolException {

    private static final long SERIAL_ID = 6908339749836826785L;

    public UasToolException() {
        super(1009);
    }

    public UasToolException(String message) {
        super(1009, message);
    }

}
