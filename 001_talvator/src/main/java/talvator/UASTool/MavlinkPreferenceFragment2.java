/*
 * Builds the MAVLink settings screen of the plug-in and holds the preference keys and default
 * values that the rest of the plug-in reads under the shared "uastool.mavlink." prefix. A context
 * given to the constructor goes to the superclass and is also kept in a static field for the
 * no-argument constructor. onCreate then appends the controller settings and attaches click
 * handlers that open sub-screens, the platform selector, the controller setup dialog, settings
 * export and import, and a severity bitmask dialog. It also sets the source URI field's state and
 * registers a shared-preferences listener that reruns that step whenever the source adapter
 * changes; onDestroy removes that listener.
 */
package talvator.UASTool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.LayoutInflater;

import com.galdetix.android.gui.PanPreference;
import com.galdetix.android.preference.PluginPreferenceFragment;
import com.galdetix.android.uastool.UASConfigSelector;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.prefs.GenericPreferenceFragment;
import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.SettingsImportExport;
import com.galdetix.android.uastool.prefs.controllersetup.ControllerMappingView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The superclass constructor receives a context and the MAVLink preference XML id, so both
 * constructors build the same screen and differ only in where the context comes from.
 */
public class MavlinkPreferenceFragment2 extends PluginPreferenceFragment{

    /**
     * Static, so it is shared by every instance: the one-argument constructor writes it and the
     * no-argument constructor reads it.
     */
    private static Context appContext;

    /**
     * Android recreates fragments through a public no-argument constructor; this one passes on
     * whatever context the most recent one-argument construction stored.
     */
    public MavlinkPreferenceFragment2() {
        super(appContext, PluginResources.XmlIds.mavlink);
    }

    @SuppressLint("ValidFragment")
    public MavlinkPreferenceFragment2(final Context pluginContext) {
        super(pluginContext, PluginResources.XmlIds.mavlink);
        // Stored after the superclass call so that a later framework recreation through the
        // no-argument constructor finds a context.
        appContext = pluginContext;
    }

    /**
     * Every key below is formed by concatenation, e.g. PREF_SRC_URI becomes
     * "uastool.mavlink.pref_src_uri", which is why the export filter on "uastool." picks them all
     * up.
     */
    public final static String PREF_PREFIX = "uastool.mavlink.";

    public final static String MAVLINK_NAME = "MAVLink";

    final public static String EMPTY_DEFAULT_TEXT = "";

    public final static String PREF_SRC_URI = PREF_PREFIX + "pref_src_uri";
    public final static String PREF_SRC_ADAPTER = PREF_PREFIX + "pref_src_adapter";
    public final static String PREF_SENSOR = PREF_PREFIX + "pref_sensor";
    public final static String PREF_USB_SERIAL_DEVICE = PREF_PREFIX + "usb_serial_device";
    public final static String PREF_SERIAL_BAUD = PREF_PREFIX + "pref_serial_baud";

    public final static String PREF_PLATFORM_PORT = PREF_PREFIX + "pref_platform_port";
    public final static String PREF_PLATFORM_PORT_REMOTE = PREF_PREFIX + "pref_platform_port_remote";
    public final static String PREF_PLATFORM_IP = PREF_PREFIX + "pref_platform_ip";
    public final static String PREF_NETWORK_TYPE = PREF_PREFIX + "pref_network_type";

    public final static String PREF_MODE_BUTTON = PREF_PREFIX + "pref_mode_button";
    public final static String PREF_ARM_BUTTON = PREF_PREFIX + "pref_arm_button";
    public final static String PREF_STICKS_TO_ARM = PREF_PREFIX + "pref_sticks_to_arm";
    public final static String PREF_FORCE_DISARM = PREF_PREFIX + "force_disarm";
    public final static String PREF_FOLLOW_MODE = PREF_PREFIX + "pref_follow_mode";

    /**
     * Despite the "_int" suffix, the severity click handler stores and reads this value as a
     * decimal string, not as an int preference.
     */
    public final static String PREF_MESSAGE_SEVERITY = PREF_PREFIX + "pref_message_severity_int";

    public final static String PREF_ROTOR_RPM = PREF_PREFIX + "pref_rotor_rpm";
    public final static String PREF_ROTOR_RPM_TOLERANCE = PREF_PREFIX + "pref_rotor_rpm_tolerance";
    public final static String PREF_ROTOR_TO_ROTOR_TOLERANCE = PREF_PREFIX + "pref_rotor_to_rotor_tolerance";

    public final static String PREF_FIXED_WING_TOOLBAR = PREF_PREFIX + "pref_fixed_wing_toolbar";

