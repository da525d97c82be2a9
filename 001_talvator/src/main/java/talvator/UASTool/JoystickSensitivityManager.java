/*
 * Keeps joystick sensitivity, the physical and virtual gimbal expo values and the pitch and yaw
 * inversion signs in static fields that follow the shared preferences. register() subscribes the
 * change listener and then loads the current values; after that, the listener maps each changed
 * key to its setter. Callers read the values through the getters and shape stick input with
 * applyPhysicalExpo or applyVirtualExpo, which blend a linear and a cubic response and clamp to
 * [-1, 1]. After unregisterListener(), the fields keep their last values.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;

public class JoystickSensitivityManager {

    private final static String TAG = "JoystickSensitivityManager";

    /**
     * These static values are shared by every caller and read 0 until register() loads them; each
     * expo sets the weight of the cubic term in applyExpo.
     */
    private static float physicalExpo, virtualExpo, sensitivity;
    /**
     * Each sign is 1 normally and -1 when its invert preference is true; both start at 1 before
     * register() runs.
     */
    private static int pitchSign = 1, yawSign = 1;

    private static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, @Nullable final String key) {
            // A null key matches no case and is ignored, so the stored values stay unchanged.
            if (key != null) {
                switch (key) {
                    case "uastool.controller.pref_joystick_sensitivity": {
                        setSensitivity(loadSensitivity());
                        break;
                    }
                    case "uastool.pref_physical_gimbal_expo": {
                        setPhysicalExpo(ConnectionUtils.getPhysicalGimbalExpo());
                        break;
                    }
                    case "uastool.pref_virtual_gimbal_expo": {
                        setVirtualExpo(ConnectionUtils.getVirtualGimbalExpo());
                        break;
                    }
                    case "uastool.pref_virtual_gimbal_invert_pitch": {
                        // When the preference is missing, the default false gives sign 1, meaning
                        // not inverted.
                        setPitchSign(sharedPreferences.getBoolean(key, Boolean.valueOf("false")) ? -1 : 1);
                        break;
                    }
                    case "uastool.pref_virtual_gimbal_invert_yaw": {
                        setYawSign(sharedPreferences.getBoolean(key, Boolean.valueOf("false")) ? -1 : 1);
                        break;
                    }
                }
            }
        }
    };

    static void setPitchSign(int pitchSign) {
        JoystickSensitivityManager.pitchSign = pitchSign;
    }

    static void setYawSign(int yawSign) {
        JoystickSensitivityManager.yawSign = yawSign;
    }

    static void setSensitivity(float sensitivity) {
        JoystickSensitivityManager.sensitivity = sensitivity;
    }

    static void setPhysicalExpo(float physicalExpo) {
        JoystickSensitivityManager.physicalExpo = physicalExpo;
    }

    static void setVirtualExpo(float virtualExpo) {
        JoystickSensitivityManager.virtualExpo = virtualExpo;
    }

    static float loadSensitivity() {
        return readSensitivityPref();
    }

    private static float applyExpo(float expo, float input) {
        // The result is expo*x^3 + (1-expo)*x, clamped to [-1, 1]. For example, expo 0.5 and input
        // 0.5 give 0.5*0.125 + 0.5*0.5 = 0.3125, a softer response near centre. Expo 0 leaves the
        // input linear, and input 1 gives 1 for any expo.
        return (float) Math.min(Math.max(-1.0, expo * Math.pow(input, 3) + (1 - expo) * input), 1);
    }

    public static float applyPhysicalExpo(float input) {
        return applyExpo(physicalExpo, input);
    }

    public static float applyVirtualExpo(float input) {
        return applyExpo(virtualExpo, input);
    }

    public static void unregisterListener() {
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    public static float getSensitivity() {
        return sensitivity;
    }

    public static int getPitchSign() {
        return pitchSign;
    }

    public static int getYawSign() {
        return yawSign;
    }

    public static void register() {
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);

        // The listener is registered first, so any change made after this point is still caught.
        physicalExpo = ConnectionUtils.getPhysicalGimbalExpo();
        virtualExpo = ConnectionUtils.getVirtualGimbalExpo();

        // Calling the listener directly for the invert keys reuses its key-to-sign mapping for the
        // initial load.
        preferenceListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_virtual_gimbal_invert_pitch");
        preferenceListener.onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.pref_virtual_gimbal_invert_yaw");

        sensitivity = readSensitivityPref();
    }

    private static float readSensitivityPref() {
        float sensitivity = 0;
        // Sensitivity is stored as a string; the default "0.0" gives 0.
        String pref = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.controller.pref_joystick_sensitivity", "0.0");
        float parsed = 0;

        if (pref != null)  {
            try {
                // If parsing fails, the error is logged and parsed stays 0; a "NaN" string is
                // rejected below, so the result is 0 in both cases.
                parsed = Float.parseFloat(pref);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Error parsing float from: "+ pref, e);
            }

            if (!Float.isNaN(parsed)) {
                sensitivity = parsed;
            }
        }

        return sensitivity;
    }

}
