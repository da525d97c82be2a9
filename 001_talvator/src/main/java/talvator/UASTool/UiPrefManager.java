/*
 * Keeps UI-related preference values in public static fields, so display code can read them
 * directly instead of querying SharedPreferences on each use. getInstance creates the single
 * instance. Its constructor registers it with the shared preferences from UASToolDropDownReceiver
 * and then runs onSharedPreferenceChanged once per known key, which fills each field from the
 * stored value or a fallback. Each later preference change rewrites the matching field and then
 * passes the same key on to every listener added through addListener, so those listeners always
 * see fields that are already updated. release unregisters the instance and empties the listener
 * queue, and the next getInstance builds a fresh instance that reads every key again. Until the
 * first getInstance, the fields hold Java defaults (false, 0, null).
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.coremap.conversions.Angle;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.NorthReference;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Doubles as the SharedPreferences change listener and the store of cached values; the static
 * fields are written only inside onSharedPreferenceChanged.
 */
public class UiPrefManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Tag for the error logged when a forwarded listener throws.
     */
    private static final String logTag =  "UIPrefManager";

    /**
     * Lazily created by getInstance and set back to null by release. Because this static field
     * holds it strongly, the registered listener stays reachable; Android's SharedPreferences does
     * not keep a strong reference to registered listeners.
     */
    private static UiPrefManager instance;

    // top bar
    public static boolean taskWidgetOn;
    public static boolean mapHeadingOn;
    public static boolean gpsWidgetOn;
    public static boolean poiMarkerWidgetOn;
    public static boolean linkWidgetOn;

    public static boolean recordOn;

    public static boolean osdOn;

    public static boolean showTelemetryRight;
    public static boolean showTelemetryLeft;

    // full view telemetry
    public static boolean showBattery;
    public static boolean showSignal;
    public static boolean showGimbalPitch;
    public static boolean showGimbalRoll;
    public static boolean showAttitude;
    public static boolean fullViewDrawArc;
    public static boolean fullViewDrawVsi;
    public static boolean fullViewDrawAlt;
    public static boolean fullViewDrawSpeed;
    public static boolean showMessageLog;
    public static boolean showVideoInfo;

    // mini map plugin
    public static boolean miniMapOn;

    // picture in picture activity
    public static boolean pipOn;

    // ar overlay
    public static boolean arOn;


    // vector overlay
    public static String leftTextBearingReference;
    public static String leftTextBearingPoint;
    public static String altTargetDisplayRef;

    // bottom overlay widgets
    public static boolean uasHeadingOn;
    public static boolean modeButton;
    public static boolean armButton;
    public static boolean showMapSwapButton;
    public static boolean showPantoButton;

    // video overlay
    public static boolean zoomboxOn;
    public static boolean detectionOn;
    public static boolean compassLocked;
    public static boolean compassTiltLocked;
    public static boolean healthOn;
    public static boolean lrfOn;

    public static boolean cameraHeadingOn;
    public static boolean windOn;

    // video display
    public static String videoTouchShortPress, videoTouchLongPress, videoTouchDoubleTap, videoTouchDrag, videoTouchZoom;
    /**
     * Milliseconds by name. It is always held within 100..2000 once read, because
     * onSharedPreferenceChanged clamps the parsed value.
     */
    public static int klvUpdateInterval;
    /**
     * Taken as parsed from the stored text with a fallback of 200, with no clamping, unlike
     * klvUpdateInterval.
     */
    public static int osdUpdateInterval;

    // touch settings
    public static boolean displayFunctionTap;

    // reticle
    public static boolean showReticle;
    public static boolean showReticleMsl;
    public static boolean showReticleRange;
    public static boolean showReticleCoordinate;
    /**
     * Read with getInt, so this preference is stored as an int rather than as text like most of
     * the numeric settings here.
     */
    public static int reticleImage;
    public static int reticleTextSize;

    // rc
    public static RcStickModeAdapter.RcStickMode rcStickMode;
    /**
     * Holds the stored label text as-is, while rcStickMode is converted to an
     * RcStickModeAdapter.RcStickMode through fromLabel.
     */
    public static String gimbalRcStickMode;
    public static boolean useGimbalStick;

    // joystick settings
    public static boolean joystickVirtualShowHints;
    public static String joystickVirtualType;
    public static boolean joystickMirrorSticks;
    /**
     * These four joystick coordinates hold Integer.MIN_VALUE when nothing is stored, so readers
     * should pass them through valueOrDefault before use.
     */
    public static int joystickLeftX;
    public static int joystickLeftY;
    public static int joystickRightX;
    public static int joystickRightY;
    public static boolean joystickInHalfscreen;
    public static boolean joystickFade;
    public static boolean dexControls;

    // ui settings
    public static boolean uiLocked;
    public static String primaryFragmentName;
    public static boolean showLine;
    public static boolean showResectionToolbar;
    /**
     * Holds the numeric value of a PrefDefaults.HalfscreenWidth constant, not the stored name; any
     * unreadable stored name gives the default constant's value.
     */
    public static double halfscreenWidth;

    // other settings
    public static boolean rotateUasMarker;
    public static String aglDangerLow;
    public static String clearanceHigh;
    public static String platformDetect;
    public static String callsign;

    // altitude, units and coordinates
    public static boolean altDisplayAgl;
    public static String altDisplayPref;
    public static String aglOverrideOption;
    /**
     * speedUnit and altUnit are stored as text and parsed to int, with 0 used as the stored
     * default and as the parser fallback.
     */
    public static int speedUnit;
    public static int altUnit;
    /**
     * These three are converted from stored text into library types: CoordinateFormat by find,
     * NorthReference and Angle by findFromValue on an integer code.
     */
    public static CoordinateFormat coordDisplayFormat;
    public static NorthReference northReference;
    public static Angle bearingUnits;

    // draw
    public static String osdBackgroundColor;
    public static String osdTextColor;

    public static String rssiMode;

    public static String reticleColor;
    public static String reticleSize;

    public static String attitudeIndicatorMode;

    /**
     * A fraction, not a percentage: the stored text is divided by 100, so "150" becomes 1.5 and
     * the default "100" becomes 1.0.
     */
    public static float uiScale;

    public static String batteryLevelUnits;

    // ar overlay

    public static String arOverlaySelect;
    /**
     * arOverlaySelect and arOverlayLongPress both fall back to "NO ACTION" when unset.
     */
    public static String arOverlayLongPress;

    public static String poiCotType;

    /**
     * Static, so listeners outlive a release/getInstance cycle only until release clears the
     * queue. A ConcurrentLinkedQueue allows add and remove from other threads while
     * onSharedPreferenceChanged iterates, without ConcurrentModificationException. Duplicates are
     * kept, so a listener added twice is called twice, and one remove drops one copy.
     */
    private static final ConcurrentLinkedQueue<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Private so instances come only from getInstance.
     */
    private UiPrefManager() {
        // The same SharedPreferences object that release later unregisters from.
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        // After registering, the constructor reads each key by calling the change handler itself,
        // so start-up values and their defaults come from the same switch as live changes. A key
        // handled in the switch but missing from this list keeps its Java default until that
        // preference first changes. Each of these calls also reaches listeners already in the
        // queue, so a listener added before the first getInstance gets one call per key here.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // to initialize accordingly
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_osd_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_ar_on");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_mini_map_on");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_pip_on");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_uas_heading_on");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_wind_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_camera_heading_on");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_zoombox_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_gpswidget_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_poimarkerwidget_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_linkwidget_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_record_on");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_reticle");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_telemetry_right");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_telemetry_left");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_detection_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_battery");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_signal");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_gimbal_pitch");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_attitude");
        onSharedPreferenceChanged(prefs, "uastool.full_view_attitude_indicator_draw_arc");
        onSharedPreferenceChanged(prefs, "uastool.full_view_attitude_indicator_draw_vsi");
        onSharedPreferenceChanged(prefs, "uastool.full_view_attitude_indicator_draw_alt");
        onSharedPreferenceChanged(prefs, "uastool.full_view_attitude_indicator_draw_speed");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_message_log");
        onSharedPreferenceChanged(prefs, "uastool.pref_show_resection_toolbar");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_health_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_compass_locked");

        onSharedPreferenceChanged(prefs, "uastool.pref_map_heading_on");

        onSharedPreferenceChanged(prefs, "uastool.mavlink.pref_arm_button");
        onSharedPreferenceChanged(prefs, "uastool.mavlink.pref_mode_button");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_reticle_msl");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_reticle_range");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_reticle_coordinate");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_use_gimbalstick");
        onSharedPreferenceChanged(prefs, "uastool.pref_joystick_virtual_show_hints");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_joystick_mirror_physical_sticks");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_joystick_in_halfscreen");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_joystick_fade");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_locked");
        onSharedPreferenceChanged(prefs, "uastool.drawing_tool.show_line");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_gimbalroll");

        // Some keys, such as this one and compass_tilt_locked, have no "uastool." prefix; each
        // string must match its switch case exactly or the field is never read.
        onSharedPreferenceChanged(prefs, "dexControls");
        onSharedPreferenceChanged(prefs, "compass_tilt_locked");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_lrf_on");

        onSharedPreferenceChanged(prefs, "uastool.pref_display_function_tap");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_show_video_info");

        onSharedPreferenceChanged(prefs, "uastool.pref_show_panto_button");
        onSharedPreferenceChanged(prefs, "uastool.pref_show_mapswap_button");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_task_widget_on");
        onSharedPreferenceChanged(prefs, "uastool.pref_rotate_uas_marker");

        // alt_display_agl and alt_display_pref are separate keys feeding the boolean altDisplayAgl
        // and the String altDisplayPref.
        onSharedPreferenceChanged(prefs, "alt_display_agl");
        onSharedPreferenceChanged(prefs, "uastool.pref_agl_override_option");

        onSharedPreferenceChanged(prefs, "uastool.pref_platform_detect");
        onSharedPreferenceChanged(prefs, "uastool.pref_callsign");

        onSharedPreferenceChanged(prefs, "uastool.pref_osd_background_color");

        onSharedPreferenceChanged(prefs, "uastool.pref_rssi_mode");
        onSharedPreferenceChanged(prefs, "uastool.pref_joystick_virtual_type");

        onSharedPreferenceChanged(prefs, "uastool.pref_video_touch_zoom");
        onSharedPreferenceChanged(prefs, "uastool.pref_reticle_color");
        onSharedPreferenceChanged(prefs, "uastool.pref_reticle_size");

        onSharedPreferenceChanged(prefs, "uastool.full_view_attitude_indicator_mode");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_scale");

        onSharedPreferenceChanged(prefs, "uastool.pref_video_touch_ar_overlay_select");
        onSharedPreferenceChanged(prefs, "uastool.pref_video_touch_ar_overlay_long_press");

        onSharedPreferenceChanged(prefs, "uastool.pref_battery_level_units");
        onSharedPreferenceChanged(prefs, "uastool.pref_osd_text_color");
        onSharedPreferenceChanged(prefs, "uastool.controller.pref_gimbal_rcstick_mode");

        onSharedPreferenceChanged(prefs, "uastool.pref_poi_cot_type");

        onSharedPreferenceChanged(prefs, "uastool.pref_left_text_bearing_reference");
        onSharedPreferenceChanged(prefs, "uastool.pref_left_text_bearing_point");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_alt_target_display_ref");

        onSharedPreferenceChanged(prefs, "uastool.pref_video_touch_short_press");
        onSharedPreferenceChanged(prefs, "uastool.pref_video_touch_long_press");
        onSharedPreferenceChanged(prefs, "uastool.pref_video_touch_double_tap");
        onSharedPreferenceChanged(prefs, "uastool.pref_video_touch_drag");

        onSharedPreferenceChanged(prefs, "alt_display_pref");

        onSharedPreferenceChanged(prefs, "uastool.pref_agl_danger_low");
        onSharedPreferenceChanged(prefs, "uastool.pref_clearance_high");

        onSharedPreferenceChanged(prefs, "uastool.pref_klv_update_interval");

        onSharedPreferenceChanged(prefs, "uastool.pref_reticle_image");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_reticle_textsize");
        onSharedPreferenceChanged(prefs, "uastool.pref_osd_update_interval");

        onSharedPreferenceChanged(prefs, "uastool.pref_ui_joystick_left_x");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_joystick_left_y");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_joystick_right_x");
        onSharedPreferenceChanged(prefs, "uastool.pref_ui_joystick_right_y");

        onSharedPreferenceChanged(prefs, "speed_unit_pref");
        onSharedPreferenceChanged(prefs, "alt_unit_pref");
        onSharedPreferenceChanged(prefs, "uastool.pref_halfscreen_width");
        // Reading this key evaluates its default from the map view's resources, so
        // MapView.getMapView() must already return a view with a context when the first
        // getInstance runs.
        onSharedPreferenceChanged(prefs, "coord_display_pref");
        onSharedPreferenceChanged(prefs, "rab_north_ref_pref");
        onSharedPreferenceChanged(prefs, "rab_brg_units_pref");

        onSharedPreferenceChanged(prefs, "uastool.controller.pref_rcstick_mode");
    }

    /**
     * Undoes getInstance: unregisters the current instance and drops it, so the static fields keep
     * their last values but stop following changes until getInstance runs again.
     */
    public static void release() {
        // A null instance means nothing was registered, so only the listener queue is cleared.
        if(instance != null) {
            UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(instance);
            instance = null;
        }
        // Runs even when no instance exists; any component still interested must call addListener
        // again after release.
        listeners.clear();
    }

    /**
     * Returns the single instance, building it on first use or after release; building it reads
     * every listed preference once.
     */
    public static UiPrefManager getInstance() {
        if(instance == null) {
            instance = new UiPrefManager();
        }

        return instance;
    }

    // Integer.MIN_VALUE marks an unset stored value
    public static int valueOrDefault(int i, int defaultValue) {
        // Example: valueOrDefault(joystickLeftX, 50) returns 50 when no position was stored, and
        // 120 when 120 was stored.
        return i == Integer.MIN_VALUE ? defaultValue : i;
    }

    /**
     * Listeners are called after the static fields for the changed key are updated, so inside the
     * callback they can read the UiPrefManager fields instead of the preferences.
     */
    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes one matching entry, compared with equals; removing a listener that was never added
     * changes nothing.
     */
    public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by SharedPreferences on each change and by the constructor once per key. The switch
     * updates at most one field, and the forwarding loop always follows it.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String s) {
        // Android passes a null key when the preferences are cleared. Returning here keeps every
        // field at its last value, and listeners are not told of the clear.
        if(s == null) {
            return;
        }

        // Keys with no case fall through without touching any field but are still forwarded to the
        // listeners below, so listeners also see changes to unrelated preferences.
        switch(s) {
            case "uastool.pref_ui_osd_on":
                osdOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_OSD_ON);
                break;
            case "uastool.pref_ui_ar_on":
                arOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_AR_ON);
                break;
            case "uastool.pref_ui_mini_map_on":
                miniMapOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_MINI_MAP_ON);
                break;
            case "uastool.pref_ui_pip_on":
                pipOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_PIP_ON);
                break;
            case "alt_display_agl":
                altDisplayAgl = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.pref_compass_locked":
                compassLocked = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_COMPASS_LOCKED);
                break;
            case "compass_tilt_locked":
                compassTiltLocked = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.pref_map_heading_on":
                mapHeadingOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_MAP_HEADING_ON);
                break;
            case "uastool.pref_ui_gpswidget_on":
                gpsWidgetOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_GPS_WIDGET_ON);
                break;
            case "uastool.pref_ui_poimarkerwidget_on":
                poiMarkerWidgetOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_POI_MARKER_WIDGET_ON);
                break;
            case "uastool.pref_ui_linkwidget_on":
                linkWidgetOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_LINK_WIDGET_ON);
                break;
            case "dexControls":
                dexControls = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.pref_show_panto_button":
                showPantoButton = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_show_mapswap_button":
                showMapSwapButton = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_display_function_tap":
                displayFunctionTap = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_task_widget_on":
                taskWidgetOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_TASK_WIDGET_ON);
                break;
            case "uastool.pref_ui_health_on":
                healthOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_HEALTH_ON);
                break;
            case "uastool.pref_rotate_uas_marker":
                rotateUasMarker = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_uas_heading_on":
                uasHeadingOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_UAS_HEADING_ON);
                break;
            case "uastool.pref_ui_lrf_on":
                lrfOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_LRF_ON);
                break;
            case "uastool.pref_ui_zoombox_on":
                zoomboxOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_ZOOMBOX_ON);
                break;
            case "uastool.pref_ui_detection_on":
                detectionOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_DETECTION_ON);
                break;
            case "uastool.pref_ui_camera_heading_on":
                cameraHeadingOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_CAMERA_HEADING_ON);
                break;
            case "uastool.pref_ui_wind_on":
                windOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_WIND_ON);
                break;
            case "uastool.pref_klv_update_interval":
                // 400 is passed both as the stored default text and as IntParser's fallback
                // argument.
                int interval = IntParser.parseInt(
                        sharedPreferences.getString(s, String.valueOf(400)), 400);
                // Clamps to 100..2000: a stored "50" gives 100, "5000" gives 2000, and "400" stays
                // 400.
                klvUpdateInterval = Math.min(Math.max(100, interval), 2000);
                break;

            case "uastool.pref_ui_record_on":
                recordOn = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_RECORD_ON);
                break;

            case "uastool.pref_ui_show_battery":
                showBattery = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_signal":
                showSignal = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_gimbal_pitch":
                showGimbalPitch = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_gimbalroll":
                showGimbalRoll = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_SHOW_GIMBAL_ROLL);
                break;
            case "uastool.pref_ui_show_message_log":
                showMessageLog = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_show_resection_toolbar":
                showResectionToolbar = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.pref_ui_show_video_info":
                showVideoInfo = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.drawing_tool.show_line":
                showLine = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.pref_ui_show_attitude":
                showAttitude = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_telemetry_right":
                showTelemetryRight = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_telemetry_left":
                showTelemetryLeft = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.full_view_attitude_indicator_draw_arc":
                fullViewDrawArc = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.full_view_attitude_indicator_draw_vsi":
                fullViewDrawVsi = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.full_view_attitude_indicator_draw_alt":
                fullViewDrawAlt = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.full_view_attitude_indicator_draw_speed":
                fullViewDrawSpeed = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.mavlink.pref_arm_button":
                // The arm and mode button defaults come from MavlinkPreferenceFragment2 constants
                // rather than PrefDefaults.
                armButton = sharedPreferences.getBoolean(s, MavlinkPreferenceFragment2.DEFAULT_ARM_BUTTON);
                break;
            case "uastool.mavlink.pref_mode_button":
                modeButton = sharedPreferences.getBoolean(s, MavlinkPreferenceFragment2.DEFAULT_MODE_BUTTON);
                break;
            case "uastool.pref_platform_detect":
                platformDetect = sharedPreferences.getString(s, "None Selected");
                break;
            case "uastool.pref_callsign":
                // No default, so callsign stays null until a callsign is stored.
                callsign = sharedPreferences.getString(s, null);
                break;

            case "uastool.pref_ui_show_reticle":
                showReticle = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_reticle_msl":
                showReticleMsl = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_reticle_range":
                showReticleRange = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_show_reticle_coordinate":
                showReticleCoordinate = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_reticle_color":
                reticleColor = sharedPreferences.getString(s, "#D8FFFFFF");
                break;
            case "uastool.pref_reticle_size":
                reticleSize = sharedPreferences.getString(s, "Medium");
                break;
            case "uastool.pref_reticle_image":
                // The default comes from a method call rather than a constant, so it is worked out
                // again on each read of this key.
                reticleImage = sharedPreferences.getInt(s, PrefDefaults.getDefaultReticleImage());
                break;
            case "uastool.pref_ui_reticle_textsize":
                reticleTextSize = sharedPreferences.getInt(s, PrefDefaults.DEFAULT_RETICLE_TEXT_SIZE);
                break;

            case "uastool.pref_poi_cot_type":
                poiCotType = sharedPreferences.getString(s, "a-u-G");
                break;

            case "uastool.pref_osd_text_color":
                osdTextColor = sharedPreferences.getString(s, "#FFFFFFFF");
                break;
            case "uastool.pref_osd_background_color":
                osdBackgroundColor = sharedPreferences.getString(s, "#00000000");
                break;

            case "uastool.pref_rssi_mode":
                rssiMode = sharedPreferences.getString(s, "uastool.pref_rssi_mode");
                break;

            case "uastool.pref_left_text_bearing_reference":
                leftTextBearingReference = sharedPreferences.getString(s, PrefDefaults.DEFAULT_LEFT_TEXT_BEARING_REFERENCE);
                break;
            case "uastool.pref_left_text_bearing_point":
                leftTextBearingPoint = sharedPreferences.getString(s, PrefDefaults.DEFAULT_LEFT_TEXT_BEARING_POINT);
                break;
            case "uastool.pref_ui_alt_target_display_ref":
                // The default is the enum constant's name, so this field holds text and not the
                // enum value.
                altTargetDisplayRef = sharedPreferences.getString(s, PrefDefaults.DEFAULT_ALT_TARGET_DISPLAY_REF.name());
                break;

            case "uastool.pref_ui_locked":
                uiLocked = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_UI_LOCKED);
                break;
            case "uastool.pref_ui_joystick_mirror_physical_sticks":
                joystickMirrorSticks = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.pref_ui_joystick_in_halfscreen":
                joystickInHalfscreen = sharedPreferences.getBoolean(s, false);
                break;
            case "uastool.pref_ui_joystick_fade":
                joystickFade = sharedPreferences.getBoolean(s, true);
                break;

            case "uastool.pref_joystick_virtual_show_hints":
                joystickVirtualShowHints = sharedPreferences.getBoolean(s, true);
                break;
            case "uastool.pref_ui_joystick_left_x":
                // Integer.MIN_VALUE as the default records "no stored position"; see
                // valueOrDefault.
                joystickLeftX = sharedPreferences.getInt(s, Integer.MIN_VALUE);
                break;
            case "uastool.pref_ui_joystick_left_y":
                joystickLeftY = sharedPreferences.getInt(s, Integer.MIN_VALUE);
                break;
            case "uastool.pref_ui_joystick_right_x":
                joystickRightX = sharedPreferences.getInt(s, Integer.MIN_VALUE);
                break;
            case "uastool.pref_ui_joystick_right_y":
                joystickRightY = sharedPreferences.getInt(s, Integer.MIN_VALUE);
                break;
            case "uastool.pref_joystick_virtual_type":
                joystickVirtualType = sharedPreferences.getString(s, "");
                break;
            case "uastool.pref_ui_use_gimbalstick":
                useGimbalStick = sharedPreferences.getBoolean(s, PrefDefaults.DEFAULT_USE_GIMBAL_STICK);
                break;
            case "speed_unit_pref":
                // Stored as text, so the text is parsed to an int, with "0" as the stored default
                // and 0 as the parser fallback.
                speedUnit = IntParser.parseInt(sharedPreferences.getString(s, "0"), 0);
                break;
            case "alt_unit_pref":
                altUnit = IntParser.parseInt(sharedPreferences.getString(s, "0"), 0);
                break;
            case "uastool.pref_halfscreen_width":
                // The stored value is an enum constant name. valueOf throws for a name that
                // matches no constant (or for null), and the catch then uses the default
                // constant's value. For example, a name left from a removed option gives
                // DEFAULT_HALFSCREEN_WIDTH.value.
                try {
                    String widthStr = sharedPreferences.getString(s, PrefDefaults.DEFAULT_HALFSCREEN_WIDTH.name());
                    PrefDefaults.HalfscreenWidth width = PrefDefaults.HalfscreenWidth.valueOf(widthStr);
                    halfscreenWidth = width.value;
                } catch (Exception e) {
                    // Keeps halfscreenWidth set to a known width whatever the stored text is.
                    halfscreenWidth = PrefDefaults.DEFAULT_HALFSCREEN_WIDTH.value;
                }
                break;
            case "coord_display_pref":
                // The default argument calls MapView.getMapView() every time this key is read,
                // even when a stored value exists, because Java evaluates the argument before
                // getString runs.
                coordDisplayFormat = CoordinateFormat.find(
                        sharedPreferences.getString(s, MapView.getMapView().getContext().getString(
                                com.galdetix.app.R.string.coord_display_pref_default)));
                break;
            case "rab_north_ref_pref":
                // North reference is stored as the decimal text of an integer code; the default is
                // MAGNETIC's code written as text.
                String value = sharedPreferences.getString(s, String.valueOf(NorthReference.MAGNETIC.getValue()));
                NorthReference ref = NorthReference.findFromValue(Integer.parseInt(value));
                // A null result from findFromValue falls back to MAGNETIC, so northReference is
                // never left null once this key is read.
                northReference = (ref != null) ? ref : NorthReference.MAGNETIC;
                break;
            case "rab_brg_units_pref":
                // Same integer-code-as-text scheme as the north reference, with DEGREE's code as
                // the default.
                bearingUnits = Angle.findFromValue(Integer.parseInt(sharedPreferences.getString(s,
                        String.valueOf(Angle.DEGREE.getValue()))));
                break;
            case "uastool.full_view_attitude_indicator_mode":
                attitudeIndicatorMode = sharedPreferences.getString(s, PrefDefaults.DEFAULT_ATTITUDE_INDICATOR_MODE);
                break;
            case "uastool.pref_ui_scale":
                // Example: a stored "75" gives 0.75; the value is parsed as a float, so "87.5"
                // gives 0.875.
                uiScale = Float.parseFloat(sharedPreferences.getString(s, "100")) / 100.0f;
                break;
            case "uastool.controller.pref_rcstick_mode":
                // Reads through the literal key rather than s; the two are equal inside this case.
                // Stored text is a label, converted by fromLabel, and the default is the default
                // mode's own label.
                rcStickMode = RcStickModeAdapter.RcStickMode.fromLabel(
                        sharedPreferences.getString("uastool.controller.pref_rcstick_mode",
                                RcStickModeAdapter.RcStickMode.getDefault().getLabel()));
                break;
            case "uastool.pref_agl_override_option":
                aglOverrideOption = sharedPreferences.getString(s, "AGL");
                break;
            case "uastool.pref_video_touch_zoom":
                videoTouchZoom = sharedPreferences.getString(s, "DIGITAL ZOOM");
                break;
            case "uastool.pref_video_touch_short_press":
                videoTouchShortPress = sharedPreferences.getString(s, "PITCH YAW");
                break;
            case "uastool.pref_video_touch_long_press":
                videoTouchLongPress = sharedPreferences.getString(s, "DROP POI");
                break;
            case "uastool.pref_video_touch_double_tap":
                videoTouchDoubleTap = sharedPreferences.getString(s, "SNAP GIMBAL");
                break;
            case "uastool.pref_video_touch_ar_overlay_select":
                arOverlaySelect = sharedPreferences.getString(s, "NO ACTION");
                break;
            case "uastool.pref_video_touch_ar_overlay_long_press":
                arOverlayLongPress = sharedPreferences.getString(s, "NO ACTION");
                break;
            case "uastool.pref_video_touch_drag":
                videoTouchDrag = sharedPreferences.getString(s, "MEASURE LINE");
                break;
            case "alt_display_pref":
                altDisplayPref = sharedPreferences.getString(s, "MSL");
                break;
            case "uastool.pref_agl_danger_low":
                aglDangerLow = sharedPreferences.getString(s, "23");
                break;
            case "uastool.pref_clearance_high":
                clearanceHigh = sharedPreferences.getString(s, "0");
                break;
            case "uastool.pref_osd_update_interval":
                    // The parsed value is kept as-is; 200 is both the stored default text and the
                    // parser fallback.
                    osdUpdateInterval = IntParser.parseInt(
                            sharedPreferences.getString(s, String.valueOf(200)), 200);
                    break;
            case "uastool.controller.pref_gimbal_rcstick_mode":
                // The default label comes from ConnectionUtils.StickModeDefaults, while the field
                // keeps the raw text.
                gimbalRcStickMode = sharedPreferences.getString(s,
                        ConnectionUtils.StickModeDefaults.getDefault().getLabel());
                break;
            case "uastool.pref_battery_level_units":
                batteryLevelUnits = sharedPreferences.getString(s, "Percentage");
                break;
        }

        // Runs after the switch so each listener sees the field for s already updated. It runs for
        // unknown keys too, and during the constructor's start-up calls.
        for(SharedPreferences.OnSharedPreferenceChangeListener listener : listeners) {
            try {
                // Each listener gets the same SharedPreferences object and key that this method
                // received.
                listener.onSharedPreferenceChanged(sharedPreferences, s);
            } catch(Exception e) {
                // A failing listener is logged and skipped, so later listeners still run and the
                // exception does not reach SharedPreferences or the constructor.
                Log.e(logTag, "Error in sharedPreferenceChangeListener", e);
            }
        }
    }
}
