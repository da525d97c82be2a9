/*
 * Adapts the shared ArduPilot dialect to fixed-wing and quad-plane vehicles. Mode numbers come
 * from the FlightMode enum, tuning values are read from vehicle parameters with the parent's
 * values as fallback, and airspeed comes from telemetry. Where the vehicle has sent its own list
 * of available modes through modeLoader, name lookups and mode changes use that table first and
 * fall back to the enum. Takeoff works by uploading a small mission. Only after the upload reports
 * success does it switch to AUTO, zero the control inputs and arm.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_available_modes;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;

public class ArduPlaneDialect extends ArduPilotDialect {

    private final static String TAG = "ArduPlaneDialect";

    /**
     * Names of autopilot parameters that are read through controller.getParamValue or handed to
     * the parent as parameter names.
     */
    public final static String AIRSPEED_CRUISE = "AIRSPEED_CRUISE";
    public final static String AIRSPEED_MAX = "AIRSPEED_MAX";
    public final static String AIRSPEED_MIN = "AIRSPEED_MIN";
    public final static String FS_GCS_ENABL = "FS_GCS_ENABL";
    public final static String LEVEL_ROLL_LIMIT = "LEVEL_ROLL_LIMIT";
    public final static String PTCH_LIM_MAX_DEG = "PTCH_LIM_MAX_DEG";
    public final static String ROLL_LIMIT_DEG = "ROLL_LIMIT_DEG";
    public final static String RTL_ALTITUDE = "RTL_ALTITUDE";
    public final static String RTL_RADIUS = "RTL_RADIUS";

    public final static String TECS_CLMB_MAX = "TECS_CLMB_MAX";
    public final static String TECS_LAND_THR = "TECS_LAND_THR";
    public final static String TECS_SINK_MAX = "TECS_SINK_MAX";
    public final static String TECS_SINK_MIN = "TECS_SINK_MIN";
    public final static String TKOFF_THR_DELAY = "TKOFF_THR_DELAY";
    public final static String TKOFF_THR_MINACC = "TKOFF_THR_MINACC";
    public final static String TKOFF_THR_MINSPD = "TKOFF_THR_MINSPD";
    public final static String WP_LOITER_RAD = "WP_LOITER_RAD";
    public final static String WP_RADIUS = "WP_RADIUS";

    /**
     * Custom mode numbers as carried in the vehicle's mode field. MODE_9 only holds the number 9
     * and is the one constant left out of MODE_NAMES.
     */
    public enum FlightMode {
        MANUAL(0),
        CIRCLE(1),
        STABILIZE(2),
        TRAINING(3),
        ACRO(4),
        FBWA(5),
        FBWB(6),
        CRUISE(7),
        AUTOTUNE(8),
        MODE_9(9),
        AUTO(10),
        RTL(11),
        LOITER(12),
        TAKEOFF(13),
        AVOID_ADSB(14),
        GUIDED(15),
        INITIALIZING(16),
        QSTABILIZE(17),
        QHOVER(18),
        QLOITER(19),
        QLAND(20),
        QRTL(21),
        QAUTOTUNE(22),
        QACRO(23),
        QTHERMAL(24);

        /**
         * Sized one less than the number of constants because MODE_9 is skipped, so 25 constants
         * give 24 names. The static block below fills them in declaration order.
         */
        static final public String[] MODE_NAMES = new String[FlightMode.values().length - 1];
        // all mode names except the unused MODE_9
        static {
            int index = 0;
            for(FlightMode mode : FlightMode.values()){
                if(mode != FlightMode.MODE_9){
                    ArduPlaneDialect.FlightMode.MODE_NAMES[index++] = mode.name();
                }
            }
        }

        private final long id;

        FlightMode(final int id){
            this.id = id;
        }

        static long idOf(final FlightMode mode){
            return mode.id;
        }

        /**
         * Linear search over the constants. An id with no constant, such as 30, gives null, which
         * getModeName turns into a generated name.
         */
        static public FlightMode fromId(long id){
            try {
                for(FlightMode mode : FlightMode.values()){
                    if(mode.id == id){
                        return mode;
                    }
                }
            } catch(Exception e){}
            return null;
        }

        /**
         * Exact, case-sensitive match on the constant name, so "auto" gives null while "AUTO"
         * gives the constant. Null input gives null.
         */
        static public FlightMode fromName(String name){
            if(name == null){
                return null;
            }
            for(FlightMode mode : FlightMode.values()){
                if(mode.name().equals(name)) {
                    return mode;
                }
            }

            return null;
        }

        public long getId(){
            return this.id;
        }
    }

    public ArduPlaneDialect(
            final ControllerContext controllerContext
    ){
        super(controllerContext);
    }

    /**
     * Builds a three-item mission with seq 0, 1 and 2, in that order, starting with the current
     * position. The altitude reaches item 1 as given.
     */
    private ArrayList<msg_mission_item_int> buildTakeoffMission(float altitude){
        final ArrayList<msg_mission_item_int> mavFlightPlan = new ArrayList<>();

        // Item 0 is the current position. buildCurrentPositionItem does not set seq.
        mavFlightPlan.add(buildCurrentPositionItem());

        msg_mission_item_int item = new msg_mission_item_int();
        item.target_system = controller.getTargetSystemId();
        item.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        item.seq = 1;
        item.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
        item.command = MAV_CMD.MAV_CMD_NAV_TAKEOFF;
        item.autocontinue = 1;
        // For a takeoff command, MAVLink uses param1 as the minimum pitch in degrees. x and y are
        // left unset, and only the climb altitude z is given.
        item.param1 = 15;
        item.z = altitude;
        item.mission_type = 0;

        mavFlightPlan.add(item);

        // The final item loiters without end and sets no position or altitude of its own.
        item = new msg_mission_item_int();
        item.target_system = controller.getTargetSystemId();
        item.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        item.seq = 2;
        item.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
        item.command = MAV_CMD.MAV_CMD_NAV_LOITER_UNLIM;
        item.autocontinue = 1;
        item.mission_type = 0;
        mavFlightPlan.add(item);

        return mavFlightPlan;
    }

    /**
     * Builds a waypoint item at the vehicle's last reported global position.
     */
    protected msg_mission_item_int buildCurrentPositionItem(){
        msg_mission_item_int item = new msg_mission_item_int();
        item.target_system = controller.getTargetSystemId();
        item.target_component = MAV_COMPONENT.MAV_COMP_ID_AUTOPILOT1;
        // GLOBAL frame means altitude above mean sea level, unlike the relative-altitude frame of
        // the other takeoff items.
        item.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
        item.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
        item.autocontinue = 1;

        // Uses the latest cached message, and if none has arrived, x, y and z stay unset. MAVLink
        // sends lat and lon as integer degrees times 1e7, which fit the integer x and y directly.
        // It sends alt in millimetres, so 123456 becomes 123.456 metres.
        msg_global_position_int gps = controller.getLatestMessage(msg_global_position_int.class);
        if (gps != null){
            item.x = gps.lat;
            item.y = gps.lon;
            item.z = (float) (gps.alt / 1000.0);
        }
        item.mission_type = 0;

        return item;
    }

    @Override
    public double getAirspeed(){
        // Prefers the HUD airspeed. The ground-velocity fallback is used only when no HUD message
        // has been received.
        msg_vfr_hud vfrHud = controller.getLatestMessage(msg_vfr_hud.class);
        if (vfrHud != null){
            return vfrHud.airspeed;
        }

        msg_global_position_int gps = controller.getLatestMessage(msg_global_position_int.class);
        if (gps != null){
            final short xySpeed = gps.vx;
            final short yxSpeed = gps.vy;
            final short zSpeed = gps.vz;
            // vx, vy and vz are in centimetres per second, so the magnitude is divided by 100: vx
            // 300, vy 400 and vz 0 give 500, which is 5.0 m/s. This value is ground speed
            // including the vertical part.
            final double m = Math.sqrt((xySpeed * xySpeed) + (yxSpeed * yxSpeed) + (zSpeed * zSpeed));
            return m / 100.0;
        }

        // NaN signals that neither message has been received yet.
        return Double.NaN;
    }

    @Override
    public double getClimbMax(){
        // A null parameter value falls back to the parent's value. The waypoint radius, roll limit
        // and TECS sink getters below follow the same pattern.
        Double value = controller.getParamValue(TECS_CLMB_MAX);
        if(value == null){
            return super.getClimbMax();
        }
        else {
            return value;
        }
    }

    /**
     * Get auto mode descriptive name.
     */
    @Override
    public String getModeName() {
        // Lookup order is the vehicle-sent mode table, then the enum, then a generated name. For
        // example, mode 30 with no table gives Mode_30, while 9 gives MODE_9 because that constant
        // exists.
        long modeNumber = controller.getCustomMode();
        // see if the mode has been transmitted via mavlink
        if (modeLoader != null && modeLoader.modeTable != null) {
            com.galdetix.android.uastool.MAVLink.common.msg_available_modes mode = modeLoader.modeTable.findByCustomMode(modeNumber);
            if (mode != null) {
                return mode.getMode_Name();
            }
        }
        FlightMode mode = FlightMode.fromId(modeNumber);
        if(mode != null){
            return mode + "";
        } else {
            // just return the number if a name cannot be found
            return "Mode_"+modeNumber;
        }

    }

    @Override
    public String[] getModeNames(){
        // see if the mode list has been transmitted via mavlink
        if (modeLoader != null) {
          ModeTable modeTable = modeLoader.modeTable;
          if(modeTable != null){
            return modeTable.getModeNames();
          }
        }
        // The static enum list is one shared array, so a caller that changes it changes it for
        // every later caller.
        return FlightMode.MODE_NAMES;
    }

    @Override
    public double getWpRadius() {
        Double value = controller.getParamValue(WP_RADIUS);
        if(value == null){
            return super.getWpRadius();
        }
        else {
            return value;
        }
    }

    /**
     * AUTO 10, LOITER 12, GUIDED 15 and RTL 11 are the numbers given to the parent for its auto,
     * brake, guided and return actions. The guided number used for arming is LOITER, not GUIDED.
     */
    @Override
    protected long getAutoModeNumber(){
        return FlightMode.idOf(FlightMode.AUTO);
    }
    @Override
    protected long getBrakeModeNumber(){
        return FlightMode.idOf(FlightMode.LOITER);
    }
    @Override
    protected long getGuidedModeNumber(){
        return FlightMode.idOf(FlightMode.GUIDED);
    }
    @Override
    protected long getGuidedModeNumberForArm() {return FlightMode.idOf(FlightMode.LOITER);}
    @Override
    protected long getRtlModeNumber(){
        return FlightMode.idOf(FlightMode.RTL);
    }

    @Override
    public String getCruiseSpeedParam() {return AIRSPEED_CRUISE;}

    @Override
    public void land2(){

    }

    @Override
    public String getLoiterRadiusParam() {
        return WP_LOITER_RAD;
    }

    @Override
    public double getRollLimit() {
        Double value = controller.getParamValue(ROLL_LIMIT_DEG);
        if(value == null){
            return super.getRollLimit();
        }
        else {
            return value;
        }
    }

    @Override
    public void sendGlobalPositionTarget(double latitude_deg, double longitude_deg, float altitude_m, float yawAngle_deg) {
        // The mode switch comes before the send because the target goes out as a single mission
        // item with current set to 2, which ArduPilot takes as a guided-mode destination rather
        // than an entry in the stored mission.
        ensureGuided();

        msg_mission_item item = new msg_mission_item();
        item.target_system = controller.getTargetSystemId();
        item.target_component = controller.getDefaultComponentId();
        item.command = MAV_CMD.MAV_CMD_NAV_WAYPOINT;
        item.current = 2;
        item.autocontinue = 1;
        item.mission_type = 0;
        item.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
        // Degrees are cast to float because this mission-item message carries x and y as floats,
        // unlike the scaled integers in buildCurrentPositionItem.
        item.x = (float) latitude_deg;
        item.y = (float) longitude_deg;
        item.z = altitude_m;
        item.param1 = 0;
        item.param2 = 0;
        item.param3 = 0;
        // A NaN yaw is sent as 0 so the message never carries NaN.
        item.param4 = Float.isNaN(yawAngle_deg) ? 0 : yawAngle_deg;
        item.seq = 0;
        controller.sendMessage(item);
    }

    @Override
    public void setModeByName(String name) {

            // A vehicle-sent mode table wins, and its custom_mode is sent directly. A name found
            // in neither the table nor the enum is ignored, with no mode change and no error.
            if (modeLoader != null) {
                ModeTable modeTable = modeLoader.modeTable;
                if (modeTable != null) {
                    msg_available_modes mode = modeTable.findByName(name);
                    if (mode != null) {
                        controller.setCustomFlightMode(mode.custom_mode);
                        return;
                    }
                }
            }

        FlightMode mode = FlightMode.fromName(name);
        if(mode != null){
            changeModeByNumber(FlightMode.idOf(mode));
        }
    }

    @Override
    public void startQuickStop(){
        // Quick stop uses LOITER, the same mode as brake.
        changeModeByNumber(FlightMode.idOf(FlightMode.LOITER));
    }

    /**
     * Uploads a takeoff mission; once the upload succeeds, enters auto mode and arms.
     */
    @Override
    public void takeoff(final Double altitude, final ControllerContext.TakeoffListener listener) {
        // A missing or NaN altitude reports progress 10 and returns before any upload, so no mode
        // change or arming happens.
        if (altitude == null || altitude.isNaN()) {
            Log.d(TAG, "Takeoff altitude is null or NaN");
            if (listener != null) {
                listener.onTakeoffProgress(10);
            }
            return;
        }

        // Forwards arm progress and arm success to the caller's listener. With a null listener the
        // results are dropped.
        final ControllerContext.ArmListener armListener =
                new ControllerContext.ArmListener() {
                    @Override
                    public void onArmResult(int result) {
                        if (listener != null) {
                            listener.onTakeoffProgress(result);
                        }
                    }

                    @Override
                    public void onArmSuccess() {
                        if (listener != null) {
                            listener.onTakeoffSuccess();
                        }

                    }
                };

        ResultCallback2<Void> callback = new ResultCallback2<Void>() {
            @Override
            public void logAndShow(String message) {
                // Called with a message from the upload. It reports the same progress value 10 as
                // the other failure paths and does not pass the message on.
                if (listener != null) {
                    listener.onTakeoffProgress(10);
                }
            }

            @Override
            public void onResult(Void v) {

                // upload succeeded, enter auto mode and start arming
                try {
                    // Order matters: the mode is set to AUTO so the uploaded takeoff mission is
                    // what the vehicle flies, the control inputs are zeroed, and only then is
                    // arming requested.
                    changeModeByNumber(FlightMode.idOf(FlightMode.AUTO));

                    controller.modeMonitor.updateControls(0,0,0,0,0);
                    controller.armWithListener(true,false,armListener);
                } catch (Exception e) {
                    // Any exception from the mode change or arming is logged and reported as
                    // progress 10.
                    Log.e(TAG, "error: ", e);
                    if (listener != null) {
                        listener.onTakeoffProgress(10);
                    }
                    return;
                }

            }
        };

        // The mode change and arming happen only inside the upload callback, and takeoff itself
        // returns at once.
        controller.missionController.uploadMission(buildTakeoffMission(altitude.floatValue()), callback);

    }

    @Override
    public String mapModeName(String altModeName) {
        // map alternative mode names to the mode names used by this dialect
        if(modeLoader != null && modeLoader.modeTable != null) {
            msg_available_modes availableMode;
            // These four names are looked up by number in the vehicle's table only. If the table
            // lacks that entry, the name falls through to the fixed mapping below.
            switch (altModeName) {
                case "ALT CONTROL": {
                    availableMode = findAvailableMode(4);
                    break;
                }
                case "POSITION": {
                    availableMode = findAvailableMode(1);
                    break;
                }
                case "CIRCLE (APM)": {
                    availableMode = findAvailableMode(2);
                    break;
                }
                case "AUTO/MISSION": {
                    availableMode = findAvailableMode(6);
                    break;
                }
                default:
                    availableMode = null;
                    break;
            }
            if (availableMode != null) {
                return availableMode.getMode_Name();
            }
        }
        // Names with an (APM) suffix map to enum constant names, and anything else goes to the
        // parent mapping.
        switch (altModeName) {
            case "QHOVER (APM)":{
                return FlightMode.QHOVER.name();
            }
            case "QLOITER (APM)":{
                return FlightMode.QLOITER.name();
            }
            case "QLAND (APM)":{
                return FlightMode.QLAND.name();
            }
            case "QRTL (APM)":{
                return FlightMode.QRTL.name();
            }
            case "QSTABILIZE (APM)":{
                return FlightMode.QSTABILIZE.name();
            }
            case "FBWA (APM)":{
                return FlightMode.FBWA.name();
            }
            case "MANUAL (APM)":{
                return FlightMode.MANUAL.name();
            }
            case "FBWB (APM)":{
                return FlightMode.FBWB.name();
            }
            case "CRUISE (APM)":{
                return FlightMode.CRUISE.name();
            }
            default:
                return super.mapModeName(altModeName);
        }
    }

    @Override
    public double getTecsSinkMax() {
        Double value = controller.getParamValue(TECS_SINK_MAX);
        if(value == null){
            return super.getTecsSinkMax();
        }
        else {
            return value;
        }
    }

}
