package talvator.UASTool;

/**
 * Data frame fixed to the CONTINUOUS opcode.
 */
public class ContinuousModeRequest extends FrameBase {
    public ContinuousModeRequest() {
        super(Frame.Opcode.CONTINUOUS);
    }
}
