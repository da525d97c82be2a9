package talvator.UASTool;

/**
 * The header fields of one side of a WebSocket opening handshake.
 */
public interface Descriptor {
    /** The value of the named field, or "" when it is absent; names are case-insensitive. */
    String getFieldValue(String name);

    boolean hasFieldValue(String name);
}
