package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.common.msg_attitude;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mount_orientation;
import com.galdetix.android.uastool.MAVLink.common.msg_rc_channels_override;
import com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_global_int;
import com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the flight-stack dialects (ArduPilot, PX4, the LM family). It holds the vehicle and
 * implements each operation with plain MAVLink commands; a dialect overrides what its autopilot
 * does differently (mode numbers, takeoff sequence, parameter names).
 */
public abstract class Autopilot {

    /**
     * The flight stacks a heartbeat or a setting can name.
     */
    public enum FlightStackKind {
        APM, PX4, LM, NONE;

        /**
         * Case-insensitive; "ardupilot" counts as APM. Unknown names give NONE.
         */
        public static FlightStackKind fromName(String name) {
            if (name == null) {
                return NONE;
            }
            String n = name.trim().toUpperCase(Locale.US);
            if (n.equals("ARDUPILOT") || n.startsWith("APM")) {
                return APM;
            }
            for (FlightStackKind k : values()) {
                if (k.name().equals(n)) {
                    return k;
                }
            }
            return NONE;
        }
    }

    /**
     * Angles in degrees (or a position) with the names the callers read them under.
     */
    public static class Attitude2<T> {
        public T roll, pitch, yaw, heading;
        public T first, second, third;
        public T a, b, c, d;
        public T relativeYaw, yawAbsolute, fourth;
    }

    protected final MavlinkVehicle vehicle;
    /**
     * The same vehicle, under the names older dialect code uses.
     */
    protected final MavlinkVehicle context;
    protected final MavlinkVehicle controller;
    protected final MavlinkVehicle controllerContext;
    /**
     * Mode list the vehicle transmits (AVAILABLE_MODES), for ArduPilot dialects.
     */
    protected ModeHandlerService modeHandler;
    /**
     * Mode list loader for PX4 dialects.
     */
    protected ModeLoader modeLoader;
    protected float senderOffset;
    protected float globalSpeed = Float.NaN;
    protected float rate = Float.NaN;
    protected boolean flag;
    private MissionController missionController;

    public Autopilot(ControllerContext vehicle) {
        this.vehicle = (MavlinkVehicle) vehicle;
        this.context = this.vehicle;
        this.controller = this.vehicle;
        this.controllerContext = this.vehicle;
    }

    // ---- static helpers ----

