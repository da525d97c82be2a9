/*
 * Keeps the list of MAVLink connection presets: nine built-in ones plus user presets stored as
 * JSON strings in shared preferences under keys starting with "uastool.connection_preset.". The
 * superclass is given the TCP and UDP MAVLink service types, and refresh clears its discovered
 * services. The constructor builds the list and subscribes to preference changes, and stop
 * unsubscribes. Any change to a preset key rebuilds the whole list in place, sorts it by name and
 * calls notifyChanged.
 */
package talvator.UASTool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionPresets extends AvahiService implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Service types handed to the superclass; they match what networkTypeToService returns for
     * UDP, UDP_CLIENT and TCP.
     */
    private static final ArrayList<String> SERVICE_TYPES = new ArrayList<String>() {{
        add("_mavlink._tcp.");
        add("_mavlink._udp.");
    }};

    public static final String LOG_TAG = "MavlinkAvahiService";

    /**
     * Key in a preset's prefs map for the local listen port; parsePreset fills it from
     * pref_platform_port, and the Neros and RadioMaster prefs omit it.
     */
    public static final String LISTEN_PORT_KEY = "listenport";

    private static final Map<String, String> DEFAULT_UDP_PREFS = new HashMap<String, String>() {{
        put(LISTEN_PORT_KEY, "14550");
        put("uri", "");
        put("uri2", "");
    }};
    /**
     * The int argument is the remote port, the slot that parsePreset fills from
     * pref_platform_port_remote; here it is parsed from "18570", and this constructor takes no
     * platform address.
     */
    private static final ConnectionPreset MAVLINK_UDP_DEFAULT =
            new ConnectionPreset("Mavlink UDP Default",
                    "_mavlink._udp.", Integer.parseInt("18570"), DEFAULT_UDP_PREFS);

    private static final Map<String, String> HERELINK_PREFS = new HashMap<String, String>() {{
        put(LISTEN_PORT_KEY, "14551");
        put("uri", "rtsp://192.168.0.10:8554/H264Video");
        put("uri2", "");
    }};
    /**
     * Listens on 14551 per its prefs, while its remote port argument is 14550.
     */
    private static final ConnectionPreset HERELINK_PRESET =
            new ConnectionPreset("Herelink", "_mavlink._udp.", 14550, HERELINK_PREFS);

    private static final Map<String, String> SKYDIO_PREFS = new HashMap<String, String>() {{
        put("uri", "");
        put("uri2", "");
        put(LISTEN_PORT_KEY, "14550");
    }};
    /**
     * The only built-in preset declared public; it uses the constructor that also takes a platform
     * address.
     */
    public static final ConnectionPreset SKYDIO_X2D_PRESET =
            new ConnectionPreset("Skydio X2D", "_mavlink._udp.", "192.168.42.10", 15667, SKYDIO_PREFS);

    private static final Map<String, String> BH4_PREFS = new HashMap<String, String>() {{
        put(LISTEN_PORT_KEY, "14550");
        put("uri", "udp://127.0.0.1:7000");
        put("uri2", "");
    }};

    /**
     * Serial presets carry baud rate and USB device settings instead of a listen port or stream
     * URIs.
     */
    private static final Map<String, String> NEROS_PREFS = new HashMap<String, String>() {{
        put("baud", "115200");
        put("uastool.mavlink.pref_sensor", "USB Camera");
        put(UsbReflector.videoSourceAdapterKey, "483:7753");
        put("uastool.mavlink.usb_serial_device", "483:573e");
        put("uastool.mavlink.pref_odid_uas_id", "7");
        put("uastool.mavlink.pref_gcs_system_id", "15");
        put("uastool.mavlink.neros_compat", "true");
    }};

    private static final Map<String, String> RADIOMASTER_PREFS = new HashMap<String, String>() {{
        put("baud", "460800");
        put("uastool.mavlink.pref_sensor", "Android Camera");
        put("uastool.pref_camera2_video_rotation", ImageRotation.CLOCKWISE_90.name());
        put("uastool.pref_camera2_video_resolution", "1280x720");
        put("uastool.pref_camera2_video_source_adapter", "Back");
        put("uastool.mavlink.usb_serial_device", "/dev/ttys1");
    }};

    private static final ConnectionPreset BH4_PRESET =
            new ConnectionPreset("BH4 Default", "_mavlink._udp.", "127.0.0.1", 14551, BH4_PREFS);

    /**
     * SERIAL maps to "_serial._tcp.", so this preset's service type is not one of SERVICE_TYPES.
     */
    private static final ConnectionPreset NEROS_PRESET =
            new ConnectionPreset("Neros", networkTypeToService(MavlinkTransport.TransportType.SERIAL),
                    Integer.parseInt("14550"), NEROS_PREFS);

    private static final ConnectionPreset RADIOMASTER_PRESET =
            new ConnectionPreset("RadioMaster AX12", networkTypeToService(MavlinkTransport.TransportType.SERIAL),
                    Integer.parseInt("14550"), RADIOMASTER_PREFS);

    private static final Map<String, String> HOVERFLY_PREFS = new HashMap<String, String>() {{
        put(LISTEN_PORT_KEY, "14550");
        put("uri", "");
        put("uri2", "");
    }};
    private static final ConnectionPreset HOVERFLY_PRESET =
            new ConnectionPreset("HoverFly", "_mavlink._tcp.", "10.20.30.200", 10888, HOVERFLY_PREFS);

    private static final Map<String, String> PDW_C100_PREFS = new HashMap<String, String>() {{
        put(LISTEN_PORT_KEY, "14550");
        put("uastool.mavlink.pref_sensor", "FPV Camera");
        put("uastool.pref_fpv_camera_pref_src_uri", "rtsp://192.168.168.20:8900/live");
        put("uastool.pref_fpv_camera_pref_src_uri2", "rtsp://192.168.168.20:8901/live");
    }};

    private static final ConnectionPreset PDW_C100_PRESET =
            new ConnectionPreset("PDW C100", "_mavlink._udp.", 14550, PDW_C100_PREFS);

    private static final Map<String, String> PDW_AM10_PREFS = new HashMap<String, String>() {{
        put(LISTEN_PORT_KEY, "14550");
        put("uastool.mavlink.pref_sensor", "FPV Camera");
        put("uastool.pref_fpv_camera_pref_src_uri", "rtp://0.0.0.0:5600");
        put("uastool.pref_fpv_camera_fov_override_horizontal", "65");
        put("uastool.pref_fpv_camera_fov_override_vertical", "37");
    }};

    /**
     * UDP_CLIENT maps to the same "_mavlink._udp." as UDP, so the service string alone does not
     * set this preset apart from the plain UDP ones.
     */
    private static final ConnectionPreset PDW_AM10_PRESET =
            new ConnectionPreset("PDW AM10", networkTypeToService(MavlinkTransport.TransportType.UDP_CLIENT),
                    "192.168.168.20", 14550, PDW_AM10_PREFS);

    /**
     * Rebuilt in place by reloadPresets; getPresets hands out this same list object, so holders
     * see each rebuild without fetching it again.
     */
    public final ArrayList<ConnectionPreset> presets = new ArrayList<>();

    public ConnectionPresets(Context context) {
        super(context, SERVICE_TYPES);

        // The list is loaded before the listener is registered, so no change event can arrive
        // before it exists.
        reloadPresets();

        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Builds a preset from stored JSON. A "Platform" object is expected and "CameraComponent" is
     * optional; only JSONException is caught and turned into null.
     */
    private ConnectionPreset parsePreset(String name, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONObject platform = jsonObject.optJSONObject("Platform");
            JSONObject fpvCamera = jsonObject.optJSONObject("CameraComponent");
            // A missing CameraComponent becomes an empty object, so the copy loop adds nothing.
            if (fpvCamera == null) fpvCamera = new JSONObject();

            HashMap<String, String> prefs = new HashMap<>();

            // Every CameraComponent entry becomes a string pref, and entries whose string value is
            // empty are skipped.
            for (Iterator it = fpvCamera.keys(); it.hasNext(); ) {
                Object objKey = it.next();
                String key = objKey.toString();

                if (key == null) continue;

                String value = fpvCamera.optString(key);

                if (TextUtils.isEmpty(value)) continue;

                prefs.put(key, value);
            }

            // The network type defaults to UDP when absent, which gives the service
            // "_mavlink._udp.".
            MavlinkTransport.TransportType type =
                    MavlinkTransport.TransportType.valueOf(platform.optString("uastool.mavlink.pref_network_type", MavlinkTransport.TransportType.UDP.name()));
            String protocol = networkTypeToService(type);

            String platformIp = platform.optString("uastool.mavlink.pref_platform_ip", null);
            // When the remote port key is absent, the string "-1" is parsed, with -1 as the second
            // argument.
            int platformPort = NumberParser.parseInt(platform.optString("uastool.mavlink.pref_platform_port_remote", "-1"), -1);

            // Platform values are written after the camera entries, so a listen port or sensor
            // given here overrides the same key from CameraComponent.
            if (platform.has("uastool.mavlink.pref_platform_port")) {
                prefs.put(LISTEN_PORT_KEY,
                        platform.optString("uastool.mavlink.pref_platform_port", "14550"));
            }

            String sensor = platform.optString("uastool.mavlink.pref_sensor", null);

            if (!TextUtils.isEmpty(sensor)) {
                prefs.put("uastool.mavlink.pref_sensor", sensor);
            }

            // A non-empty platform IP selects the constructor with an address; otherwise the
            // port-only one is used, as for the default UDP preset.
            if (!TextUtils.isEmpty(platformIp))
                return new ConnectionPreset(name, protocol, platformIp, platformPort, prefs);

            return new ConnectionPreset(name, protocol, platformPort, prefs);

        } catch (JSONException ex) {
            Log.e(LOG_TAG, "Error: ", ex);

            return null;
        }
    }

    /**
     * Exact, case-sensitive name match by linear scan; reloadPresets uses it so that a stored
     * preset cannot take a built-in's name or appear twice.
     */
    private boolean containsPreset(String presetName) {
        for (ConnectionPreset preset : presets) {
            if (preset.getName().equals(presetName))
                return true;
        }

        return false;
    }

    private void reloadPresets() {
        // Built-ins are added first, so a stored preset sharing a built-in's name is skipped
        // rather than replacing it.
        presets.clear();

        presets.add(HERELINK_PRESET);
        presets.add(SKYDIO_X2D_PRESET);
        presets.add(MAVLINK_UDP_DEFAULT);
        presets.add(BH4_PRESET);
        presets.add(NEROS_PRESET);
        presets.add(RADIOMASTER_PRESET);
        presets.add(HOVERFLY_PRESET);
        presets.add(PDW_C100_PRESET);
        presets.add(PDW_AM10_PRESET);

        Map<String, ?> entries = UASToolDropDownReceiver.getSharedPrefs().getAll();

        // If the preferences return null, the list keeps only the built-ins, unsorted and without
        // notifyChanged.
        if (entries == null)
            return;

        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            if (!entry.getKey().startsWith("uastool.connection_preset."))
                continue;

            // replace strips every occurrence of the prefix, not only the leading one, so
            // "uastool.connection_preset.Field Kit" becomes "Field Kit".
            String shortKey = entry.getKey().replace("uastool.connection_preset.", "");

            if (containsPreset(shortKey)) continue;

            // Values under the prefix are cast to String, so they must be stored as strings.
            ConnectionPreset preset = parsePreset(shortKey, (String) entry.getValue());

            // Presets whose JSON fails to parse come back null and are left out.
            if (preset != null)
                presets.add(preset);
        }

        // Null presets and presets with null names sort after named ones; other names compare
        // case-insensitively, so "Herelink" precedes "HoverFly" because 'e' comes before 'o'.
        presets.sort(new Comparator<ConnectionPreset>() {
            @Override
            public int compare(ConnectionPreset a, ConnectionPreset b) {
                if (a == null || a.getName() == null) return 1;
                if (b == null || b.getName() == null) return -1;

                return a.getName().compareToIgnoreCase(b.getName());
            }
        });

        // notifyChanged runs only after the list is complete and sorted.
        notifyChanged();
    }

    /**
     * Maps a transport type to the service string kept in presets: UDP and UDP_CLIENT give
     * "_mavlink._udp.", TCP gives "_mavlink._tcp.", SERIAL gives "_serial._tcp.", and any other
     * constant gives its own enum name.
     */
    public static String networkTypeToService(MavlinkTransport.TransportType type) {
        switch (type) {
            case UDP:
            case UDP_CLIENT:
                return "_mavlink._udp.";
            case TCP:
                return "_mavlink._tcp.";
            case SERIAL:
                return "_serial._tcp.";
            default:
                return type.name();
        }
    }

    /**
     * Clears the discovered services and notifies on the UI thread.
     */
    @Override
    public void refresh() {
        synchronized (services) {
            services.clear();
        }
        // The map view's context must be an Activity, since it is cast to reach runOnUiThread.
        Activity act = (Activity) MapView.getMapView().getContext();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyChanged();
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        // Undoes the registration made in the constructor.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, @Nullable String key) {
        // A null key, which Android sends when preferences are cleared, and keys without the
        // preset prefix both leave the list unchanged.
        if (key == null || !key.startsWith("uastool.connection_preset."))
            return;

        reloadPresets();
    }

    public ArrayList<ConnectionPreset> getPresets() {
        return presets;
    }
}
