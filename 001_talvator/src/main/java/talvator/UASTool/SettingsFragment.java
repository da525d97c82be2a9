/*
 * Preference screen for MAVLink connection settings, built from the mavlink_connection XML.
 * onCreate fills three list preferences at runtime (source adapter, network transport type and SDK
 * package) and selects each one's stored value from the shared preferences, with a default when
 * unset. The no-argument constructor relies on the static context saved by the other constructor,
 * so that one must run first.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.ListPreference;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PluginPreferenceFragment
 {
    @SuppressLint("ValidFragment")
    public SettingsFragment(Context context) {
        super(context, com.galdetix.android.uastool.plugin.PluginResources.XmlIds.mavlink_connection);
        appContext = context;
    }

    /**
     * Uses the context saved by an earlier call to the other constructor; if none has run, null is
     * passed to the base class.
     */
    public SettingsFragment() {
        super(appContext, com.galdetix.android.uastool.plugin.PluginResources.XmlIds.mavlink_connection);
    }
    private static Context appContext;
    /**
     * Labels come from the platform_name metadata of scanned apps flagged with uastool_sdk;
     * sdkPackageNames applies the same filter, so entries pair by index when both scans return the
     * apps in the same order.
     */
    private String[] sdkPlatformNames() {
        List<String> names = new ArrayList<>();
        for(ApplicationInfo a : UasAppScanner.findUasToolApps()) {
            if(a.metaData.containsKey("uastool_sdk"))
                names.add(a.metaData.getString("platform_name"));
        }
        return names.toArray(new String[0]);
    }
    private String[] sdkPackageNames() {
        List<String> names = new ArrayList<>();
        for(ApplicationInfo a : UasAppScanner.findUasToolApps()) {
            if(a.metaData.containsKey("uastool_sdk"))
                names.add(a.packageName);
        }
        return names.toArray(new String[0]);
    }
    public String getTitle () {
        return a("MAVLink", "Connection Settings");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] names = com.galdetix.android.uastool.prefs.AdapterPrefs.getAdapterNames(true);
        ListPreference adapterList = (ListPreference) findPreference("uastool.mavlink.pref_src_adapter");
        adapterList.setEntries(names);
        // Adapter names serve as both labels and stored values.
        adapterList.setEntryValues(names);
        adapterList.setValue(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.mavlink.pref_src_adapter", ""));

        ListPreference typeList = (ListPreference) findPreference("uastool.mavlink.pref_network_type");
        // Labels and values come from the transport type enum; UDP is preselected when nothing is
        // stored.
        typeList.setEntries(NumberParser.entryLabels(MavlinkTransport.TransportType.values()));
        typeList.setEntryValues(NumberParser.entryValues(MavlinkTransport.TransportType.values()));
        typeList.setValue(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.mavlink.pref_network_type", "UDP"));

        ListPreference sdkPathList = (ListPreference) findPreference("uastool.mavlink.pref_sdk_path");
        sdkPathList.setEntries(sdkPlatformNames());
        sdkPathList.setEntryValues(sdkPackageNames());
        sdkPathList.setValue(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.mavlink.pref_sdk_path", "com.myapp.uastool.myaircraft.sdk"));
    }
}
