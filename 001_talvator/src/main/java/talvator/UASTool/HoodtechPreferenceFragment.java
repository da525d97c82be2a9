/*
 * Preference screen for the Hoodtech plugin, loaded from the plugin's hoodtech XML. Its constants
 * are the preference keys and default values that other code reads and writes. Both constructors
 * hand a Context to the plugin base class.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

public class HoodtechPreferenceFragment extends PluginPreferenceFragment {
    public static final String PREFIX = "hoodtech.";
    /**
     * Each key is "uastool." plus the prefix plus a suffix, so this one is
     * "uastool.hoodtech.uplink_ip".
     */
    public static final String UPLINK_IP = "uastool." + PREFIX + "uplink_ip";
    public static final String UPLINK_PORT = "uastool." + PREFIX
            + "uplink_port";
    public static final String DOWNLINK_IP = "uastool." + PREFIX
            + "downlink_ip";
    public static final String DOWNLINK_PORT = "uastool." + PREFIX
            + "downlink_port";
    public static final String ACTIVE_IMAGER = "uastool." + PREFIX
            + "active_imager";
    public static final String SOURCE_ADAPTER = "uastool." + PREFIX
            + "source_adapter";
    public static final String GPS_SOURCE = "uastool." + PREFIX
            + "gps_source";

    public static final String DEFAULT_IP = "192.168.0.41";
    public static final String DEFAULT_PREFIX_LENGTH = "24";
    public static final String DEFAULT_MULTICAST_IP = "239.255.0.10";
    public static final String DEFAULT_PORT = "4002";
    public static final String DEFAULT_INDEX = "0";
    public static final String DEFAULT_SOURCE = "internal";

    /**
     * Shared by all instances: it holds the Context from the latest one-argument construction, and
     * the no-argument constructor reads it.
     */
    private static Context context;

    /**
     * Passes the stored static context, so a one-argument construction must run first; until then
     * the field is null.
     */
    public HoodtechPreferenceFragment() {
        super(context, PluginResources.XmlIds.hoodtech);
    }

    @SuppressLint("ValidFragment")
    public HoodtechPreferenceFragment(Context context) {
        super(context, PluginResources.XmlIds.hoodtech);
        // The context is stored only after super has already received the parameter, so it affects
        // later no-argument constructions, not this one.
        HoodtechPreferenceFragment.context = context;
    }
}
