/*
 * BaseAtom subclass that only fixes its name to one four-character string.
 */
package talvator.UASTool;

public class DefaultLabel extends BaseAtom {
    public DefaultLabel() {
        super("\u00a9wrt");
    }
}
