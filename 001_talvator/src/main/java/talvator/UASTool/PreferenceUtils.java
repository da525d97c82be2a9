package talvator.UASTool;

/**
 * The name most callers use for PrefsUtil, with the few helpers only they call.
 */
public class PreferenceUtils extends PrefsUtil {

    /** Key of the switch that silences error toasts (broadcast errors and the like). */
    public static final String PREF_DISABLE_ERROR_TOASTS = "uastool.pref_disable_error_toasts";

    public static String getString(String key, String df) {
        return getStringPref(key, df);
    }

    /** Stores the value as a string; an empty value removes the key. */
    public static void setValue(String key, String value) {
        saveString(key, value);
    }

    public static boolean isErrorToastDisabled() {
        try {
            return com.galdetix.android.uastool.UASToolDropDownReceiver.getSharedPrefs()
                    .getBoolean(PREF_DISABLE_ERROR_TOASTS, false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
