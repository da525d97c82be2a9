/*
 * Settings screen for MAVLink UI options whose onCreate fills the callsign-suffix list from the
 * CallsignSuffix constants and selects the stored choice. The static context is written by the
 * one-argument constructor and read by the no-argument one, so the no-argument form passes
 * whatever context was stored last, or null before any was stored.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Preference fragment for the MAVLink UI settings.
 */
public class MavlinkPreferenceFragment extends PluginPreferenceFragment {

    /**
     * Static, so one value is shared by every instance and replaced on each one-argument
     * construction.
     */
    private static Context context;

    public MavlinkPreferenceFragment() {
        super(context, com.galdetix.android.uastool.plugin.PluginResources.XmlIds.mavlink_ui_prefs);
    }

    @SuppressLint("ValidFragment")
    public MavlinkPreferenceFragment(Context context) {
        super(context, com.galdetix.android.uastool.plugin.PluginResources.XmlIds.mavlink_ui_prefs);
        this.context = context;
    }

    public enum CallsignSuffix {
        HASH,
        IP_LAST_2_OCTECTS,
        IP_LAST_OCTECT,
        UID
    }

    public String getTitle() {
        return a("MAVLink", "UI Settings");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // findPreference returns null when the preference XML has no such key, and the setEntries
        // call below would then throw.
        ListPreference pref = (ListPreference) findPreference("uastool.mavlink.pref_callsign_suffix");

        // Labels and stored values are both produced from CallsignSuffix.values(), which lists the
        // constants in declaration order.
        CharSequence[] entries = NumberParser.toEntries(CallsignSuffix.values());
        CharSequence[] values = NumberParser.toEntryValues(CallsignSuffix.values());
        pref.setEntries(entries);
        pref.setEntryValues(values);

        // With nothing stored, this selects the string form of MavlinkPreferenceFragment2.DEFAULT_HASH_TYPE.
        String selectedValue = UASToolDropDownReceiver.getSharedPrefs().getString(
                "uastool.mavlink.pref_callsign_suffix", MavlinkPreferenceFragment2.DEFAULT_HASH_TYPE
                        .toString());
        // Marks the entry whose value equals the stored or default string as selected.
        pref.setValue(selectedValue);
    }
}
