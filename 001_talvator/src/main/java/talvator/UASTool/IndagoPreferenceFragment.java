/*
 * Preference screen for the Indago plugin, built from the plugin's indago XML resource, that also
 * defines the preference keys and default connection values other code reads. The context-taking
 * constructor stores its context in a static field, and the no-argument constructor hands that
 * stored context to the superclass, so it reuses whatever context the most recent context-taking
 * construction supplied. When the fragment is created, the source-adapter list preference is
 * filled with the adapter names current at that moment.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class IndagoPreferenceFragment extends PluginPreferenceFragment {

    public static final String PREF_PREFIX = "indago.";

    /**
     * Every key has the form "uastool." plus the "indago." prefix plus a name, for example
     * "uastool.indago.pref_src_port".
     */
    public static final String PREF_CONNECTION_TYPE = "uastool." + PREF_PREFIX + "pref_connection_type";
    public static final String PREF_INDAGO_AUTOPILOT_PORT = "uastool." + PREF_PREFIX + "pref_indago_autopilot_port";
    public static final String PREF_INDAGO_IP_ADDRESS = "uastool." + PREF_PREFIX + "pref_indago_ip_address";
    public static final String PREF_SRC_PORT = "uastool." + PREF_PREFIX + "pref_src_port";
    public static final String PREF_SRC_IP = "uastool." + PREF_PREFIX + "pref_src_ip";
    public static final String PREF_SRC_ADAPTER = "uastool." + PREF_PREFIX + "pref_src_adapter";

    /**
     * Defaults are kept as strings, including the ports, matching how they are stored in the
     * preferences.
     */
    public static final String DEFAULT_MULTICAST_ADDRESS = "224.100.10.10";
    public static final String DEFAULT_INDAGO_PORT = "3001";

    public static final String DEFAULT_SRC_MULTICAST_ADDRESS = "239.1.1.200";
    public static final String DEFAULT_SRC_PORT = "20000";

    private static Context appContext;


    @SuppressWarnings("deprecation")
    public IndagoPreferenceFragment() {
        super(appContext, PluginResources.XmlIds.indago);
    }

    /**
     * Preference fragment
     * @param context - plugin context
     */
    @SuppressLint("ValidFragment")
    public IndagoPreferenceFragment(final Context context) {
        super(context, PluginResources.XmlIds.indago);
        appContext = context;
    }

    /**
     * Title of preference fragment
     * @return the title path of this fragment
     */
    public String a() {
        return a("Tool Preferences", "Indago");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(null);

        String[] adapters = AdapterPrefs.getAdapterNames();
        // The cast assumes the XML declares this key as a list preference; entries and values get
        // the same array, so the saved value is the adapter name itself.
        ListPreference adapter = (ListPreference) findPreference(PREF_SRC_ADAPTER);
        adapter.setEntries(adapters);
        adapter.setEntryValues(adapters);
    }

    /**
     * tear down
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