    /**
     * Hex text of a UID byte array, e.g. {1, 0xab} gives "01AB".
     */
    public static String uidToString(short[] uid) {
        if (uid == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (short b : uid) {
            sb.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * As uidToString without the trailing zero bytes, so an unset UID gives "".
     */
    public static String uidText(short[] uid) {
        if (uid == null) {
            return "";
        }
        int n = uid.length;
        while (n > 0 && uid[n - 1] == 0) {
            n--;
        }
        return uidToString(java.util.Arrays.copyOf(uid, n));
    }

    /**
     * The custom version bytes are the first eight hex digits of the git hash, least significant
     * byte first.
     */
    public static String customVersionToString(short[] version) {
        if (version == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = version.length - 1; i >= 0; i--) {
            sb.append(String.format(Locale.US, "%02x", version[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Text of a NUL-terminated uint8 array.
     */
    public static String decodeName(short[] chars) {
        if (chars == null) {
            return "";
        }
        byte[] bytes = new byte[chars.length];
        int n = 0;
        for (short c : chars) {
            if (c == 0) {
                break;
            }
            bytes[n++] = (byte) c;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8).trim();
    }

    /**
     * decodeName with runs of spaces and underscores folded to one space.
     */
    public static String normalizeModelName(short[] chars) {
        return decodeName(chars).replaceAll("[\\s_]+", " ");
    }

    // ---- helpers for dialects ----

    protected msg_command_long command(int cmd, float p1, float p2, float p3, float p4, float p5, float p6, float p7) {
        msg_command_long msg = new msg_command_long();
        msg.target_system = vehicle.getTargetSystemId();
        msg.target_component = vehicle.getDefaultComponentId();
        msg.command = cmd;
        msg.param1 = p1;
        msg.param2 = p2;
        msg.param3 = p3;
        msg.param4 = p4;
        msg.param5 = p5;
        msg.param6 = p6;
        msg.param7 = p7;
        return msg;
    }

    protected void sendCommand(int cmd, float p1, float p2, float p3, float p4, float p5, float p6, float p7) {
        vehicle.sendMessage(command(cmd, p1, p2, p3, p4, p5, p6, p7));
    }

    protected double paramOr(String name, double fallback) {
        if (name == null || !vehicle.hasParameter(name)) {
            return fallback;
        }
        double v = vehicle.getParamValue(name);
        return Double.isNaN(v) ? fallback : v;
    }

    // ---- identity and state ----

    public String getName() {
        return getClass().getSimpleName();
    }

    public String getIdentifier() {
        return getName();
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getUid() {
        msg_autopilot_version v = vehicle.getLatestMessage(msg_autopilot_version.class);
        return v == null ? null : uidText(v.uid2);
    }

    public String getFirmwareVersion() {
        msg_autopilot_version v = vehicle.getLatestMessage(msg_autopilot_version.class);
        if (v == null) {
            return null;
        }
        long s = v.flight_sw_version;
        return String.format(Locale.US, "%d.%d.%d", (s >> 24) & 0xff, (s >> 16) & 0xff, (s >> 8) & 0xff);
    }

    protected String formatVersion(short[] version) {
        return customVersionToString(version);
    }

    public String getStatus() {
        msg_heartbeat hb = vehicle.getLatestMessage(msg_heartbeat.class);
        if (hb == null) {
            return "NO HEARTBEAT";
        }
        return (vehicle.isArmed() ? "ARMED " : "DISARMED ") + getModeName();
    }

    public String getValue(String key) {
        if (key == null || !vehicle.hasParameter(key)) {
            return null;
        }
        return String.valueOf(vehicle.getParamValue(key));
    }

    public void requestVersion() {
        vehicle.requestMessage(msg_autopilot_version.class);
    }

    /**
     * Called once when a heartbeat has chosen this dialect.
     */
    public void onDetected() {
    }

    public void onHeartbeat(msg_heartbeat msg) {
    }

    public boolean shouldLoadParams() {
        return true;
    }

    /** Starts the simple accelerometer calibration (refreshFlightStack: the simple accelerometer screen's Start, the bench test). */
    public void refresh() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 0, 0, 0, 4, 0, 0);
    }

    /** Starts the compass calibration (the compass screens' Start, refreshVehicleState). */
    public void refreshState() {
        startCalibration();
    }

    public void syncState() {
        refreshState();
    }

    public void reset() {
        cancelQuickStop();
    }

    public void stopFlightStack() {
        cancelQuickStop();
    }

    public void setSenderSysId(float offset) {
        this.senderOffset = offset;
    }

    /** The camera's lock on its region of interest: false releases it (DO_SET_ROI_NONE). */
    public void setFlag(boolean flag) {
        this.flag = flag;
        if (!flag)
            vehicle.setRegionOfInterest(Double.NaN, Double.NaN, Double.NaN);
    }

    public MissionController createParamDialect() {
        return new MissionController(vehicle);
    }

    public MissionController getMissionController() {
        if (missionController == null) {
            missionController = createParamDialect();
        }
        return missionController;
    }

    public void applyItems(List<MetadataItem> items) {
        if (items == null) {
            return;
        }
        for (MetadataItem item : items) {
            if (item.getName() != null && item.getDefaultValue() != null) {
                try {
                    vehicle.setParamValue(item.getName(), Double.parseDouble(item.getDefaultValue()));
                } catch (NumberFormatException ignored) {
                    // non-numeric items are not parameters
                }
            }
        }
    }

    public ArrayList<String> listParameterNames() {
        return new ArrayList<>(vehicle.getParamMap().keySet());
    }

    /**
     * The parameters to read when only a minimal set is loaded.
     */
    public List<String> getMinimalParams() {
        return listParameterNames();
    }

    public ArrayList<String> getParamNames() {
        return listParameterNames();
    }

    // ---- modes ----

    public FlightModeList getModeTable() {
        FlightModeList list = new FlightModeList();
        list.addDefaults();
        return list;
    }

    public String[] getModeNames() {
        return getModeTable().getModeNames();
    }

    public String[] getFlightModeNames() {
        return getModeNames();
    }

    public String getModeName() {
        if (vehicle.getLatestMessage(msg_heartbeat.class) == null) {
            return "";
        }
        long customMode = vehicle.getCustomMode();
        com.galdetix.android.uastool.MAVLink.common.msg_available_modes m = getModeTable().findByCustomMode(customMode);
        return m != null ? m.getMode_Name() : "Mode_" + customMode;
    }

    public String getCurrentModeName() {
        return getModeName();
    }

    public String getMode() {
        return getModeName();
    }

    public String getModeDisplayName(String label) {
        return label;
    }

    public String mapModeName(String name) {
        return name;
    }

    public void setModeByName(String name) {
        com.galdetix.android.uastool.MAVLink.common.msg_available_modes m = getModeTable().findByName(mapModeName(name));
        if (m != null) {
            vehicle.setCustomFlightMode(m.custom_mode);
        }
    }

    protected boolean isMode(String name) {
        String current = getModeName();
        return current != null && current.equalsIgnoreCase(name);
    }

    public boolean isAutoMode() {
        return isMode("AUTO") || isMode("MISSION");
    }

    public boolean isMissionMode() {
        return isAutoMode();
    }

    public boolean isGuidedActive() {
        return isMode("GUIDED");
    }

    public boolean isHoldMode() {
        return isMode("HOLD") || isMode("LOITER") || isMode("BRAKE");
    }

    public void setGuided() {
        setModeByName("GUIDED");
    }

    public void loiter() {
        setModeByName("LOITER");
    }

    public void switchToAuto(ResultCallback2<Void> callback) {
        setModeByName("AUTO");
        if (callback != null) {
            callback.onResult(null);
        }
    }

    public void switchToRtl(ResultCallback2<Void> callback) {
        sendCommand(MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH, 0, 0, 0, 0, 0, 0, 0);
        if (callback != null) {
            callback.onResult(null);
        }
    }

    public void startMission(ResultCallback<Void> cb) {
        sendCommand(MAV_CMD.MAV_CMD_MISSION_START, 0, 0, 0, 0, 0, 0, 0);
        if (cb != null) {
            cb.onResult(null);
        }
    }

    public void returnToLaunch(ResultCallback<Void> cb) {
        sendCommand(MAV_CMD.MAV_CMD_NAV_RETURN_TO_LAUNCH, 0, 0, 0, 0, 0, 0, 0);
        if (cb != null) {
            cb.onResult(null);
        }
    }

    public void startFlightAction(ResultCallback2<Void> ack) {
        switchToAuto(ack);
    }

    public void resume() {
        sendCommand(MAV_CMD.MAV_CMD_DO_PAUSE_CONTINUE, 1, 0, 0, 0, 0, 0, 0);
    }

    /** Ends a running calibration (stopFlightStack: the compass and accelerometer screens' cancel). */
    public void stop() {
        cancelCalibration();
    }

    /** Cancels the compass calibration (flushFlightStack: the ArduPilot compass screen's cancel). */
    public void flush() {
        cancelCalibration();
    }

    public void cancel() {
        sendCommand(MAV_CMD.MAV_CMD_DO_PAUSE_CONTINUE, 0, 0, 0, 0, 0, 0, 0);
    }

    // ---- flight ----

    public void takeoff(Double altitude, ControllerContext.TakeoffListener listener) {
        if (listener != null) {
            vehicle.takeoffListener.set(listener);
        }
        sendCommand(MAV_CMD.MAV_CMD_NAV_TAKEOFF, 0, 0, 0, Float.NaN, 0, 0,
                altitude == null ? 10f : altitude.floatValue());
    }

    /**
     * An accepted takeoff ack tells the pending listener; a refused one drops it.
     */
    public void handleTakeoffAck(msg_command_ack ack) {
        ControllerContext.TakeoffListener l = vehicle.takeoffListener.getAndSet(null);
        if (l != null && ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED) {
            l.onTakeoffSuccess();
        }
    }

    public void onTakeoffAck(msg_command_ack ack) {
        handleTakeoffAck(ack);
    }

    public void land2() {
        sendCommand(MAV_CMD.MAV_CMD_NAV_LAND, 0, 0, 0, Float.NaN, 0, 0, 0);
    }

    public void land() {
        land2();
    }

    public void startQuickStop() {
        setModeByName("BRAKE");
    }

    public void quickStop() {
        startQuickStop();
    }

    public void cancelQuickStop() {
    }

    /**
     * Altitude is relative to home.
     */
    public void gotoLocation(double latitude, double longitude, float altitude) {
        sendGlobalPositionTarget(latitude, longitude, altitude, Float.NaN);
    }

    public void goToLocation(double latitude, double longitude, float altitude) {
        gotoLocation(latitude, longitude, altitude);
    }

    public void goToWaypoint(double latitude, double longitude, float altitude) {
        gotoLocation(latitude, longitude, altitude);
    }

    public void gotoPosition(double latitude, double longitude, float altitude) {
        gotoLocation(latitude, longitude, altitude);
    }

    public void gotoPositionWithYaw(double latitude, double longitude, float altitude, float yawDegrees) {
        sendGlobalPositionTarget(latitude, longitude, altitude, yawDegrees);
    }

    public void sendMoveTarget(double latitude, double longitude, float altitude, float velocity) {
        if (velocity > 0) {
            setGlobalSpeed(velocity, 0);
        }
        gotoLocation(latitude, longitude, altitude);
    }

    /**
     * SET_POSITION_TARGET_GLOBAL_INT in the relative-altitude frame; a NaN yaw is ignored.
     */
    public void sendGlobalPositionTarget(double latitude, double longitude, float altitude, float yaw) {
        msg_set_position_target_global_int msg = new msg_set_position_target_global_int();
        msg.target_system = vehicle.getTargetSystemId();
        msg.target_component = vehicle.getDefaultComponentId();
        msg.coordinate_frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        msg.lat_int = (int) Math.round(latitude * 1e7);
        msg.lon_int = (int) Math.round(longitude * 1e7);
        msg.alt = altitude;
        int mask = 0b0000_1101_1111_1000; // position only
        if (!Float.isNaN(yaw)) {
            msg.yaw = (float) Math.toRadians(yaw);
            mask &= ~(1 << 10);
        }
        msg.type_mask = mask;
        vehicle.sendMessage(msg);
    }

    public void gotoLocationWithRadius(double latitude, double longitude, float altitude, float speed, float radius) {
        orbit(latitude, longitude, altitude, radius, speed);
    }

    public void orbit(double latitude, double longitude, float altitude, float radius, float velocity) {
        msg_command_long msg = command(MAV_CMD.MAV_CMD_DO_ORBIT, radius, velocity, 0, Float.NaN, 0, 0, altitude);
        com.galdetix.android.uastool.MAVLink.common.msg_command_int ci = new com.galdetix.android.uastool.MAVLink.common.msg_command_int();
        ci.target_system = msg.target_system;
        ci.target_component = msg.target_component;
        ci.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT;
        ci.command = MAV_CMD.MAV_CMD_DO_ORBIT;
        ci.param1 = radius;
        ci.param2 = velocity;
        ci.param4 = Float.NaN;
        ci.x = (int) Math.round(latitude * 1e7);
        ci.y = (int) Math.round(longitude * 1e7);
        ci.z = altitude;
        vehicle.sendMessage(ci);
    }

    /**
     * Climbs or descends to altitude (relative to home) at the current position.
     */
    public void changeAltitude(float altitude) {
        msg_global_position_int pos = vehicle.getLatestMessage(msg_global_position_int.class);
        if (pos == null) {
            return;
        }
        gotoLocation(pos.lat / 1e7, pos.lon / 1e7, altitude);
    }

    public void moveGuided(double bearing) {
        double speed = Float.isNaN(globalSpeed) ? 2.0 : globalSpeed;
        sendVelocity(speed * Math.cos(Math.toRadians(bearing)), speed * Math.sin(Math.toRadians(bearing)), 0);
    }

    /**
     * Velocity in m/s, north, east, down.
     */
    public void sendVelocity(double vx, double vy, double vz) {
        vehicle.sendVelocityNed((float) vx, (float) vy, (float) vz);
    }

    public void setYaw(double yaw) {
        sendCommand(MAV_CMD.MAV_CMD_CONDITION_YAW, (float) yaw, 0, 0, 0, 0, 0, 0);
    }

    public void setGlobalSpeed(float speed, int cameraId) {
        this.globalSpeed = speed;
        sendCommand(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED, 1, speed, -1, 0, 0, 0, 0);
    }

    public void setAirspeed(float airspeed) {
        sendCommand(MAV_CMD.MAV_CMD_DO_CHANGE_SPEED, 0, airspeed, -1, 0, 0, 0, 0);
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setFollowMode(float radius) {
        setModeByName("FOLLOW");
    }

    /**
     * Overrides one RC channel (1-8); the others are released.
     */
    public void setRcChannels(short channel, short value) {
        msg_rc_channels_override msg = new msg_rc_channels_override();
        msg.target_system = vehicle.getTargetSystemId();
        msg.target_component = vehicle.getDefaultComponentId();
        switch (channel) {
            case 1: msg.chan1_raw = value; break;
            case 2: msg.chan2_raw = value; break;
            case 3: msg.chan3_raw = value; break;
            case 4: msg.chan4_raw = value; break;
            case 5: msg.chan5_raw = value; break;
            case 6: msg.chan6_raw = value; break;
            case 7: msg.chan7_raw = value; break;
            case 8: msg.chan8_raw = value; break;
            default: return;
        }
        vehicle.sendMessage(msg);
    }

    public void manualControl(short x, short yaw) {
        com.galdetix.android.uastool.MAVLink.common.msg_manual_control msg = new com.galdetix.android.uastool.MAVLink.common.msg_manual_control();
        msg.target = vehicle.getTargetSystemId();
        msg.x = x;
        msg.r = yaw;
        msg.z = 500;
        vehicle.sendMessage(msg);
    }

    // ---- calibration and maintenance ----

    public void sendPreflightCommand() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 0, 1, 0, 0, 0, 0);
    }

    public void sendPreflightReboot() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN, 1, 0, 0, 0, 0, 0, 0);
    }

    public void sendCalibrationCommand2() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 0, 0, 0, 1, 0, 0);
    }

    public void sendCalibrationCommand3() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 1, 0, 0, 0, 0, 0);
    }

