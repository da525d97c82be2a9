/*
 * KeyedPreference subtype that passes the fixed string "tmpo" to its superclass constructor.
 */
package talvator.UASTool;

public class TempoParameter extends KeyedPreference {
    public TempoParameter() {
        super("tmpo");
    }
}
