/*
 * Declares a BaseAtom subclass whose type is fixed to "cprt".
 */
package talvator.UASTool;

public class CopyrightBox extends BaseAtom {
    public CopyrightBox() {
        super("cprt");
    }
}
