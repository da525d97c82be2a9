package talvator.UASTool;

/**
 * A frame that breaks the framing rules, found by {@link FrameBase#validate()}.
 */
public class FrameValidationException extends ToolException {
    public FrameValidationException(int closeCode, String message) {
        super(closeCode, message);
    }
}
