package talvator.UASTool;

/**
 * A frame with flags its opcode does not allow; closes with code 1002 (protocol error).
 */
public class BadFrameException extends FrameValidationException {
    public BadFrameException(String message) {
        super(1002, message);
    }
}
