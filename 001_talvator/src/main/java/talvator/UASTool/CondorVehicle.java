/*
 * Adapts a MAVLink link to a plane that flies both fixed-wing and Q (VTOL) modes. It translates
 * the numeric custom mode reported by the vehicle to FlightMode values and back. Reads go through
 * the ControllerContext held in vehicle: the latest VFR_HUD or GLOBAL_POSITION_INT message for
 * airspeed, and the custom mode for the mode name. Writes go out as mode changes or as a single
 * guided mission item. loadParamDefaults fills the inherited paramMetadata map, and the protected
 * mode-number getters supply the auto, brake, guided and RTL codes to MavlinkLmDialect. Heartbeats
 * that enter RTL, QRTL or QLAND, and requests for QLOITER, switch the joystick listener on.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.mavlink.MAVLinkParamEditor;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Arrays;

/** Airplane vehicle with fixed-wing and VTOL (Q) flight modes.
 */
public class CondorVehicle extends MavlinkLmDialect {

    /**
     * Log tag used by the constructor and by setModeByName.
     */
    private static final String TAG = "vd0";

    /**
     * The same context is passed to the superclass and kept here to read the custom mode and
     * latest messages, look up target ids and send messages.
     */
    private final ControllerContext vehicle;

    /**
     * Each constant carries its numeric custom-mode code, which here equals its position in the
     * list, and a flag that says whether the user may pick it.
     */
    public enum FlightMode {
        /*  0 */ MANUAL(0, false),
        /*  1 */ CIRCLE(1, false),
        /*  2 */ STABILIZE(2, false),
        /*  3 */ TRAINING(3, false),
        /*  4 */ ACRO(4, false),
        /*  5 */ FBWA(5, false),
        /*  6 */ FBWB(6, false),
        /*  7 */ CRUISE(7, true),
        /*  8 */ AUTOTUNE(8, false),
        /*  9 */ MODE_9(9, false),
        /* 10 */ AUTO(10, false),
        /* 11 */ RTL(11, false),
        /* 12 */ LOITER(12, true),
        /* 13 */ TAKEOFF(13, false),
        /* 14 */ AVOID_ADSB(14, false),
        /* 15 */ GUIDED(15, false),
        /* 16 */ INITIALISING(16, false),
        /* 17 */ QSTABILIZE(17, false),
        /* 18 */ QHOVER(18, false),
        /* 19 */ QLOITER(19, true),
        /* 20 */ QLAND(20, true),
        /* 21 */ QRTL(21, false),
        /* 22 */ QAUTOTUNE(22, false),
        /* 23 */ QACRO(23, false),
        /* 24 */ THERMAL(24, false),
        /* 25 */ LOITER_ALT_QLAND(25, false),
        ;

        public static final FlightMode[] VALUES     = values();
        /**
         * Holds the names of all constants in declaration order and is filled by the static block
         * below.
         */
        public static final String[]     NAMES      = new String[VALUES.length];
        /**
         * Holds only the selectable names, in declaration order; with the current flags these are
         * CRUISE, LOITER, QLOITER and QLAND.
         */
        static final        String[]     SELECTABLE_NAMES;

        private final long    code;
        private final boolean selectable;

        static {
            // The first pass counts selectable modes so the array can be sized exactly. The second
            // pass fills it, and j advances only on a match.
            int selectableCount = 0;
            for (int i = 0, vl = VALUES.length; i < vl; i++) {
                NAMES[i] = VALUES[i].name();
                if (VALUES[i].selectable) selectableCount++;
            }
            SELECTABLE_NAMES = new String[selectableCount];
            for (int i = 0, j = 0, vl = VALUES.length; i < vl; i++) {
                if (VALUES[i].selectable) {
                    SELECTABLE_NAMES[j++] = VALUES[i].name();
                }
            }
        }

        FlightMode(int code, boolean selectable) {
            this.code = code;
            this.selectable = selectable;
        }

        /**
         * @return The numeric code of this flight mode.
         */
        public long getCode() {
            return code;
        }


