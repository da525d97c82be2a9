package talvator.UASTool;

/**
 * Movie fragment box ("moof"): the header and track fragments of one fragment of a fragmented file.
 */
public class MoofContainer extends Mp4Atom {
    public static final String TYPE = "moof";

    public MoofContainer() {
        super(TYPE);
    }
}
