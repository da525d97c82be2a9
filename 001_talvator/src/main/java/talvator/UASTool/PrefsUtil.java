/*
 * Reads and writes the SharedPreferences obtained from UASToolDropDownReceiver on behalf of
 * SettingsItem entries: subtitle is the key, hint is the default, and value (or title, for
 * buttons) holds the loaded text. loadValue fills an item from storage, the two listeners and the
 * save methods write it back, and the parse methods turn the loaded text into booleans or doubles.
 * Empty strings and null integers are never stored; they remove the key instead. applyStatus and
 * applyStatusMessage either mark an item failed through its unit text and iconAlt drawable, or
 * clear both.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class PrefsUtil {

    private static void clearErrorState(SettingsItem si) {
        si.unit = null;
        si.iconAlt = null;
    }

    /**
     * SharedPreferences.getBoolean throws ClassCastException when the key holds another type, and
     * in that case the default is returned instead, as text.
     */
    public static String getBooleanAsString(String key, boolean df) {
        try {
            return String.valueOf(UASToolDropDownReceiver.getSharedPrefs().getBoolean(key, df));
        } catch (ClassCastException ex) {
            return String.valueOf(df);
        }
    }

    /**
     * The value takes precedence and the hint is the fallback; Boolean.parseBoolean is true only
     * for "true" in any letter case, so "yes" or "1" gives false.
     */
    public static boolean parseBooleanValue(SettingsItem si) {
        boolean result = false;
        if (!TextUtils.isEmpty(si.value))
            result = Boolean.parseBoolean(si.value);
        else if (!TextUtils.isEmpty(si.hint))
            result = Boolean.parseBoolean(si.hint);
        return result;
    }

    /**
     * An empty value falls back to the parsed hint, but an unparsable value yields 0 rather than
     * the hint: value "abc" with hint "5" gives 0, while value "" with hint "5" gives 5.0.
     */
    public static double parseDoubleValue(SettingsItem si) {
        double h = 0, result = 0;
        if (!TextUtils.isEmpty(si.hint)) {
            try {
                h = Double.parseDouble(si.hint);
            } catch (NumberFormatException e) {
                h = 0;
            }
        }
        try {
            result = TextUtils.isEmpty(si.value) ? h : Double.parseDouble(si.value);
        } catch (NumberFormatException ignored) {
        }

        return result;
    }

    /**
     * A throwaway item carries the key and default through loadValue, so the stored text, or df
     * when the key is absent, is what parseDoubleValue parses.
     */
    public static double getDoublePref(String key, String df) {
        SettingsItem si = new SettingsItem();
        si.subtitle = key;
        si.hint = df;
        PrefsUtil.loadValue(si);
        return parseDoubleValue(si);
    }

    /**
     * The cast truncates toward zero, so a stored "3.9" gives 3 and "-3.9" gives -3.
     */
    public static int getIntPref(String key, String df) {
        return (int) getDoublePref(key, df);
    }

    /**
     * df is unboxed for getInt, so a null default throws NullPointerException.
     */
    public static String getIntAsString(String key, Integer df) {
        try {
            return String.valueOf(UASToolDropDownReceiver.getSharedPrefs().getInt(key, df));
        } catch (ClassCastException ex) {
            return String.valueOf(df);
        }
    }

    public static String getStringPref(String key, String df) {
        return UASToolDropDownReceiver.getSharedPrefs().getString(key, df);
    }

    public static int getIntPrefOrDefault(SharedPreferences prefs, String key, int df) {
        try {
            return prefs.getInt(key, df);
        } catch (ClassCastException ex) {
            return df;
        }

    }

    /**
     * itemType decides which getter runs first, and if that one throws, the other type is tried.
     * getString throws ClassCastException on a stored boolean, so a non-checkbox item whose key
     * holds a boolean gets its text form. Button items put the stored text into title and leave
     * value untouched.
     */
    public static void loadValue(SettingsItem si) {
        if (si.itemType == SettingsItem.ItemType.CHECKBOX) {
            try {
                si.value = PrefsUtil.getBooleanAsString(si.subtitle, Boolean.valueOf(si.hint));
            } catch (Exception ex) {
                si.value = PrefsUtil.getStringPref(si.subtitle, si.hint);
            }
        } else if (si.itemType == SettingsItem.ItemType.BUTTON) {
            si.title = PrefsUtil.getStringPref(si.subtitle, si.hint);
        } else {
            try {
                si.value = PrefsUtil.getStringPref(si.subtitle, si.hint);
            } catch (Exception ex) {
                si.value = PrefsUtil.getBooleanAsString(si.subtitle, Boolean.valueOf(si.hint));
            }
        }
    }

    public static void loadIntValue(SettingsItem si) {
        // Integer.valueOf throws NumberFormatException when the hint is null or not an integer, so
        // integer items need a numeric hint.
        si.value = getIntAsString(si.subtitle, Integer.valueOf(si.hint));
    }

    public static void saveStringValue(SettingsItem si) {
        if (TextUtils.isEmpty(si.subtitle))
            return;
        saveString(si.subtitle, si.value);
    }

    public static boolean saveIntValue(SettingsItem si) {

        if (TextUtils.isEmpty(si.subtitle))
            return false;

        // An empty value removes the key, and Integer.valueOf then fails on the empty or null
        // text, so the method returns false even though storage changed. A non-integer value such
        // as "1.5" writes nothing and also returns false.
        if (TextUtils.isEmpty(si.value)) {
            saveInt(si.subtitle, null);
        }
        try {
            saveInt(si.subtitle, Integer.valueOf(si.value));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Persists a changed item under its subtitle: checkboxes as a real boolean, and everything
     * else as text through saveString, which removes the key for empty text. Items without a
     * subtitle are ignored.
     */
    public static SettingsItem.ItemListener preferenceListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemChanged(SettingsItem item) {
            if (TextUtils.isEmpty(item.subtitle))
                return;
            SharedPreferences sharedPref = UASToolDropDownReceiver.getSharedPrefs();
            switch (item.itemType) {
                case CHECKBOX: {
                    sharedPref.edit().putBoolean(item.subtitle, Boolean.parseBoolean(item.value)).apply();
                    break;
                }
                default: {
                    saveString(item.subtitle, item.value);
                    break;
                }
            }
        }
    };

    /**
     * Stores the item's integer form under its subtitle; items without a subtitle are ignored.
     */
    public static SettingsItem.ItemListener integerListener = new SettingsItem.ItemListener() {
        @Override
        public void onItemChanged(SettingsItem item) {
            if (TextUtils.isEmpty(item.subtitle))
                return;
            SharedPreferences sharedPref = UASToolDropDownReceiver.getSharedPrefs();
            sharedPref.edit().putInt(item.subtitle, item.getIntValue()).apply();
        }
    };

    /**
     * Gets the listener used to persist String/boolean preference values from SettingsItem entries.
     */
    public static SettingsItem.ItemListener getPreferenceListener() {
        return preferenceListener;
    }

    /**
     * An existing unit message is kept, so the first failure reason stays until clearErrorState
     * runs, and a null reason becomes "Invalid". The danger drawable is set on every call.
     */
    private static void setError(SettingsItem si, String reason) {
        if (si.unit == null)
            si.unit = reason != null ? reason : "Invalid";
        si.iconAlt = UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(PluginResources.Drawables.video_ui_button_half_danger);
    }

    /**
     * Applies a status flag to a settings item and updates its visual state.
     */
    public static void applyStatus(SettingsItem si, boolean success) {
        applyStatusMessage(si, success, null);
    }

    /**
     * Applies a status flag with an optional message to a settings item and updates its visual state.
     */
    public static void applyStatusMessage(SettingsItem si, boolean success, String reason) {
        if (success)
            clearErrorState(si);
        else
            setError(si, reason);
    }

    public static void saveBoolean(String key, Boolean value) {
        SharedPreferences sharedPref = UASToolDropDownReceiver.getSharedPrefs();
        // value is unboxed for putBoolean, so a null value throws NullPointerException.
        sharedPref.edit().putBoolean(key, value).apply();

    }

    public static void saveInt(String key, Integer value) {
        SharedPreferences sharedPref = UASToolDropDownReceiver.getSharedPrefs();
        if (value == null) {
            sharedPref.edit().remove(key).apply();
        } else {
            sharedPref.edit().putInt(key, value).apply();
        }
    }

    /**
     * Null and empty text both remove the key, so an empty string is never stored and later reads
     * return the caller's default.
     */
    public static void saveString(String key, String value) {
        SharedPreferences sharedPref = UASToolDropDownReceiver.getSharedPrefs();
        if (TextUtils.isEmpty(value)) {
            sharedPref.edit().remove(key).apply();
        } else {
            sharedPref.edit().putString(key, value).apply();
        }
    }

}