        /**
         * Scans linearly for the constant with this code. Any code without a constant, such as 26
         * or -1, yields null, which callers must check.
         */
        static FlightMode fromCode(long code) {
            FlightMode fm = null;
            try {

                for (FlightMode v : FlightMode.values()) {
                    if (v.code == code) {
                        fm = v;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }

            return fm;
        }


        /**
         * Matches the enum name case-sensitively, so "qland" or "QLAND (APM)" return null;
         * mapModeName converts the latter form first.
         */
        public static FlightMode fromName(String name) {
            if (name == null) return null;
            for (FlightMode v : FlightMode.values()) {
                if (v.name().equals(name)) {
                    return v;
                }
            }
            return null;
        }

        /**
         * Returns the code directly; a null mode throws NullPointerException.
         */
        static long codeOf(FlightMode mode) {
            return mode.code;
        }
    }


    public CondorVehicle(ControllerContext vehicle) {
        super(vehicle);
        Log.d(TAG, "MavlinkLMCondor() constructor called");
        this.vehicle = vehicle;
    }

    @Override
    protected void loadParamDefaults() {
        // Only the first two entries set scale; the others keep whatever ParamMetadata starts
        // with.
        ParamMetadata data;

        // Stored under the key RTL_ALT although the ParamMetadata is built with the name
        // RTL_ALTITUDE; this is the only entry whose key and name differ.
        data = new ParamMetadata("RTL_ALTITUDE", "60");
        data.defaults = new String[]{"40", "500"};
        data.scale = 1;
        data.description = "m";
        paramMetadata.put("RTL_ALT", data);

        data = new ParamMetadata("AIRSPEED_CRUISE", "17");
        data.defaults = new String[]{"15", "25"};
        data.scale = 1;
        data.description = "m/s";
        paramMetadata.put("AIRSPEED_CRUISE", data);

        data = new ParamMetadata("FENCE_ENABLE", "0");
        data.options = MAVLinkParamEditor.ENABLED_OPTIONS;
        paramMetadata.put("FENCE_ENABLE", data);

        data = new ParamMetadata("FENCE_ALT_MAX", "1000");
        data.defaults = new String[]{"10", "5000"};
        data.description = "m";
        paramMetadata.put("FENCE_ALT_MAX", data);

        data = new ParamMetadata("FENCE_RADIUS", "2000");
        data.defaults = new String[]{"1000", "10000"};
        data.description = "m";
        paramMetadata.put("FENCE_RADIUS", data);

        // Option codes need not be contiguous: FENCE_ACTION offers 0, 1, 6 and 7, and each stored
        // value is paired with its label.
        data = new ParamMetadata("FENCE_ACTION", "1");
        data.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("0", "Report Only"),
                new SettingsItem.ChoiceEntry("1", "RTL"),
                new SettingsItem.ChoiceEntry("6", "Guided"),
                new SettingsItem.ChoiceEntry("7", "GuidedThrottlePass")
        };
        paramMetadata.put("FENCE_ACTION", data);

        data = new ParamMetadata("BATT_FS_LOW_ACT", "1");
        data.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("0", "None"),
                new SettingsItem.ChoiceEntry("1", "RTL"),
                new SettingsItem.ChoiceEntry("4", "QLand"),
        };
        paramMetadata.put("BATT_FS_LOW_ACT", data);
        data = new ParamMetadata("BATT_LOW_VOLT", "44");
        data.defaults = new String[]{"43", "50"};
        data.description = "V";
        paramMetadata.put("BATT_LOW_VOLT", data);
        data = new ParamMetadata("BATT_FS_CRT_ACT", "4");
        data.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("0", "None"),
                new SettingsItem.ChoiceEntry("1", "RTL"),
                new SettingsItem.ChoiceEntry("4", "QLand"),
        };
        paramMetadata.put("BATT_FS_CRT_ACT", data);
        data = new ParamMetadata("BATT_CRT_VOLT", "43");
        data.defaults = new String[]{"43", "50"};
        data.description = "V";
        paramMetadata.put("BATT_CRT_VOLT", data);

        data = new ParamMetadata("FS_SHORT_TIMEOUT", "2");
        data.defaults = new String[]{"1", "100"};
        data.description = "s";
        paramMetadata.put("FS_SHORT_TIMEOUT", data);

