/*
 * Adapts the generic Autopilot operations to the ArduPilot flight stack by turning them into
 * MAVLink commands, mode changes and parameter reads on the shared ControllerContext vehicle. Mode
 * handling has two layers: the ModeHandlerService's list of advertised modes when it has one, and
 * otherwise the FlightMode enum's fixed custom-mode numbers. Many actions first ask for a mode
 * (GUIDED, AUTO, BRAKE or RTL) through changeMode. They then either continue in the mode-change
 * callback, as takeoff and the quick orbit do, or send their setpoint at once. Takeoff is guarded
 * by the takeoffPending flag and completed by handleTakeoffAck through the listener stored on the
 * vehicle, while quick stop runs on its own background thread held in quickStopThread.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mount_status;
import com.galdetix.android.uastool.MAVLink.common.msg_attitude;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_available_modes;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_int;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_extended_sys_state;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_global_int;
import com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_local_ned;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ArduPilotDialect extends Autopilot {

    public static final String LOG_TAG = "ArduPilotDialect";
    /**
     * Set from the autopilot version by setLegacyFirmwareFlag; while true, sendVelocity scales
     * every component by 100 before passing it on.
     */
    public boolean legacyFirmware = false;
    /**
     * True from the moment a takeoff starts until a success, failure or error path clears it;
     * while it is set, further takeoff calls return without doing anything.
     */
    final AtomicBoolean takeoffPending = new AtomicBoolean(false);
    /**
     * Volatile because the worker thread clears it while startQuickStop and cancelQuickStop read
     * it from other threads; null when no quick stop is running.
     */
    private volatile Thread quickStopThread;

    /**
     * Parameter names passed to vehicle.getParamValue and the parameter setters, and gathered into
     * the lists returned by fenceAndBatteryParams, loiterParams and airspeedParams.
     */
    public static final String PARAM_LOG_BITMASK = "LOG_BITMASK";
    public static final String PARAM_LOG_BACKEND_TYPE = "LOG_BACKEND_TYPE";
    public static final String PARAM_PILOT_THR_BHV = "PILOT_THR_BHV";
    public static final String PARAM_STAT_RUNTIME ="STAT_RUNTIME";
    public static final String PARAM_STAT_FLTTIME ="STAT_FLTTIME";
    public static final String PARAM_SYSID_THISMAV = "SYSID_THISMAV";
    public static final String PARAM_COMPASS_DEV_ID = "COMPASS_DEV_ID";
    public static final String PARAM_COMPASS_DEV_ID2 = "COMPASS_DEV_ID2";
    public static final String PARAM_COMPASS_DEV_ID3 = "COMPASS_DEV_ID3";
    public static final String PARAM_COMPASS_USE = "COMPASS_USE";
    public static final String PARAM_COMPASS_USE2 = "COMPASS_USE2";
    public static final String PARAM_COMPASS_USE3 = "COMPASS_USE3";
    public static final String PARAM_COMPASS_OFS_X = "COMPASS_OFS_X";
    public static final String PARAM_COMPASS_OFS_Y = "COMPASS_OFS_Y";
    public static final String PARAM_COMPASS_OFS_Z = "COMPASS_OFS_Z";
    public static final String PARAM_COMPASS_OFS2_X = "COMPASS_OFS2_X";
    public static final String PARAM_COMPASS_OFS2_Y = "COMPASS_OFS2_Y";
    public static final String PARAM_COMPASS_OFS2_Z = "COMPASS_OFS2_Z";
    public static final String PARAM_COMPASS_OFS3_X = "COMPASS_OFS3_X";
    public static final String PARAM_COMPASS_OFS3_Y = "COMPASS_OFS3_Y";
    public static final String PARAM_COMPASS_OFS3_Z = "COMPASS_OFS3_Z";
    public static final String PARAM_ARMING_CHECK = "ARMING_CHECK";
    public static final String PARAM_FORMAT_VERSION = "FORMAT_VERSION";
    public static final String PARAM_BATT_MONITOR = "BATT_MONITOR";
    public static final String PARAM_BATT2_MONITOR = "BATT2_MONITOR";
    public static final String PARAM_BATT3_MONITOR = "BATT3_MONITOR";
    public static final String PARAM_BATT4_MONITOR = "BATT4_MONITOR";
    public static final String PARAM_GPS_TYPE2 = "GPS_TYPE2";
    public static final String PARAM_FOLL_ENABLE = "FOLL_ENABLE";
    public static final String PARAM_FOLL_SYSID = "FOLL_SYSID";
    public static final String PARAM_FOLL_DIST_MAX = "FOLL_DIST_MAX";
    public static final String PARAM_FOLL_OFS_X = "FOLL_OFS_X";
    public static final String PARAM_FOLL_OFS_Y = "FOLL_OFS_Y";
    public static final String PARAM_FOLL_OFS_Z = "FOLL_OFS_Z";
    public static final String PARAM_FOLL_OFS_TYPE = "FOLL_OFS_TYPE";
    public static final String PARAM_FOLL_YAW_BEHAVE = "FOLL_YAW_BEHAVE";
    public static final String PARAM_FOLL_POS_P = "FOLL_POS_P";
    public static final String PARAM_FOLL_ALT_TYPE = "FOLL_ALT_TYPE";
    public static final String PARAM_FOLL_OPTIONS = "FOLL_OPTIONS";
    public static final String PARAM_RCMAP_ROLL = "RCMAP_ROLL";
    public static final String PARAM_RCMAP_PITCH = "RCMAP_PITCH";
    public static final String PARAM_RCMAP_THROTTLE = "RCMAP_THROTTLE";
    public static final String PARAM_RCMAP_YAW = "RCMAP_YAW";

    //Battery and Fence Names
    public static final String PARAM_FENCE_ENABLE = "FENCE_ENABLE";
    public static final String PARAM_FENCE_ALT_MAX = "FENCE_ALT_MAX";
    public static final String PARAM_FENCE_RADIUS = "FENCE_RADIUS";
    public static final String PARAM_FENCE_ACTION = "FENCE_ACTION";
    public static final String PARAM_BATT_LOW_VOLT = "BATT_LOW_VOLT";
    public static final String PARAM_BATT_LOW_MAH = "BATT_LOW_MAH";
    public static final String PARAM_BATT_FS_LOW_ACT = "BATT_FS_LOW_ACT";
    public static final String PARAM_BATT_CRT_VOLT = "BATT_CRT_VOLT";
    public static final String PARAM_BATT_FS_CRT_ACT = "BATT_FS_CRT_ACT";
    public static final String PARAM_BATT_CRT_MAH = "BATT_CRT_MAH";
    public static final String PARAM_FENCE_TYPE = "FENCE_TYPE";

    //Loiter Params Names
    public static final String PARAM_LOIT_SPEED = "LOIT_SPEED";
    public static final String PARAM_RTL_ALT_FINAL ="RTL_ALT_FINAL";
    public static final String PARAM_WPNAV_SPEED = "WPNAV_SPEED";
    public static final String PARAM_FS_GCS_ENABLE = "FS_GCS_ENABLE";
    public static final String PARAM_FS_GCS_TIMEOUT = "FS_GCS_TIMEOUT";
    public static final String PARAM_CIRCLE_RADIUS = "CIRCLE_RADIUS";
    public static final String PARAM_RTL_ALT = "RTL_ALT";

    //Plane HUD
    public static final String PARAM_AIRSPEED_CRUISE = "AIRSPEED_CRUISE";

    //Fixedwing Settings
    public static final String PARAM_WP_LOITER_RAD = "WP_LOITER_RAD";
    public static final String PARAM_AIRSPEED_MIN = "AIRSPEED_MIN";
    public static final String PARAM_AIRSPEED_MAX = "AIRSPEED_MAX";
    public static final String PARAM_RTL_ALTITUDE = "RTL_ALTITUDE";
    public static final String PARAM_FS_SHORT_TIMEOUT = "FS_SHORT_TIMEOUT";
    public static final String PARAM_FS_SHORT_ACTN = "FS_SHORT_ACTN";
    public static final String PARAM_FS_LONG_TIMEOUT = "FS_LONG_TIMEOUT";
    public static final String PARAM_FS_LONG_ACTN = "FS_LONG_ACTN";

    /**
     * Builds the mode handler and runs initialize at once. An InterruptedException there is only
     * logged, so construction still completes with modeHandler set, and every lookup below falls
     * back to FlightMode whenever modeList is null.
     */
    public ArduPilotDialect(ControllerContext vehicle) {
        super(vehicle);
        modeHandler = new ModeHandlerService(vehicle, null);
        try {
            modeHandler.initialize();
        } catch (InterruptedException e) {
            Log.d(LOG_TAG, "Exception: ", e);
        }
    }

    /**
     * Fallback table of custom-mode numbers, used whenever the vehicle has not supplied an
     * advertised mode list; placeholder entries such as MODE_8 fill the gaps, so each number from
     * 0 to 28 has a constant.
     */
    public enum FlightMode
    {
        // listed indicates whether this mode is shown to users in UI lists
        STABILIZE(0, true),
        ACRO(1, false),
        ALT_HOLD(2, true),
        AUTO(3, true),
        GUIDED(4, false),
        LOITER(5, true),
        RTL(6, true),
        CIRCLE(7, false),
        MODE_8(8, false),
        LAND(9, true),
        OF_LOITER(10, false),
        DRIFT(11, false),
        MODE_12(12, false),
        SPORT(13, false),
        FLIP(14, false),
        AUTOTUNE(15, false),
        POSHOLD(16, true),
        BRAKE(17, false),
        THROW(18, false),
        AVOID_ADSB(19, false),
        GUIDED_NO_GPS(20, false),
        SMART_RTL(21, false),
        FLOWHOLD(22, true),
        FOLLOW(23, false),
        ZIGZAG(24, false),
        SYSTEMID(25, false),
        AUTOROTATE(26, false),
        AUTO_RTL (27, false),
        TURTLE(28, false);

        /**
         * ALL_MODES follows declaration order, which is also ascending mode-number order, and
         * MODE_NAMES holds the matching name at each index.
         */
        public final static FlightMode[] ALL_MODES =  FlightMode.values();
        public final static String[] MODE_NAMES = new String[ALL_MODES.length];
        final static String[] LISTED_MODE_NAMES;

        static {
            int listedCount = 0;
            for (int i = 0; i < ALL_MODES.length; i++) {
                MODE_NAMES[i] = ALL_MODES[i].name();
                if (ALL_MODES[i].listed) {
                    listedCount++;
                }
            }

            LISTED_MODE_NAMES =  new String[listedCount];
            int listedIndex =0;
            for (int i = 0; i < ALL_MODES.length; i++) {
                if (ALL_MODES[i].listed) {
                    LISTED_MODE_NAMES[listedIndex++] = ALL_MODES[i].name();
                }
            }
        }

        private final long modeNumber;
        private final boolean listed;

        FlightMode(long modeNumber, boolean listed) {
            this.modeNumber = modeNumber;
            this.listed = listed;
        }

        static long numberOf(FlightMode mode) {
            return mode.modeNumber;
        }

        /**
         * Linear search over all constants. A number with no constant gives null: 8 returns MODE_8
         * while 29 returns null, and callers such as getModeName must handle that.
         */
        public static FlightMode fromNumber(long modeNumber) {
            try
            {
                for (FlightMode mode : FlightMode.values()) {
                    if (mode.modeNumber == modeNumber) {
                        return mode;
                    }
                }
            } catch (Exception err) {
                //ignore
            }
            return null;
        }

        /**
         * Matches the exact enum name, so "loiter" or "Loiter" returns null; a null name also
         * returns null instead of throwing.
         */
        public static FlightMode fromName(String name) {
            if (name == null) {
                return null;
            }

            for (FlightMode mode : FlightMode.values()) {
                // case-sensitive comparison
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
            return null;
        }

        public long getNumber() {
            return modeNumber;
        }
    }
    /**
     * Completes at once when the vehicle already reports the guided-for-arm mode; otherwise it
     * asks for that mode and leaves the callback to changeMode. A null callback is allowed.
     */
    public void setGuidedMode(ResultCallback2<Void> callback) {
        if(isGuidedActive()) {
            if(callback != null) callback.onResult(null);

        } else {
            changeMode(getGuidedModeNumberForArm(),callback);
        }
    }
    /**
     * Converts the latest ATTITUDE angles from radians to degrees, so 1.5708 rad gives about 90.0.
     * relativeYaw is fixed at 0, and null comes back when no attitude message has arrived yet.
     */
    private Attitude2<Double> getAttitudeAngles() {
        msg_attitude attitude = vehicle.getLatestMessage(msg_attitude.class);
        if(attitude!= null) {
            final Autopilot.Attitude2<Double> a = new Autopilot.Attitude2<>();
            a.roll = (attitude.roll * 180.0d)/Math.PI;
            a.pitch =  (attitude.pitch * 180.0d)/Math.PI;
            a.relativeYaw =  0d;
            a.yaw = (attitude.yaw *180.0d)/Math.PI;
            return a;
        }
        return null;
    }
    /**
     * Only a FENCE_ENABLE value of exactly 1 counts as enabled; a missing parameter or any other
     * value, such as 0 or 2, makes the fence getters fall back to the base class.
     */
    private boolean isFenceDisabled() {
        Double fence_enable = vehicle.getParamValue(PARAM_FENCE_ENABLE);
        return fence_enable == null || fence_enable != 1;
    }

    /**
     * Returns a new MissionCurrentSender on every call, bound to this dialect's vehicle.
     */
    @Override
    public MissionController createParamDialect() {
        return new MissionCurrentSender(vehicle);
    }

    /**
     * Translates generic UI mode names into this stack's names. The advertised list is tried
     * first, by standard mode number. When that finds nothing the FlightMode table is used, and
     * any other name comes back unchanged. modeName must not be null, since a switch on a null
     * String throws NullPointerException.
     */
    @Override
    public String mapModeName(String modeName) {
        if(modeHandler != null && modeHandler.modeList != null){
            // look up by MAVLink standard mode number
            msg_available_modes mode;
            switch (modeName) {
                case "AUTO/MISSION":
                    mode = findAvailableMode(6);
                    break;
                case "CIRCLE (APM)":
                    mode = findAvailableMode(2);
                    break;
                case "ALT CONTROL":
                    mode = findAvailableMode(4);
                    break;
                case "POSITION":
                    mode = findAvailableMode(1);
                    break;
                default:
                    mode = null;
                    break;
            }
            if(mode != null){
                return mode.getMode_Name();
            }
        }
        // POSITION reaches LOITER here only when the advertised list had no match for it.
        switch (modeName) {
            case "STABILIZED":
                return FlightMode.STABILIZE.name();
            case "POSITION":
            case "LOITER":
                return FlightMode.LOITER.name();
            case "ALT CONTROL":
                return FlightMode.ALT_HOLD.name();
            case "AUTO/MISSION":
                return FlightMode.AUTO.name();
            case "CIRCLE (APM)":
                return FlightMode.CIRCLE.name();
            default:
                return modeName;
        }
    }
    /**
     * Names that listParameterNames appends for vehicles that are not planes.
     */
    public String[] loiterParams(){
        return new String[] {PARAM_LOIT_SPEED, PARAM_RTL_ALT, PARAM_RTL_ALT_FINAL,
                PARAM_WPNAV_SPEED, PARAM_FS_GCS_ENABLE, PARAM_CIRCLE_RADIUS};
    }
    /**
     * Base set returned for every vehicle type, including the eight RCn_REVERSED names, which are
     * written as literals rather than constants.
     */
    public String[] fenceAndBatteryParams(){
        return new String[] {PARAM_FENCE_ENABLE,PARAM_FENCE_ALT_MAX, PARAM_FENCE_RADIUS,
                PARAM_FENCE_ACTION, PARAM_BATT_FS_LOW_ACT, PARAM_BATT_LOW_VOLT, PARAM_BATT_LOW_MAH,
                PARAM_BATT_FS_CRT_ACT, PARAM_BATT_CRT_VOLT, PARAM_BATT_CRT_MAH, PARAM_LOG_BITMASK,
                PARAM_LOG_BACKEND_TYPE, PARAM_COMPASS_DEV_ID, PARAM_STAT_RUNTIME, PARAM_STAT_FLTTIME,
                PARAM_SYSID_THISMAV, PARAM_COMPASS_DEV_ID, PARAM_COMPASS_DEV_ID2,
                PARAM_COMPASS_DEV_ID3,PARAM_COMPASS_USE, PARAM_COMPASS_USE2, PARAM_COMPASS_USE3,
                PARAM_COMPASS_OFS_X, PARAM_COMPASS_OFS_Y, PARAM_COMPASS_OFS_Z,
                PARAM_COMPASS_OFS2_X, PARAM_COMPASS_OFS2_Y, PARAM_COMPASS_OFS2_Z,
                PARAM_COMPASS_OFS3_X, PARAM_PILOT_THR_BHV, PARAM_COMPASS_OFS3_Y,
                PARAM_COMPASS_OFS3_Z, PARAM_ARMING_CHECK, PARAM_BATT_MONITOR, PARAM_FOLL_ENABLE,
                PARAM_FOLL_SYSID, PARAM_FOLL_DIST_MAX, PARAM_FOLL_OFS_X, PARAM_FOLL_OFS_Y,
                PARAM_FOLL_OFS_Z, PARAM_FOLL_OFS_TYPE, PARAM_FOLL_YAW_BEHAVE, PARAM_FOLL_POS_P,
                PARAM_FOLL_ALT_TYPE, PARAM_FOLL_OPTIONS, PARAM_RCMAP_ROLL, PARAM_RCMAP_PITCH,
                PARAM_RCMAP_THROTTLE, PARAM_RCMAP_YAW, "RC1_REVERSED",
                "RC2_REVERSED", "RC3_REVERSED", "RC4_REVERSED",
                "RC5_REVERSED", "RC6_REVERSED", "RC7_REVERSED",
                "RC8_REVERSED"};
    }
    /**
     * Names that listParameterNames appends for plane types in place of loiterParams.
     */
    public String[] airspeedParams(){
        return new String[] {PARAM_WP_LOITER_RAD, PARAM_AIRSPEED_CRUISE, PARAM_AIRSPEED_MIN,
                PARAM_AIRSPEED_MAX, PARAM_WP_LOITER_RAD,PARAM_RTL_ALTITUDE, PARAM_FS_SHORT_TIMEOUT,
                PARAM_FS_SHORT_ACTN, PARAM_FS_LONG_TIMEOUT, PARAM_FS_LONG_ACTN,
                PARAM_AIRSPEED_CRUISE};
    }
    /**
     * Builds a fresh modifiable list on each call: the fence and battery names first, then loiter
     * or airspeed names depending on isPlaneType, so callers may add to it without touching shared
     * state.
     */
    @Override
    public ArrayList<String> listParameterNames() {
        ArrayList<String> PARAM_NAMES = new ArrayList<>(Arrays.asList(fenceAndBatteryParams()));
        if(!vehicle.isPlaneType()){
            PARAM_NAMES.addAll(Arrays.asList(loiterParams()));
        }
        else{
            PARAM_NAMES.addAll(Arrays.asList(airspeedParams()));
        }
        return PARAM_NAMES; //Array list containing names to be identified
    }

    /**
     * Returns FENCE_ALT_MAX only when the fence is enabled and bit 0 of FENCE_TYPE is set.
     * FENCE_TYPE 1 or 3 uses the parameter, while FENCE_TYPE 2 falls back to the base value. The
     * double is cast to int before masking, so a fractional value is truncated first.
     */
    @Override
    public double getFenceAltMax(){
        if(isFenceDisabled()){
            return super.getFenceAltMax();
        }
        Double fence_type = vehicle.getParamValue(PARAM_FENCE_TYPE);
        if(fence_type == null){
            return super.getFenceAltMax();
        }
        if((((int) fence_type.doubleValue()) & 0x1) == 1){
            return vehicle.getParamValue(PARAM_FENCE_ALT_MAX);
        }
        return super.getFenceAltMax();
    }

    /**
     * Same pattern as getFenceAltMax but tests bit 1 of FENCE_TYPE. For 3 the shift-and-mask gives
     * 1 and the radius parameter is used; for 1 it gives 0 and the base value is returned.
     */
    @Override
    public double getFenceRadius(){
        if(isFenceDisabled()){
            return super.getFenceRadius();
        }
        Double fence_type = vehicle.getParamValue(PARAM_FENCE_TYPE);
        if(fence_type == null){
            return super.getFenceRadius();
        }
        if((((int) fence_type.doubleValue()) >> 1 & 0x1) == 1){
            return vehicle.getParamValue(PARAM_FENCE_RADIUS);
        }
        return super.getFenceRadius();
    }
    /**
     * Looks up an advertised mode by its standard mode number; returns null when the handler, its
     * list or a matching entry is missing.
     */
    public msg_available_modes findAvailableMode(int standardMode){
        msg_available_modes msg = null;
        if(modeHandler != null && modeHandler.modeList != null){
            msg = modeHandler.modeList.findByStandardMode(standardMode);
        }
        return msg;
    }

    /**
     * Prefers the advertised mode list. Before one exists, a list is built from getModeNames,
     * which then gives FlightMode's listed names.
     */
    @Override
    public FlightModeList getModeTable(){
        FlightModeList list = null;
        if(modeHandler != null && modeHandler.modeList != null){
            list = modeHandler.modeList;
        }
        else{
            // no AVAILABLE_MODES yet: this stack's own mode names, as getModeNames gives them
            list = FlightModeList.fromNames(getModeNames());
        }
        return list;
    }

    /**
     * Without an advertised list only the listed FlightMode names are offered, not all of
     * MODE_NAMES. The returned array is the enum's shared static array, so callers must not change
     * its entries.
     */
    @Override
    public String[] getModeNames(){
        if(modeHandler != null && modeHandler.modeList != null){
            return modeHandler.modeList.getModeNames();
        }
        return FlightMode.LISTED_MODE_NAMES;
    }

    /**
     * Resolves the vehicle's current custom mode to a display name in three steps: the advertised
     * list, then FlightMode, then a generated label. Without a list, custom mode 5 gives "LOITER"
     * and 99 gives "Mode_99".
     */
    @Override
    public String getModeName() {
        long customMode = vehicle.getCustomMode();
        String modeName = null;
        if(modeHandler != null && modeHandler.modeList != null){
            msg_available_modes msg = modeHandler.modeList.findByCustomMode(customMode);
            if(msg != null){
                modeName = msg.getMode_Name();
            }
        }
        if(modeName == null) {
            final FlightMode mode = FlightMode.fromNumber(customMode);
            if (mode != null) {
                modeName = "" + mode;
            } else{
                modeName = "Mode_" + customMode;
            }
        }
        return modeName;
    }

    /**
     * Prefers the text form of uid2 from the latest AUTOPILOT_VERSION; when that text is empty,
     * the 64-bit uid is returned in decimal. Without a version message, a fixed message string is
     * returned instead of an id.
     */
    @Override
    public String getUid() {
        msg_autopilot_version version = vehicle.getLatestMessage(msg_autopilot_version.class);
        if(version != null) {
            final String usrId = Autopilot.uidToString(version.uid2);
            if(usrId.isEmpty()) {
                return Long.toString(version.uid);
            } else {
                return usrId;
            }
        }
        else {
            return "Unable to retrieve Information";
        }
    }
    /**
     * Used by changeAltitude in AUTO mode. Sends one waypoint item in the relative-altitude frame
     * that carries only the altitude, with latitude and longitude left at 0.
     */
    private void changeAltitudeMission(float altitude) {
        Log.d(LOG_TAG, "ChangeAltitudeMission(" + altitude + ")");
        msg_mission_item_int m = new msg_mission_item_int();
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = vehicle.getDefaultComponentId();
        m.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
        m.param1 = 0f;
        m.param2 = 0f;
        m.param3 = 0f;
        m.param4 = 0f;
        m.x = 0; //latitude
        m.y = 0; //longitude
        m.z = altitude;
        m.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
        m.mission_type = 0;
        // The current field gets the mission's current sequence plus one, cast to short, so the
        // sum must stay within short range.
        m.current =  (short) (vehicle.missionController.getCurrentSeq() +1);
        m.autocontinue = 1;
        vehicle.sendMessage(m);
    }
    /**
     * Sends ACCELCAL_VEHICLE_POS with param1 as given; the other params keep the message's
     * defaults, and no reply is awaited here.
     */
    public void sendCustomCommand(int param1) throws IOException {
        msg_command_long m = new msg_command_long();
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = vehicle.getDefaultComponentId();
        m.command = MAV_CMD.MAV_CMD_ACCELCAL_VEHICLE_POS;
        m.param1 = param1;
        vehicle.sendMessage(m);
    }
    /**
     * getAndSet(null) takes the listener and clears it in one atomic step, so a repeated or late
     * ack finds nothing and the stored listener is called at most once. Any result other than
     * ACCEPTED goes to onTakeoffProgress with the raw result code.
     */
    @Override
    public void handleTakeoffAck(msg_command_ack msg) {
        Log.d(LOG_TAG, "Takeoff ACK: " + (int) msg.result);
        final MavlinkVehicle.TakeoffListener listener = vehicle.takeoffListener.getAndSet(null);
        if (msg.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
            Log.d(LOG_TAG, "Takeoff Success");
            if (listener != null)
                listener.onTakeoffSuccess();
        } else {
            Log.e(LOG_TAG, "Takeoff Failure: " + (int) msg.result);
            if (listener != null)
                listener.onTakeoffProgress(msg.result);
        }
    }
    /**
     * Builds a three-item mission: the item from ReferencePoint at index 0, a DO_CHANGE_SPEED at
     * seq 1 and a LOITER_TURNS at seq 2. It then uploads the mission and switches to AUTO only
     * after the upload succeeds. Failures at either stage are shown to the user through
     * sendStatusInfo.
     */
    private void uploadQuickOrbit(double latitude, double longitude, float altitude, float radius, float velocity) {
        List<msg_mission_item_int> list = new ArrayList<>();
        ReferencePoint referencePoint= new ReferencePoint();
        list.add(referencePoint.toMissionItem());
        msg_mission_item_int changeSpeed = new msg_mission_item_int();
        changeSpeed.target_system = vehicle.getTargetSystemId();
        changeSpeed.target_component = vehicle.getDefaultComponentId();
        changeSpeed.mission_type = 0;
        changeSpeed.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        changeSpeed.seq = 1;
        changeSpeed.autocontinue = 1;
        changeSpeed.command = MAV_CMD.MAV_CMD_DO_CHANGE_SPEED;
        // DO_CHANGE_SPEED carries a fixed 1 in param1 and the requested velocity in param2.
        changeSpeed.param1 = 1f;
        changeSpeed.param2 = velocity;
        list.add(changeSpeed);
        msg_mission_item_int loiterTurns = new msg_mission_item_int();
        loiterTurns.target_system = vehicle.getTargetSystemId();
        loiterTurns.target_component = vehicle.getDefaultComponentId();
        loiterTurns.mission_type = 0;
        loiterTurns.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        loiterTurns.seq = 2;
        loiterTurns.autocontinue = 1;
        loiterTurns.command = MAV_CMD.MAV_CMD_NAV_LOITER_TURNS;
        // Ten turns at the given radius. Coordinates are scaled by 1E7 into integers, so
        // 47.3977419 becomes 473977419; 180 degrees gives 1.8E9, which still fits an int.
        loiterTurns.param1 =  10f;
        loiterTurns.param2 = 0f;
        loiterTurns.param3 = radius;
        loiterTurns.param4 = 0f;
        loiterTurns.x = (int) (latitude * 1E7);
        loiterTurns.y = (int) (longitude * 1E7);
        loiterTurns.z = altitude;
        list.add(loiterTurns);
        vehicle.missionController.uploadMission(list, new ResultCallback2<Void>() {
            @Override
            public void onResult(Void value) {
                // The outer callback runs only on a successful upload, so the mode switch never
                // follows a failed upload.
                switchToAuto(new ResultCallback2<Void>() {
                    @Override
                    public void onResult(Void value) {
                        super.onResult(value);
                    }

                    @Override
                    public void logAndShow(String msg) {
                        vehicle.sendStatusInfo("Unable to enter QuickOrbit mission: " + msg);
                    }
                });
            }

            @Override
            public void logAndShow(String msg) {
                vehicle.sendStatusInfo("Unable to upload QuickOrbit: " + msg);
            }

        });
    }

    /**
     * An advertised mode with this name is set directly by its custom mode. Otherwise the name
     * must match a FlightMode constant exactly, and an unknown name does nothing and reports
     * nothing.
     */
    @Override
    public void setModeByName(String name) {
        if(modeHandler != null && modeHandler.modeList != null){
            msg_available_modes msg = modeHandler.modeList.findByName(name);
            if(msg != null) {
                vehicle.setCustomFlightMode(msg.custom_mode);
                return;
            }
        }
        final FlightMode mode = FlightMode.fromName(name);
        if (mode != null) {
            changeModeByNumber(mode.getNumber());
        }
    }

    /**
     * Sends DO_START_MAG_CAL with param2 and param3 set to 1 and the rest 0; refreshState calls
     * this.
     */
    @Override
    public void sendPreflightCommand() {
        msg_command_long m = new msg_command_long();
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = vehicle.getDefaultComponentId();
        m.command = MAV_CMD.MAV_CMD_DO_START_MAG_CAL;
        m.param1 = 0f;
        m.param2 = 1f;
        m.param3 = 1f;
        m.param4 = 0f;
        m.param5 = 0f;
        m.param6 = 0f;
        m.param7 = 0f;
        vehicle.sendMessage(m);
    }
    /**
     * Sends DO_CANCEL_MAG_CAL with param3 set to 1; flush calls this to end a calibration begun by
     * sendPreflightCommand.
     */
    @Override
    public void sendPreflightReboot() {
        msg_command_long m = new msg_command_long();
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = vehicle.getDefaultComponentId();
        m.command = MAV_CMD.MAV_CMD_DO_CANCEL_MAG_CAL;
        m.param1 = 0f;
        m.param2 = 0f;
        m.param3 = 1f;
        m.param4 = 0f;
        m.param5 = 0f;
        m.param6 = 0f;
        m.param7 = 0f;
        vehicle.sendMessage(m);
    }

    /** ArduPilot's compass calibration starts with DO_START_MAG_CAL (sendPreflightCommand). */
    @Override
    public void refreshState() {
        sendPreflightCommand();
    }

    /** and is cancelled with DO_CANCEL_MAG_CAL (sendPreflightReboot). */
    @Override
    public void flush() {
        sendPreflightReboot();
    }

    /**
     * The three calibration senders differ only in which parameter is non-zero: this one sets
     * param3, and the other two set param5 to 2 or 1. None of them waits for an acknowledgement.
     */
    public void sendCalibrationCommand() {
        // MAV_CMD_PREFLIGHT_CALIBRATION with param3 set
        msg_command_long m = new msg_command_long();
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = vehicle.getDefaultComponentId();
        m.command = MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION;
        m.param1 = 0f;
        m.param2 = 0f;
        m.param3 = 1f;
        m.param4 = 0f;
        m.param5 = 0f;
        m.param6 = 0f;
        m.param7 = 0f;
        vehicle.sendMessage(m);
    }
    @Override
    public void sendCalibrationCommand2() {
        // MAV_CMD_PREFLIGHT_CALIBRATION with param5 = 2
        msg_command_long m = new msg_command_long();
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = vehicle.getDefaultComponentId();
        m.command = MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION;
        m.param1 = 0f;
        m.param2 = 0f;
        m.param3 = 0f;
        m.param4 = 0f;
        m.param5 = 2f;
        m.param6 = 0f;
        m.param7 = 0f;
        vehicle.sendMessage(m);
    }
    @Override
    public void sendCalibrationCommand3() {
        // MAV_CMD_PREFLIGHT_CALIBRATION with param5 = 1
        msg_command_long m = new msg_command_long();
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = vehicle.getDefaultComponentId();
        m.command = MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION;
        m.param1 = 0f;
        m.param2 = 0f;
        m.param3 = 0f;
        m.param4 = 0f;
        m.param5 = 1f;
        m.param6 = 0f;
        m.param7 = 0f;
        vehicle.sendMessage(m);
    }
    /**
     * The mode checks compare the last reported custom mode with the numbers from the
     * get...ModeNumber methods, not with the advertised list. A subclass that overrides a number
     * therefore changes both the check and the matching mode request.
     */
    @Override
    public boolean isAutoMode() {
        return vehicle.getCustomMode() == getAutoModeNumber();
    }
    protected boolean isBrakeMode() {
        return vehicle.getCustomMode() == getBrakeModeNumber();
    }
    @Override
    public boolean isGuidedActive() {
        return vehicle.getCustomMode() == getGuidedModeNumberForArm();
    }
    protected boolean isGuidedMode() {
        return vehicle.getCustomMode() == getGuidedModeNumber();
    }

    public boolean isRtlMode() {
        return vehicle.getCustomMode() == getRtlModeNumber();
    }

    /**
     * Fire-and-forget form of changeMode, with no callback.
     */
    protected void changeModeByNumber(long customMode) {
        changeMode(customMode, null);
    }

    /**
     * Every mode request in this class goes through here and on to setFlightModeWithCallback with
     * the fixed first argument shown; the callback is passed on unchanged and may be null.
     */
    protected void changeMode(long customMode, ResultCallback2<Void> callback) {
        Log.d(LOG_TAG, "changeMode(" + customMode + ")");
        //prepare mode change request
        vehicle.setFlightModeWithCallback(129, customMode,  callback);
    }

    protected long getAutoModeNumber() {
        return FlightMode.numberOf(FlightMode.AUTO);
    }
    protected long getBrakeModeNumber() {
        return FlightMode.numberOf(FlightMode.BRAKE);
    }
    protected long getGuidedModeNumber() {
        return FlightMode.numberOf(FlightMode.GUIDED);
    }
    /**
     * Returns GUIDED's number, just as getGuidedModeNumber does. isGuidedActive and setGuidedMode
     * use this one; isGuidedMode and ensureGuidedMode use the other.
     */
    protected long getGuidedModeNumberForArm() {
        return FlightMode.numberOf(FlightMode.GUIDED);
    }
    protected long getRtlModeNumber() {
        return FlightMode.numberOf(FlightMode.RTL);
    }

    /**
     * Asks for AUTO with the caller's callback, then arms, without waiting for that mode change,
     * if the vehicle reports disarmed. Only an arm failure is reported, as a status text naming
     * the MAV_RESULT constant; success is silent.
     */
    private void armVehicle(final ResultCallback2<Void> callback){
        switchToAuto(callback);
        if (!vehicle.isArmed()) {
            vehicle.armWithListener(true, false, new MavlinkVehicle.ArmListener() {
                @Override
                public void onArmResult(int result) {
                    vehicle.sendStatusInfo("Unable to arm: " + NumberParser.getEnumName(com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT.class, "MAV_RESULT_", result));
                }

                @Override
                public void onArmSuccess() {
                }
            });
        }
    }
    /**
     * Formats flight_custom_version from the latest AUTOPILOT_VERSION, or returns a fixed message
     * when none has been received.
     */
    @Override
    public String getFirmwareVersion(){
        msg_autopilot_version version = vehicle.getLatestMessage(msg_autopilot_version.class);
        if(version!=null){
            return Autopilot.customVersionToString(version.flight_custom_version);
        }
        else{
            return "Unable to retrieve Information";
        }
    }
    /**
     * Synchronized with the worker's own cleanup block, so replacing and clearing the field cannot
     * interleave. A running quick stop is interrupted before a new one starts. The new thread then
     * runs two phases: it repeats the BRAKE request every 300 ms until BRAKE is reported, then
     * repeats the GUIDED request the same way.
     */
    @Override
    public synchronized void startQuickStop(){
        if(quickStopThread != null){
            quickStopThread.interrupt();
        }
        quickStopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // an interrupt counts as a finished stop, not as a timeout
                boolean braked = false;
                // An interrupt before or between sleeps ends this phase as braked, which also lets
                // cancelQuickStop end the thread quickly.
                while (true) {
                    if(Thread.currentThread().isInterrupted() || isBrakeMode()) {
                        braked = true;
                        break;
                    }
                    // Each phase gives up about 2000 ms after its own start, so a full run lasts
                    // roughly 4 s plus the last request and sleep.
                    if(System.currentTimeMillis() - startTime > 2000){
                        break;
                    }
                    try {
                        brakeIfNeeded();
                        Thread.sleep(300);
                    } catch (Exception e) {
                        // When sleep throws it clears the interrupt flag, so the flag is set again
                        // here and the next loop check sees it.
                        if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                }
                // success needs both phases: GUIDED reached after BRAKE was reached. A thread
                // interrupted in phase one has braked true and also breaks out here at once, so a
                // cancelled stop is not reported as a timeout.
                boolean success = false;
                startTime = System.currentTimeMillis();
                while(true){
                    if(Thread.currentThread().isInterrupted() || isGuidedActive()){
                        success = braked;
                        break;
                    }
                    if(System.currentTimeMillis() - startTime > 2000){
                        break;
                    }
                    try{
                        setGuided();
                        Thread.sleep(300);
                    } catch (Exception e){
                        if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                }
                if(!success){
                    vehicle.sendStatusInfo("Quick Stop Timed Out");
                }
                // Clears the field only if it still points at this thread, so a newer quick stop
                // started in the meantime keeps its reference.
                synchronized (ArduPilotDialect.this) {
                    if (quickStopThread == Thread.currentThread()) {
                        quickStopThread = null;
                    }
                }
            }
        });
        quickStopThread.start();
    }
    /**
     * Interrupts the current quick stop thread. When none is running the field is null, and the
     * resulting exception is caught and logged, so the call only writes a log line.
     */
    @Override
    public void cancelQuickStop() {
        try {
            quickStopThread.interrupt();
        } catch (Exception e) {
            Log.d(LOG_TAG, "Could not interrupt quickStopThread");
        }
    }

    /**
     * In AUTO the vehicle is first moved to GUIDED; after that mode change succeeds and a 300 ms
     * pause, armAndCallback runs armVehicle. In any other mode armVehicle runs straight away. The
     * pause runs on whichever thread delivers the callback.
     */
    public void ensureGuidedAndArm(final ResultCallback2<Void> callback) {
        if(isAutoMode()){
            ensureGuidedMode(new ResultCallback2<Void>() {
                @Override
                public void onResult(Void value) {
                    try{
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        //ignore
                    }
                    armAndCallback(ArduPilotDialect.this,callback);
                }
                @Override
                public void logAndShow(String msg) {
                    vehicle.sendStatusInfo("Unable to enter Guided: " + msg);
                }
            });
        }
        else{
            armVehicle(callback);
        }
    }
    /**
     * BRAKE and GUIDED requests that do not wait for a result. startQuickStop and the setpoint
     * senders call these repeatedly, and each call sends nothing when that mode is already active.
     */
    protected void brakeIfNeeded() {
        setBrakeMode(null);
    }
    protected void ensureGuided() {
        ensureGuidedMode(null);
    }

    /**
     * For a plane already in the guided-for-arm mode, the speed is written as AIRSPEED_CRUISE.
     * Otherwise GUIDED is requested unless the vehicle is in GUIDED or AUTO, and the base class
     * sends the speed.
     */
    @Override
    public void setAirspeed(float airspeed) {
        if(isGuidedActive() && vehicle.isPlaneType()){
            vehicle.setParamWithType(PARAM_AIRSPEED_CRUISE, airspeed);
        }
        else{
            if(!isGuidedMode() && !isAutoMode()){
                ensureGuided();
            }
            super.setAirspeed(airspeed);
        }
    }

    @Override
    public void setGuided() {
        setGuidedMode(null);
    }
    /**
     * The pattern shared with switchToAuto, switchToRtl and setBrakeMode: when the mode is already
     * active the callback fires at once with null and nothing is sent; otherwise a mode request
     * carries the callback.
     */
    protected void ensureGuidedMode(ResultCallback2<Void> callback) {
        if(isGuidedMode()){
            if(callback != null) callback.onResult(null);
        }
        else {
            changeMode(getGuidedModeNumber(), callback);
        }
    }

    @Override
    public void switchToAuto(ResultCallback2<Void> callback){
        if(isAutoMode()) {
            if(callback != null) callback.onResult(null);
        }
        else {
            changeMode(getAutoModeNumber(), callback);
        }
    }
    @Override
    public void switchToRtl(ResultCallback2<Void> callback){
        if(isRtlMode()) {
            if(callback != null) callback.onResult(null);
        }
        else {
            changeMode(getRtlModeNumber(), callback);
        }
    }
    protected void setBrakeMode(ResultCallback2<Void> callback) {
        if(isBrakeMode()) {
            if(callback != null) callback.onResult(null);
        }
        else {
            changeMode(getBrakeModeNumber(), callback);
        }
    }

    /**
     * Sends the takeoff with a wrapping listener that clears takeoffPending before passing success
     * or failure on, so a new takeoff can start after either outcome. If sending throws, the flag
     * is cleared and the caller gets onTakeoffProgress(-1).
     */
    protected void armedTakeoff(final Double altitude, final MavlinkVehicle.TakeoffListener listener){
       try{
           sendTakeoffCommand(altitude, true, new MavlinkVehicle.TakeoffListener() {
               @Override
               public void onTakeoffSuccess() {
                   takeoffPending.set(false);
                   if(listener != null) {
                       Log.d(LOG_TAG, "TO good");
                       listener.onTakeoffSuccess();
                   }
               }

               @Override
               public void onTakeoffProgress(int result) {
                   takeoffPending.set(false);
                   Log.d(LOG_TAG, "TO BAD");
                   if(listener != null) {
                       Log.d(LOG_TAG, "TO Bad");
                       listener.onTakeoffProgress(result);
                   }

               }
           });
       } catch (Exception e){
           Log.e(LOG_TAG, "error", e);
           takeoffPending.set(false);
           if (listener != null)
               listener.onTakeoffProgress(-1);
       }
    }
    /**
     * Registers the listener on the vehicle before sending, so handleTakeoffAck can find it when
     * the ack arrives. Only param7, the altitude, is non-zero, and altitude must not be null
     * because floatValue is called on it.
     */
    protected void sendTakeoffCommand(final Double altitude,  boolean withYaw,
            MavlinkVehicle.TakeoffListener listener) {
        Log.d(LOG_TAG, "sendTakeoff(altitudeMetersAgl " + altitude + ")");
        vehicle.setTakeoffListener(listener);
        msg_command_long msgCommand = new msg_command_long();
        msgCommand.target_system = vehicle.getTargetSystemId();
        msgCommand.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;

        msgCommand.command = MAV_CMD.MAV_CMD_NAV_TAKEOFF;
        msgCommand.confirmation = 0;
        msgCommand.param1 = 0;
        msgCommand.param2 = 0;
        msgCommand.param3 = 0;
        msgCommand.param4 = 0;
        msgCommand.param5 = 0;
        msgCommand.param6 = 0;
        //  7  Altitude
        msgCommand.param7 = altitude.floatValue();

        vehicle.sendMessage(msgCommand);
        Log.d(LOG_TAG, "sent takeoff");
    }

    /**
     * Delegates with yaw 0, which also selects the type mask used when no yaw is given.
     */
    @Override
    public void gotoLocation(double latitude, double longitude, float altitude) {
        sendGlobalPositionTarget(latitude, longitude, altitude, 0.0f);
    }

    /**
     * Requests GUIDED without waiting and sends the target straight after. yaw arrives in degrees
     * and is sent in radians, so 90 becomes about 1.5708. The mask choice depends only on whether
     * yaw is exactly 0.
     */
    @Override
    public void sendGlobalPositionTarget(double latitude, double longitude, float altitude, float yaw) {
        ensureGuided();
        msg_set_position_target_global_int m = new msg_set_position_target_global_int();
        m.time_boot_ms = 0;
        m.target_system = vehicle.getTargetSystemId();
        m.target_component =MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        m.coordinate_frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        m.type_mask = yaw != 0f ? 63992 : 65016;
        m.lat_int = (int) (latitude * 1E7);
        m.lon_int = (int) (longitude * 1E7);
        m.alt = altitude;
        m.vx = 0f;
        m.vy = 0f;
        m.vz = 0f;
        m.afx = 0f;
        m.afy = 0f;
        m.afz = 0f;
        m.yaw = (float) Math.toRadians(yaw);
        m.yaw_rate = 0f;
        vehicle.sendMessage(m);
    }

    /**
     * Planes get a DO_REPOSITION around the point; other vehicles get the uploaded quick-orbit
     * mission instead. For planes, a NaN radius skips the WP_LOITER_RAD write and a NaN speed
     * skips setFlightStackValue.
     */
    @Override
    public void gotoLocationWithRadius(double latitude, double longitude, float altitude,
                                       float radius, float speed) {
        if (vehicle.isPlaneType()) {
            if (!Float.isNaN(radius)) {
                // The radius is truncated to int for the parameter, so 75.9 is written as 75.
                vehicle.setParamNumeric(PARAM_WP_LOITER_RAD, (int) radius);
            }
            msg_command_int circle = new msg_command_int();
            circle.target_system = vehicle.getTargetSystemId();
            circle.target_component = vehicle.getDefaultComponentId();
            circle.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
            circle.command = MAV_CMD.MAV_CMD_DO_REPOSITION;
            circle.param1 = 0f;
            circle.param2 = 1f;
            // The magnitude goes in param3 and the sign in param4. Radius 80 gives 80 and 0, and
            // -80 gives 80 and 1. A radius of 0 or NaN also gives param4 1, because the comparison
            // is false.
            circle.param3 = Math.abs(radius);
            // a non-positive radius sets param4
            circle.param4 = radius > 0f ? 0f : 1f;
            circle.x = (int) (latitude * 1E7);
            circle.y = (int) (longitude * 1E7);
            circle.z = altitude;
            vehicle.sendMessage(circle);
            if (!Float.isNaN(speed)) {
                vehicle.setFlightStackValue(speed);
            }
        } else {
            uploadQuickOrbit(latitude, longitude, altitude, radius, speed);
        }
    }

    /**
     * Does nothing unless the vehicle is in the air. In AUTO the change goes in as a mission item.
     * Otherwise GUIDED is requested and a position target is sent at the latest reported latitude
     * and longitude, with only the altitude changed. That path needs a GLOBAL_POSITION_INT to have
     * arrived, since its fields are read without a null check.
     */
    @Override
    public void changeAltitude(float alt) {
        if(!vehicle.isInAirOrFlying()){
            return;
        }
        if(isAutoMode()){
            changeAltitudeMission(alt);
            return;
        }
        Log.d(LOG_TAG, "ChangeAltitude(" + alt + ")");
        ensureGuided();
        msg_global_position_int global = vehicle.getLatestMessage(msg_global_position_int.class);
        msg_set_position_target_global_int m  = new msg_set_position_target_global_int();
        m.alt = alt;
        m.coordinate_frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        m.lat_int = global.lat;
        m.lon_int = global.lon;
        m.vx = 0f;
        m.vy = 0f;
        m.vz = 0f;
        m.afx = 0f;
        m.afy = 0f;
        m.afz = 0f;
        m.yaw = 0f;
        m.yaw_rate = 0f;
        m.type_mask = 65528;
        vehicle.sendMessage(m);
        vehicle.sendMessage(m);
    }
    /**
     * Sends NAV_LAND directly, with no mode change first; parameters other than confirmation are
     * left at the message defaults.
     */
    @Override
    public void land2() {
        Log.d(LOG_TAG, "land()");
        msg_command_long land = new msg_command_long();
        land.target_system = vehicle.getTargetSystemId();
        land.target_component =vehicle.getDefaultComponentId();
        land.command = MAV_CMD.MAV_CMD_NAV_LAND;
        land.confirmation = 0;
        vehicle.sendMessage(land);

    }
    /**
     * getAndSet(true) both checks and claims the pending flag, so of two overlapping calls only
     * the first proceeds; the second returns silently without notifying its listener. Once GUIDED
     * is confirmed, the vehicle is armed first if needed. Each failure path here clears the flag
     * and reports code 1 to the listener.
     */
    @Override
    public void takeoff(final Double altitude, final MavlinkVehicle.TakeoffListener listener) {
        if (!takeoffPending.getAndSet(true)) {
            try{
                ensureGuidedMode(new ResultCallback2<Void>() {
                    @Override
                    public void onResult(Void value) {
                        // isArmed is checked inside the callback, after the mode change, not
                        // before it.
                        if (!vehicle.isArmed()) {
                            armThenTakeoff(altitude,listener);
                        } else {
                            armedTakeoff(altitude,listener);
                        }
                    }
                    @Override
                    public void logAndShow(String msg) {
                        takeoffPending.set(false);
                        Log.e(LOG_TAG, "Unable to change mode. " + msg);
                        vehicle.sendStatusInfo("Unable to change mode. " + msg);
                        if (listener != null)
                            listener.onTakeoffProgress(1);

                    }
                });
            } catch (Exception e){
                takeoffPending.set(false);
                Log.e(LOG_TAG,  "Unable to takeoff");
                vehicle.sendStatusInfo("Unable to takeoff" +e);
                if (listener != null)
                    listener.onTakeoffProgress(1);
            }
        }
    }

    /**
     * On arm failure it clears the flag and passes the arm result to the listener. On success it
     * waits 3.5 s on the callback's thread before armedTakeoff sends the command.
     */
    protected void armThenTakeoff(final Double altitude,
            final MavlinkVehicle.TakeoffListener listener) {
        try{
            vehicle.armWithListener(true, false, new MavlinkVehicle.ArmListener() {
                @Override
                public void onArmResult(int result) {
                    takeoffPending.set(false);
                    if (listener != null){
                        listener.onTakeoffProgress(result);
                        Log.d(LOG_TAG, "arm bad");
                    }

                }
                @Override
                public void onArmSuccess() {
                    try{
                        Thread.sleep(3500);
                        Log.d(LOG_TAG, "Arm good");
                        armedTakeoff(altitude, listener);
                    } catch(Exception e){
                        Log.e(LOG_TAG, "error", e);
                    }
                }
            });
        } catch (Exception e){
            Log.e(LOG_TAG, "error", e);
        }
    }

    /**
     * On legacy firmware every component is multiplied by 100 before the base class sends it, so
     * 1.5 becomes 150.0.
     */
    @Override
    public void sendVelocity(double xSpeed, double yVelocity, double zVelocity) {
        if(legacyFirmware) {
            xSpeed *= 100.0d;
            yVelocity *= 100.0d;
            zVelocity *= 100.0d;
        }
        super.sendVelocity(xSpeed, yVelocity, zVelocity);
    }

    /**
     * Requests GUIDED and sends a zero local-offset target that carries only the yaw, converted
     * from degrees to radians. Send failures are swallowed, so the caller gets no sign of them.
     */
    @Override
    public void setYaw(double yaw) {
        ensureGuided();
        msg_set_position_target_local_ned m = new msg_set_position_target_local_ned();
        m.time_boot_ms = 0L;
        m.target_system = vehicle.getTargetSystemId();
        m.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        m.coordinate_frame = MAV_FRAME.MAV_FRAME_LOCAL_OFFSET_NED;
        m.type_mask = 63992;
        m.x = 0f;
        m.y = 0f;
        m.z = 0f;
        m.vx = 0f;
        m.vy = 0f;
        m.vz = 0f;
        m.afx = 0f;
        m.afy = 0f;
        m.afz = 0f;
        m.yaw = (float) Math.toRadians(yaw);
        m.yaw_rate = 0f;
        try {
            vehicle.sendMessage(m);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Forwards ch1 and ch2 as the first and third manual-control values, with 0 between them.
     */
    @Override
    public void setRcChannels(short ch1, short ch2) {
        vehicle.sendManualControl(ch1, 0.0, ch2);
    }

    /**
     * A radius of 0 switches to LOITER and stops there. Any other value selects FOLLOW by name and
     * then lets the base class apply the radius.
     */
    @Override
    public void setFollowMode(float radius) {
        if (radius == 0f) {
            setModeByName(FlightMode.LOITER.name());
        } else {
            setModeByName(FlightMode.FOLLOW.name());
            super.setFollowMode(radius);
        }
    }

    /**
     * Tries three sources in order: angles reported through the base class, then MOUNT_STATUS,
     * then the vehicle attitude. With MOUNT_STATUS, pointing_c 1500 and heading 90 give
     * relativeYaw 15.0 and yaw 105.0. The sum is not wrapped, so it can exceed 360.
     */
    @Override
    public Autopilot.Attitude2<Double> getGimbalAngles() {
        Autopilot.Attitude2<Double> reported = getReportedGimbalAngles();
        if (reported != null) {
            return reported;
        }
        msg_mount_status mount = vehicle.getLatestMessage(msg_mount_status.class);
        if (mount != null) {
            final Autopilot.Attitude2<Double> angles = new Autopilot.Attitude2<>();
            // mount angles are reported in centidegrees
            angles.pitch = mount.pointing_a / 100.0d;
            angles.roll = mount.pointing_b / 100.0d;
            angles.relativeYaw = mount.pointing_c / 100.0d;
            angles.yaw = vehicle.getHeading() + mount.pointing_c / 100.0d;
            return angles;
        }
        return getAttitudeAngles();
    }

    /**
     * Returns 0 when PILOT_THR_BHV is exactly 1 and -1 for any other value. The Double is unboxed
     * for the comparison, so the parameter must already be loaded or a NullPointerException is
     * thrown.
     */
    @Override
    public float getThrottleMinimum() {
        Double pilotThrBhv = vehicle.getParamValue(PARAM_PILOT_THR_BHV);
        Log.d(LOG_TAG, "ZeroThrottle target= " + pilotThrBhv);
        boolean zeroThrottle = pilotThrBhv == 1;
        if(zeroThrottle){
            return 0;
        }
        return -1;
    }

    /**
     * Decodes major and minor from the top two bytes of flight_sw_version. 0x04020000 gives 4.2
     * and sets the flag; 0x04030000 gives 4.3 and clears it, as does any major above 4.
     */
    public void setLegacyFirmwareFlag(msg_autopilot_version version) {
        final long ver = version.flight_sw_version;
        final short major = (short) ((ver >> 24) & 0xFF);
        final short minor = (short) ((ver >> 16) & 0xFF);
        legacyFirmware = major < 4 || (major == 4 && minor < 3);
    }

    /**
     * Asks for the listed data streams and the EXTENDED_SYS_STATE message interval, then calls
     * sendPendingRequests once, after all of them.
     */
    static void requestDataStreams(MavlinkVehicle vehicle){
        vehicle.requestDataStream(1);
        vehicle.requestDataStream(2);
        vehicle.requestDataStream(3);
        vehicle.requestDataStream(6);
        vehicle.requestDataStream(10);
        vehicle.requestDataStream(11);
        vehicle.requestDataStream(12);
        vehicle.setMessageInterval(msg_extended_sys_state.MAVLINK_MSG_ID_EXTENDED_SYS_STATE, 2.0E6F);
        vehicle.sendPendingRequests();
    }
    /**
     * Static entry points that reach private or package state on a given dialect.
     * setQuickStopThread replaces the field without the lock or the interrupt that startQuickStop
     * uses.
     */
    static void armAndCallback(ArduPilotDialect dialect, ResultCallback2 callback){
        dialect.armVehicle(callback);
    }
    static void setQuickStopThread(ArduPilotDialect dialect, Thread thread){
        dialect.quickStopThread = thread;
    }
}
