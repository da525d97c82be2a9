package talvator.UASTool;

/**
 * Data information box ("dinf"): where a track's media data is, through its data reference box.
 */
public class DinfBox extends Mp4Atom {
    public static final String TYPE = "dinf";

    public DinfBox() {
        super(TYPE);
    }
}
