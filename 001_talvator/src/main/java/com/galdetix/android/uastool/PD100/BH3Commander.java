package com.galdetix.android.uastool.PD100;

import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;

import talvator.UASTool.BH3Controller;
import talvator.UASTool.Vector3D;

/**
 * Turns the operator's commands for a Black Hornet into PD100 messages and sends them through its
 * {@link PD100Monitor}; the state it reports (mode, link, battery) comes from what the monitor last
 * received.
 */
public class BH3Commander {
    /** Operating modes (message 42 / 106), as this plug-in numbers them. */
    public static final int MODE_NONE = 0;
    public static final int MODE_STANDBY = 1;
    public static final int MODE_ARMED = 2;
    public static final int MODE_TAKE_OFF = 3;
    public static final int MODE_HOVER = 4;
    public static final int MODE_MISSION = 5;
    public static final int MODE_RETURN_HOME = 6;
    public static final int MODE_LAND = 7;
    public static final int MODE_MANUAL = 8;
    private static final String[] MODE_NAMES = {"No Mode", "Standby", "Armed", "Take Off", "Hover", "Mission",
            "Return Home", "Land", "Manual"};

    /** Camera actions (payload action command, payload 1). */
    static final int ACTION_PHOTO = 1;
    static final int ACTION_RECORD = 2;
    static final int ACTION_VIDEO_START = 3;
    static final int ACTION_VIDEO_PAUSE = 4;
    static final int ACTION_TRACK = 5;
    static final int ACTION_GIMBAL_LOCK = 6;
    static final int ACTION_GIMBAL_RESET = 7;
    static final int ACTION_CAMERA_RESET = 8;
    static final int ACTION_AUTO_EXPOSURE = 9;
    static final int ACTION_STABILIZATION = 10;
    static final int ACTION_POINT_AT = 11;
    static final int ACTION_CALIBRATE = 12;
    static final int PAYLOAD_CAMERA = 1;

    /** Lights mask of message 44: bit 0 navigation lights, bit 1 the LED. */
    static final int LIGHTS_NAV = 1;
    static final int LIGHTS_LED = 2;

    /** Field configuration group and parameters of the target offset. */
    static final int GROUP_TRACKING = 3;
    static final int PARAM_TARGET_WIDTH = 1;
    static final int PARAM_TARGET_DISTANCE = 2;

    /** Flight termination mode of message 46 that stops the motors. */
    static final int TERMINATE_MOTORS_OFF = 1;

    private static final float MAX_SPEED = 2.0f;

    private final PD100Monitor monitor;
    private int lightsMask;
    private boolean tracking;
    private String pendingMission;

    public BH3Commander(PD100Monitor monitor) {
        this.monitor = monitor;
    }

    private int vehicle() {
        return PD100Protocol.targetSystemId;
    }

    private void setMode(int mode) {
        monitor.send(new VehicleOperatingModeCommand(PD100Protocol.localId, mode).encode());
    }

    private void cameraAction(int action, int mode) {
        GeoPoint p = monitor.getLastPosition();
        monitor.send(new PayloadActionWaypointCommand(vehicle(), PAYLOAD_CAMERA, action, mode, 0, 0, 1,
                p != null ? p.getLatitude() : 0, p != null ? p.getLongitude() : 0,
                p != null ? (float) p.getAltitude() : 0f, 0, 0f, 0f, 0f).encode());
    }

    private void steer(float forward, float lateral, float vertical, float yawRate) {
        monitor.send(new VehicleSteeringCommand(vehicle(), MODE_MANUAL, 0f, 0f, 0, forward, lateral, vertical,
                yawRate, 0f, 0f, 0, 0, 0f, lightsMask, 0, 0).toBytes());
    }

    // ---------------------------------------------------------------- flight

    /** The kill button's command: flight termination (message 46), motors off. */
    public void arm() { monitor.send(new FlightTerminationCommand(vehicle(), TERMINATE_MOTORS_OFF, 0).toBytes()); }
    public void disarm() { setMode(MODE_STANDBY); }
    public void takeOff() { setMode(MODE_TAKE_OFF); }
    public void pauseFlight() { setMode(MODE_HOVER); }
    public void resumeFlight() { setMode(MODE_MISSION); }
    public void goHome() { setMode(MODE_RETURN_HOME); }

    /** Cancels a landing: the vehicle holds its position instead. */
    public void stopLanding() { setMode(MODE_HOVER); }

    public void stopMotion() { steer(0f, 0f, 0f, 0f); }

    /**
     * The on-screen joystick's velocity (UASItem.setVelocity: lateral, backward, yaw right, down,
     * each -1..1) as speeds of at most {@link #MAX_SPEED}.
     */
    public void setVelocity(float[] v) {
        steer(-v[1] * MAX_SPEED, v[0] * MAX_SPEED, v[3] * MAX_SPEED, v[2] * MAX_SPEED);
    }

    /**
     * Moves along the direction to a point of the video: x to the right, y down, z forward,
     * at most {@link #MAX_SPEED} m/s.
     */
    public void moveToPoint(Vector3D direction) {
        Vector3D d = direction.getLength() > 0 ? direction.normalize() : direction;
        steer((float) (d.z * MAX_SPEED), (float) (d.x * MAX_SPEED), (float) (d.y * MAX_SPEED), 0f);
    }

    /** Holds the current position at the given altitude (metres). */
    public void setAltitude(int altitude) {
        GeoPoint p = monitor.getLastPosition();
        if (p == null) {
            return;
        }
        monitor.send(new AvLoiterWaypointCommand(vehicle(), (int) Math.round(p.getLatitude() * 1e7),
                (int) Math.round(p.getLongitude() * 1e7), 0, 0f, 0f, altitude, 0).encode());
    }

