/*
 * Shows the AV tool preference screen from a plugin XML resource. On creation, it fills the
 * source-adapter list preference with the adapter names from AdapterPrefs. The Context constructor
 * stores the plugin context in a static field, and the no-argument constructor reuses that field,
 * so it needs a Context-constructed instance to exist first.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class AvPreferenceFragment extends PluginPreferenceFragment {

    public final static String PREF_SRC_ADAPTER_KEY = "uastool.av.pref_src_adapter";
    public static final String PREF_KEY_PREFIX = "av.";

    private static Context context;

    public AvPreferenceFragment() {
        super(context, PluginResources.XmlIds.av);
    }

    @SuppressLint("ValidFragment")
    public AvPreferenceFragment(Context plugin) {
        super(plugin, PluginResources.XmlIds.av);
        context = plugin;
    }

    public String a() {

        return a("Tool Preferences", "AV");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(null);

        // The names serve as both the shown entries and the stored values, so the saved preference
        // is the adapter name itself.
        String[] srcAdapters = AdapterPrefs.getAdapterNames();

        ListPreference srcAdaptersListPref = (ListPreference) findPreference(PREF_SRC_ADAPTER_KEY);
        srcAdaptersListPref.setEntries(srcAdapters);
        srcAdaptersListPref.setEntryValues(srcAdapters);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
