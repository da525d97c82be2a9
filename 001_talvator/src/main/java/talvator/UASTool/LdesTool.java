/*
 * A BaseAtom subclass that only passes "ldes" to its parent constructor.
 */
package talvator.UASTool;

public class LdesTool extends BaseAtom {
    public LdesTool() {
        super("ldes");
    }
}
