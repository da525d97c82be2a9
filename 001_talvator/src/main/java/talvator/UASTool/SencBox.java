package talvator.UASTool;

/*
 * SencBox: the sample encryption box, box type 'senc'.
 */
public class SencBox extends BoxBase {

    /**
     * The box type of this box.
     */
    public static final String BOX_TYPE = "senc";

    /**
     * Default constructor. Creates a box of type 'senc'.
     */
    public SencBox() {
        // Box types are four-character codes, and "senc" has four characters.
        super(BOX_TYPE);
    }
}
