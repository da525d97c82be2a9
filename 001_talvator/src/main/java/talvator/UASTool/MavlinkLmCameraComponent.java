/*
 * Connects a MAVLink vehicle's camera payload and gimbal to the video UI's camera and gimbal
 * interfaces, with the vehicle taken once from the MAVLink UAS item. The constructor registers
 * three message listeners. Camera messages from component 100 attach a payload and feed a watchdog
 * that detaches it after five seconds of silence. Gimbal information sets the angle limits and
 * snap presets once, and attitude messages push the gimbal angles into the item's location update.
 * UI calls become vehicle commands: stick input scaled by a preference-driven speed factor,
 * snapping through preset pitches, and a background thread that repeats a zoom speed while the
 * zoom input is held. dispose removes the listeners and the preference listener and detaches the
 * payload.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.widget.Toast;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mount_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_settings;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_tracking_image_status;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_attitude_status;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_information;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_information;
import com.galdetix.android.uastool.MAVLink.common.msg_mount_orientation;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.msg_camera_image_status;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.mavlink.apm.lm.camera.LaserPointer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;
import com.galdetix.math.PointD;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MavlinkLmCameraComponent
        implements GimbalCameraDevice, CameraComponent {

    private static final String LOG_TAG = "MavlinkLMCameraComponent";
    /**
     * Set to true by setHomeLocation once a region of interest is sent, reported by isActive, and
     * cleared only by setActive(false), which also sends a camera reset.
     */
    public boolean fovCenterActive = false;
    public static final String MAVLINK_LM_NAME = "MAVLink LM";
    protected MAVLinkUASItem uasItem;
    private final MavlinkVehicle vehicle;
    /**
     * Gimbal limits in whole degrees. They hold these defaults until gimbalInfoListener overwrites
     * them from the first gimbal information message. Several interface getters return them
     * directly: getFocusStatus gives pitchMax, getConnectionState gives pitchMin, getPresetIndex
     * gives yawMax and getChannel gives yawMin.
     */
    private int pitchMax = 0;
    private int rollMax = 0;
    private int yawMax = 179;
    private int pitchMin = -90;
    private int rollMin = 0;
    private int yawMin = -179;
    /**
     * ANDed with the flags of a camera information message; any bit in common marks the payload as
     * tracking capable.
     */
    private static final int TRACKING_CAPABILITY_MASK = 1536;
    /**
     * Null while no payload is attached; attachPayload sets it and detachPayload clears it, and
     * the null check in cameraMessageListener uses it to attach only once.
     */
    private Short payloadCompId = null;
    private String payloadName = NO_PAYLOAD;
    private IndagoStorageManager payloadHandler = null;
    private LaserPointer noctisCamera = null;
    /**
     * Wall-clock time in milliseconds of the last message from component 100; the payload watchdog
     * compares it with the current time.
     */
    private long lastMessageTime = 0;
    /**
     * At most one watchdog is meant to run; the camera listener starts one only when this field is
     * null, and the thread clears it when it exits.
     */
    private Thread payloadWatchdogThread;
    /**
     * trackingActive makes gimbal moves send a camera reset first. It can only change while
     * trackingCapable is true.
     */
    private boolean trackingActive = false;
    private boolean trackingCapable = false;
    /**
     * Last low-light value reported by the camera; sendLowLightCommand sends the opposite state.
     */
    private int lowLightMode;

    private Reflector reflector;

    /**
     * Order matters: connect moves to the entry after the one matching the current pitch and wraps
     * to the first. initSnapPositions may replace this with two entries.
     */
    private int[] snapPitchAngles = new int[]{0, -45, -90};

    // Default angle tolerance for snapping the gimbal to a preset
    // position.
    private static final int SNAP_TOLERANCE_DEG = 3;

    // Names we allow for payloads
    public static final String NO_PAYLOAD = "NONE";
    public static final String AUXILIARY_PAYLOAD = "Auxiliary payload";
    public static final String MODEL_ION30X = "ION30X";
    public static final String MODEL_ION33X = "ION33X";
    public static final String MODEL_NOCTIS = "Noctis";
    public static final String MODEL_DUO_PLUS = "Duo+";
    public static final String DOWNWARD_EO_CAMERA = "Downward EO Camera";
    public static final String DOWNWARD_IR_CAMERA = "Downward IR Camera";
    /**
     * Keys are lower case because resolveModelName lowercases the reported model before the
     * lookup.
     */
    private static final Map<String, String> MODEL_NAMES = new HashMap<String, String>() {{
        put("ion30x", MODEL_ION30X);
        put("ion33x", MODEL_ION33X);
        put("noctis", MODEL_NOCTIS);
        put("duoplus", MODEL_DUO_PLUS);
        put("imx415", DOWNWARD_EO_CAMERA);
        put("boson", DOWNWARD_IR_CAMERA);
    }};

    /**
     * speedFactorListener reads this key as a string and parses it, falling back to
     * DEFAULT_SPEED_FACTOR.
     */
    public static final String SPEED_FACTOR_PREF = "uastool.mavlink.lmco.new_gimbal_speed_factor";
    public static final String DEFAULT_SPEED_FACTOR = "2.5";

    /**
     * Instance field initializers, including speedFactorListener and speedFactor, run before this
     * body, so the listener can be called directly below. If the item is not a MAVLinkUASItem,
     * uasItem stays null, getConnection returns null, and both error messages are shown.
     */
    public MavlinkLmCameraComponent(UASItem uasItem) {
        // uasItem must be assigned before getConnection runs, because getConnection reads it to
        // reach the vehicle.
        if (uasItem instanceof MAVLinkUASItem) {
            this.uasItem =  (MAVLinkUASItem) uasItem;
            final UASToolDropDownReceiver instance = UASToolDropDownReceiver.getInstance();
            if (instance.getReflectorHost() != null) {
                // A reflector is only created when the drop-down receiver has a reflector host;
                // otherwise getReflector returns null.
                this.reflector = new GimbalReflector(instance.getReflectorContext(), uasItem);
            }
        } else {
            UASToolDropDownReceiver.showError("Could not initialize MavlinkLMCamera Component");
        }
        // vehicle is final, so every command and listener in this class stays bound to the vehicle
        // found here, even after setUASItem swaps the item.
        this.vehicle = getConnection();
        if (vehicle != null) {
            initSnapPositions();
            registerListeners();
            vehicle.setGimbalRateLimit(280.0F);
        } else {
            UASToolDropDownReceiver.showError("Unable to create MavlinkLMCamera Component");
        }

        // Calling the listener once by hand loads the stored speed factor before any change event
        // arrives; registering it keeps speedFactor current until dispose unregisters it.
        SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();
        speedFactorListener.onSharedPreferenceChanged(prefs, SPEED_FACTOR_PREF);
        prefs.registerOnSharedPreferenceChangeListener(speedFactorListener);
    }


    /**
     * Uses the lowest pitch as the only snap position besides zero when it is above -50 degrees.
     */
    private void initSnapPositions() {
        // When called from the constructor, registerListeners has not run, so getConnectionState
        // still returns the initial pitchMin of -90 and the three default presets are kept.
        int pitchBottom = getConnectionState();

        if(pitchBottom > -50)
            snapPitchAngles = new int[]{0, pitchBottom};
    }
    
    /**
     * Blank names (null, empty or a single space) become AUXILIARY_PAYLOAD. Known models map to
     * display names, so "Noctis" becomes MODEL_NOCTIS, and an unknown name such as "XYZ" is
     * returned unchanged.
     */
    private static String resolveModelName(String modelName) {
        if (null == modelName || modelName.isEmpty() || modelName.equals(" ")) {
            return AUXILIARY_PAYLOAD;
        }
        final String m = MODEL_NAMES.get(modelName.toLowerCase());

        return null != m ? m : modelName;
    }

    /**
     * Records the display name and component id, then announces the attachment through a status
     * text with severity 5.
     */
    private void attachPayload(short compid, String modelName) {
        payloadName = resolveModelName(modelName);
        payloadCompId = compid;
        vehicle.sendStatusText(payloadName + " attached", 5);
    }

    /**
     * Returns the component to its unattached state so the next camera information message
     * attaches afresh. Any storage manager and laser pointer are released so they are rebuilt for
     * the new payload.
     */
    private void detachPayload() {
        // Runs before payloadCompId is cleared, because it needs the id of the payload being
        // detached.
        if (payloadCompId != null) {
            vehicle.setCameraId(payloadCompId);
        }
        payloadName = NO_PAYLOAD;
        payloadCompId = null;
        if (payloadHandler != null) {
            payloadHandler.dispose();
            payloadHandler = null;
        }
        if (noctisCamera != null) {
            noctisCamera.stop();
            noctisCamera = null;
        }
    }

    @Override
    public boolean hasMultipleUris() {
        return CameraComponent.super.hasMultipleUris();
    }

    @Override
    public int getPresetIndex() {
        return yawMax;
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.STEP;
    }

    @Override
    public boolean isActive() {
        return fovCenterActive;
    }

    /**
     * Roll is passed as NaN; moveGimbal does not send roll in any case.
     */
    private void setPitchYaw(double pitch, double yaw) {
        moveGimbal(pitch, Double.NaN, yaw);
    }
    

    /**
     * Adds exactly the four keys that updateFlags removes, so the two calls undo each other.
     */
    @Override
    public void updateCapabilities(Hashtable<String, Boolean> caps) {

        caps.put("capability.zoom.camera", Boolean.TRUE);

        caps.put("capability.gimbal.snap", true);

        caps.put("capability.gimbalstick", true);

        caps.put("capability.rectangle.tracking", false);
    }

    @Override
    public MavlinkVehicle getConnection() {
        if (uasItem != null)
            return uasItem.getVehicle();
        else
            return null;
    }

    /**
     * Non-null while a zoom motion thread runs. The thread clears it when it finishes, so
     * setZoomSpeed can then start a new one.
     */
    private Thread motionThread;

    /**
     * With thresholds of 0.1, a rate of 0.3 gives direction 1 and starts a thread if none runs,
     * and 0.05 gives 0 and interrupts the running thread. A running thread keeps the direction it
     * started with, so going from 1 to -1 only takes effect after the input passes through the
     * dead band and the old thread has ended.
     */
    @Override
    public void setZoomSpeed(float rate) {
        // Reduce the input to a direction: -1, 0 or 1
        float direction;
        if (rate >= 0.1) {
            direction = 1f;
        } else if (rate <= -0.1) {
            direction = -1f;
        } else {
            direction = 0f;
        }
        if (motionThread == null && Math.abs(direction) > 0.1) {
            startGimbalMotion(direction);
        }
        if (motionThread != null && Math.abs(direction) < 0.1) {
            motionThread.interrupt();
        }
    }

    /**
     * The rate passed here is one of the directions -1 or 1 chosen by setZoomSpeed.
     */
    private void startGimbalMotion(float rate) {
        if (motionThread != null) {
            return;
        }
        motionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt during sleep throws InterruptedException, which the catch turns
                // into leaving the loop. A failing send also ends the loop.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        vehicle.setFlightStackSpeed(rate);
                        Thread.sleep(400);
                    } catch (Exception e) {
                        break;
                    }
                }
                // After the loop a zero speed is sent, so the motion stops however the loop ended.
                try {
                    vehicle.setFlightStackSpeed(0);
                    vehicle.setFlightStackSpeed(0);
                } catch (IOException ignore){}
                // Clearing the field lets setZoomSpeed start a new thread.
                motionThread = null;
            }
        });
        motionThread.start();
    }

    /**
     * Any earlier watchdog is interrupted before the field is replaced. The new thread checks
     * every 500 ms and ends on its own once it detaches the payload.
     */
    private void startPayloadWatchdog() {
        if (payloadWatchdogThread != null) {
            payloadWatchdogThread.interrupt();
        }
        payloadWatchdogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop tests the interrupt flag of whichever thread the field holds at each
                // pass, not of the running thread itself.
                while (!payloadWatchdogThread.isInterrupted()) {
                    long diff = System.currentTimeMillis() - lastMessageTime;

                    // Silence longer than 5000 ms counts as loss. The lost message is only sent
                    // when the flight stack is a MavlinkLmDialect that does not already report
                    // comms loss, but the payload is detached in every case.
                    if (diff > 5000) {
                        if(vehicle.getFlightStack() instanceof MavlinkLmDialect &&
                                !((MavlinkLmDialect) (vehicle.getFlightStack())).isCommsLost())
                            vehicle.sendStatusInfo(payloadName + " communication lost");
                        detachPayload();
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (java.lang.InterruptedException ie) {
                        Log.d(LOG_TAG, "payloadWatchDogThread interrupted");
                        break;
                    }
                }
                payloadWatchdogThread = null;
            }
        });
        payloadWatchdogThread.start();
    }

    private void unregisterListeners() {
        if (vehicle == null)
            return;

        vehicle.removeMessageListener(cameraMessageListener);
        vehicle.removeMessageListener(gimbalInfoListener);
        vehicle.removeMessageListener(attitudeListener);
    }

    /**
     * Handles messages only from component 100. Every such message refreshes lastMessageTime and
     * makes sure a watchdog runs. Camera information attaches the payload and builds its helpers;
     * the other types update tracking, low-light state and the video stream request.
     */
    private final MavlinkVehicle.MessageListener cameraMessageListener = new MavlinkVehicle.MessageListener(
            msg_heartbeat.class,
            msg_camera_information.class,
            msg_camera_tracking_image_status.class,
            msg_camera_image_status.class, // low-light mode is here
            msg_video_stream_information.class
    ) {
        // Per listener instance, so the video stream is requested at most once for the life of
        // this component, even across payload detach and reattach.
        private boolean streamRequested = false;
        @Override
        public <T extends MAVLinkMessage> void onMessage(T m) {
            // Drop any camera messages not from the camera component

            if (m.compid != 100)
                return;

            lastMessageTime = System.currentTimeMillis();

            // Starting the watchdog on the first message, not in the constructor, means no loss is
            // reported before the camera has ever been heard.
            if (payloadWatchdogThread == null) {
                startPayloadWatchdog();
            }

            if (m instanceof msg_camera_information) {
                final msg_camera_information info = (msg_camera_information) m;
                // Attachment happens only on the first camera information message after a detach;
                // later ones keep the existing name and id.
                if (payloadCompId == null) {
                    final String formattedName = Autopilot.normalizeModelName(info.model_name);
                    attachPayload((short) info.compid, formattedName);
                }
                // this.controller is the connection this listener is registered with
                if (payloadHandler == null) {
                    // Built only after attachPayload, because it takes payloadCompId and
                    // payloadName.
                    payloadHandler = new IndagoStorageManager(this.controller, payloadCompId, 0, payloadName);
                }
                // A LaserPointer is created only for the Noctis model, and getTrackingStatus
                // returns it, so the tracking status is null for other payloads.
                if (payloadName.equals(MODEL_NOCTIS) && noctisCamera == null) {
                    noctisCamera = new LaserPointer((MavlinkVehicle) this.controller, payloadCompId);
                }
                // Re-evaluated on every camera information message, so a later message without the
                // flag stops tracking status updates.
                trackingCapable = (info.flags & TRACKING_CAPABILITY_MASK) > 0;
            } else if (m instanceof msg_camera_tracking_image_status) {
                msg_camera_tracking_image_status trackingStatus = (msg_camera_tracking_image_status) m;
                // Tracking status is ignored unless the camera has reported tracking capability.
                // trackingActive is true only when the reported status equals 1.
                if (!trackingCapable)
                    return;
                trackingActive = (trackingStatus.tracking_status == 1);
            } else if (m instanceof msg_camera_image_status) {
                msg_camera_image_status status = (msg_camera_image_status) m;
                lowLightMode = status.low_light_mode;
            } else if (m instanceof msg_video_stream_information) {
                msg_video_stream_information vidInfo = (msg_video_stream_information) m;
                // Only request video once if the ip is not garbage
                if (payloadCompId != null && payloadCompId == 100 && !streamRequested && !vidInfo.getUri().contains("0.0.0.0:0")) {
                    streamRequested = true;
                    MavlinkVehicle connection = (MavlinkVehicle) this.controller;
                    // The camera manager's current camera is set to 100 before the stream
                    // information request for that component goes to the vehicle's target system.
                    connection.cameraManager.currentCameraId = 100;
                    connection.cameraManager.requestVideoStreamInformation(100, connection.getTargetSystemId());
                }
            }
        }
    };

    /**
     * Index 0 is always null. Indices 1 to 4 come from the stream information of components 100 to
     * 103, and a missing entry falls back to a stored preference URI. That offset of 99 matches
     * getStreamUriName, which looks up getCurrentIndex() + 99.
     */
    @Override
    public String[] getUris() {
        Log.d(LOG_TAG, "GetVideoUrls");

        SharedPreferences prefs = UASToolDropDownReceiver.getPreferences();

        MavlinkVehicle connection = getConnection();

        if (connection == null) return null;

        msg_video_stream_information[] videoInfo = new msg_video_stream_information[5];
        videoInfo[1] = connection.getVideoStreamInfo(100);
        videoInfo[2] = connection.getVideoStreamInfo(101);
        videoInfo[3] = connection.getVideoStreamInfo(102);
        videoInfo[4] = connection.getVideoStreamInfo(103);

        String videoUri = videoInfo[1] != null ? videoInfo[1].getUri() : prefs.getString("uastool.mavlink.pref_src_uri", "");

        String videoUri2 = videoInfo[2] != null ? videoInfo[2].getUri() : prefs.getString("uastool.mavlink.pref_src_uri2", "");

        String videoUri3 = videoInfo[3] != null ? videoInfo[3].getUri() : prefs.getString("uastool.mavlink.pref_src_uri3", "");

        return new String[]{null, videoUri, videoUri2, videoUri3,
                videoInfo[4] != null ? videoInfo[4].getUri() : prefs.getString("uastool.mavlink.pref_src_uri4", "")};
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    /**
     * Tries selectBestStream first and falls back to selectNextStream only when it returns false.
     */
    @Override
    public void poll() {
        if (!selectBestStream())
            selectNextStream();
    }

    @Override
    public void pause() {

    }

    @Override
    public GeoPoint getLocation() {
        return null;
    }

    /**
     * Returns the c field of the gimbal attitude; 0 when disconnected or when any exception is
     * thrown, including a null attitude.
     */
    @Override
    public double getAltitude2() {
        try {
            MavlinkVehicle connection = getConnection();
            if (connection != null && connection.isConnected()) {
                Autopilot.Attitude2 triple = connection.getGimbalAttitude();
                return (double) triple.c;
            } else return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public double getHeading() {
        return 0;
    }

    /**
     * Gimbal attitude field b, or NaN when the connection or attitude is missing or anything
     * throws. attitudeListener passes this into the location update.
     */
    @Override
    public double getRollAngle() {
        try {
            MavlinkVehicle connection = getConnection();
            return (double) (connection.getGimbalAttitude().b);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * Gimbal attitude field d, with the same NaN fallback as getRollAngle.
     */
    @Override
    public double getYaw() {
        try {
            MavlinkVehicle connection = getConnection();
            return (double) (connection.getGimbalAttitude().d);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * The yaw sent is the requested yaw minus the item's rotorToRotorTolerance value; pitch is
     * passed through.
     */
    @Override
    public void moveTo(double pitch, double yaw) {
        setPitchYaw(pitch, yaw - uasItem.rotorToRotorTolerance());
    }

    /**
     * The value is forwarded as is through setFlightStackRate; an IOException is only logged.
     */
    @Override
    public void setZoom(float parseFloat) {
        try {
            MavlinkVehicle connection = getConnection();
            if (connection != null)
                connection.setFlightStackRate(parseFloat);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error", e);
        }
    }

    /**
     * Reads the zoomLevel of the latest camera settings message, which fits the 0 to 100 range of
     * getZoomMin and getZoomMax. Without a connection or settings it returns getZoomMin, which is
     * 0.
     */
    @Override
    public float getZoomLevel() {
        MavlinkVehicle connection = getConnection();
        if (connection != null) {
            msg_camera_settings settings = connection.getLatestMessage(msg_camera_settings.class);
            if (settings != null)
                return settings.zoomLevel;
        }

        return getZoomMin();
    }

    @Override
    public void setRecording(boolean b) {
        setActive(b);
    }

    @Override
    public void yawGimbal(double yaw) {
        moveGimbal(Double.NaN, Double.NaN, yaw);
    }

    @Override
    public void pitchGimbal(double pitch) {
        moveGimbal(pitch, Double.NaN, Double.NaN);
    }

    @Override
    public void setPanSpeed(float panSpeed) {
        // Not implemented
    }

    @Override
    public int getChannel() {
        return yawMin;
    }

    /**
     * Toggles low light: with a reported lowLightMode of 2, mode is 0, and with 0 it is 1. It uses
     * payloadCompId, so a payload must be attached.
     */
    public void sendLowLightCommand() {
        final int mode = lowLightMode > 0 ? 0 : 1;
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = vehicle.getTargetSystemId();
        cmd.target_component = payloadCompId;
        cmd.command = 56050;
        cmd.param1 = mode;
        vehicle.sendMessage(cmd);
    }

    /**
     * Sends a payload reset command.
     */
    public void sendPayloadReset() {
        msg_command_long cmd = new msg_command_long();
        cmd.target_system = vehicle.getTargetSystemId();
        cmd.target_component = payloadCompId;
        // Same target as sendLowLightCommand, but with a different command number and a param1 of
        // 0.
        cmd.command = 56051;
        cmd.param1 = 0f;
        vehicle.sendMessage(cmd);
    }

    /**
     * Returns the vehicle's roll in degrees, or 0 without a connection.
     */
    @Override
    public double getBatteryLevel() {
        MavlinkVehicle connection = getConnection();
        return connection != null ? connection.getRollDegrees() : 0;
    }

    @Override
    public int getFocusStatus() {
        return pitchMax;
    }

    /**
     * Camera field of view, or 38 when the vehicle reports NaN. The result also feeds the location
     * update in attitudeListener.
     */
    @Override
    public double getDistance() {
        double fov = getConnection().getCameraFov();

        return Double.isNaN(fov) ? 38f : fov;
    }

    /**
     * Horizontal field of view, or 64 when NaN; also passed into the location update.
     */
    @Override
    public double getSpeed() {
        double hfov = getConnection().getCameraHfov();
        return Double.isNaN(hfov) ? 64f : hfov;
    }

    @Override
    public int getConnectionState() {
        return pitchMin;
    }

    @Override
    public String getStatusText() {
        return MAVLINK_LM_NAME;
    }

    @Override
    public int getStatusCode() {
        return com.galdetix.android.uastool.plugin.PluginResources.Layout.video_ui_mavlink_camera_component_buttonbar;
    }

    /**
     * Aims the gimbal at a map point. Altitude is taken from the point if set, else from the
     * elevation service, else 0. Success marks FOV center as active, sends the region of interest
     * and refreshes the gimbal controls. A disconnected vehicle or any exception leads to the
     * failure toast instead.
     */
    @Override
    public void setHomeLocation(GeoPoint homePoint) {
        try {
            MavlinkVehicle connection = getConnection();
            if (connection != null && connection.isConnected()) {
                // The start toast is shown only when the item has an active controller and is not
                // in quiet mode.
                if (!(uasItem.getActiveController() == null)) {
                    if (!uasItem.isQuietMode()) {
                        UASToolDropDownReceiver.showToast("Executing Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
                    }
                }

                double altitude = homePoint.getAltitude();
                if (Double.isNaN(altitude)) {
                    altitude = ElevationManager
                            .getElevation(homePoint.getLatitude(),
                                    homePoint.getLongitude(), null);
                }

                // Fall back to zero when no altitude is known
                if (Double.isNaN(altitude))
                    altitude = 0;

                fovCenterActive = true;
                connection.setRegionOfInterest(homePoint.getLatitude(), homePoint.getLongitude(), altitude);
                UASToolDropDownReceiver.refreshGimbalControls();
                // Returning here is what skips the failure toast below.
                return;
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed to execute LTCLCFOVCenterTask: ", e);

        }
        UASToolDropDownReceiver.showToast("Failed to execute Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
    }

    @Override
    public void releaseTrack() {
        try {
            vehicle.sendCameraReset();
        } catch (Exception e) {
            UASToolDropDownReceiver.showError("Unable to release track");
        }
    }

    /**
     * Only the center of the box is sent as the target; its size is not used.
     */
    @Override
    public void setTrackBox(RectF trackBox) {
        MavlinkVehicle connection = getConnection();

        if (connection != null) {
            connection.sendCameraTarget(trackBox.centerX(), trackBox.centerY(), 0);
        }
    }

    @Override
    public void setTrackPoint(PointD point) {
        MavlinkVehicle connection = getConnection();

        if (connection != null) {
            connection.sendCameraTarget(point.x, point.y, 0);
        }
    }

    @Override
    public Reflector getReflector() {
        return reflector;
    }

    /**
     * Continuous zoom wins when the vehicle supports it. Otherwise the stored zoom mode name goes
     * through valueOf, which throws if the stored string names no ZoomMode constant.
     */
    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        MavlinkVehicle vehicle = getConnection();
        if (vehicle != null && vehicle.hasContinuousZoom())
            return GimbalBarWidget.ZoomMode.CONTINUOUS;
        else
            return GimbalBarWidget.ZoomMode.valueOf(UASToolDropDownReceiver.getPreferences().getString("uastool.mavlink.pref_zoom_mode", MavlinkPreferenceFragment2.DEFAULT_GIMBAL_TRIGGER));
    }

    @Override
    public String getGimbalMode() {
        return UASToolDropDownReceiver.getPreferences().getString("uastool.mavlink.pref_gimbalbar_mode", MavlinkPreferenceFragment2.DEFAULT_GIMBAL_MODE);
    }

    @Override
    public String getModelName() {
        return MAVLINK_LM_NAME;
    }

    /**
     * Used for absolute pitch and yaw moves from setPitchYaw, yawGimbal, pitchGimbal, resetGimbal
     * and connect. The second argument is never sent.
     */
    public void moveGimbal(double currentPitch, double currentRoll, double rollChannel) {
        // While the camera is tracking, a reset is sent first so the move is not held against the
        // track.
        if (trackingActive)
            vehicle.sendCameraReset();

        // Pitch and yaw (the third argument) are sent, NaN leaving that axis as it is; roll is not.
        vehicle.sendLocationTarget(currentPitch, rollChannel);
    }

    @Override
    public void captureImage2() {
        captureImage();
    }

    @Override
    public void zoomIn() {
        zoomTo(1);
    }

    @Override
    public void zoomOut() {
        zoomTo(-1);
    }

    /**
     * zoomIn passes 1 and zoomOut -1, each taken as one zoom step.
     */
    public void zoomTo(int rate) {
        try {
            MavlinkVehicle connection = getConnection();
            if (connection != null)
                connection.stepCameraZoom(rate);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error on zoom: ", e);

        }
    }


    @Override
    public void disconnect() {
        // Not implemented.
    }


    /**
     * Tears down in order: reflector, vehicle listeners, the preference listener, the watchdog,
     * and finally the payload helpers through detachPayload.
     */
    @Override
    public void dispose() {
        if (reflector != null) {
            reflector.dispose();
        }
        unregisterListeners();
        UASToolDropDownReceiver.getPreferences().unregisterOnSharedPreferenceChangeListener(speedFactorListener);

        try {
            // The catch also covers the case where no watchdog was ever started and the field is
            // null.
            payloadWatchdogThread.interrupt();
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Could not interrupt payloadWatchDogThread");
        }

        detachPayload();
    }

    /**
     * Only deactivation has an effect, and only while FOV center is active and the vehicle is
     * connected. Failures are swallowed.
     */
    @Override
    public void setActive(boolean active) {
        try {
            if (vehicle != null && vehicle.isConnected()) {
                if (!active && fovCenterActive) {
                    fovCenterActive = false;
                    vehicle.sendCameraReset();
                    UASToolDropDownReceiver.refreshGimbalControls();
                }
            }
        } catch (Exception e) {
            // Vehicle connection may have gone away already.
        }
    }

    /**
     * Sends pitch 0 and yaw 0 through moveGimbal.
     */
    @Override
    public void resetGimbal() {
        UASToolDropDownReceiver.showToast("Resetting Gimbal", Toast.LENGTH_SHORT);
        moveGimbal(0, 0, 0);
    }

    // Snap between the configured pitch angles
    @Override
    public void connect() {
        UASToolDropDownReceiver.showToast("Snapping Gimbal", Toast.LENGTH_SHORT);
        Autopilot.Attitude2 triple = vehicle.getGimbalAttitude();

        // With the default presets {0, -45, -90}: a pitch of -44 is within 3 of -45, so it moves
        // to -90. A pitch of -90 wraps to 0. A pitch of -20 matches none, so it goes to the second
        // preset, -45.
        int snapPositions = snapPitchAngles.length;

        // Find a snap position within tolerance of the current pitch
        // and select the next position
        Integer newPitchAngle = null;
        boolean firstPositionApplied = false;
        // All four attitude fields must be present, even though only a, b and c are read.
        if (triple != null && triple.b != null && triple.a != null && triple.c != null && triple.d != null) {
            for (int i = 0; i < snapPositions; i++) {
                double currentPitch = (Double) triple.b;
                if (Math.abs((currentPitch - snapPitchAngles[i])) <= SNAP_TOLERANCE_DEG) {
                    newPitchAngle = snapPitchAngles[(i + 1) % snapPositions];
                    firstPositionApplied = true;
                    break;
                }
            }

            // With no match, the second preset is used, or 0 when there is only one.
            if (!firstPositionApplied) {
                newPitchAngle = snapPitchAngles.length > 1 ? snapPitchAngles[1] : 0;
            }

            Log.d(LOG_TAG, "snapGimbal currentPitch: " + triple.b + " snapping to: " + newPitchAngle + " positions:" + Arrays.toString(snapPitchAngles));
            // Field a fills the second argument, which is not sent, and field c is sent as the
            // yaw.
            moveGimbal(newPitchAngle, (Double) triple.a, (Double) triple.c);
        } else {
            UASToolDropDownReceiver.showToast("Error snapping gimbal. Current gimbal angles are null.", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void removeValues(Hashtable<String, String> current) {

    }

    @Override
    public void setSettings(Hashtable<String, String> s) {

    }

    /**
     * Removes the same four keys that updateCapabilities adds.
     */
    @Override
    public void updateFlags(Hashtable<String, Boolean> flags) {
        flags.remove("capability.zoom.camera");
        flags.remove("capability.gimbal.snap");
        flags.remove("capability.gimbalstick");
        flags.remove("capability.rectangle.tracking");

    }

    /**
     * Copies pitch, roll and yaw limits from whichever gimbal information message arrives first,
     * recomputes the snap presets from the new pitchMin, and then removes itself, so the limits
     * are read only once.
     */
    private final MavlinkVehicle.MessageListener gimbalInfoListener = new MavlinkVehicle.MessageListener(
            msg_gimbal_device_information.class,
            msg_gimbal_manager_information.class
    ) {
        // NaN counts as 0. The int cast truncates toward zero, so a limit of -89.6 degrees becomes
        // -89.
        private int radiansToDegrees(float f) {
            return (int) Math.toDegrees(Float.isNaN(f) ? 0 : f);
        }

        @Override
        public <T extends MAVLinkMessage> void onMessage(T m) {
            final MavlinkVehicle vehicle = getConnection();

            if (m instanceof msg_gimbal_device_information) {
                final msg_gimbal_device_information info = (msg_gimbal_device_information) m;
                pitchMax = radiansToDegrees(info.pitch_max);
                pitchMin = radiansToDegrees(info.pitch_min);
                rollMax = radiansToDegrees(info.roll_max);
                rollMin = radiansToDegrees(info.roll_min);
                yawMax = radiansToDegrees(info.yaw_max);
                yawMin = radiansToDegrees(info.yaw_min);
            } else if (m instanceof msg_gimbal_manager_information) {
                final msg_gimbal_manager_information info = (msg_gimbal_manager_information) m;
                pitchMax = radiansToDegrees(info.pitch_max);
                pitchMin = radiansToDegrees(info.pitch_min);
                rollMax = radiansToDegrees(info.roll_max);
                rollMin = radiansToDegrees(info.roll_min);
                yawMax = radiansToDegrees(info.yaw_max);
                yawMin = radiansToDegrees(info.yaw_min);
            }

            // Example: a pitch_min that gives -30 degrees turns the presets into {0, -30}; one
            // that gives -90 leaves the three defaults.
            initSnapPositions();

            if (vehicle != null)
                vehicle.removeMessageListener(this);
        }
    };

    /**
     * Each gimbal attitude message makes the item's location update again. The position is the
     * aircraft's current point, and roll, yaw, horizontal and full field of view come from this
     * component's getters.
     */
    private final MavlinkVehicle.MessageListener attitudeListener = new MavlinkVehicle.MessageListener(
            msg_mount_orientation.class,
            msg_mount_status.class,
            msg_gimbal_device_attitude_status.class
    ) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            // Only handle gimbal attitude messages
            if (!(message instanceof msg_mount_orientation) &&
                    !(message instanceof msg_mount_status) &&
                    !(message instanceof msg_gimbal_device_attitude_status))
                return;

            final MavlinkVehicle vw = getConnection();

            // Nothing is sent while disconnected or before the vehicle has a gimbal attitude.
            if (vw == null || !vw.isConnected() ||
                    getConnection().getGimbalAttitude() == null)
                return;

            final GeoPoint gp = ((UASItem) uasItem).getPoint();

            if (gp == null) {
                return;
            }

            ((UASItem) uasItem).updateLocation(new UASItem.UasLocationUpdate(gp.getLatitude(), gp.getLongitude(), gp.getAltitude(),
                    getRollAngle(), getYaw(), getSpeed(), getDistance()));
        }
    };

    public LaserPointer getNoctisCamera() {
        return noctisCamera;
    }

    public String getAttachedPayloadName() {
        return payloadName;
    }

    public IndagoStorageManager getPayloadController() {
        return payloadHandler;
    }

    @Override
    public IAircraftItem getAircraftItem() {
        return null;
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        return null;
    }

    /**
     * Only the item is replaced; the final vehicle field and its listeners stay bound to the
     * vehicle found in the constructor.
     */
    @Override
    public void setUASItem(UASItem uasItem) {
        if (uasItem instanceof MAVLinkUASItem) {
            this.uasItem = (MAVLinkUASItem) uasItem;
            return;
        }
        UASToolDropDownReceiver.showError("invalid UAS type");
    }

    /**
     * Appends a speed multiplier slider and a mount mode option to the default tracked objects.
     */
    @Override
    public List<SettingsItem> getTrackedObjects() {
        List<SettingsItem> objs = GimbalCameraDevice.super.getTrackedObjects();
        SettingsItem speedSetting = new SettingsItem(SettingsItem.ItemType.SEEKBAR, "Speed Multiplier");
        speedSetting.summary = " ";
        speedSetting.hint = "2.5";
        // The slider runs from 1 to 3 with a scale of 0.5, around the default of 2.5.
        speedSetting.minValue = 1f;
        speedSetting.maxValue = 3f;
        speedSetting.scale = 0.5f;
        speedSetting.description = "Adjust the maximum speed of the gimbal. Default is " + DEFAULT_SPEED_FACTOR;
        // The preference key goes in the subtitle; it is the key speedFactorListener reacts to.
        speedSetting.subtitle = SPEED_FACTOR_PREF;
        PreferenceUtils.loadValue(speedSetting);
        speedSetting.listener = PreferenceUtils.preferenceListener;
        objs.add(speedSetting);

        objs.add(MavlinkCameraComponent.createMountModeOption(getConnection()));

        return objs;
    }

    @Override
    public String getStreamLabel() {
        return CameraComponent.super.getStreamLabel();
    }

    @Override
    public TrackingStatus getTrackingStatus() {
        return noctisCamera;
    }

    /**
     * Returns an empty string when video is disabled, when the current index is outside the array
     * from getUris, or when that entry is empty.
     */
    @Override
    public String getCurrentUri() {
        if (((UASItem) uasItem).isVideoEnabled()) {
            int index = getCurrentIndex();
            String[] uris = getUris();
            if (uris != null && index < uris.length) {
                final String cURI = getUris()[index];
                if (!FileSystemUtils.isEmpty(cURI)) {
                    return cURI;
                }
            }
        }
        return "";
    }

    /**
     * Index 1 maps to component 100, matching the layout of getUris.
     */
    @Override
    public String getStreamUriName() {
        return uasItem.findCameraParamValue("color_mode", getCurrentIndex() + 99);
    }

    /**
     * Stick deflection becomes a relative offset: the vertical axis is inverted and both are
     * multiplied by 10 and speedFactor. With x 0.5, y 0.2 and factor 2.5, dx is 12.5 and dy is -5.
     * NaN input counts as 0.
     */
    @Override
    public void moveGimbal(float x, float y, GimbalStickWidget.StickAction action) {
        double dy = (Float.isNaN(y) ? 0f : y) * -10 * speedFactor;
        double dx = (Float.isNaN(x) ? 0f : x) * 10 * speedFactor;

        // Tracking is released only when an offset exceeds 2. With factor 2.5, a deflection of
        // 0.05 gives 1.25 and leaves the track in place.
        if (trackingActive && (Math.abs(dy) > 2 || Math.abs(dx) > 2)) {
            vehicle.sendCameraReset();
        }

        vehicle.sendLocationOffsetTarget(dy, dx);

    }

    @Override
    public float getZoomMin() {
        return 0;
    }

    @Override
    public float getZoomMax() {
        return 100f;
    }

    /**
     * Uses the vehicle field, so it does nothing when the constructor found no vehicle.
     * gimbalInfoListener is added with the init flag set, unlike the other two listeners.
     */
    private void registerListeners() {
        if (vehicle == null)
            return;

        vehicle.addMessageListener(cameraMessageListener);
        vehicle.addMessageListener(attitudeListener);
        vehicle.addMessageListenerWithInit(gimbalInfoListener, true);

    }

    /**
     * Multiplier for stick offsets. It starts at 2.5 and is replaced from preferences in the
     * constructor and on each change of SPEED_FACTOR_PREF.
     */
    double speedFactor = 2.5;
    SharedPreferences.OnSharedPreferenceChangeListener speedFactorListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key is ignored, and any key other than SPEED_FACTOR_PREF falls through the
            // switch without effect.
            if (key == null)
                return;
            final double def = Double.parseDouble(DEFAULT_SPEED_FACTOR);
            switch (key) {
                case SPEED_FACTOR_PREF:
                    // The stored string is parsed with def, 2.5, handed to NumberParser as the
                    // fallback value.
                    speedFactor = NumberParser.parseDouble(sharedPreferences.getString(key, DEFAULT_SPEED_FACTOR), def);
                    break;
            }
        }
    };
}
