package talvator.UASTool;

import java.util.Locale;

/**
 * Formatting helpers for sensor and radio identifiers.
 */
public final class UASToolSensorMgr {
    private UASToolSensorMgr() {
    }

    /**
     * "AA:BB:CC:DD:EE:FF" from the bytes of a MAC address; null gives "".
     */
    public static String formatMacAddress(short[] mac) {
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", mac[i] & 0xff));
        }
        return sb.toString();
    }
}
