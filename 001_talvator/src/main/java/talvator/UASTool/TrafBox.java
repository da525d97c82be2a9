package talvator.UASTool;

/**
 * Track fragment box ("traf"): the samples one track has in a movie fragment.
 */
public class TrafBox extends Mp4Atom {
    public static final String TYPE = "traf";

    public TrafBox() {
        super(TYPE);
    }
}