    public void startCalibration() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 1, 0, 0, 0, 0, 0);
    }

    /** Gyro calibration (param1 1). */
    public void startGyroCalibration() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 1, 0, 0, 0, 0, 0, 0);
    }

    /** Accelerometer calibration by positions (param5 1). */
    public void startAccelCalibration() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 0, 0, 0, 1, 0, 0);
    }

    /** Ends a running calibration (all parameters 0). */
    public void cancelCalibration() {
        sendCommand(MAV_CMD.MAV_CMD_PREFLIGHT_CALIBRATION, 0, 0, 0, 0, 0, 0, 0);
    }

    public boolean isArmingCheckEnabled() {
        return paramOr("ARMING_CHECK", 1) != 0;
    }

    // ---- attitude ----

    /**
     * The gimbal's angles (getGimbalAngles), in the order the camera components and
     * ControllerContext.getGimbalAttitude read them: first (a) roll, second (b) pitch, third (c) yaw
     * from the vehicle's nose, fourth (d) the camera's yaw from north; 0 where none is known.
     */
    public Attitude2<Double> getAttitude() {
        Attitude2<Double> g = getGimbalAngles();
        if (g == null) {
            g = new Attitude2<>();
        }
        Attitude2<Double> att = new Attitude2<>();
        att.roll = att.first = att.a = g.roll == null ? 0d : g.roll;
        att.pitch = att.second = att.b = g.pitch == null ? 0d : g.pitch;
        Double relative = g.relativeYaw != null ? g.relativeYaw : g.yaw;
        att.yaw = att.third = att.c = relative == null ? 0d : relative;
        Double absolute = g.yawAbsolute != null ? g.yawAbsolute : g.heading;
        att.heading = att.fourth = att.d = absolute != null ? absolute : vehicle.getHeading() + att.third;
        return att;
    }

    public Attitude2<Double> getReportedGimbalAngles() {
        msg_mount_orientation m = vehicle.getLatestMessage(msg_mount_orientation.class);
        if (m == null) {
            return null;
        }
        Attitude2<Double> a = new Attitude2<>();
        a.roll = (double) m.roll;
        a.pitch = (double) m.pitch;
        a.yaw = (double) m.yaw;
        a.heading = (double) m.yaw_absolute;
        return a;
    }

    /** The gimbal's angles: as a dialect reads them (a PX4 one overrides getGimbalAttitude). */
    public Attitude2<Double> getGimbalAngles() {
        return getGimbalAttitude();
    }

    public Attitude2<Double> getGimbalAttitude() {
        return getReportedGimbalAngles();
    }

    public Attitude2<Double> getAttitudeFromGimbal() {
        return getReportedGimbalAngles();
    }

    // ---- limits, from parameters where the dialect names them ----

    public double getAirspeed() {
        msg_vfr_hud hud = vehicle.getLatestMessage(msg_vfr_hud.class);
        return hud == null ? Double.NaN : hud.airspeed;
    }

    /**
     * The throttle the vehicle reports (VFR_HUD, 0..100 %) on the stick scale -1..1; 0 with none.
     */
    public float getThrottle() {
        msg_vfr_hud hud = vehicle.getLatestMessage(msg_vfr_hud.class);
        return hud == null ? 0f : hud.throttle / 50f - 1f;
    }

    public float getThrottleMinimum() {
        return 0f;
    }

    public double getFenceAltMax() {
        return paramOr("FENCE_ALT_MAX", Double.NaN);
    }

    public double getFenceRadius() {
        return paramOr("FENCE_RADIUS", Double.NaN);
    }

    public double getClimbMax() {
        return getClimbMaxParam();
    }

    public double getClimbMaxParam() {
        return Double.NaN;
    }

    /**
     * Points the gimbal: pitch and yaw in degrees, yaw relative to the vehicle.
     */
    public void setGimbalAttitude(Double pitch, double roll, Double yaw) {
        sendCommand(MAV_CMD.MAV_CMD_DO_MOUNT_CONTROL, pitch == null ? 0f : pitch.floatValue(), (float) roll,
                yaw == null ? 0f : yaw.floatValue(), 0, 0, 0, 2);
    }

    public double getSinkRateMax() {
        return Double.NaN;
    }

    public double getTecsSinkMax() {
        return getSinkRateMax();
    }

    public double getWpRadius() {
        return paramOr("WPNAV_RADIUS", Double.NaN);
    }

    public double getAcceptanceRadius() {
        return getWpRadius();
    }

    public double getRollLimit() {
        return Double.NaN;
    }

    public double getMaxHorizontalDistance() {
        return getFenceRadius();
    }

    public double getMaxVerticalDistance() {
        return getFenceAltMax();
    }

    /**
     * Current altitude above home in metres, NaN before the first position report.
     */
    public double getAltitude() {
        msg_global_position_int pos = vehicle.getLatestMessage(msg_global_position_int.class);
        return pos == null ? Double.NaN : pos.relative_alt / 1000.0;
    }

    /**
     * Current ground speed in m/s, NaN before the first VFR_HUD.
     */
    public double getSpeed() {
        msg_vfr_hud hud = vehicle.getLatestMessage(msg_vfr_hud.class);
        return hud == null ? Double.NaN : hud.groundspeed;
    }

    public double getMaxAltitude() {
        return getMaxVerticalDistance();
    }

    public double getMaxDistance() {
        return getMaxHorizontalDistance();
    }

    public double getMaxClimbRate() {
        return getClimbMax();
    }

    public double getMaxDescentRate() {
        return getSinkRateMax();
    }

    public double getWaypointRadius() {
        return getWpRadius();
    }

    public String getCruiseSpeedParam() {
        return null;
    }

    public String getLoiterRadiusParam() {
        return null;
    }
}
