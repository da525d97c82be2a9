package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, read and written statically once {@link #init} has run (the
 * application does it first thing).
 */
public class Preferences {
    public static final String FILE_NAME = "com.galdetix.android.atakgov5.preferences";
    public static final String PREFIX = "com.galdetix.android.atakgov5.preference.";
    public static final String KEY_LDM_ENABLED = PREFIX + "ldm_enabled";
    public static final String KEY_ACCOUNT_ENABLED = PREFIX + "ldm_account_enabled";
    public static final String KEY_FIRMWARE_ENABLED = PREFIX + "ldm_firmware_enabled";
    public static final String KEY_DEBUG_MODE = PREFIX + "debug_mode";

    public static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /** Local data mode: the SDK makes no network connections. Off unless chosen. */
    public static boolean isLdmEnabled() {
        return getBoolean(KEY_LDM_ENABLED, false);
    }

    /** Whether account login may reach the network under local data mode. */
    public static boolean isAccountServiceEnabled() {
        return getBoolean(KEY_ACCOUNT_ENABLED, true);
    }

    /** Whether firmware upgrade may reach the network under local data mode. */
    public static boolean isFirmwareUpgradeEnabled() {
        return getBoolean(KEY_FIRMWARE_ENABLED, true);
    }

    /** The status screen's first box: local data mode. */
    public static boolean isUploadAllowed() {
        return isLdmEnabled();
    }

    /** The status screen's second box: the account service. */
    public static boolean isUpdateAllowed() {
        return isAccountServiceEnabled();
    }

    /** The status screen's third box: firmware upgrade. */
    public static boolean isAltitudeAllowed() {
        return isFirmwareUpgradeEnabled();
    }

    public static boolean isDebugMode() {
        return getBoolean(KEY_DEBUG_MODE, false);
    }
}
