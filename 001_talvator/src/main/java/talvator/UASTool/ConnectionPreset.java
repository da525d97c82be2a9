package talvator.UASTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A way to reach a platform: a stored or built-in connection preset, or a service found by mDNS
 * discovery. It names the service type (for example "_mavlink._udp."), the platform host and
 * port, and the preference values to apply with it.
 */
public class ConnectionPreset {
    private final String name;
    private final String type;
    private final String host;
    private final int port;
    private final Map<String, String> extras;
    private final Map<String, Object> txtRecords;
    private final String interfaceName;

    /** A preset without a platform host (the platform connects to us, or is found later). */
    public ConnectionPreset(String name, String type, int port, Map<String, String> extras) {
        this(name, type, null, port, extras);
    }

    public ConnectionPreset(String name, String type, String host, int port, Map<String, String> extras) {
        this(name, type, host, port, extras, null, null);
    }

    /** A discovered service, with its TXT records and the network interface it was found on. */
    public ConnectionPreset(String name, String type, String host, int port, Map<String, String> extras,
                            Map<String, Object> txtRecords, String interfaceName) {
        this.name = name;
        this.type = type == null ? "" : type;
        this.host = host;
        this.port = port;
        this.extras = extras == null ? new HashMap<String, String>() : extras;
        this.txtRecords = txtRecords == null ? new HashMap<String, Object>() : txtRecords;
        this.interfaceName = interfaceName;
    }

    public String getName() {
        return name;
    }

    /** The service type, "" when unknown. */
    public String getType() {
        return type;
    }

    /** The platform host, or null when the preset names none. */
    public String getHost() {
        return host;
    }

    public String getAddress() {
        return host;
    }

    public String getHostAddress() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Preference keys and values to apply with the preset. */
    public Map<String, String> getExtras() {
        return extras;
    }

    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(extras);
    }

    /** TXT records of a discovered service, as text. */
    public Map<String, Object> getTxtRecords() {
        return txtRecords;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    /** The "manufacturer" TXT record or extra, "" when neither is given. */
    public String getManufacturer() {
        Object m = txtRecords.get("manufacturer");
        if (m == null)
            m = extras.get("manufacturer");
        return m == null ? "" : m.toString();
    }

    /** The "serial" TXT record or extra as a number, 0 when absent or not a number. */
    public int getPlatformSerial() {
        Object s = txtRecords.get("serial");
        if (s == null)
            s = extras.get("serial");
        return s == null ? 0 : NumberParser.parseInt(s.toString(), 0);
    }

    @Override
    public String toString() {
        return name + (host != null ? " (" + host + ":" + port + ")" : "");
    }
}
