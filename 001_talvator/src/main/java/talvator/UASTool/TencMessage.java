/*
 * Keyed message whose type name is the fixed string "tenc".
 */
package talvator.UASTool;

public class TencMessage extends KeyedMessage {
	
	public static final String TYPE_NAME = "tenc";

	public TencMessage() {
		super(TYPE_NAME);
	}
}
