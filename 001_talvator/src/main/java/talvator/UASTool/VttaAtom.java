package talvator.UASTool;

/**
 * Box of type 'vtta'.
 */
public class VttaAtom extends TextElement {
    /**
     * Passes the four-character type "vtta" to TextElement.
     */
    public VttaAtom() {
        super("vtta");
    }
}