    public final static String PREF_CONTROL_MESSAGE = PREF_PREFIX + "pref_control_message";
    public final static String PREF_JOYSTICK_ENABLED = PREF_PREFIX + "pref_joystick_enabled";

    public final static String PREF_JOYSTICK_MODE = PREF_PREFIX + "pref_joystick_mode";
    public final static String PREF_SHOW_GEOFENCE_POPUP = PREF_PREFIX + "pref_show_geofence_popup";
    public final static String PREF_SDK_PATH = PREF_PREFIX + "pref_sdk_path";

    public final static String PREF_CALLSIGN_SUFFIX = PREF_PREFIX + "pref_callsign_suffix";


    public final static String PREF_ZOOM_MODE = PREF_PREFIX + "pref_zoom_mode";
    public final static String PREF_GIMBALBAR_MODE = PREF_PREFIX + "pref_gimbalbar_mode";
    public final static String PREF_GIMBAL_LOCK = PREF_PREFIX + "pref_gimbal_lock";
    public final static String PREF_TRIGGERBAR = PREF_PREFIX + "pref_triggerbar";

    public final static String PREF_DIALECT = PREF_PREFIX + "pref_dialect";


    /**
     * Each constant carries a display label; the static arrays expose names and labels side by
     * side for list-style choices.
     */
    public enum StickNeutralMode {
        CENTER("Center is Neutral"), DOWN("Down is Neutral (FPV)");

        public String label;

        public static String[] names, labels;
        static {
            // values() returns the constants in declaration order, so index 0 is CENTER in both
            // arrays and names[i] always pairs with labels[i].
            StickNeutralMode [] all = StickNeutralMode.values();
            names = new String[all.length];
            labels = new String[all.length];
            for(int key=0; key<all.length; key++) {
                names[key] = all[key].name();
                labels[key] = all[key].label;
            }
        }

        StickNeutralMode(String label) { this.label = label; }

        /**
         * Matches on the exact constant name, so "center" or a null name finds nothing and falls
         * back to CENTER.
         */
        public static StickNeutralMode fromName(final String name) {
            for (StickNeutralMode mode : StickNeutralMode.values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
            return CENTER;
        }
    }

    /**
     * Same name/label array pattern as StickNeutralMode, choosing which message the vehicle
     * position is read from.
     */
    public enum PositionSource {
        EKF("EKF (global_position_int)"),
        GPS("GPS (gps_raw_int)");
        public String label;
        public static String[] names, labels;
        static {
            PositionSource [] all = PositionSource.values();
            names = new String[all.length];
            labels = new String[all.length];
            for(int i=0; i<all.length; i++) {
                names[i] = all[i].name();
                labels[i] = all[i].label;
            }
        }
        PositionSource(String label) { this.label = label; }
        /**
         * Unknown or null names fall back to EKF, which is also DEFAULT_POSITION_SOURCE.
         */
        public static PositionSource fromName(final String name) {
            for (PositionSource ps : PositionSource.values()) {
                if (ps.name().equals(name))
                    return ps;
            }
            return EKF;
        }
    }

    // ODID Specific Settings
    public final static String PREF_ODID_UAS_ID = PREF_PREFIX + "pref_odid_uas_id";
    public final static String PREF_ODID_OPERATOR_ID = PREF_PREFIX + "pref_odid_operator_id";
    public final static String PREF_ODID_DESCRIPTION = PREF_PREFIX + "pref_odid_description";
    public final static String PREF_USE_GPS_POSITION = PREF_PREFIX + "pref_use_gps_position";
    final public static String PREF_TLOG_REPLAY_FILE_PATH =
            PREF_PREFIX + "tlog_replay_file_path";

    // ODID Specific Constants
    final public static String EMPTY_ODID_UAS_ID = "";
    final public static String EMPTY_ODID_OPERATOR_ID = "";
    final public static String EMPTY_ODID_DESCRIPTION = "";

    public static final String PREF_NEROS_COMPAT = PREF_PREFIX + "neros_compat";
    public static final boolean DEFAULT_NEROS_COMPAT = false;

    // Camera configuration tab
    public static final String PREF_MAVLINK_CAMERA = PREF_PREFIX + "MAVLINK_CAMERA";
    public static final String PREF_TEAL_VIDEO_DONT_WARN = PREF_PREFIX + "teal_video_dont_warn";

    /**
     * Looks up the active platform monitor and stops it only when it is a MAVLinkMonitor; any
     * other monitor type, or null, fails the instanceof test and nothing happens.
     */
    public static void refreshMonitor(){
        PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
        if (!(monitor instanceof MAVLinkMonitor)) {
            return;
        }

        MAVLinkMonitor mLinkMonitor = (MAVLinkMonitor) monitor;
        mLinkMonitor.stopMavlinkMonitor();
    }

