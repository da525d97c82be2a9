package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Stick-mode tables for hand controllers and the gimbal, the gimbal expo settings, and whether the
 * selected vehicle is streaming video.
 */
public class ConnectionUtils {

    public static final String PREF_RC_STICK_MODE = "uastool.controller.pref_rcstick_mode";
    public static final String PREF_GIMBAL_STICK_MODE = "uastool.controller.pref_gimbal_rcstick_mode";
    public static final String PREF_PHYSICAL_GIMBAL_EXPO = "uastool.pref_physical_gimbal_expo";
    public static final String PREF_VIRTUAL_GIMBAL_EXPO = "uastool.pref_virtual_gimbal_expo";

    /** Flight stick layouts of a hand controller (which stick moves which axis). */
    public enum StickMode {
        MODE1("Mode 1", PluginResources.Drawables.dji_rc_mode01),
        MODE2("Mode 2", PluginResources.Drawables.dji_rc_mode02),
        MODE3("Mode 3", PluginResources.Drawables.dji_rc_mode03);

        private final String label;
        private final int imageResource;

        StickMode(String label, int imageResource) {
            this.label = label;
            this.imageResource = imageResource;
        }

        public String getLabel() {
            return label;
        }

        public int getImageResource() {
            return imageResource;
        }

        /** The mode with this label (any case), or MODE2 when none matches. */
        public static StickMode fromLabel(String label) {
            for (StickMode mode : values()) {
                if (mode.label.equalsIgnoreCase(label))
                    return mode;
            }
            return MODE2;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * How the sticks drive the gimbal while flight control is off: the left stick moves pitch and
     * yaw (right stick zooms), or hybrid layouts that keep the right stick for the vehicle.
     */
    public enum StickModeDefaults {
        FULL_GIMBAL("Full Gimbal", PluginResources.Drawables.gimbal_rc_full_gimbal),
        HYBRID("Hybrid", PluginResources.Drawables.gimbal_rc_hybrid),
        HYBRID_INVERTED("Hybrid Inverted", PluginResources.Drawables.gimbal_rc_hybrid_inverted);

        private final String value;
        private final int imageResource;

        StickModeDefaults(String value, int imageResource) {
            this.value = value;
            this.imageResource = imageResource;
        }

        /** The text stored in preferences. */
        public String getValue() {
            return value;
        }

        public String getLabel() {
            return value;
        }

        public int getImageResource() {
            return imageResource;
        }

        public static StickModeDefaults getDefault() {
            return FULL_GIMBAL;
        }

        /** The mode stored as this text (any case, or the constant name), else the default. */
        public static StickModeDefaults fromValue(String value) {
            if (value != null) {
                for (StickModeDefaults mode : values()) {
                    if (mode.value.equalsIgnoreCase(value) || mode.name().equalsIgnoreCase(value))
                        return mode;
                }
            }
            return getDefault();
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Writes the default hand-controller and gimbal stick modes for any that are not stored yet,
     * so every reader sees the same mode.
     */
    public static void StickModeDefaults() {
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        if (!prefs.contains(PREF_RC_STICK_MODE))
            edit.putString(PREF_RC_STICK_MODE, StickMode.MODE2.getLabel());
        if (!prefs.contains(PREF_GIMBAL_STICK_MODE))
            edit.putString(PREF_GIMBAL_STICK_MODE, StickModeDefaults.getDefault().getValue());
        edit.apply();
    }

    /** Expo of the physical sticks on the gimbal, 0 (linear) to 1. */
    public static float getPhysicalGimbalExpo() {
        return readExpo(PREF_PHYSICAL_GIMBAL_EXPO);
    }

    /** Expo of the on-screen sticks on the gimbal, 0 (linear) to 1. */
    public static float getVirtualGimbalExpo() {
        return readExpo(PREF_VIRTUAL_GIMBAL_EXPO);
    }

    private static float readExpo(String key) {
        float expo = (float) PrefsUtil.getDoublePref(key, "0");
        return Math.max(0f, Math.min(1f, expo));
    }

    /** True when the selected vehicle is streaming video. */
    public static boolean isConnected() {
        UASInterfaceManager manager = UASInterfaceManager.getInstance();
        UASItem item = manager == null ? null : manager.getUASItem();
        if (item == null)
            return false;
        Reflector reflector = item.getReflector();
        return reflector != null && reflector.isVideoActive();
    }
}
