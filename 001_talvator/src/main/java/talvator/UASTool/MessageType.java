/*
 * Pairs each message kind with a fixed integer code; the codes are neither contiguous nor ordered.
 */
package talvator.UASTool;

public enum MessageType {
    COMMAND_PASS_THROUGH(61), SET_PORT_CONFIGURATION(62), GET_PORT_CONFIGURATION(63),
    CURRENT_PORT_CONFIGURATION(83), GET_VERSION(0), GET_VERSION_REPLY(64),
    DISCOVER_REPLY(1370279949);

    public final int code;

    MessageType(int code) {
        this.code = code;
    }
}