        data = new ParamMetadata("FS_SHORT_ACTN", "0");
        data.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("0", "Circle or no change if in Auto, Guided, or Loiter"),
                new SettingsItem.ChoiceEntry("1", "Circle"),
                new SettingsItem.ChoiceEntry("2", "FBWA at zero Throttle"),
                new SettingsItem.ChoiceEntry("3", "Disable"),
                new SettingsItem.ChoiceEntry("4", "FBWB")
        };
        paramMetadata.put("FS_SHORT_ACTN", data);

        data = new ParamMetadata("FS_LONG_TIMEOUT", "5");
        data.defaults = new String[]{"1", "300"};
        data.description = "s";
        paramMetadata.put("FS_LONG_TIMEOUT", data);

        data = new ParamMetadata("FS_LONG_ACTN", "1");
        data.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("0", "Continue"),
                new SettingsItem.ChoiceEntry("1", "RTL"),
                new SettingsItem.ChoiceEntry("2", "Glide"),
                new SettingsItem.ChoiceEntry("4", "Auto")
        };
        paramMetadata.put("FS_LONG_ACTN", data);

        // The default 16318 matches the value of the Default choice below.
        data = new ParamMetadata("LOG_BITMASK", "16318");
        data.options = new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("16318", "Default"),
                new SettingsItem.ChoiceEntry("16312", "Disable GPS Logging"),
                new SettingsItem.ChoiceEntry("0", "Disable All")
        };
        paramMetadata.put("LOG_BITMASK", data);
    }

    @Override
    public ArrayList<String> listParameterNames() {
        // Builds a fresh list on each call, with fence and battery names first and airspeed names
        // after them. Callers may add or remove entries without touching the arrays those helpers
        // return.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(fenceAndBatteryParams()));

        list.addAll(Arrays.asList(airspeedParams()));

        return list;
    }

    @Override
    public String getModeName() {
        // Reads the mode from the context, not from the inherited customMode field that
        // onHeartbeat compares against.
        long customMode = vehicle.getCustomMode();
        FlightMode flightMode = FlightMode.fromCode(customMode);
        if (flightMode != null) {
            return flightMode.toString();
        }
        // Unknown codes still get a name; for example, code 30 gives Mode_30.
        return "Mode_" + customMode;
    }

    @Override
    public void onHeartbeat(msg_heartbeat heartbeat) {
        // The incoming code is compared with the inherited customMode; this method does not store
        // the new code itself.
        FlightMode newMode = FlightMode.fromCode(heartbeat.custom_mode);
        if (!JoystickListener.isEnabled()) {
            // Enables the joystick only when it is off, the mode has changed and the new mode is
            // RTL, QRTL or QLAND. An unknown new code maps to null and never qualifies, and two
            // unknown codes compare equal as null.
            if ((FlightMode.fromCode(customMode) != newMode) &&
                    ((newMode == FlightMode.RTL) || (newMode == FlightMode.QRTL) || (newMode == FlightMode.QLAND))) {
                JoystickListener.setEnabled(true);
            }
        }
    }

    @Override
    public String[] getModeNames() {
        // Returns the shared static array rather than a copy, so a caller that writes into it
        // changes it for every caller.
        return FlightMode.SELECTABLE_NAMES;
    }

    @Override
    public double getAirspeed() {
        // VFR_HUD airspeed takes priority whenever such a message has been received.
        msg_vfr_hud vfrHud = vehicle.getLatestMessage(msg_vfr_hud.class);
        if (vfrHud != null) {
            return vfrHud.airspeed;
        }

        msg_global_position_int pos = vehicle.getLatestMessage(msg_global_position_int.class);
        if (pos != null) {
            // Falls back to the magnitude of the GLOBAL_POSITION_INT velocity, whose components
            // are in cm/s. For example, vx 300, vy 400 and vz 0 give 500 / 100 = 5.0 m/s.
            return Math.sqrt(pos.vx * pos.vx + pos.vy * pos.vy + pos.vz * pos.vz) / 100.0;
        }

        // Returns NaN when neither message has arrived, so callers must test with Double.isNaN
        // rather than ==.
        return Double.NaN;
    }

    @Override
    public void land2() {
        // Lands by switching to QLAND, code 20, through the inherited mode-change path.
        changeModeByNumber(FlightMode.codeOf(FlightMode.QLAND));
    }

    @Override
    protected void changeMode(long newMode, ResultCallback2<Void> callback) {
        // QLOITER (code 19) turns the joystick on before the request is passed on. Other modes go
        // straight to the superclass with the callback unchanged.
        if (newMode == FlightMode.codeOf(FlightMode.QLOITER)) {
            JoystickListener.setEnabled(true);
        }
        super.changeMode(newMode, callback);
    }

    @Override
    public void goToWaypoint(double lat, double lon, float alt) {
        // The inherited preparation runs before the mission item is built and sent.
        prepareForGoTo();
        com.galdetix.android.uastool.MAVLink.common.msg_mission_item cmd = new com.galdetix.android.uastool.MAVLink.common.msg_mission_item();
        cmd.target_system = vehicle.getTargetSystemId();
        cmd.target_component = vehicle.getDefaultComponentId();
        cmd.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
        cmd.current = 2; //guided "go to" waypoint
        cmd.autocontinue = 1; //allow auto continue
        cmd.mission_type = 0; //Mission type = waypoints
        // Under this MAVLink frame, altitude z is relative to home, not to sea level.
        cmd.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
        cmd.x = (float) lat;
        cmd.y = (float) lon;
        cmd.z = alt;
        cmd.param1 = 0.0F;//hold time delay
        cmd.param2 = 0.0F;//acceptance radius
        cmd.param3 = 0.0F;//passby distance
        cmd.param4 = 0.0F;//desired yaw
        cmd.seq = 0;
        // Sent once; this method does not wait for any acknowledgement.
        vehicle.sendMessage(cmd);
    }

    @Override
    public void setModeByName(String mode) {

        // Accepts any enum name, including names not in SELECTABLE_NAMES. A null or unknown name
        // falls to the error branch, and no command is sent.
        FlightMode f = FlightMode.fromName(mode);
        if (f != null) {
            changeModeByNumber(f.getCode());
        } else {
            Log.e(TAG, "Unrecognized flight mode: " + mode);
        }
    }

    @Override
    public void takeoff(Double altitude, ControllerContext.TakeoffListener listener) {
        if (listener != null) {
            // Reports zero progress and a status message instead of commanding a takeoff; the
            // altitude argument is not used.
            listener.onTakeoffProgress(0);
        }
        vehicle.sendStatusInfo("Quick Takeoff not supported");
    }

    @Override
    protected long getAutoModeNumber() {
        return FlightMode.codeOf(FlightMode.AUTO);
    }

    @Override
    protected long getBrakeModeNumber() {
        // Brake resolves to LOITER (code 12), the same mode used at arm time.
        return FlightMode.codeOf(FlightMode.LOITER);
    }

    @Override
    protected long getGuidedModeNumber() {
        return FlightMode.codeOf(FlightMode.GUIDED);
    }

    @Override
    protected long getGuidedModeNumberForArm() {
        // Arming uses LOITER rather than GUIDED (code 15), unlike getGuidedModeNumber.
        return FlightMode.codeOf(FlightMode.LOITER);
    }

    @Override
    protected long getRtlModeNumber() {
        return FlightMode.codeOf(FlightMode.RTL);
    }

    @Override
    public String mapModeName(String escName) {
        // Translates labels that carry an " (APM)" suffix to enum names. A null escName throws
        // NullPointerException from the String switch.
        switch (escName) {
            case "QHOVER (APM)":
                return FlightMode.QHOVER.name();
            case "QRTL (APM)":
                return FlightMode.QRTL.name();
            case "FBWA (APM)":
                return FlightMode.FBWA.name();
            case "MANUAL (APM)":
                return FlightMode.MANUAL.name();
            case "QLOITER (APM)":
                return FlightMode.QLOITER.name();
            case "FBWB (APM)":
                return FlightMode.FBWB.name();
            case "QLAND (APM)":
                return FlightMode.QLAND.name();
            case "CRUISE (APM)":
                return FlightMode.CRUISE.name();
            case "QSTABILIZE (APM)":
                return FlightMode.QSTABILIZE.name();
        }
        // Any other label goes to the superclass mapping.
        return super.mapModeName(escName);
    }


    @Override
    @NonNull
    public String toString() {
        // Fixed display name for this vehicle type.
        return "Condor";
    }
}
