package talvator.UASTool;

/**
 * Movie Fragment Random Access atom
 */
public class MfraSource extends Mp4Atom {
	public static final String MFRA_ID = "mfra";

	public MfraSource() {
		// Passes the four-character box type to the Mp4Atom base.
		super(MFRA_ID);
	}
}
