/*
 * KeyedPreference subclass whose constructor always passes the fixed string gnre.
 */
package talvator.UASTool;

public class SubcodeSlot extends KeyedPreference {
    public SubcodeSlot() {
        super("gnre");
    }
}
