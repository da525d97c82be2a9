/*
 * Atom with the type code tvsh and no behaviour of its own.
 */
package talvator.UASTool;

public class TvshTask extends BaseAtom {
    public TvshTask() {
        super("tvsh");
    }
}
