/*
 * Builds the plugin preference screen from the pd100 XML resource, then fills the source adapter
 * list with the available adapter names and restricts the source IP field with an input filter and
 * a text watcher.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.text.InputFilter;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class Pd100PreferenceFragment extends PluginPreferenceFragment {

    /**
     * Static so the no-argument constructor can pass the Context last given to the other
     * constructor; it is null before that.
     */
    private static Context appContext;
    public final static String PREFIX = "pd100.";
    /**
     * These keys spell out the full uastool.pd100. form and do not use PREFIX.
     */
    public final static String TCP_PORT_KEY = "uastool.pd100.pref_pd100_cot_tcp_port";
    public final static String UDP_PORT_KEY = "uastool.pd100.pref_pd100_cot_udp_port";
    public final static String SRC_PORT_KEY = "uastool.pd100.pref_src_port";
    public final static String SRC_IP_KEY = "uastool.pd100.pref_src_ip";
    public final static String SRC_ADAPTER_KEY = "uastool.pd100.pref_src_adapter";


    public Pd100PreferenceFragment() {
        super(appContext,
                PluginResources.XmlIds.pd100);
    }

    @SuppressLint("ValidFragment")
    public Pd100PreferenceFragment(final Context context) {
        super(context,
                PluginResources.XmlIds.pd100);
        appContext = context;
    }

    public String a() {
        return a("Tool Preferences",
                "BH3");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on; the superclass always gets null.
        super.onCreate(null);

        String[] adapters = AdapterPrefs.getAdapterNames();

        // Both lookups expect the keys to exist in the pd100 XML; findPreference returns null for
        // a missing key, and the next call then throws NullPointerException.
        ListPreference adapter = (ListPreference) findPreference(SRC_ADAPTER_KEY);
        // Labels and stored values are the same adapter names.
        adapter.setEntries(adapters);
        adapter.setEntryValues(adapters);

        EditTextPreference ip = (EditTextPreference) findPreference(SRC_IP_KEY);
        ip.getEditText().setFilters(new InputFilter[]{new AdapterPrefs.IpInputFilter()});
        // The watcher gets the stored static Context and the source IP summary text looked up
        // through it.
        ip.getEditText().addTextChangedListener(
                new AdapterPrefs.IpTextWatcher(appContext, ip, appContext.getResources().getString(PluginResources.StringIds.pref_src_ip_sum))
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
