package talvator.UASTool;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.os.Handler;
import android.os.Looper;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_rpm;
import com.galdetix.android.uastool.MAVLink.common.msg_attitude;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_fov_status;
import com.galdetix.android.uastool.MAVLink.common.msg_global_position_int;
import com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int;
import com.galdetix.android.uastool.MAVLink.common.msg_home_position;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.common.msg_sys_status;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.mavlink.prefs.MAVLinkUASConfigView;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlink.MAVLinkMonitor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A MAVLink aircraft. The item follows its vehicle's telemetry (position, attitude, mode, arming,
 * battery, GPS, home) and turns the plug-in's commands into the vehicle's MAVLink commands.
 */
public class MAVLinkUASItem extends UASItem {
    private static final String LOG_TAG = "MAVLinkUASItem";
    public static final String MAVLINK_PREFIX = "_MAVLink_";
    public static final String PLATFORM_NAME = MavlinkPreferenceFragment2.MAVLINK_NAME;

    protected MavlinkVehicle vehicle;
    private VehicleController tetherController;
    private final Map<MissionTask.MissionType, MissionTask> missionTasks = new HashMap<>();
    private volatile msg_battery_status batteryState;
    private volatile msg_battery_status controllerBatteryState;
    private static final int CONTROLLER_COMPID = 68;

