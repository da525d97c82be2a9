/*
 * BaseAtom subclass whose constructor always passes the fixed tag flvr.
 */
package talvator.UASTool;

public class FlavorSlot extends BaseAtom {
    public FlavorSlot() {
        super("flvr");
    }
}
