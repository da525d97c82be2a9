package talvator.UASTool;

/**
 * Mode request fixed to the CONTINUOUS opcode.
 */
public class ContinuousModeRequest extends ModeRequest {
    public ContinuousModeRequest() {
        super(Frame.Opcode.CONTINUOUS);
    }
}
