package talvator.UASTool;

import java.util.Map;
import java.util.TreeMap;

/**
 * Header fields and body of a handshake message, kept as they are given. The field map ignores
 * the case of names, as HTTP does.
 */
public class HandshakeData implements MessageHandler {
    private final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private byte[] content;

    @Override
    public void onData(byte[] data) {
        this.content = data;
    }

    /** A second value for the same name replaces the first. */
    @Override
    public void onKeyValue(String key, String value) {
        fields.put(key, value);
    }

    @Override
    public String getFieldValue(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    @Override
    public boolean hasFieldValue(String name) {
        return fields.containsKey(name);
    }

    public byte[] getContent() {
        return content;
    }
}
