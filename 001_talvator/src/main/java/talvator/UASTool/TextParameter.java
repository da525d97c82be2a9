package talvator.UASTool;

/** Status text sent as a passthrough string frame (0xF1); its bytes are in {@link #data}. */
public class TextParameter extends ProtocolMessage {
    public TextParameter(short code, String text) {
        super(code, text);
    }
}
