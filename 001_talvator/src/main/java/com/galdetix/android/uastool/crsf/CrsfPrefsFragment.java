/*
 * Holds the preference keys, defaults and choice lists that the CRSF monitor and config view
 * share, and a fragment that inflates the CRSF preference XML. Every key is built from the
 * "uastool.crsf." prefix.
 */
package com.galdetix.android.uastool.crsf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.plugin.R;

/**
 * Preference fragment for CRSF settings
 */
public class CrsfPrefsFragment extends PluginPreferenceFragment {
    public static final String PREFIX = "uastool.crsf.";

    public static final String PREF_SERIAL_BAUD = PREFIX + "pref_serial_baud";
    /**
     * Defaults are stored as strings; the monitor turns them into numbers through
     * PreferenceUtils.getIntPref.
     */
    public static final String DEFAULT_BAUD = "115200";
    public static final String PREF_SENSOR = PREFIX + "pref_sensor";
    public static final String SENSOR_USB_CAMERA = "USB Camera";
    public static final String PREF_USB_SERIAL_DEVICE = PREFIX + "usb_serial_device";
    public static final String DEVICE_NONE = "Please Select";
    public static final String PREF_ALTITUDE_MODE = PREFIX + "altitude_mode";
    /**
     * Set by the context constructor and reused by the no-argument one, so the context constructor
     * must run first in the process or the fragment gets a null context.
     */
    private static Context appContext;
    public static final String PREF_MONITOR_MODE = PREFIX + "pref_monitor_mode";
    /** The local UDP port the link arrives on in UDP mode. */
    public static final String PREF_UDP_PORT = PREFIX + "pref_udp_port";
    public static final String DEFAULT_UDP_PORT = "14550";

    // monitor modes
    public static final String MODE_UDP = "UDP";
    /**
     * Offered as spinner choices; the baud item is editable, so other rates can also be entered.
     */
    public static final String[] BAUD_RATES = new String[]{ "4800", "9600", "19200", "38400", "57600", "100000", "111100", "115200", "230400", "256000", "420000", "460800", "500000", "921600", "1400000" };
    /**
     * Array order sets the spinner order, and "Serial" must match the literal case labels in the
     * monitor and config view.
     */
    public static final String[] MONITOR_MODES = new String[]{ MODE_UDP, "Serial" };

    public enum AltitudeMode {
        MSL, HAE, HAL,
    }
    /**
     * name() gives "MSL", the form in which the altitude mode is stored.
     */
    public static final String DEFAULT_ALTITUDE_MODE = AltitudeMode.MSL.name();
    /** The tool key the CRSF settings are registered under in the host's tool preferences. */
    public static final String PREFERENCE_KEY = "CRSF Preference";

    @SuppressLint("ValidFragment")
    public CrsfPrefsFragment(Context pluginContext) {
        super(pluginContext, R.xml.crsf);
        appContext = pluginContext;
    }

    public CrsfPrefsFragment() {
        super(appContext, R.xml.crsf);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved state, so earlier fragment state is not restored.
        super.onCreate(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getSubTitle() {
        return super.getSubTitle("Tool Preferences", "CRSF");
    }

}
