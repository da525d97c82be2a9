package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;

/**
 * The DJI onboard SDK (OSDK) outputs the aircraft carries: the left and right triggers each set
 * one PWM output to their pulse width (settings in DJITriggersSettingsLayout). A trigger fires from
 * the triggers bar or from the remote controller's trigger buttons.
 */
public class ControllerHub {
    /** PWM output pin (1..) of the triggers. */
    public static final String PREF_PIN = "uastool.dji.trigger_pin";
    /** PWM frequency, Hz. */
    public static final String PREF_FREQ = "uastool.dji.trigger_freq";
    /** Pulse width of the left and right trigger, microseconds. */
    public static final String PREF_LEFT_PW = "uastool.dji.trigger_left_pw";
    public static final String PREF_RIGHT_PW = "uastool.dji.trigger_right_pw";
    /** How the companion sends the PWM ("Direct 1", "Pipeline 1", "SDK 1" ...). */
    public static final String PREF_OPTION = "uastool.dji.trigger_option";
    /** Whether the triggers bar shows while an OSDK is connected. */
    public static final String PREF_SHOW = "uastool.dji.pref_show_triggers_in_osd";

    public static final int DEFAULT_PIN = 1;
    public static final int DEFAULT_FREQ = 50;
    public static final int DEFAULT_LEFT_PW = 1000;
    public static final int DEFAULT_RIGHT_PW = 2000;
    public static final String DEFAULT_OPTION = "Direct 1";

    private static final ControllerHub instance = new ControllerHub();

    private volatile boolean osdkConnected;

    public static ControllerHub getInstance() {
        return instance;
    }

    /** An aircraft with an OSDK connected: its output is set up for the triggers. */
    public void onOsdkConnected() {
        osdkConnected = true;
        final ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        if (connection != null && prefs != null) {
            connection.initPWM(prefs.getInt(PREF_PIN, DEFAULT_PIN),
                    prefs.getInt(PREF_FREQ, DEFAULT_FREQ),
                    prefs.getString(PREF_OPTION, DEFAULT_OPTION));
        }
    }

    /** The aircraft (and its OSDK) went away. */
    public void reset() {
        osdkConnected = false;
    }

    /** @return whether an OSDK is connected */
    public boolean isConnected() {
        return osdkConnected;
    }

    /** @return whether the triggers can be used and are to be shown */
    public boolean hasTriggers() {
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        return osdkConnected && (prefs == null || prefs.getBoolean(PREF_SHOW, true));
    }

    /** The remote controller's left trigger. */
    public void triggerLeft() {
        pressLeftTrigger();
    }

    /** The remote controller's right trigger. */
    public void triggerRight() {
        pressRightTrigger();
    }

    public void pressLeftTrigger() {
        fire(PREF_LEFT_PW, DEFAULT_LEFT_PW);
    }

    public void pressRightTrigger() {
        fire(PREF_RIGHT_PW, DEFAULT_RIGHT_PW);
    }

    /** Sets the triggers' output to the pulse width stored under key. */
    private void fire(String key, int defaultPw) {
        final ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if (connection == null || !osdkConnected) {
            UASToolDropDownReceiver.toast("No OSDK connected");
            return;
        }
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        if (prefs == null) {
            connection.setPWM(DEFAULT_PIN, defaultPw, DEFAULT_FREQ, DEFAULT_OPTION);
            return;
        }
        connection.setPWM(prefs.getInt(PREF_PIN, DEFAULT_PIN), prefs.getInt(key, defaultPw),
                prefs.getInt(PREF_FREQ, DEFAULT_FREQ), prefs.getString(PREF_OPTION, DEFAULT_OPTION));
    }
}
