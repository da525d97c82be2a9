/*
 * Keyed preference fixed to the key string "tvsn".
 */
package talvator.UASTool;

public class TvsnMessage extends KeyedPreference {

	public TvsnMessage() {
		super("tvsn");
	}
}
