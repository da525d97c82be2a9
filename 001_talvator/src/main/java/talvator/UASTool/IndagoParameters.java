/*
 * Flight-mode and parameter handling for one vehicle model on top of a MAVLink dialect base class.
 * FlightMode maps the heartbeat's numeric custom mode to a named constant, and also yields the
 * short list of names offered for selection. initParamDefinitions fills the inherited
 * paramMetadata map with initial values, value pairs, scales, units and choice lists, and
 * listParameterNames names the parameters to show. Mode changes and incoming heartbeats can switch
 * JoystickListener on: entering LOITER through changeMode, or a heartbeat reporting a new RTL,
 * AUTO_RTL, SMART_RTL or LAND mode.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * UASTool class used to control the Indago 4
 */
public class IndagoParameters extends MavlinkLmDialect {

    private static final String TAG = "yd0"; // max 23 characters

    /**
     * Same key as the FS_GCS_LOIT_TIME entry registered in initParamDefinitions;
     * listParameterNames adds it through this constant.
     */
    public static final String GCS_LOIT_TIME_PARAM = "FS_GCS_LOIT_TIME";

    public static final String GPS_DISABLE_PARAM = "GPS_DISABLE";

    /**
     * Kept so getModeName can read the current custom mode; the same object is also handed to the
     * superclass.
     */
    private final ControllerContext telemetry;

    /**
     * Identifies Indago flight modes, keyed by the value of heartbeat.custom_mode.
     */
    public enum FlightMode {
        /**
         * Each constant's id matches its position in declaration order, 0 through 31. The true
         * flag marks the six modes that go into SELECTABLE_NAMES.
         */
        MANUAL(0, true),
        ACRO(1),
        ALT_HOLD(2, true),
        AUTO(3),
        GUIDED(4),
        LOITER(5, true),
        RTL(6, true),
        CIRCLE(7),
        POSITION(8),
        LAND(9, true),
        OF_LOITER(10),
        DRIFT(11),
        MODE_12(12),
        SPORT(13),
        FLIP(14),
        AUTOTUNE(15),
        POSHOLD(16),
        BRAKE(17),
        THROW(18),
        AVOID_ADSB(19),
        GUIDED_NO_GPS(20),
        SMART_RTL(21),
        FLOWHOLD(22),
        FOLLOW(23),
        ZIGZAG(24),
        SYSTEMID(25),
        AUTOROTATE(26),
        AUTO_RTL(27),
        TURTLE(28),
        CINEMODE(29),
        AGILE(30),
        MOBILE(31, true);

        /**
         * Static fields of an enum are initialised after all its constants exist, so values() is
         * already complete here.
         */
        public final static FlightMode[] VALUES = FlightMode.values();
        public final static String[] NAMES = new String[VALUES.length];
        final static String[] SELECTABLE_NAMES;
        static {
            // Two passes: the first counts the selectable modes to size the array, the second
            // fills it in declaration order. That gives MANUAL, ALT_HOLD, LOITER, RTL, LAND,
            // MOBILE.
            int selectableCount = 0;
            for (int i = 0; i < VALUES.length; i++) {
                NAMES[i] = VALUES[i].name();
                if (VALUES[i].selectable) {
                    selectableCount++;
                }
            }
            SELECTABLE_NAMES = new String[selectableCount];
            int i = 0;
            for (FlightMode mode : VALUES) {
                if (mode.selectable) {
                    SELECTABLE_NAMES[i++] = mode.name();
                }
            }
        }

        static long idOf(FlightMode mode) {
            return mode.modeId;
        }