    public void setFollowMode(boolean follow) {
        monitor.send(new ModePreferenceCommand(vehicle(), MODE_MANUAL, follow ? 1 : 0, 0).encode());
    }

    public void setTargetOffset(float width, float distance) {
        monitor.send(new FieldConfigurationRequest(PD100Protocol.localId, GROUP_TRACKING, PARAM_TARGET_WIDTH, 1,
                Float.floatToIntBits(width), 2, 4, 0).encode());
        monitor.send(new FieldConfigurationRequest(PD100Protocol.localId, GROUP_TRACKING, PARAM_TARGET_DISTANCE, 1,
                Float.floatToIntBits(distance), 2, 4, 0).encode());
    }

    // ---------------------------------------------------------------- missions

    /** Sends the route as a mission: the transfer command, then one waypoint per point. */
    public void uploadRoute(RouteTask route, BH3Controller vehicle) {
        List<GeoPoint> points = route.getGeoPoints();
        pendingMission = route.getName();
        monitor.send(new MissionTransferCommand(vehicle(), pendingMission, 1, points.size()).toBytes());
        float speed = (float) route.getInitialSpeed();
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = points.get(i);
            monitor.send(new AvPositionWaypointCommand(vehicle(), i, p.getLatitude(), p.getLongitude(), 0, speed,
                    0, 0, 0f, 0, 0, 0, (int) Math.round(p.getAltitude()), 0, 0, 0, 0, 0).encode());
        }
    }

    /** Starts the uploaded mission. */
    public void onTaskStarted() {
        setMode(MODE_MISSION);
    }

    /** Keeps the uploaded mission on the vehicle. */
    public void storeTask() {
        if (pendingMission != null) {
            monitor.send(new MissionTransferCommand(vehicle(), pendingMission, 2, 0).toBytes());
        }
    }

    /** Deletes the mission on the vehicle and holds position. */
    public void clearTask() {
        monitor.send(new MissionTransferCommand(vehicle(), pendingMission == null ? "" : pendingMission, 3, 0).toBytes());
        pendingMission = null;
        setMode(MODE_HOVER);
    }

    public String getCommandPath() {
        return monitor.getSourceIp() + ":" + monitor.getSourcePort();
    }

    // ---------------------------------------------------------------- camera

    public void takePhoto() { cameraAction(ACTION_PHOTO, 1); }
    public void startRecording() { cameraAction(ACTION_RECORD, 1); }
    public void startVideo() { cameraAction(ACTION_VIDEO_START, 1); }
    public void pauseVideo() { cameraAction(ACTION_VIDEO_PAUSE, 1); }
    public void setStreaming(boolean on) { cameraAction(on ? ACTION_VIDEO_START : ACTION_VIDEO_PAUSE, 1); }
    public void resetCamera() { cameraAction(ACTION_CAMERA_RESET, 1); }
    public void resetGimbal() { cameraAction(ACTION_GIMBAL_RESET, 1); }
    public void calibrate() { cameraAction(ACTION_CALIBRATE, 1); }
    public void setGimbalLock(boolean on) { cameraAction(ACTION_GIMBAL_LOCK, on ? 1 : 0); }
    public void setAutoExposure(boolean on) { cameraAction(ACTION_AUTO_EXPOSURE, on ? 1 : 0); }
    public void setStabilization(boolean on) { cameraAction(ACTION_STABILIZATION, on ? 1 : 0); }

    public void setTracking(boolean on) {
        tracking = on;
        cameraAction(ACTION_TRACK, on ? 1 : 0);
    }

    public void startTracking() { setTracking(true); }
    public void stopTracking() { setTracking(false); }

    /** Points the camera at a ground position. */
    public void setFovCenter(GeoPoint point) {
        monitor.send(new PayloadActionWaypointCommand(vehicle(), PAYLOAD_CAMERA, ACTION_POINT_AT, 1, 0, 0, 1,
                point.getLatitude(), point.getLongitude(), (float) point.getAltitude(), 0, 0f, 0f, 0f).encode());
    }

    public int getGimbalMode() {
        return tracking ? 1 : 0;
    }

    public int getChannelCount() {
        return 1;
    }

    // ---------------------------------------------------------------- lights

    private void lights(int bit, boolean on) {
        lightsMask = on ? (lightsMask | bit) : (lightsMask & ~bit);
        monitor.send(new AirVehicleLightsCommand(vehicle(), lightsMask).encode());
    }

    public void setLightsEnabled(boolean on) { lights(LIGHTS_NAV, on); }
    public void setLedEnabled(boolean on) { lights(LIGHTS_LED, on); }

    // ---------------------------------------------------------------- state

    /** Name of the reported mode. */
    public String getModeName() {
        int mode = monitor.getMode();
        return mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : "Mode " + mode;
    }

    /** Name of the mode while a mission or return runs, else null. */
    public String getActiveMode() {
        return isEmergencyStop() || monitor.getMode() == MODE_RETURN_HOME ? getModeName() : null;
    }

    /** True while a mission runs on the vehicle. */
    public boolean isEmergencyStop() {
        return monitor.getMode() == MODE_MISSION;
    }

    public int getSatelliteCount() { return monitor.getSatelliteCount(); }
    public int getLinkQuality() { return monitor.getLinkQuality(); }
    public int getRssi() { return monitor.getLinkQuality(); }
    public int getBatteryPercent() { return monitor.getBatteryPercent(); }
}
