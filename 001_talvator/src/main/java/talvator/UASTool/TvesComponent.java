/*
 * Preference keyed by the fixed string "tves", passed to the superclass.
 */
package talvator.UASTool;

public class TvesComponent extends KeyedPreference {
    public TvesComponent() {
        super("tves");
    }
}
