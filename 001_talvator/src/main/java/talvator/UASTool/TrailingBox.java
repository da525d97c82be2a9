package talvator.UASTool;

/**
 * WebVTT cue payload box ("payl"): the text of a cue.
 */
public class TrailingBox extends TextElement {
    public static final String TYPE = "payl";

    public TrailingBox() {
        super(TYPE);
    }
}
