package talvator.UASTool;

/**
 * A message from the HoodTech laser controller, as the Alticam link delivers it: the first byte is
 * the message code, the rest its payload. Device messages describe the laser devices, session
 * messages the state of the firing session.
 */
public class LaserMessage {

    public enum MessageType {
        DEVICE_READY(0xA1, true),
        LD_DETECTION_RESPONSE(0xA2, true),
        IMAGER_INVENTORY_RESPONSE(0xA3, true),
        DEVICE_NAME_RESPONSE(0xA4, true),
        SESSION_BOUND(0xB1, false),
        SESSION_BRIDGE_READY(0xB2, false),
        SESSION_COUNT(0xB3, false),
        SESSION_STREAMING(0xB4, false),
        SESSION_CLOSED(0xB5, false),
        UNKNOWN(-1, false);

        public final int code;
        final boolean device;

        MessageType(int code, boolean device) {
            this.code = code;
            this.device = device;
        }

        public static MessageType fromCode(int code) {
            for (MessageType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    /** Names of the laser devices by their number (low nibble of the device byte). */
    public static final class DeviceNames {
        private static final String[] NAMES = {null, "Spot Tracker", "Pointer", "Designator"};

        public boolean hasName(int device) {
            return device > 0 && device < NAMES.length;
        }

        public String getName(int device) {
            return hasName(device) ? NAMES[device] : null;
        }
    }

    public static final DeviceNames deviceNames = new DeviceNames();

    private final MessageType type;
    private final byte[] payload;

    public LaserMessage(byte[] raw) {
        if (raw == null || raw.length == 0) {
            type = MessageType.UNKNOWN;
            payload = null;
        } else {
            type = MessageType.fromCode(raw[0] & 0xFF);
            payload = java.util.Arrays.copyOfRange(raw, 1, raw.length);
        }
    }

    public boolean isValid() {
        return payload != null;
    }

    public MessageType getType() {
        return type;
    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isDeviceMessage() {
        return type.device;
    }

    public boolean isSessionMessage() {
        return !type.device && type != MessageType.UNKNOWN;
    }

    /** The type and payload bytes in hex. */
    public String describe() {
        StringBuilder sb = new StringBuilder(type.name());
        if (payload != null) {
            for (byte b : payload) {
                sb.append(String.format(" %02X", b));
            }
        }
        return sb.toString();
    }
}
