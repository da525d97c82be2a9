/*
 * A KeyedPreference bound to the fixed key "stik", with no other members.
 */
package talvator.UASTool;

public class StikConfig extends KeyedPreference {

    public StikConfig() {
        super("stik");
    }
}
