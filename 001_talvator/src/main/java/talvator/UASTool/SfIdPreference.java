/*
 * A KeyedPreference whose key is always the fixed string sfID.
 */
package talvator.UASTool;

public class SfIdPreference extends KeyedPreference {
    public SfIdPreference(){
        super("sfID");
    }
}
