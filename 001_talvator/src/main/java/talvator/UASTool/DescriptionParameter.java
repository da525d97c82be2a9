/*
 * BaseAtom subtype that passes the fixed string "desc" to the BaseAtom constructor.
 */
package talvator.UASTool;

public class DescriptionParameter extends BaseAtom {

    public DescriptionParameter() {
        super("desc");
    }
}
