/*
 * Preference screen inflated from the mavlink_joystick XML resource. In onCreate it fills two list
 * preferences: the stick neutral mode from StickNeutralMode labels and names, and the control
 * message from ManualControlProducer.Mode names. Each list takes its current value from the shared
 * prefs, defaulting to CENTER and MANUAL_CONTROL_NAME.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class JoystickPreferenceFragment extends PluginPreferenceFragment {

    /**
     * Static so the no-argument constructor can reuse the context passed to the last instance
     * built with one; it is null if none was built yet.
     */
    private static Context appContext;

    @SuppressLint("ValidFragment")
    public JoystickPreferenceFragment(Context context) {
        super(context, PluginResources.XmlIds.mavlink_joystick);
        appContext = context;
    }

    public JoystickPreferenceFragment() {
        super(appContext, PluginResources.XmlIds.mavlink_joystick);
    }

    public String a()
    {
        return a("MAVLink", "Joystick Settings");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListPreference joyVal = (ListPreference)findPreference("uastool.mavlink.pref_joystick_mode");
        joyVal.setEntries(MavlinkPreferenceFragment2.StickNeutralMode.labels);
        joyVal.setEntryValues(MavlinkPreferenceFragment2.StickNeutralMode.names);
        joyVal.setValue(UASToolDropDownReceiver.getSharedPrefs().getString(
                "uastool.mavlink.pref_joystick_mode", "CENTER"));


        ListPreference mavMsgVal = (ListPreference)findPreference("uastool.mavlink.pref_control_message");
        // Entries and entry values are both the enum names, so the shown label and the stored
        // value are the same string.
        mavMsgVal.setEntries(NumberParser.enumNames(ManualControlProducer.Mode.values()));
        mavMsgVal.setEntryValues(NumberParser.enumNames(ManualControlProducer.Mode.values()));
        mavMsgVal.setValue(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.mavlink.pref_control_message", MavlinkPreferenceFragment2.MANUAL_CONTROL_NAME));
    }
}
