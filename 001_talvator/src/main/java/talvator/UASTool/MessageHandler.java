/*
 * Callback for received raw bytes and for key/value pairs, and also a Descriptor.
 */
package talvator.UASTool;

public interface MessageHandler extends Descriptor {
	void onData(byte[] data);
	
    void onKeyValue(String key, String value);

}
