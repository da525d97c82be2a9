package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * MAVLink advanced settings page, built from mavlink_advanced_prefs.xml; the preferences store themselves.
 */
public class AdvancedPreferenceFragment extends PluginPreferenceFragment {

    /**
     * Kept for the no-argument constructor the system uses when it recreates the fragment.
     */
    private static Context appContext;

    @SuppressLint("ValidFragment")
    public AdvancedPreferenceFragment(Context context) {
        super(context, PluginResources.XmlIds.mavlink_advanced_prefs);
        appContext = context;
    }

    public AdvancedPreferenceFragment() {
        super(appContext, PluginResources.XmlIds.mavlink_advanced_prefs);
    }

    public String a() {
        return a("MAVLink", "Advanced Settings");
    }
}