        /**
         * Linear search over every constant. An id with no constant, such as 40, returns null, and
         * callers treat that as an unknown mode.
         */
        static FlightMode fromId(long id) {
            try {
                for (FlightMode mode : FlightMode.values()) {
                    if (mode.modeId == id) {
                        return mode;
                    }
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * Exact, case-sensitive match on the constant name, so "loiter" does not match LOITER.
         * null input gives null.
         */
        public static FlightMode fromName(String name) {
            if (name == null) {
                return null;
            }
            for (FlightMode mode : FlightMode.values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
            return null;
        }

        public long getId() {
            return modeId;
        }

        private final long modeId;
        private final boolean selectable;

        FlightMode(int modeNumber) {
            this(modeNumber, false);
        }

        FlightMode(int number, boolean selectable) {
            this.modeId = number;
            this.selectable = selectable;
        }
    }

    public IndagoParameters(ControllerContext telemetry) {
        super(telemetry);
        Log.d(TAG, "MavlinkLMIndago() constructor called");
        this.telemetry = telemetry;
    }

    @Override
    protected void initParamDefinitions() {
        ParamMetadata item;

        // Each entry takes the parameter name and an initial value string; defaults holds two
        // strings, scale and units are set only where the entry needs them, and the item is stored
        // under the same name.
        item = new ParamMetadata("RTL_ALT", "1524");
        item.defaults = new String[] { "200", "300000" };
        item.scale = 100;
        item.units = "cm";
        paramMetadata.put("RTL_ALT", item);

        item = new ParamMetadata("RTL_ALT_FINAL", "0");
        // Option entries pair the stored value string with its label.
        item.options = new SettingsItem.ChoiceEntry[] {
                new SettingsItem.ChoiceEntry("0", "Land"),
                new SettingsItem.ChoiceEntry("1", "Hover 10M Above Home"),
        };
        paramMetadata.put("RTL_ALT_FINAL", item);

        item = new ParamMetadata("WPNAV_SPEED", "445");
        item.defaults = new String[] { "20", "2000" };
        item.scale = 100;
        item.units = "cm/s";
        paramMetadata.put("WPNAV_SPEED", item);

        item = new ParamMetadata("FENCE_ENABLE", "0");
        item.options = MAVLinkParamEditor.ENABLED_OPTIONS;
        paramMetadata.put("FENCE_ENABLE", item);

        item = new ParamMetadata("FENCE_ALT_MAX", "1000");
        item.defaults = new String[] { "10", "1000" };
        item.units = "m";
        paramMetadata.put("FENCE_ALT_MAX", item);

        item = new ParamMetadata("FENCE_RADIUS", "500");
        item.defaults = new String[] { "30", "10000" };
        item.units = "m";
        paramMetadata.put("FENCE_RADIUS", item);

        item = new ParamMetadata("FENCE_ACTION", "1");
        // The listed values are 0, 1, 2 and 4, so no choice offers 3.
        item.options = new SettingsItem.ChoiceEntry[] {
                new SettingsItem.ChoiceEntry("0", "Report Only"),
                new SettingsItem.ChoiceEntry("1", "RTL or Land"),
                new SettingsItem.ChoiceEntry("2", "Always Land"),
                new SettingsItem.ChoiceEntry("4", "Brake or Land"),
        };
        paramMetadata.put("FENCE_ACTION", item);

        item = new ParamMetadata("BATT_FS_LOW_ACT", "2");
        item.options = new SettingsItem.ChoiceEntry[] {
                new SettingsItem.ChoiceEntry("0", "None"),
                new SettingsItem.ChoiceEntry("1", "Land"),
                new SettingsItem.ChoiceEntry("2", "RTL"),
        };
        paramMetadata.put("BATT_FS_LOW_ACT", item);

        item = new ParamMetadata("BATT_LOW_VOLT", "21.9");
        item.defaults = new String[] { "21.9", "26.4" };
        item.units = "V";
        paramMetadata.put("BATT_LOW_VOLT", item);

        item = new ParamMetadata("BATT_FS_CRT_ACT", "1");
        item.options  = new SettingsItem.ChoiceEntry[] {
                new SettingsItem.ChoiceEntry("0", "None"),
                new SettingsItem.ChoiceEntry("1", "Land"),
                new SettingsItem.ChoiceEntry("2", "RTL"),
                new SettingsItem.ChoiceEntry("8", "Zeroize"),
        };
        paramMetadata.put("BATT_FS_CRT_ACT", item);

        item = new ParamMetadata("BATT_CRT_VOLT", "21.5");
        item.defaults = new String[] { "21.5", "26.4" };
        item.units = "V";
        paramMetadata.put("BATT_CRT_VOLT", item);

        item = new ParamMetadata("FS_GCS_ENABLE", "1");
        item.options = new SettingsItem.ChoiceEntry[] {
                new SettingsItem.ChoiceEntry("0", "Disabled/NoAction"),
                new SettingsItem.ChoiceEntry("1", "RTL"),
                new SettingsItem.ChoiceEntry("5", "Land"),
                new SettingsItem.ChoiceEntry("7", "Zeroize"),
        };
        paramMetadata.put("FS_GCS_ENABLE", item);

        item = new ParamMetadata("FS_GCS_TIMEOUT", "10");
        item.defaults = new String[] { "2", "120" };
        item.units = "s";
        paramMetadata.put("FS_GCS_TIMEOUT", item);

        item = new ParamMetadata("FS_GCS_LOIT_TIME", "0");
        item.defaults = new String[] { "0", "120" };
        item.units = "s";
        paramMetadata.put("FS_GCS_LOIT_TIME", item);

        // LOG_BITMASK is offered only as three whole-mask presets, not bit by bit.
        item = new ParamMetadata("LOG_BITMASK", "141310");
        item.options = new SettingsItem.ChoiceEntry [] {
                new SettingsItem.ChoiceEntry("141310", "Default"),
                new SettingsItem.ChoiceEntry("141304", "Disable GPS Logging"),
                new SettingsItem.ChoiceEntry("0", "Disable All"),
        };
        paramMetadata.put("LOG_BITMASK", item);
    }

    /**
     * Starts from the fence/battery and loiter name arrays supplied by the parent class, then
     * appends the ground-station loiter time and three extra battery monitor names, in that order.
     */
    @Override
    public ArrayList<String> listParameterNames() {
        ArrayList<String> params = new ArrayList<>(Arrays.asList(fenceAndBatteryParams()));
        params.addAll(Arrays.asList(loiterParams()));
        params.add(GCS_LOIT_TIME_PARAM);
        params.add("BATT2_MONITOR");
        params.add("BATT3_MONITOR");
        params.add("BATT4_MONITOR");
        return params;
    }

    /**
     * Falls back to the raw number when the id has no constant. For example, custom mode 40 is
     * shown as "Mode_40".
     */
    @Override
    public String getModeName() {
        long modeId = telemetry.getCustomMode();
        FlightMode mode = FlightMode.fromId(modeId);
        if (mode != null) {
            return mode.toString();
        }
        return "Mode_" + modeId;
    }

    /**
     * Compares the heartbeat mode with the mode decoded from the inherited customMode field. It
     * enables the joystick only when the joystick is off, the mode has changed, and the new mode
     * is RTL, AUTO_RTL, SMART_RTL or LAND. For example, a stored 5 (LOITER) and a heartbeat of 6
     * (RTL) turn it on. An unknown heartbeat id decodes to null and never matches.
     */
    @Override
    public void onHeartbeat(msg_heartbeat hb) {
        FlightMode mode = FlightMode.fromId(hb.custom_mode);
        if (!JoystickListener.isEnabled() && FlightMode.fromId(customMode) != mode && (mode == FlightMode.RTL || mode == FlightMode.AUTO_RTL || mode == FlightMode.SMART_RTL || mode == FlightMode.LAND)) {
            JoystickListener.setEnabled(true);
        }
    }

    /**
     * Returns the six selectable names, not all 32 in NAMES.
     */
    @Override
    public String[] getModeNames()
    {
        return FlightMode.SELECTABLE_NAMES;
    }

    /**
     * When the target is LOITER (id 5), the joystick is enabled before the request goes to the
     * superclass; every other mode is passed straight through.
     */
    @Override
    protected void changeMode(long modeNumber, ResultCallback2<Void> callback) {
        if (modeNumber == FlightMode.idOf(FlightMode.LOITER)) {
            JoystickListener.setEnabled(true);
        }
        super.changeMode(modeNumber, callback);
    }

    /**
     * Only exact constant names are accepted. An unknown name is logged and no mode change is
     * requested.
     */
    @Override
    public void setModeByName(final String modeName) {
        FlightMode mode = FlightMode.fromName(modeName);
        if (mode != null) {
            changeModeByNumber(mode.getId());
        } else {
            Log.e(TAG, "Unrecognized Indago mode: " + modeName);
        }
    }

    /**
     * "MOBILE" maps to the enum's own name, which is the same string; every other name goes to the
     * parent mapping.
     */
    @Override
    public String mapModeName(String modeName) {
        if (modeName.equals("MOBILE")) {
            return FlightMode.MOBILE.name();
        } else {
            return super.mapModeName(modeName);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Indago 4";
    }
}
