/*
 * An atom whose four-character type is "tvnn", with no content beyond what BaseAtom holds.
 */
package talvator.UASTool;

public class TvnnBox extends BaseAtom {

    public TvnnBox() {
        super("tvnn");
    }
}