    final ControllerContext.MessageListener telemetryListener = new ControllerContext.MessageListener(
            msg_heartbeat.class, msg_global_position_int.class, msg_attitude.class, msg_sys_status.class,
            msg_gps_raw_int.class, msg_home_position.class, msg_battery_status.class,
            msg_camera_fov_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            onTelemetry(message);
        }
    };

    /**
     * The platform's default item; it has no vehicle until a monitor makes a connected one.
     */
    public MAVLinkUASItem(String uid, String callsign, boolean isSim) {
        super(MAVLINK_PREFIX, uid, callsign, PLATFORM_NAME, isSim);
    }

    /**
     * An item following vehicle.
     */
    public MAVLinkUASItem(MavlinkVehicle vehicle, String uid, String callsign) {
        this(uid, callsign, false);
        setVehicle(vehicle);
    }

    public void setVehicle(MavlinkVehicle vehicle) {
        if (this.vehicle != null) {
            this.vehicle.removeMessageListener(telemetryListener);
        }
        this.vehicle = vehicle;
        if (vehicle != null) {
            vehicle.addMessageListener(telemetryListener);
        }
    }

    public MavlinkVehicle getVehicle() {
        return vehicle;
    }

    public MavlinkVehicle getControllerContext() {
        return vehicle;
    }

    public MavlinkVehicle getMavLinkThread() {
        return vehicle;
    }

    @Override
    public MavlinkVehicle getController() {
        return vehicle;
    }

    /**
     * The gimbal camera while the vehicle's link is up, else null.
     */
    public GimbalCameraDevice getActiveController() {
        return vehicle != null && vehicle.isLinkHealthy() ? getCameraDevice() : null;
    }

    // ---------------------------------------------------------------- telemetry

    void onTelemetry(MAVLinkMessage message) {
        if (message instanceof msg_heartbeat) {
            msg_heartbeat hb = (msg_heartbeat) message;
            if (hb.compid != 1) {
                return;
            }
            armed = ControllerContext.isArmedFromHeartbeat(hb);
            Autopilot stack = vehicle.getFlightStack();
            if (stack != null) {
                String mode = stack.getModeName();
                flightMode = mode == null ? "" : mode;
            }
            lastUpdateTime = System.currentTimeMillis();
            if (!isConnected()) {
                setConnected(true);
            }
            notifyOwners();
        } else if (message instanceof msg_global_position_int) {
            msg_global_position_int p = (msg_global_position_int) message;
            double speed = Math.hypot(p.vx, p.vy) / 100.0;
            double yaw = p.hdg == 65535 ? heading : p.hdg / 100.0;
            flying = p.relative_alt > 1000 && armed;
            GeoPoint point = MavlinkUtils.getGlobalPosition(p, null); // its altitude MSL turned to HAE
            updateLocation(new UasLocationUpdate(point.getLatitude(), point.getLongitude(), point.getAltitude(),
                    roll, yaw, speed, distance));
            if (getMapItem() == null) {
                setMapItem(findOrAddMarker(point));
            }
        } else if (message instanceof msg_attitude) {
            msg_attitude a = (msg_attitude) message;
            roll = Math.toDegrees(a.roll);
            pitch = Math.toDegrees(a.pitch);
            yaw = Math.toDegrees(a.yaw);
        } else if (message instanceof msg_sys_status) {
            msg_sys_status s = (msg_sys_status) message;
            batteryLevel = s.battery_remaining < 0 ? -1 : s.battery_remaining / 100.0; // percent to the 0..1 the widgets show
            batteryVoltage = s.voltage_battery / 1000.0;
        } else if (message instanceof msg_gps_raw_int) {
            satelliteCount = ((msg_gps_raw_int) message).satellites_visible;
        } else if (message instanceof msg_home_position) {
            msg_home_position h = (msg_home_position) message;
            // the vehicle's report is stored, not sent back to it
            super.setHomePosition(MavlinkUtils.getHomePoint(h));
        } else if (message instanceof msg_battery_status) {
            // component 68 reports the ground controller's battery
            if (message.compid == CONTROLLER_COMPID) {
                controllerBatteryState = (msg_battery_status) message;
            } else {
                batteryState = (msg_battery_status) message;
            }
        } else if (message instanceof msg_camera_fov_status) {
            onCameraFov((msg_camera_fov_status) message);
        }
    }

    /**
     * The camera's position, orientation (earth frame) and fields of view give its footprint; the
     * footprint's center is the point the camera reports at the image center, when it knows it and
     * no camera boresight offset corrects the camera's pose.
     */
    void onCameraFov(msg_camera_fov_status f) {
        if (f.lat_camera == Integer.MAX_VALUE || Float.isNaN(f.hfov) || Float.isNaN(f.vfov))
            return;
        double w = f.q[0], x = f.q[1], y = f.q[2], z = f.q[3];
        double camPitch = Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, 2 * (w * y - z * x)))));
        double camHeading = Math.toDegrees(Math.atan2(2 * (w * z + x * y), 1 - 2 * (y * y + z * z)));
        applyGeoref(new GeoPoint(f.lat_camera / 1e7, f.lon_camera / 1e7, EGM96.getHAE(f.lat_camera / 1e7, f.lon_camera / 1e7, f.alt_camera / 1000.0)),
                camPitch, (camHeading + 360) % 360, f.hfov, f.vfov, getHomePoint() != null);
        if (f.lat_image != Integer.MAX_VALUE && f.lat_image != Integer.MIN_VALUE && !hasBoresightOffset())
            fieldOfView.center.set(new GeoPoint(f.lat_image / 1e7, f.lon_image / 1e7, EGM96.getHAE(f.lat_image / 1e7, f.lon_image / 1e7, f.alt_image / 1000.0)));
    }

    public msg_battery_status getBatteryState() {
        return batteryState;
    }

    /**
     * The ground controller's battery (0..1) from its BATTERY_STATUS, -1 before one came.
     */
    @Override
    public double getControllerBatteryLevel() {
        msg_battery_status c = controllerBatteryState;
        return c == null || c.battery_remaining < 0 ? -1 : c.battery_remaining / 100.0;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public double getGroundSpeed() {
        return vehicle == null ? speed : vehicle.getGroundSpeed();
    }

    /**
     * Rotor speed from the autopilot's RPM report, 0 when none came.
     */
    public double getRpm() {
        msg_rpm rpm = vehicle == null ? null : vehicle.getLatestMessage(msg_rpm.class);
        return rpm == null ? 0 : rpm.rpm1;
    }

    /**
     * Communication drop rate in percent, from SYS_STATUS.
     */
    public double getErrorRate() {
        msg_sys_status s = vehicle == null ? null : vehicle.getLatestMessage(msg_sys_status.class);
        return s == null ? 0 : s.drop_rate_comm / 100.0;
    }

    public ar getSensorItem() {
        return getMapItem();
    }

    /**
     * The vehicle's marker on the host's map (its uid), made in the CoT group as a CoT report of it
     * would be; the monitors put the sensor readings on it. Null without a map.
     */
    private ar findOrAddMarker(GeoPoint point) {
        MapView map = MapView.getMapView();
        if (map == null) {
            return null;
        }
        am found = map.a(getUid());
        if (found instanceof ar) {
            return (ar) found;
        }
        ar marker = new ar(point, getUid());
        map.getRootGroup().a(CotMapComponent.COT_GROUP).addItem(marker);
        return marker;
    }

    /**
     * A MAVLink vehicle's capabilities follow what it reports (a RANGEFINDER adds the LRF).
     */
    @Override
    public boolean isCapabilityFixed() {
        return false;
    }

    /**
     * The vehicle is lost once its link has heard nothing for 5 s (the video UI's disconnected
     * banner shows); the item stays connected, so a flight that comes back goes on in its log.
     */
    @Override
    public boolean isDisconnected() {
        return super.isDisconnected() || vehicle != null && vehicle.isLinkTimedOut();
    }

    // ---------------------------------------------------------------- kind of vehicle

    public boolean isLmController() {
        return vehicle != null && vehicle.getFlightStack() instanceof MavlinkLmDialect;
    }

    public boolean isFixedWingController() {
        return vehicle != null && vehicle.isPlaneType();
    }

    /**
     * PX4-based vehicles (Anafi, Skydio and the like).
     */
    public boolean isAnafiController() {
        return vehicle != null && vehicle.getFlightStack() instanceof FlightModes;
    }

    public boolean isHoverflyController() {
        return vehicle != null && vehicle.isVendorH();
    }

    public boolean isGenericMavlink() {
        return !isLmController() && !isAnafiController() && !isHoverflyController();
    }

    @Override
    public boolean isFixedWing() {
        return isFixedWingController() || super.isFixedWing();
    }

    /**
     * The operator bar (arm, mode drawer, triggers) once a vehicle is connected.
     */
    @Override
    public int getButtonBarLayout() {
        return vehicle != null ? PluginResources.Layout.video_ui_op_mavlink_buttonbar : super.getButtonBarLayout();
    }

    /** A tap on the GPS widget opens the vehicle's GPS status (MAVLinkGPSEdit). */
    @Override
    public int getGpsEditLayoutId() {
        return PluginResources.Layout.mavlink_drawer_gps_edit;
    }

    /**
     * A tap on the battery bar shows the vehicle's batteries, one row each BATTERY_STATUS source; a
     * PDW vehicle (with its battery warning parameter) shows its four bays.
     */
    @Override
    public int getBatteryDetailsId() {
        if (vehicle == null) {
            return super.getBatteryDetailsId();
        }
        return vehicle.hasBatteryWarnMode() ? PluginResources.Layout.pdw_mavlink_battery_information
                : PluginResources.Layout.mavlink_battery_information;
    }

    /**
     * The vehicle's settings screen, by kind: LM, Hoverfly, PX4 (Skydio's own), ArduPlane, else
     * ArduCopter.
     */
    @Override
    public SettingsScreen createSettingsScreen(LayoutInflater inflater) {
        if (vehicle == null || vehicle.getFlightStack() == null) {
            return super.createSettingsScreen(inflater);
        }
        int layout;
        if (isLmController()) {
            layout = PluginResources.Layout.mavlink_lm_settings_layout;
        } else if (isHoverflyController()) {
            layout = PluginResources.Layout.mavlink_apm_settings_hoverfly;
        } else if (isAnafiController()) {
            layout = vehicle.isVendorF() ? PluginResources.Layout.mavlink_skydio_settings_layout
                    : PluginResources.Layout.mavlink_px4_settings_layout;
        } else if (isFixedWingController()) {
            layout = PluginResources.Layout.mavlink_apm_plane_settings_layout;
        } else {
            layout = PluginResources.Layout.mavlink_apm_settings_layout;
        }
        return (SettingsScreen) inflater.inflate(layout, null);
    }

    @Override
    public HealthScreen createHealthScreen(LayoutInflater inflater) {
        if (vehicle == null) {
            return super.createHealthScreen(inflater);
        }
        HealthScreen screen = (HealthScreen) inflater.inflate(isLmController()
                ? PluginResources.Layout.mavlink_lm_health_layout : PluginResources.Layout.mavlink_health_layout, null);
        screen.attachTo(this, null);
        return screen;
    }

    /**
     * The more menu's entry for the vehicle's settings screen.
     */
    @Override
    public List<PluginMenuItem> getMenuItems() {
        List<PluginMenuItem> items = super.getMenuItems();
        if (vehicle != null) {
            PluginMenuItem settings = new PluginMenuItem();
            settings.text = getPluginContext().getString(PluginResources.StringIds.mavlink_platform_settings);
            settings.onClick = new Runnable() {
                @Override
                public void run() {
                    // in the right drawer, as the camera's settings screen, the more menu closed first
                    com.galdetix.android.uastool.moremenu.MoreMenuManager.getInstance().hideMenu();
                    SettingsScreen screen = createSettingsScreen(LayoutInflater.from(getPluginContext()));
                    screen.attachTo(MAVLinkUASItem.this, null);
                    DrawerManager.getInstance().showDrawerView(MAVLinkUASItem.this, Drawer.DrawerSide.RIGHT, screen, null);
                }
            };
            items.add(settings);
        }
        return items;
    }

    public boolean usesReferencePoint() {
        return isLmController();
    }

    public synchronized VehicleController getTetherController() {
        if (tetherController == null && isLmController()) {
            tetherController = new VehicleController(this, vehicle.getHeartbeatType());
        }
        return tetherController;
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs() {
        return UASToolDropDownReceiver.getSharedPrefs();
    }

    private static double prefDouble(String key, String df) {
        try {
            return Double.parseDouble(prefs().getString(key, df));
        } catch (RuntimeException e) {
            return Double.parseDouble(df);
        }
    }

    public double rotorToRotorTolerance() {
        return prefDouble(MavlinkPreferenceFragment2.PREF_ROTOR_TO_ROTOR_TOLERANCE,
                MavlinkPreferenceFragment2.DEFAULT_ROTOR_TO_ROTOR_TOLERANCE);
    }

    public double getGimbalSpeed() {
        return prefDouble("uastool.mavlink.pref_gimbal_speed", "1");
    }

    public boolean isUpdatePromptBlocked() {
        return prefs().getBoolean(VehicleController.SOFTWARE_UPDATE_DONT_ASK_KEY, false);
    }

    public boolean isQuietMode() {
        return prefs().getBoolean("uastool.mavlink.pref_quiet_mode", false);
    }

    public boolean isSilent() {
        return isQuietMode();
    }

    public boolean isRoiPreferred() {
        return prefs().getBoolean("uastool.mavlink.pref_roi_preferred", false);
    }

    public boolean isRoiForced() {
        return prefs().getBoolean("uastool.mavlink.pref_roi_forced", false);
    }

    /**
     * The sensors a MAVLink item can carry, for the sensor picker.
     */
    public static String[] getSensorNames() {
        return new String[]{"None", "MAVLink", "MAVLink LM", "Gremsy Camera", "KLV Metadata Camera",
                "HoodTech Gimbal", "Aero Computer", "USB Camera", "Trillium", "Octopus Gimbal",
                "NextVision Camera", "Android Camera", "FPV Camera"};
    }

    // ---------------------------------------------------------------- camera

    /**
     * The camera the sensor setting names (the first of its list), made on first use.
     */
    @Override
    public synchronized GimbalCameraDevice getCameraDevice() {
        if (super.getCameraDevice() == null && vehicle != null) {
            String sensor = prefs().getString(MavlinkPreferenceFragment2.PREF_SENSOR,
                    isLmController() ? "MAVLink LM" : PLATFORM_NAME).split(";")[0];
            addCameraDevice(GimbalCameraDevice.create(sensor, this));
        }
        return super.getCameraDevice();
    }

    /** A MAVLink camera records on board (setCameraRecording); the mount pitches and yaws (pitchGimbal, yawGimbal). */
    @Override
    protected void initCapabilities() {
        super.initCapabilities();
        capabilities.put("capability.record", true);
        capabilities.put("capability.gimbal.pitch", true);
        capabilities.put("capability.gimbal.yaw", true);
        // what an autopilot flies on the plug-in's command: takeoff, landing, return, altitude and
        // speed changes, pause, go-to and orbit, routes, missions, fences and rally points
        for (String c : new String[]{"quick.takeoff", "quick.land", "quick.rth", "quick.altitude",
                "quick.stop", "quick.task", "quick.orbit", "quick.change.speed", "task.newroute",
                "task.existroute", "task.mission", "route.point.altitude", "route.point.speed",
                "route.point.orbit", "route.point.orbit.radius", "route.point.orbit.clockwise"}) {
            capabilities.put("capability." + c, true);
        }
    }

    /** The video of the camera the sensor setting names. */
    @Override
    public com.galdetix.android.uastool.Reflector createReflector(android.content.Context context) {
        GimbalCameraDevice camera = getCameraDevice();
        return camera == null ? null : camera.getReflector();
    }

    public int getCameraComponentId() {
        return vehicle == null ? 0 : vehicle.getCameraId();
    }

    public MetadataItem findCameraParam(String name, int compid) {
        if (vehicle == null || name == null) {
            return null;
        }
        List<MetadataItem> items = vehicle.streamManager.getMetadataItems(compid);
        if (items != null) {
            for (MetadataItem item : items) {
                if (name.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The camera's current value of the parameter, or "" when unknown.
     */
    public String findCameraParamValue(String name, int compid) {
        if (vehicle == null) {
            return "";
        }
        String v = vehicle.streamManager.getCachedParamValue(compid, name);
        return v == null ? "" : v;
    }

    public List<MetadataItem.ParameterOption> getCameraParamOptions(String name, int compid) {
        MetadataItem item = findCameraParam(name, compid);
        return item == null || item.getOptions() == null ? new ArrayList<>() : item.getOptions();
    }

    /**
     * The name of the camera's parameter for this setting (the one of the camera's definition
     * whose name holds the word, e.g. "palette"), as MavlinkCameraComponent reads, sets and lists
     * it; "" when the camera defines none.
     */
    public String getCameraParamName(String name, int compid) {
        List<MetadataItem> items = vehicle == null ? null : vehicle.streamManager.getMetadataItems(compid);
        for (MetadataItem item : items == null ? new ArrayList<MetadataItem>() : items) {
            if (item.getName() != null && item.getName().toLowerCase(java.util.Locale.US).contains(name)) {
                return item.getName();
            }
        }
        return "";
    }

    @Override
    public void captureImage() {
        try {
            vehicle.takePicture();
        } catch (Exception e) {
            showError("Capture failed: " + e.getMessage());
        }
    }

    @Override
    public void toggleRecording() {
        try {
            vehicle.setCameraRecording();
            recording = !recording;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A sensor with a gimbal of its own (Gremsy, NextVision, Trillium...: a gimbal stick that is not
     * the MAVLink camera's) takes the gimbal's pitch and yaw; else they turn the autopilot's mount.
     */
    private boolean sensorGimbal() {
        GimbalCameraDevice c = getCameraDevice();
        return c != null && hasCapability("capability.gimbalstick")
                && !(c instanceof MavlinkCameraComponent || c instanceof MavlinkLmCameraComponent);
    }

    @Override
    public void pitchGimbal(float degrees) {
        if (sensorGimbal()) {
            super.pitchGimbal(degrees);
            return;
        }
        Autopilot stack = vehicle == null ? null : vehicle.getFlightStack();
        if (stack != null) {
            gimbalPitch = degrees;
            stack.setGimbalAttitude((double) degrees, 0, gimbalYaw);
        }
    }

    @Override
    public void yawGimbal(float degrees) {
        if (sensorGimbal()) {
            super.yawGimbal(degrees);
            return;
        }
        Autopilot stack = vehicle == null ? null : vehicle.getFlightStack();
        if (stack != null) {
            gimbalYaw = degrees;
            stack.setGimbalAttitude(gimbalPitch, 0, (double) degrees);
        }
    }

    // ---------------------------------------------------------------- flight commands

    public void requestArm(boolean arm) {
        vehicle.setArmed(arm);
    }

    @Override
    public void setArmed(boolean arm, boolean force) {
        vehicle.armWithListener(arm, force, null);
    }

    public void setFlightMode(String mode) {
        vehicle.setModeByName(mode);
    }

    @Override
    public void quickTakeoff(double altitude) {
        vehicle.startTakeoff(altitude, null);
    }

    @Override
    public void land() {
        try {
            vehicle.landNow();
        } catch (IOException e) {
            showError("Land failed: " + e.getMessage());
        }
    }

    @Override
    public void returnToHome() {
        vehicle.getFlightStack().switchToRtl(null);
    }

    /**
     * Moves the vehicle's home (DO_SET_HOME); a point without altitude (a map pick) keeps the
     * home's altitude. The item's home follows the HOME_POSITION the vehicle then reports.
     */
    @Override
    public void setHomePosition(GeoPoint point) {
        double alt = point.isAltitudeValid() ? point.getAltitude() : getHomeAltitude();
        vehicle.setHomeLocation(point.getLatitude(), point.getLongitude(), EGM96.getMSL(point.getLatitude(), point.getLongitude(), alt));
    }

    @Override
    public void changeAltitude(double altitude) {
        vehicle.getFlightStack().changeAltitude((float) altitude);
    }

    /** Holds the current position (a plane circles it): the autopilot's loiter. */
    @Override
    public void pause() {
        super.pause();
        vehicle.getFlightStack().loiter();
    }

    @Override
    public void changeSpeed(int speed) {
        vehicle.getFlightStack().setGlobalSpeed(speed, 0);
    }

    /**
     * Circles center at radius metres and altitude above home; a speed of 0 or less leaves the
     * vehicle's own.
     */
    @Override
    public void orbit(GeoPoint center, int radius, double altitude, boolean clockwise, int speed) {
        vehicle.getFlightStack().orbit(center.getLatitude(), center.getLongitude(), (float) altitude,
                clockwise ? radius : -radius, speed > 0 ? speed : Float.NaN);
    }

    /** A NaN altitude takes the point's altitude as its height above launch (Recon's follow point). */
    @Override
    public void flyTo(GeoPoint point, GeoPoint lookAt, double altitude, double speed, double heading) {
        sendGuidedTarget(point, lookAt, Double.isNaN(altitude) ? point.getAltitude() : altitude, speed, heading);
    }

    /**
     * Guided go-to. A NaN altitude keeps the point's own; a positive speed is set first; a look-at
     * point becomes the region of interest.
     */
    public void sendGuidedTarget(GeoPoint point, GeoPoint lookAt, double altitude, double speed, double heading) {
        double alt = Double.isNaN(altitude) ? heightAboveHome(point) : altitude;
        try {
            if (speed > 0) {
                vehicle.guidedGoto(point.getLatitude(), point.getLongitude(), (float) alt, (float) speed);
            } else {
                vehicle.guidedGoto(point.getLatitude(), point.getLongitude(), (float) alt);
            }
            if (lookAt != null) {
                vehicle.setRegionOfInterest(lookAt.getLatitude(), lookAt.getLongitude(), lookAt.getAltitude());
            }
        } catch (IOException e) {
            showError("Go-to failed: " + e.getMessage());
        }
    }

    /**
     * Follows the map item with the follow mode the settings chose (Follow: guided targets at the
     * item's position; Recon: a point beside it); null stops following.
     */
    @Override
    public void startFollowing(com.galdetix.android.maps.ay target) {
        super.startFollowing(target);
        EudFollowController controller = null;
        if (target != null) {
            controller = "Recon".equals(UASToolDropDownReceiver.getSharedPreferences()
                    .getString(MavlinkPreferenceFragment2.PREF_FOLLOW_MODE, "Follow"))
                    ? new ReconFollowController(this) : new FollowModeController(this);
        }
        UASToolDropDownReceiver.getInstance().setFollowController(controller);
        if (controller != null) {
            controller.onStart();
            controller.setMapItem(target);
        }
    }

    /**
     * The point's altitude above home, which the autopilot's guided targets take; the vehicle's
     * own height when the point's or home's altitude is unknown.
     */
    public double heightAboveHome(GeoPoint point) {
        GeoPoint home = getHomePoint();
        if (point == null || !point.isAltitudeValid() || home == null || !home.isAltitudeValid()) {
            return getRelativeAltitude();
        }
        return point.getAltitude() - home.getAltitude();
    }

    // ---------------------------------------------------------------- missions

    public synchronized MissionTask getMissionTask(MissionTask.MissionType type) {
        MissionTask task = missionTasks.get(type);
        if (task == null) {
            task = new MissionTask(getUid() + "-" + type.name(), type.name());
            task.setMissionType(type);
            missionTasks.put(type, task);
        }
        return task;
    }

    public List<msg_mission_item_int> buildMissionItems(MissionTask task) {
        return MavlinkUtils.buildMissionItemList(task, this);
    }

    /**
     * Uploads the route as the vehicle's mission (one item per point, the first a takeoff, with
     * speed changes and the last point's finish action); the callback runs on the UI thread once
     * the vehicle accepts it.
     */
    @Override
    public void uploadRoute(RouteTask task, final ActionCallback callback) {
        List<msg_mission_item_int> items = MavlinkUtils.buildRouteMissionItems(task.getRoute(),
                getLocation(), vehicle.getFlightStack());
        vehicle.missionController.uploadMission(items, new ResultCallback2<Void>() {
            @Override
            public void onResult(Void reply) {
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(callback::onComplete);
                }
            }
        });
    }

    @Override
    protected void uploadRoute(RouteTask task) {
        uploadRoute(task, null);
    }

    /**
     * Uploads the mission, fence or rally points as the vehicle's plan of that type; the callback
     * runs on the UI thread once the vehicle accepts it.
     */
    @Override
    public void uploadMission(MissionTask task, final ActionCallback callback) {
        List<msg_mission_item_int> items = buildMissionItems(task);
        ResultCallback2<Void> accepted = new ResultCallback2<Void>() {
            @Override
            public void onResult(Void reply) {
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(callback::onComplete);
                }
            }
        };
        if (task.getMissionType() == MissionTask.MissionType.FENCE) {
            vehicle.missionController.uploadFence(items, accepted);
        } else if (task.getMissionType() == MissionTask.MissionType.RALLY) {
            vehicle.missionController.uploadRally(items, accepted);
        } else {
            // the vehicle's onboard mission holds what it is sent
            if (task != getMissionTask(MissionTask.MissionType.MISSION))
                getMissionTask(MissionTask.MissionType.MISSION).setItems(task.getItems());
            vehicle.missionController.uploadMission(items, accepted);
        }
    }

    @Override
    public void uploadMission(MissionTask task) {
        uploadMission(task, null);
    }

    @Override
    public void uploadGeofence(MissionTask task) {
        uploadMission(task, null);
    }

    /** "Set Waypoint": the user picks an item of the vehicle's mission, which it flies next. */
    @Override
    public void showTaskProgress() {
        final MissionController missions = vehicle.missionController;
        List<msg_mission_item_int> items = missions == null ? null : missions.getItems(0);
        if (items != null && items.isEmpty())
            items = missions.getReceivedItems(0);
        if (items == null || items.isEmpty()) {
            showError("The vehicle has no mission");
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = (i + 1) + ". " + CommandItem.fromMavlink(items.get(i)).getType()
                    + (items.get(i).z != 0 ? " " + NumberParser.formatAltitude(items.get(i).z) : "");
        new AlertDialogBuilder(this).setTitle("Set Waypoint")
                .setItems(labels, (dialog, which) -> missions.sendSetCurrent(which)).create().show();
    }

    /**
     * Uploads a mission, fence or rally task; a mission being run is then flown in AUTO.
     */
    @Override
    public void sendTask(Task task) {
        if (!(task instanceof MissionTask)) {
            super.sendTask(task);
            return;
        }
        MissionTask mission = (MissionTask) task;
        boolean fly = task == getCurrentTask() && mission.getMissionType() == MissionTask.MissionType.MISSION;
        ActionCallback flown = !fly ? null : new ActionCallback() {
            @Override
            public void onComplete() {
                vehicle.getFlightStack().switchToAuto(null);
            }
        };
        // a plan's fences and rally points go first to the vehicle's fence and rally plans, one
        // upload at a time
        if (mission.getMissionType() == MissionTask.MissionType.MISSION)
            uploadPlanOf(mission, MissionTask.MissionType.FENCE, () -> uploadPlanOf(mission,
                    MissionTask.MissionType.RALLY, () -> uploadMission(mission, flown)));
        else
            uploadMission(mission, flown);
    }

    /**
     * Puts the mission's fences or rally points, if it has any, into the vehicle's plan of the
     * type and uploads it; then calls back.
     */
    private void uploadPlanOf(MissionTask mission, MissionTask.MissionType type, ActionCallback then) {
        List<MissionItem> held = new ArrayList<>();
        for (MissionItem item : mission.getItems())
            if (type == MissionTask.MissionType.RALLY ? item instanceof RallyPointItem
                    : item instanceof CircleFence || item instanceof PolygonFence)
                held.add(item);
        if (held.isEmpty()) {
            then.onComplete();
            return;
        }
        getMissionTask(type).setItems(held);
        uploadMission(getMissionTask(type), then);
    }

    /**
     * Uploads the route, then flies it in AUTO; a quick go-to's point is a guided target.
     */
    @Override
    protected void handleRouteTask(RouteTask task) {
        if (UASItem.QUICK_WAYPOINT.equals(task.getRoute().getName())) {
            UASPoint target = task.getRoute().getPoint(1);
            sendGuidedTarget(target.getPoint(), null, target.getAltitude(), Double.NaN, Double.NaN);
            return;
        }
        uploadRoute(task, new ActionCallback() {
            @Override
            public void onComplete() {
                vehicle.getFlightStack().switchToAuto(null);
            }
        });
    }

    /**
     * Stops whatever the item's vehicle is doing on the plug-in's behalf.
     */
    public static void cancelAllTasksOf(MAVLinkUASItem item) {
        if (item == null) {
            return;
        }
        item.cancel();
        if (item.vehicle != null && item.vehicle.getFlightStack() != null) {
            item.vehicle.cancelOperation();
        }
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public PlatformMonitor createMonitor() {
        return new MAVLinkMonitor(getPluginContext());
    }

    /** The connection settings and presets shown in the platform selector. */
    @Override
    public UASConfigSelectorView createConfigSelector() {
        MAVLinkUASConfigView view = (MAVLinkUASConfigView) LayoutInflater.from(getPluginContext())
                .inflate(PluginResources.Layout.uas_config_mavlink, null);
        view.setPlatform(getPlatformName());
        return view;
    }

    @Override
    public void dispose() {
        if (vehicle != null) {
            vehicle.removeMessageListener(telemetryListener);
        }
        if (tetherController != null) {
            tetherController.dispose();
        }
        super.dispose();
    }
}
