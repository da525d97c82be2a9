/*
 * Defines the preference screen for mirroring a MAVLink link over the network. It holds the keys
 * and defaults for enabling, transport type, UDP and TCP ports, remote address and write access.
 * When the fragment is created, it fills the transport-type list and restores the saved choice.
 * Both constructors load the same preference XML, and the context is kept in a static field that
 * all instances share.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class MavlinkMirrorPreferences extends PluginPreferenceFragment {
    /**
     * Set by the one-argument constructor and read by the no-argument one, so the latter sees
     * whatever context was passed most recently, or null if none has been passed yet.
     */
    private static Context context;

    public static final String PREF_PREFIX = "uastool.mavlink.mirror.";

    /**
     * Used by onCreate as the network type when no value has been saved.
     */
    public static final String UDP_CLIENT_TYPE = "UDP_CLIENT";

    // Enable/disable mirroring
    public static final String PREF_ENABLED = PREF_PREFIX + "pref_enabled";
    public static final boolean DEFAULT_ENABLED = false;

    // Type of network connection
    public static final String PREF_NETWORK_TYPE = PREF_PREFIX + "pref_network_type";

    // Connection settings for UDP
    public static final String PREF_UDP_REMOTE_IP = PREF_PREFIX + "udp_remote_ip";
    public static final String PREF_UDP_LOCAL_PORT = PREF_PREFIX + "pref_udp_local_port";
    public static final int DEFAULT_UDP_LOCAL_PORT = 18570;


    public static final String PREF_UDP_REMOTE_PORT = PREF_PREFIX + "udp_remote_port";

    public static final int DEFAULT_UDP_REMOTE_PORT = 14550;

    // Connection settings for TCP
    public static final String PREF_TCP_SERVER_PORT = PREF_PREFIX + "tcp_server_port";
    public static final int DEFAULT_TCP_SERVER_PORT = 5760;

    // Whether the mirror is writeable
    public static final String PREF_WRITEABLE = PREF_PREFIX + "writeable";
    public static final boolean DEFAULT_WRITEABLE = false;

    @SuppressLint("ValidFragment")
    public MavlinkMirrorPreferences(Context context) {
        super(context,  PluginResources.XmlIds.mavlink_mirroring);
        MavlinkMirrorPreferences.context = context;
    }

    // no-arg constructor, uses the context stored by the other constructor
    public MavlinkMirrorPreferences() {
        super(context, com.galdetix.android.uastool.plugin.PluginResources.XmlIds.mavlink_mirroring);
    }

    public String getTitle() {
        return a("MAVLink", "Mirroring Settings");
    }

    /**
     * Entries and entry values are built from the same three-element array, so each label lines up
     * by index with the value stored under PREF_NETWORK_TYPE. The saved value is then read from
     * the shared preferences and made the current selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListPreference pref = (ListPreference) findPreference(PREF_NETWORK_TYPE);

        MavlinkTransport.TransportType[] types = new MavlinkTransport.TransportType[] {
                MavlinkTransport.TransportType.UDP,
                MavlinkTransport.TransportType.UDP_CLIENT,
                MavlinkTransport.TransportType.TCP
        };

        pref.setEntries(NumberParser.toEntries(types));
        pref.setEntryValues(NumberParser.toEntryValues(types));
        String selected = UASToolDropDownReceiver.getPrefs().getString(PREF_NETWORK_TYPE, UDP_CLIENT_TYPE);
        pref.setValue(selected);
    }
}
