/*
 * A BaseAtom subclass whose only behavior is passing "purd" to its parent's constructor.
 */
package talvator.UASTool;

// PURD
public class PurdAtom extends BaseAtom {
    public PurdAtom() { 
        super("purd"); 
    }
}