    // Re-evaluates the source URI field when the source adapter changes
    private final SharedPreferences.OnSharedPreferenceChangeListener
            preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        // Kept in a field because SharedPreferences does not keep a strong reference to registered
        // listeners; an anonymous listener registered without a field could be garbage collected
        // and stop firing.
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
            // Android can deliver a null key when the preferences are cleared, so it is checked
            // before equals is called on it.
            if (key == null)
                return;

            // Only changes to the source adapter matter here; every other key is ignored.
            if (key.equals(PREF_SRC_ADAPTER)) {
                onSourceAdapterChanged(MavlinkPreferenceFragment2.this);
            }
        }
    };

    public final static int DEFAULT_VALUE = 1;

    public static final String PREF_MAVLINK_CONNECTION = PREF_PREFIX + "MAVLINK_CONNECTION";
    public final static String FOLLOW_MODE_NAME = "Follow";
    public static final String PREF_MAVLINK_MIRRORING = PREF_PREFIX + "MAVLINK_MIRRORING";
    public static final String PREF_MAVLINK_JOYSTICK = PREF_PREFIX + "MAVLINK_JOYSTICK";
    final public static String PREF_PARAM_INIT_METHOD =
            PREF_PREFIX + "pref_mavlink_param_initialization_method";
    public static final String PREF_MAVLINK_UI = PREF_PREFIX + "MAVLINK_UI";
    public static final String PREF_MAVLINK_ADVANCED = PREF_PREFIX + "MAVLINK_ADVANCED";


    /**
     * 57600 is one of the values in BAUD_RATE_OPTIONS, so the default matches an entry in the baud
     * list.
     */
    final public static String DEFAULT_SERIAL_BAUD = "57600";
    final public static String DEFAULT_VIDEO_PORT = "18570";
    final public static String DEFAULT_HOST = "127.0.0.1";

    final public static String AUTO_MODE = "AUTO";
    final public static String CENTER_MODE_NAME = "CENTER";
    /**
     * name() yields the constant's identifier, so this is "manual_control".
     */
    final public static String MANUAL_CONTROL_NAME =
            ManualControlProducer.Mode.manual_control.name();
    public final static String UDP_NETWORK_TYPE = "UDP";
    final public static String DEFAULT_UDP_PORT = "14550";
    final public static String DEFAULT_GCS_ID = "255";
    final public static String DEFAULT_STREAM_RATE = "2";

    final public static boolean IS_ENABLED_DEFAULT = true;
    /**
     * Resolves to "EKF", the same constant that PositionSource.fromName returns for unknown input.
     */
    final public static String DEFAULT_POSITION_SOURCE = PositionSource.EKF.name();
    public final static String PREF_GCS_SYSTEM_ID =
            PREF_PREFIX + "pref_gcs_system_id";
    public final static String PREF_DATA_STREAM_RATE =
            PREF_PREFIX + "pref_data_stream_rate";
    public final static String PREF_VEHICLE_DEFAULT_STREAM_RATE =
            PREF_PREFIX + "pref_vehicle_default_data_stream_rate";

    public final static String PLEASE_SELECT_TEXT = "Please Select";
    /**
     * Baud rates are kept as strings in ascending order, from 4800 to 1400000, fifteen in all.
     */
    final public static String[] BAUD_RATE_OPTIONS = {
            "4800", "9600", "19200", "38400", "57600", "100000",
            "111100", "115200", "230400", "256000", "420000", "460800",
            "500000", "921600", "1400000"
    };
    /**
     * Resolves to "ALL"; DEFAULT_GIMBAL_MODE and DEFAULT_GIMBAL_TRIGGER below resolve to "CAMERA"
     * and "CONTINUOUS" the same way.
     */
    public final static String DEFAULT_MESSAGE_FILTER = ParamManager.RequestMode.ALL.name();
    final public static MavlinkPreferenceFragment.CallsignSuffix DEFAULT_HASH_TYPE =
            MavlinkPreferenceFragment.CallsignSuffix.HASH;

    final public static String DEFAULT_ROTOR_RPM = "950";
    final public static String DEFAULT_ROTOR_RPM_TOLERANCE = "50";
    final public static String DEFAULT_ROTOR_TO_ROTOR_TOLERANCE = "50";
    final public static String DEFAULT_SEVERITY_MASK = "63";
    final public static String DEFAULT_GIMBAL_MODE = GimbalBarWidget.GimbalMode2.CAMERA.name();
    final public static String DEFAULT_GIMBAL_TRIGGER = GimbalBarWidget.ZoomMode.CONTINUOUS.name();

    /**
     * The defaults below chain off one another: the arm and mode buttons and sticks-to-arm resolve
     * to TRUE, and the fixed wing toolbar and gimbal lock resolve to FALSE. Since Boolean.FALSE is
     * not a compile-time constant, each line must stay below the one it references, or the forward
     * reference will not compile.
     */
    final public static Boolean DEFAULT_TRIGGERBAR = Boolean.FALSE;
    final public static Boolean DEFAULT_ARM_BUTTON = Boolean.TRUE;
    final public static Boolean DEFAULT_MODE_BUTTON = DEFAULT_ARM_BUTTON;
    final public static Boolean DEFAULT_FIXED_WING_TOOLBAR = DEFAULT_TRIGGERBAR;
    final public static Boolean DEFAULT_GIMBAL_LOCK = DEFAULT_FIXED_WING_TOOLBAR;
    final public static Boolean DEFAULT_STICKS_TO_ARM = DEFAULT_MODE_BUTTON;

    /** Opens the screen made by screen in place of this one when the entry with key is clicked. */
    private void openOnClick(String key, final Supplier<PluginPreferenceFragment> screen) {
        findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // screen.get() runs on every click, so each click builds a fresh fragment instead
                // of reusing one; returning true marks the click as handled.
                a(screen.get());
                return true;
            }
        });
    }

    /**
     * The controller setup (pick the controller, calibrate it, bind its keys) in a dialog that
     * hands it the controller's keys; Save stores the bindings the game controller listener reads.
     */
    private void showControllerSetup() {
        // Inflated without a parent because the dialog supplies the container; the layout's root
        // must be a ControllerMappingView or the cast throws.
        final ControllerMappingView setup = (ControllerMappingView) LayoutInflater.from(g_2)
                .inflate(PluginResources.Layout.controller_mapping_layout, null);
        // The view needs the hosting activity in addition to the plug-in's resources, so the
        // activity is handed over before the dialog is shown.
        setup.setFragmentContext(getActivity());
        // Cancel has no listener and only dismisses, so bindings are written only through Save;
        // the key listener returns handleKey's result, and true means the dialog consumes the key.
        new AlertDialog.Builder(getActivity()).setView(setup)
                .setPositiveButton(g_2.getString(PluginResources.StringIds.save), (d, which) -> setup.saveBindings())
                .setNegativeButton(g_2.getString(PluginResources.StringIds.cancel), null)
                .setOnKeyListener((d, keyCode, event) -> setup.handleKey(keyCode, event))
                .show();
    }

    /**
     * Static entry point used by the anonymous listener, which passes the fragment it belongs to.
     */
    static void onSourceAdapterChanged(MavlinkPreferenceFragment2 mpf) {
        mpf.updateSourceUriState();
    }


    private void updateSourceUriState() {
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        // A null default means an unset adapter compares unequal to "USB Video" below.
        String sourceAdapterPref = prefs.getString(PREF_SRC_ADAPTER, null);
        final EditTextPreference srcUriPref =
                (EditTextPreference) findPreference(PREF_SRC_URI);
        // The flag is false only when the stored adapter is exactly "USB Video"; any other value,
        // including an unset one, gives true.
        a(srcUriPref, !("USB Video".equals(sourceAdapterPref)));
    }

    /**
     * Returns the result of the two-argument overload called with the fixed strings "Tool
     * Preferences" and "MAVLink".
     */
    public String a() {
        return a("Tool Preferences", "MAVLink");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        // The platform entry opens the platform and connection selector.
        findPreference("uastool.pref_platform_detect").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                UASConfigSelector.showSelectorDialog();
                return true;
            }
        });

        // Each platform's settings screen opens from its entry.
        openOnClick("uastool.pd100.PD100_SETTINGS", () -> new Pd100PreferenceFragment(g_2));
        openOnClick("uastool.indago.INDAGO_SETTINGS", () -> new IndagoPreferenceFragment(g_2));
        openOnClick("uastool.nextvision.NEXTVISION_SETTINGS", () -> new NextVisionPreferenceFragment(g_2));
        openOnClick("uastool.octopus.OCTOPUS_SETTINGS", () -> new OctopusPreferenceFragment(g_2));
        openOnClick("uastool.hoodtech.HOODTECH_SETTINGS", () -> new HoodtechPreferenceFragment(g_2));
        openOnClick("uastool.av.AV_SETTINGS", () -> new AvPreferenceFragment(g_2));
        openOnClick("uastool.generic.GENERIC_SETTINGS", () -> new GenericPreferenceFragment(g_2));

        // The controller settings: the controller type entry opens the game controller setup.
        addPreferencesFromResource(PluginResources.XmlIds.controller_prefs);
        findPreference("uastool.controller.pref_controller_type").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showControllerSetup();
                return true;
            }
        });

        // The plug-in's settings are exported to, and imported from, a file in the prefs folder.
        findPreference("uastool.pref_export_settings").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only keys starting with "uastool." are collected, which covers this screen's
                // keys and the platform screens' keys; if none exist, an empty list is passed on.
                List<String> keys = new ArrayList<>();
                for (String key : UASToolDropDownReceiver.getSharedPrefs().getAll().keySet())
                    if (key.startsWith("uastool."))
                        keys.add(key);
                // The file name is fixed, so each export writes "uastool_settings.pref".
                new SettingsImportExport().exportSettings(keys, getActivity(), "uastool_settings.pref");
                return true;
            }
        });
        findPreference("uastool.pref_import_settings").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only starts file selection; reading and applying the chosen file happen inside
                // SettingsImportExport.
                new SettingsImportExport().selectFileToImport(getActivity());
                return true;
            }
        });

        // Each key from here on must exist in the loaded XML as a PanPreference; a missing key
        // gives null and a different type fails the cast, and either way onCreate throws.
        PanPreference connectionPref =
                (PanPreference) findPreference(PREF_MAVLINK_CONNECTION);
        connectionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the connection settings screen; the mirroring, joystick, camera, UI and
                // advanced entries below follow the same pattern, each with its own fragment.
                a(new SettingsFragment(g_2));

                return true;
            }
        });

        PanPreference mirroringPref =
                (PanPreference) findPreference(PREF_MAVLINK_MIRRORING);
        mirroringPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                a(new MavlinkMirrorPreferences(g_2));

                return true;
            }
        });

        PanPreference joystickPref =
                (PanPreference) findPreference(PREF_MAVLINK_JOYSTICK);
        joystickPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                a(new JoystickPreferenceFragment(g_2));

                return true;
            }
        });

        PanPreference cameraPref =
                (PanPreference) findPreference(PREF_MAVLINK_CAMERA);
        cameraPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                a(new CameraPreferenceFragment(g_2));

                return true;
            }
        });

        PanPreference uiPref =
                (PanPreference) findPreference(PREF_MAVLINK_UI);
        uiPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The UI entry opens MavlinkPreferenceFragment, a different class from this one.
                a(new MavlinkPreferenceFragment(g_2));

                return true;
            }
        });

        PanPreference advancedPref =
                (PanPreference) findPreference(PREF_MAVLINK_ADVANCED);
        advancedPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                a(new AdvancedPreferenceFragment(g_2));

                return true;
            }
        });

        // Severities are edited as a bitmask in a multi-choice dialog rather than as text.
        final Preference severityMaskPref = findPreference(PREF_MESSAGE_SEVERITY);
        severityMaskPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Long severity;
                SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();

                try {
                    // Stored as a decimal string, so it is parsed on each click; an absent key
                    // yields DEFAULT_SEVERITY_MASK, which parses to 63.
                    severity = Long.valueOf(
                            prefs.getString(PREF_MESSAGE_SEVERITY, DEFAULT_SEVERITY_MASK));
                } catch (NumberFormatException nfe) {
                    // A stored value that isn't a number, e.g. "abc", throws NumberFormatException
                    // and the dialog opens with the default mask instead.
                    severity = Long.valueOf(DEFAULT_SEVERITY_MASK);
                }

                // The dialog pairs MavlinkUtils.severityNames with the current mask to show the
                // choices.
                MultiChoiceDialog mcd = new MultiChoiceDialog(MavlinkUtils.severityNames, severity);
                mcd.createDialog(getContext(), "Message Severity", new MultiChoiceDialog.BitmaskCallback() {
                    @Override
                    public void onBitmaskSelected(long mask) {
                        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
                        // Written back as a decimal string, e.g. mask 5 becomes "5", so the parse
                        // above reads it on the next click.
                        prefs.edit().putString(PREF_MESSAGE_SEVERITY, String.valueOf(mask)).apply();
                    }
                }).show();

                return true;
            }
        });

        // Enable the source URI field unless the USB video adapter is selected.
        updateSourceUriState();

        // Register a listener so that future changes to the source adapter preference
        // update the source URI field.
        UASToolDropDownReceiver.getSharedPrefs()
                .registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }


    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate, so source adapter changes no longer call
        // into a destroyed fragment.
        UASToolDropDownReceiver.getSharedPrefs()
                .unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onDestroy();
    }
}
