/*
 * Adapts one aircraft model to the generic UAS item. Most flight, camera and gimbal commands go to
 * a BH3Commander installed through setCommander; until one is installed, most of them only log an
 * error and the numeric getters return 0. Connection, arming, GPS and video state come from the
 * shared platform monitor, and only when it is a PD100Monitor. Capability flags and route limits
 * are written into inherited maps during initialization. isCapabilityEnabled, isConnectedMode and
 * the button-bar choice behave differently on a direct connection, under forced control mode, and
 * otherwise.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.galdetix.android.uastool.PD100.BH3Commander;
import com.galdetix.android.uastool.PD100.PD100Monitor;
import com.galdetix.android.uastool.PD100.PD100SettingsScreen;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;
import com.galdetix.math.PointD;

import java.util.List;

public class BH3Controller extends UASItem {
    /**
     * Tag that the map-item constructor passes to the base class; the other constructor's
     * parameter of the same name shadows this constant.
     */
    public static final String pd100Tag = "_PD100_";

    /**
     * Model identifier that the first constructor hands to the base class and that getModelName
     * returns.
     */
    public static final String modelId = "BH3";

    /**
     * Null until setCommander is called; every method that uses it checks it first, so commands
     * issued before then are dropped.
     */
    private BH3Commander commander;
    /**
     * Override flag that only enableOverride and disableOverride change and isOverrideActive
     * reports; changing it sends nothing to the aircraft.
     */
    private boolean active;
    private final float defaultZoom = 2.0f;

    /**
     * Passes the model id BH3 to the base class along with the given tag, source IP and video
     * port.
     */
    public BH3Controller(String pd100Tag, String sourceIP, String videoPort, boolean receiverVideo) {
        super(pd100Tag, sourceIP, videoPort, modelId, receiverVideo);
    }

    public BH3Controller(com.galdetix.android.maps.ar mapItem, boolean receiverVideo) {
        super(mapItem, receiverVideo, pd100Tag);
    }

    @Override
    protected void setTargetOffset(double targetWidth, double targetDistance) {
        // Width and distance are narrowed to float for the commander.
        if (commander != null) {
            commander.setTargetOffset((float) targetWidth, (float) targetDistance);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void stopMotion() {
        if (commander != null) {
            commander.stopMotion();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void setVelocity(float[] velocity) {
        if (commander != null) {
            commander.setVelocity(velocity);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void resetCamera() {
        if (commander != null) {
            commander.resetCamera();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    // Clears the task target and reports the running task as cancelled to its sender.
    private void cancelTask() {
        // The target is cleared before the response and the refresh, so both run against a
        // controller with no task target.
        setTaskTarget(null, -1, null);
        Task mCurrentTask = getCurrentTask();
        // Only tasks with a sender get a CANCELLED response; a task without a sender is dropped
        // without one.
        if (mCurrentTask != null && mCurrentTask.getSender() != null) {
            sendTaskResponse(mCurrentTask, TaskResponse.Status.CANCELLED);
        }
        refreshTaskState();
    }

    @Override
    public void resumeFlight() {
        // The base class updates its own state before the command is forwarded, so that state
        // changes even when no commander is set.
        super.resumeFlight();
        if (commander != null) {
            commander.resumeFlight();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void setAltitude(double alt) {
        super.setAltitude(alt);
        // Any running task is cancelled before the altitude command goes out, so a manual altitude
        // change replaces the task.
        cancelTask();
        if (commander != null) {
            // The altitude is rounded to whole units and the long from Math.round is narrowed to
            // int: 30.5 becomes 31 and 30.4 becomes 30.
            commander.setAltitude((int) Math.round(alt));
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void setAutoExposure(boolean enabled) {
        if (commander != null) {
            commander.setAutoExposure(enabled);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void enableOverride() {
        active = true;
    }

    @Override
    public float getMaxZoom() {
        // With getMinZoom and getDefaultZoom this gives a zoom range of 1 to 3 that starts at 2.
        return 3.0f;
    }

    @Override
    public float getDefaultZoom() {
        return 2.0f;
    }

    @Override
    protected void moveToPoint(PointD point) {
        // Converts the screen point into an error vector using the camera field of view. Nothing
        // is sent when no commander is set.
        PointD angles = NumberUtils2.getAngleOffsets(point, getHorizontalFov(), getVerticalFov());
        // Each angle, taken in degrees, becomes its tangent on a plane at unit depth: offsets of
        // 45 and 0 give the vector (1.0, 0.0, 1).
        Vector3D errorVector = new Vector3D(Math.tan(Math.toRadians(angles.x)),
                Math.tan(Math.toRadians(angles.y)), 1);
        if (commander != null) {
            commander.moveToPoint(errorVector);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    protected void onTaskStarted(Task task) {
        if (commander != null) {
            // Unlike most commands, a missing commander here is ignored without a log entry.
            commander.onTaskStarted();
        }
    }

    @Override
    public void disableOverride() {
        active = false;
    }

    @Override
    protected void setFovCenter(GeoPoint point) {
        if (commander != null) {
            // The toast is shown only for active tasks that have no sender.
            if (getActiveTask() != null && getActiveTask().getSender() == null) {
                UASToolDropDownReceiver.showToast("Executing Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
            }
            double agl = point.getAltitude();
            if (Double.isNaN(agl)) {
                agl = ElevationManager.a(point.getLatitude(), point.getLongitude(), null);
            }
            commander.setFovCenter(point);
            // The UI is refreshed only after the point reaches the commander; with no commander a
            // failure toast is shown instead.
            UASToolDropDownReceiver.refreshUi();
        } else {
            Log.e(TAG, "BH3Commander is null");
            UASToolDropDownReceiver.showToast("Failed to execute Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void clearTask(Task jCurrentTask) {
        if (commander != null) {
            commander.clearTask();
        }
    }

    @Override
    public void returnToHome() {
        // Return-to-home and goHome share one path to the commander.
        goHome();
    }

    @Override
    protected void goHome() {
        if (commander != null) {
            commander.goHome();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public int getChannelCount() {
        if (commander != null) {
            // The channel count reads 0 until a commander is set, as do the satellite count,
            // gimbal mode and link quality.
            return commander.getChannelCount();
        } else {
            return 0;
        }
    }

    @Override
    protected void pauseVideo() {
        if (commander != null) {
            commander.pauseVideo();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void startTracking() {
        if (commander != null) {
            commander.startTracking();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public int getSatelliteCount() {
        if (commander != null) {
            return commander.getSatelliteCount();
        } else {
            return 0;
        }
    }

    @Override
    public void stopTracking() {
        if (commander != null) {
            commander.stopTracking();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void setLedEnabled(boolean enabled) {
        if (commander != null) {
            commander.setLedEnabled(enabled);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void takePhoto() {
        if (commander != null) {
            commander.takePhoto();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void stopLanding() {
        // The base class handles the stop first, then the commander is told.
        super.stopLanding();
        if (commander != null) {
            commander.stopLanding();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void setLightsEnabled(boolean enabled) {
        if (commander != null) {
            commander.setLightsEnabled(enabled);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void takeOff() {
        if (commander != null) {
            commander.takeOff();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public float getMinZoom() {
        return 1;
    }

    @Override
    public boolean isPreviewAllowed(boolean resumeVideoPreview) {
        // Preview is allowed whatever value resumeVideoPreview has.
        return true;
    }

    @Override
    public boolean isOverrideActive() {
        return active;
    }

    @Override
    public void setGimbalLock(boolean value) {
        if (commander != null) {
            commander.setGimbalLock(value);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void setStreaming(boolean value) {
        if (commander != null) {
            commander.setStreaming(value);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public int getGimbalMode() {
        if (commander != null) {
            return commander.getGimbalMode();
        } else {
            return 0;
        }
    }

    @Override
    public void setFollowMode(boolean value) {
        if (commander != null) {
            commander.setFollowMode(value);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public int getLinkQuality() {
        if (commander != null) {
            return commander.getLinkQuality();
        } else {
            return 0;
        }
    }

    @Override
    public void setTracking(boolean isTrackingEnabled) {
        if (commander != null) {
            commander.setTracking(isTrackingEnabled);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void startRecording() {
        if (commander != null) {
            commander.startRecording();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void pauseFlight() {
        // As in resumeFlight, the base state changes before the commander is reached.
        super.pauseFlight();
        if (commander != null) {
            commander.pauseFlight();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void resetGimbal() {
        if (commander != null) {
            commander.resetGimbal();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void calibrate() {
        if (commander != null) {
            commander.calibrate();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public void startVideo() {
        if (commander != null) {
            commander.startVideo();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public boolean isConnectedMode() {
        // With a direct link or forced control, the controller counts as connected only when the
        // PD100 monitor reports a connection; otherwise the base class decides.
        if (isDirectConnection() || UASToolDropDownReceiver.forceControlMode) {
            return isMonitorConnected();
        } else {
            return super.isConnectedMode();
        }
    }

    @Override
    protected void initCapabilities() {
        // The base capabilities are set first, so the entries below add to them or overwrite them;
        // every capability listed here is switched on.
        super.initCapabilities();
        homeLock.put("capability.operator.ar", true);
        homeLock.put("capability.altitude", true);
        homeLock.put("capability.hal", true);
        homeLock.put("capability.groundspeed", true);
        homeLock.put("capability.battery.level", true);
        homeLock.put("capability.heading", true);
        homeLock.put("capability.wind.speed", true);
        homeLock.put("capability.joystick.virtual.buttons", true);
        homeLock.put("capability.zoom.camera", true);
        homeLock.put("capability.route.overlay.show", true);
        homeLock.put("capability.operator.ltclc", true);
        homeLock.put("capability.remote.ltclc", true);
        homeLock.put("capability.remote.quick.task", true);
        homeLock.put("capability.camera.shot", true);
        homeLock.put("capability.time.in.flight", true);
        homeLock.put("capability.attitude", true);
        homeLock.put("capability.signal.strength", true);
        homeLock.put("capability.quick.stop", true);
        homeLock.put("capability.quick.rth", true);
        homeLock.put("capability.quick.altitude", true);
        homeLock.put("capability.quick.task", true);
        homeLock.put("capability.quick.orbit", true);
        homeLock.put("capability.quick.follow", true);
        homeLock.put("capability.task.newroute", true);
        homeLock.put("capability.task.existroute", true);
        homeLock.put("capability.route.point.speed", true);
        homeLock.put("capability.route.point.altitude", true);
        homeLock.put("capability.route.point.orbit", true);
        homeLock.put("capability.route.point.orbit.radius", true);
        homeLock.put("capability.route.point.orbit.speed", true);
        homeLock.put("capability.route.point.orbit.count", true);
        homeLock.put("capability.route.point.orbit.clockwise", true);
        homeLock.put("capability.gimbal.snap", true);
    }

    @Override
    protected void initRouteDefaults() {
        // Limits are stored as strings: route speed 1 to 6 with default 3, height above ground 1
        // to 200 with default 30, orbit radius 5 to 500 with default 10, orbit count 0 to 100 with
        // default 1. super is not called here.
        homeSetDone.put("value.route.speed.min", "1.0");
        homeSetDone.put("value.route.speed.max", "6.0");
        homeSetDone.put("value.route.speed.default", "3.0");
        homeSetDone.put("value.route.agl.min", "1.0");
        homeSetDone.put("value.route.agl.max", "200.0");
        homeSetDone.put("value.route.agl.default", "30.0");
        homeSetDone.put("value.route.orbitradius.min", "5.0");
        homeSetDone.put("value.route.orbitradius.max", "500.0");
        homeSetDone.put("value.route.orbitradius.default", "10.0");
        homeSetDone.put("value.route.orbitspeed.min", "1.0");
        homeSetDone.put("value.route.orbitspeed.max", "6.0");
        homeSetDone.put("value.route.orbitspeed.default", "3.0");
        homeSetDone.put("value.route.orbitspeed.unitstype", "LINEAR");
        homeSetDone.put("value.route.orbitcount.min", "0");
        homeSetDone.put("value.route.orbitcount.max", "100");
        homeSetDone.put("value.route.orbitcount.default", "1");
    }

    @Override
    public int getStreamCount() {
        // The stream count, link limit and mission item limit are each fixed at 4.
        return 4;
    }

    @Override
    public int getMaxLinks() {
        return 4;
    }

    @Override
    public int getMaxMissionItems() {
        return 4;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public Boolean isCapabilityEnabled(String name) {
        // Only on a direct connection are the joystick and quick-action capabilities gated
        // further.
        if (isDirectConnection()) {
            switch (name) {
                case "capability.joystick.virtual.buttons":
                case "capability.quick.orbit":
                case "capability.quick.follow":
                case "capability.quick.stop":
                case "capability.quick.task":
                case "capability.quick.altitude":
                case "capability.quick.rth":
                    // A capability the base class disables falls through to the default branch and
                    // gets the base answer. An enabled one is on under forced control and
                    // otherwise follows the video state. Example: direct link, quick.rth enabled,
                    // no forced control, video stopped gives false.
                    if (super.isCapabilityEnabled(name)) {
                        if (UASToolDropDownReceiver.forceControlMode) {
                            return true;
                        } else {
                            return isVideoActive();
                        }
                    }
                default:
                    break;
            }
        }
        return super.isCapabilityEnabled(name);
    }

    public String getActiveMode() {
        if (isMonitorConnected()) {
            // A disconnected monitor and a missing commander both give null.
            return (commander != null) ? commander.getActiveMode() : null;
        }
        return null;
    }

    public String getModeName() {
        if (isMonitorConnected()) {
            return (commander != null) ? commander.getModeName() : "No Mode";
        }
        return "No Mode";
    }

    public boolean isMonitorConnected() {
        // Only a PD100Monitor can report a connection; any other monitor, or none, counts as
        // disconnected.
        PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
        return (monitor instanceof PD100Monitor) && ((PD100Monitor) monitor).isConnected();
    }

    public boolean isRtlActive() {
        PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
        return (monitor instanceof PD100Monitor) && ((PD100Monitor) monitor).isRtlActive();
    }

    @Override
    public boolean isVideoActive() {
        // Any exception while fetching the monitor or its state is swallowed and reported as no
        // video.
        try {
            PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
            return (monitor instanceof PD100Monitor) && ((PD100Monitor) monitor).isVideoActive();
        } catch (Exception ignored) {

        }
        return false;
    }

    public boolean isGpsLocked() {
        PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
        return (monitor instanceof PD100Monitor) && ((PD100Monitor) monitor).isGpsLocked();
    }

    public boolean isArmed() {
        PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
        return (monitor instanceof PD100Monitor) && ((PD100Monitor) monitor).isArmed();
    }

    public boolean isEmergencyStop() {
        if (isMonitorConnected()) {
            // Emergency stop reads false while the monitor is disconnected, without asking the
            // commander.
            return (commander != null) ? commander.isEmergencyStop() : false;
        } else {
            return false;
        }
    }

    public void arm() {
        if (commander != null) {
            commander.arm();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    public void disarm() {
        if (commander != null) {
            commander.disarm();
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public boolean isManualMode() {
        // A direct connection never counts as manual mode; otherwise the base class decides.
        return isDirectConnection() ? false : super.isManualMode();
    }

    @Override
    public int getRssi() {
        // RSSI and battery percent read 0 without a commander.
        return (commander != null) ? commander.getRssi() : 0;
    }

    @Override
    public float getBatteryPercent() {
        return (commander != null) ? commander.getBatteryPercent() : 0;
    }

    @Override
    protected void uploadRoute(RouteTask flightRoute) {
        if (commander != null) {
            // The controller passes itself along with the route; without a commander the upload is
            // skipped with no log entry.
            commander.uploadRoute(flightRoute, this);
        }
    }

    public void setCommander(BH3Commander commander) {
        this.commander = commander;
    }

    @Override
    public Task.TaskState storeTask(boolean stopOverride) {
        if (commander != null) {
            // STORED is returned even when there is no commander to store the task.
            commander.storeTask();
        }
        return Task.TaskState.STORED;
    }

    public String getCommandPath() {
        if (commander != null) {
            return commander.getCommandPath();
        } else {
            Log.e(TAG, "BH3Commander is null");
            // Without a commander, a fixed message string is returned instead of a path.
            return "BH3 command path not set";
        }
    }

    @Override
    public ValidationResult validateTask(int taskType) {
        Task currentTask = getPendingTask();

        // Any pending task passes validation whatever taskType is; the base checks run only when
        // no task is pending.
        if (currentTask != null) {
            return ValidationResult.OK;

        } else {
            return super.validateTask(taskType);
        }
    }

    @Override
    public UASConfigSelectorView createConfigSelector() {
        // The selector is inflated with the plugin context, while the settings screen uses the
        // inflater the caller supplies.
        return (UASConfigSelectorView) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.uas_config_pd100, null);
    }

    @Override
    public UASItem createItem(com.galdetix.android.maps.ar mapItem, boolean receiverVideo) {
        // Items made from a map item get the static tag through the second constructor.
        return new BH3Controller(mapItem, receiverVideo);
    }

    @Override
    public SettingsScreen createSettingsScreen(LayoutInflater inflater) {
        return (PD100SettingsScreen) inflater.inflate(PluginResources.Layout.pd100_settings_layout, null);
    }

    /** The more menu offers the platform's settings screen. */
    @Override
    public List<PluginMenuItem> getMenuItems() {
        // The settings entry is appended to the list that the base class returns.
        List<PluginMenuItem> items = super.getMenuItems();
        items.add(platformSettingsMenuItem(PluginResources.StringIds.bh3_platform_settings));
        return items;
    }

    @Override
    public Reflector createReflector(Context context) {
        // The new reflector is stored in the inherited field and is registered with the monitor
        // only when the monitor is a PD100Monitor.
        reflector = new BH3Reflector(context, this);
        PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
        if (monitor instanceof PD100Monitor) {
            ((PD100Monitor) monitor).setReflector(((BH3Reflector) reflector));
        }
        return reflector;
    }

    @Override
    public double getDefaultAltitude() {
        // The default altitude is the base class's preferred altitude.
        return super.getPreferredAltitude();
    }

    @Override
    public int getButtonBarLayout() {
        // The BH3 button bar is used under the same direct-link or forced-control condition as in
        // isConnectedMode.
        if (isDirectConnection() || UASToolDropDownReceiver.forceControlMode) {
            return PluginResources.Layout.video_ui_op_bh3_buttonbar;
        } else {
            return super.getButtonBarLayout();
        }
    }

    @Override
    public int getLayoutId() {
        return PluginResources.Layout.joystick_ui_bh3_layout;
    }

    @Override
    public PlatformMonitor createPlatformMonitor() {
        // Each call builds a new monitor from the plugin context and the shared preferences.
        return new PD100Monitor(UASToolDropDownReceiver.getInstance().getPluginContext(), UASToolDropDownReceiver.getSharedPrefs());
    }

    @Override
    public void setStabilization(boolean stabEnabled) {
        if (commander != null) {
            commander.setStabilization(stabEnabled);
        } else {
            Log.e(TAG, "BH3Commander is null");
        }
    }

    @Override
    public String getConnectionUrl() {
        if (isDirectConnection()) {
            String host = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pd100.pref_src_ip", "");
            String port = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pd100.pref_src_port", "");

            PlatformMonitor monitor = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
            if (monitor instanceof PD100Monitor) {
                host = ((PD100Monitor) monitor).getSourceIp();
                port = Integer.toString(((PD100Monitor) monitor).getSourcePort());
            }
            return "udp://" + host + ":" + port;
        } else {
            return super.getConnectionUrl();
        }
    }

    @Override
    public int getRouteType() {
        // The route type and the task type both report 3.
        return 3;
    }

    @Override
    public void sendRoute(UASRoute uasRoute, ValidationReport report, ActionCallback callback) {
        // The route points are converted and built into a task before submitTask sends it under
        // the label Route.
        buildRouteTask(uasRoute, report, NumberParser.convert(uasRoute.getPoints()));
        submitTask(report, callback, "Route");
    }

    @Override
    public int getTaskType() {
        return 3;
    }

    @Override
    public String getModelName() {
        return modelId;
    }

}
