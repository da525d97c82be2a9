package talvator.UASTool;

/**
 * Movie extends box ("mvex"): tells that the movie goes on in movie fragments, with per-track defaults.
 */
public class MvexBox extends Mp4Atom {
    public static final String TYPE = "mvex";

    public MvexBox() {
        super(TYPE);
    }
}
