/*
 * Drives a MAVLink gimbal camera for a UAS item. It finds the camera by the vendor name in
 * CAMERA_INFORMATION, then sends pointing, zoom, tracking and parameter commands through the
 * item's MavlinkVehicle and answers the UI's getters from cached state. When a vehicle is
 * available, the constructor registers three listeners that fill shared fields: one claims the
 * target component and tracks heartbeats, stream info, camera parameters and lens zoom scales; one
 * copies the gimbal's angle limits once; one pushes gimbal-derived values into the item's location
 * updates. A watchdog thread started on attach clears the target after five seconds without a
 * heartbeat, so a later CAMERA_INFORMATION can attach again. dispose removes the listeners, stops
 * the watchdog and clears the target.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mount_status;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_settings;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_attitude_status;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_information;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_information;
import com.galdetix.android.uastool.MAVLink.common.msg_mount_orientation;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_value;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_status;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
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

/**
 * Serves both the gimbal and the camera interfaces from one object, so pointing, zoom, tracking
 * and stream URIs all go through the same vehicle connection and the same cached limits.
 */
public class GremsyCameraComponent implements GimbalCameraDevice, CameraComponent {
    private static final String TAG = "GremsyCameraComponent";
    public static final String DISPLAY_NAME = "Gremsy Camera";

    private static final String VENDOR_NAME = "Gremsy";
    private static final int STATE_ON = 1;
    /**
     * Component id that commands are addressed to, and the one id whose messages always pass the
     * heartbeat listener's filter.
     */
    private static final short GIMBAL_COMP_ID = 26;
    private static final int LENS_COUNT = 3;

    /**
     * Camera parameter that selects the video source; getSpeed reads its confirmed value to pick
     * which lens model gives the field of view.
     */
    private static final String SOURCE_PARAM = "C_SOURCE";
    private static final String SOURCE_CAMERA = "1";
    private static final String SOURCE_THERMAL = "2";
    private static final String SOURCE_OTHER = "4";

    /**
     * Camera parameter for the thermal palette, cycled by togglePalette.
     */
    private static final String PALETTE_PARAM = "C_T_PALETTE";
    private static final String PALETTE_OFF = "0";
    private static final String PALETTE_ON = "1";
    private static final String PALETTE_OTHER = "4";

    private static final int ZERO_INDEX = 0;
    private static final int ONE_INDEX = 1;

    /**
     * Set true only when setHomeLocation sends a region of interest; setActive(false) clears it
     * and resets the camera.
     */
    private boolean fovActive = false;
    protected MAVLinkUASItem uas;

    /**
     * Gimbal angle limits in whole degrees; these defaults hold until gimbalHandler copies the
     * device's or manager's limits.
     */
    private int pitchMax = 0;
    private int rollMax = 0;
    private int yawMax = 179;
    private int pitchMin = -90;
    private int rollMin = 0;
    private int yawMin = -179;

    private final MavlinkVehicle connection;
    private Reflector reflector;

    /**
     * Component id of the attached camera; null until a CAMERA_INFORMATION with the expected
     * vendor name arrives, and null again after resetTarget.
     */
    private Short targetCompId = null;
    private String cameraName;
    /**
     * Wall-clock time in ms of the last heartbeat from the target; the watchdog compares it with
     * the current time.
     */
    private long lastHeartbeat = 0;

    /**
     * Both thread fields are cleared by their own threads on exit, so a null field means a new
     * thread may be started.
     */
    private Thread watchdogThread;
    private Thread zoomThread;

    /**
     * Pitch stops that connect cycles through; it moves to the stop after the one the gimbal is
     * currently within 3 of.
     */
    private int[] snapPositions = {0, -45, -90};

    private LensModel wideLens;
    private LensModel zoomLens;

    /**
     * Each entry keeps the last confirmed value and the last requested value of one camera
     * parameter; the listener fills currentValue from PARAM_EXT_VALUE and from successful
     * PARAM_EXT_ACK.
     */
    private final HashMap<String, ParamState> params = new HashMap<String, ParamState>() {
        {
            put(SOURCE_PARAM, new ParamState(SOURCE_CAMERA));
            put(PALETTE_PARAM, new ParamState(PALETTE_OFF));
        }
    };

    /**
     * Last point a track command was sent for, written by the sender thread after a successful
     * send and reused by setRecording(false) to stop tracking.
     */
    private final PointD trackPoint = new PointD(0, 0);

    public GremsyCameraComponent(UASItem uasItem) {
        if (uasItem instanceof MAVLinkUASItem) {
            uas = (MAVLinkUASItem) uasItem;

            // The reflector is only built when a reflector manager exists; with no reflector,
            // isStreamOpen reports open and the stream methods do nothing.
            if (UASToolDropDownReceiver.getInstance().getReflectorManager() != null) {
                reflector = new GimbalReflector(UASToolDropDownReceiver.getInstance().getPluginContext(), uasItem);
            }
        } else {
            UASToolDropDownReceiver.showError("Could not initialize Gremsy Component");
        }

        // The vehicle comes from the item set just above; a non-MAVLink item leaves uas null, so
        // connection is null and no listeners are registered.
        connection = getConnection();
        if (connection != null) {
            initSnapPositions();
            registerHandlers();
            // Asks for GIMBAL_MANAGER_INFORMATION so gimbalHandler can take the angle limits from
            // the reply.
            connection.requestMessageById(msg_gimbal_manager_information.MAVLINK_MSG_ID_GIMBAL_MANAGER_INFORMATION);
        } else {
            UASToolDropDownReceiver.showError("Unable to create Gremsy Component");
        }
    }

    /**
     * getConnectionState returns pitchMin; if it is above -50, e.g. -30, the snap list becomes {0,
     * -30}, otherwise the three default stops stay.
     */
    private void initSnapPositions() {
        int pitchDefault = getConnectionState();
        if (pitchDefault > -50) {
            snapPositions = new int[] {0, pitchDefault};
        }
    }

    /**
     * Runs when the listener claims a camera: announces it, starts the heartbeat watchdog if none
     * is running, asks both camera components for settings and builds the two lens models.
     */
    private void attachGimbal() {
        connection.sendStatusText(cameraName + " attached", 5);
        if (watchdogThread == null) {
            startWatchdog();
        }

        connection.requestCameraSettingsFor(MAV_COMPONENT.MAV_COMP_ID_CAMERA);
        connection.requestCameraSettingsFor(MAV_COMPONENT.MAV_COMP_ID_CAMERA2);

        // The wide lens derives its focal length from a 4.29 sensor size and a 70.2 degree field
        // of view; the zoom lens is given a focal length of 32 directly and keeps a sensor size of
        // 0.
        wideLens = new LensModel(connection, 0, 4.29f, 70.2f);
        zoomLens = new LensModel(connection, 1, 32.00f);

        // Each lens sends its own interval request, so ParamValueMessage replies for index 0 and 1
        // can update the zoom scales below.
        wideLens.sendZoomCommand();
        zoomLens.sendZoomCommand();
    }

    /**
     * Claims the target camera and keeps per-camera state current: heartbeat time, stream
     * readiness, parameter values and the two lenses' zoom scales.
     */
    private final MavlinkVehicle.MessageListener heartbeatHandler = new MavlinkVehicle.MessageListener(
            msg_heartbeat.class, msg_camera_information.class,
            msg_video_stream_information.class,
            msg_param_ext_value.class, msg_param_ext_ack.class,
            ParamValueMessage.class) {

        // Per-listener flag so the video change is announced once for the lifetime of this
        // component.
        private boolean streamConfigured = false;

        @Override
        public <T extends MAVLinkMessage> void onMessage(T receivedMessage) {
            // Reads targetCompId once so the checks below see one value even if the watchdog
            // thread resets it meanwhile.
            Short target = targetCompId;
            // Drops messages from other components only once a target is known; before that every
            // component passes, which lets any camera's CAMERA_INFORMATION be inspected.
            if (receivedMessage.compid != GIMBAL_COMP_ID && target != null
                    && receivedMessage.compid != target.shortValue()) {
                return;
            }

            if (receivedMessage instanceof msg_heartbeat) {
                msg_heartbeat heartbeat = (msg_heartbeat) receivedMessage;

                // Only the target's heartbeat refreshes the watchdog time; a heartbeat from
                // GIMBAL_COMP_ID when it is not the target passes the filter but changes nothing.
                if (target != null && heartbeat.compid == target.shortValue()) {
                    lastHeartbeat = System.currentTimeMillis();
                }

            } else if (receivedMessage instanceof msg_camera_information) {
                msg_camera_information cameraInfo = (msg_camera_information) receivedMessage;

                // The first matching vendor wins; later CAMERA_INFORMATION is ignored until
                // resetTarget clears the id.
                if (targetCompId == null && VENDOR_NAME.equals(Autopilot.decodeName(cameraInfo.vendor_name))) {
                    targetCompId = (short) cameraInfo.compid;
                    cameraName = Autopilot.decodeName(cameraInfo.model_name);
                    // Setting the heartbeat time here keeps the watchdog started by attachGimbal
                    // from firing on its first check.
                    lastHeartbeat = System.currentTimeMillis();
                    attachGimbal();
                }
            } else if (receivedMessage instanceof msg_video_stream_information) {
                msg_video_stream_information streamInfo = (msg_video_stream_information) receivedMessage;

                // we don't want to be called more than once
                if (!streamConfigured && !streamInfo.getUri().contains("0.0.0.0:0")) {
                    streamConfigured = true;

                    MavlinkVehicle vehicle = (MavlinkVehicle) this.controller;
                    // Selects stream id 100, the first entry getUris fills from stream
                    // information.
                    vehicle.cameraManager.currentCameraId = 100;
                    vehicle.notifyVideoChanged();
                }
            } else if (receivedMessage instanceof msg_param_ext_value) {
                msg_param_ext_value message = (msg_param_ext_value) receivedMessage;
                ParamState param = params.get(message.getParam_Id());
                if (param != null) {
                    // A direct value report overrides currentValue regardless of any pending
                    // request.
                    param.currentValue = NumberUtils.formatParamValue(message.param_value, (short) 5);
                }
            } else if (receivedMessage instanceof msg_param_ext_ack) {
                msg_param_ext_ack message = (msg_param_ext_ack) receivedMessage;
                ParamState param = params.get(message.getParam_Id());
                // A result of 0 confirms the request, so pendingValue becomes the current value;
                // any other result leaves the old value in place.
                if (param != null && message.param_result == 0) {
                    param.currentValue = param.pendingValue;
                }
            } else if (receivedMessage instanceof ParamValueMessage) {
                ParamValueMessage message = (ParamValueMessage) receivedMessage;
                // Index 0 updates the wide lens and index 1 the zoom lens; other indexes are
                // ignored, as are updates that arrive before attachGimbal builds the lenses.
                int lensId = message.index;
                if (lensId == ZERO_INDEX) {
                    if (wideLens != null) {
                        wideLens.setZoomScale(message.value);
                    }
                } else if (lensId == ONE_INDEX) {
                    if (zoomLens != null) {
                        zoomLens.setZoomScale(message.value);
                    }
                }
            }
        }
    };

    /**
     * One-shot listener: the first gimbal device or manager information sets all six angle limits,
     * then the listener removes itself.
     */
    private final MavlinkVehicle.MessageListener gimbalHandler = new MavlinkVehicle.MessageListener(
            msg_gimbal_device_information.class, msg_gimbal_manager_information.class) {
        // Converts radians to whole degrees, truncating toward zero, e.g. 0.5 rad gives 28.6 and
        // then 28; a NaN limit becomes 0.
        private int toDegrees(float value) {
            return (int) (Float.isNaN(value) ? 0 : Math.toDegrees(value));
        }

        @Override
        public <T extends MAVLinkMessage> void onMessage(T receivedMessage) {
            MavlinkVehicle connection = getConnection();

            if (receivedMessage instanceof msg_gimbal_device_information) {
                msg_gimbal_device_information message = (msg_gimbal_device_information) receivedMessage;

                pitchMax = toDegrees(message.pitch_max);
                pitchMin = toDegrees(message.pitch_min);

                rollMax = toDegrees(message.roll_max);
                rollMin = toDegrees(message.roll_min);

                yawMax = toDegrees(message.yaw_max);
                yawMin = toDegrees(message.yaw_min);
            } else if (receivedMessage instanceof msg_gimbal_manager_information) {
                msg_gimbal_manager_information message = (msg_gimbal_manager_information) receivedMessage;

                pitchMax = toDegrees(message.pitch_max);
                pitchMin = toDegrees(message.pitch_min);

                rollMax = toDegrees(message.roll_max);
                rollMin = toDegrees(message.roll_min);

                yawMax = toDegrees(message.yaw_max);
                yawMin = toDegrees(message.yaw_min);
            }

            if (connection != null) {
                connection.removeMessageListener(gimbalHandler);
            }
        }
    };

    /**
     * On each gimbal attitude message, while the link is healthy and an attitude is known,
     * re-sends the item's own position together with this camera's roll, yaw, field of view and
     * derived angle.
     */
    private final MavlinkVehicle.MessageListener attitudeHandler = new MavlinkVehicle.MessageListener(
            msg_mount_orientation.class, msg_mount_status.class,
            msg_gimbal_device_attitude_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T receivedMessage) {
            if (receivedMessage instanceof msg_mount_orientation
                    || receivedMessage instanceof msg_mount_status
                    || receivedMessage instanceof msg_gimbal_device_attitude_status) {
                MavlinkVehicle connection = getConnection();

                if (connection != null && connection.isLinkHealthy()) {
                    Autopilot.Attitude2 pos = getConnection().getGimbalAttitude();

                    if (pos != null) {
                        // Latitude, longitude and altitude are copied unchanged from the item;
                        // with no item location nothing is sent.
                        GeoPoint itemLocation = ((UASItem) uas).getLocation();

                        if (itemLocation != null) {
                            ((UASItem) uas).updateLocation(
                                new com.galdetix.android.uastool.UASItem.UasLocationUpdate(
                                    itemLocation.getLatitude(),
                                    itemLocation.getLongitude(),
                                    itemLocation.getAltitude(),
                                    getRollAngle(),
                                    getYaw(),
                                    getSpeed(),
                                    getDistance()
                                ));
                        }
                    }
                }
            }
        }
    };

    private void sendAngles(double p, double r, double y) {
        connection.sendLocationTarget(p, y);
    }

    /**
     * Roll is passed as NaN so only pitch and yaw are set.
     */
    private void sendPitchAndYaw(double pitch, double yaw) {
        sendAngles(pitch, Double.NaN, yaw);
    }

    private void registerHandlers() {
        if (connection == null) return;

        connection.addMessageListener(heartbeatHandler);
        connection.addMessageListener(attitudeHandler);

        // gimbalHandler is added separately from the other two through the call with an extra
        // flag.
        connection.addMessageListenerWithInit(gimbalHandler, true);
    }

    /**
     * Builds a COMMAND_LONG to the gimbal component with MAV_CMD_USER_4, carrying start or stop in
     * param3 and the point in param4 and param5, and sends it on a new thread so the caller is not
     * blocked.
     */
    private void sendTrackCommand(final boolean tracking, final PointD point) {
        msg_command_long message = new msg_command_long();
        message.sysid = 191;
        message.target_system = connection.getTargetSystemId();
        message.target_component = GIMBAL_COMP_ID;
        message.command = MAV_CMD.MAV_CMD_USER_4;
        message.param1 = 4;
        message.param2 = 0;
        message.param3 = tracking ? 1 : 0;   // 0 to stop, 1 to start
        message.param4 = (float) point.x;    // x coord
        message.param5 = (float) point.y;    // y coord
        message.confirmation = 1;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.sendMessageWithIds(message, MAV_COMPONENT.MAV_COMP_ID_ONBOARD_COMPUTER, 1);

                    // Recorded only after the send succeeds, so a failed start leaves the previous
                    // point for the next stop.
                    trackPoint.x = message.param4;
                    trackPoint.y = message.param5;
                } catch (Exception e) {
                    UASToolDropDownReceiver.showError("Unable to track point: " + e);
                }
            }
        }).start();
    }

    /**
     * Sends one zoom step through the current vehicle; failures are logged instead of reaching the
     * caller.
     */
    private void zoomStep(final int steps) {
        try {
            MavlinkVehicle vehicle = getConnection();
            if (vehicle != null) {
                vehicle.stepCameraZoom(steps);
            }
        } catch (Exception exception) {
            Log.e(TAG, "Error on zoom: ", exception);
        }
    }

    /**
     * Only one zoom thread runs at a time; a call while one exists is ignored, and setZoomSpeed
     * stops it by interrupting it.
     */
    private void startZooming(final float speed) {
        if (zoomThread != null) {
            return;
        }

        // Repeat the zoom speed until interrupted, then stop zooming
        zoomThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The camera zooms one step in the speed's direction every 400 ms (SET_CAMERA_ZOOM,
                // ZOOM_TYPE_STEP). An interrupt during the sleep raises InterruptedException, which
                // ends the loop and so the zoom.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // The signum reduces the speed to a step of -1, 0 or 1, e.g. 1 for zoom
                        // in.
                        connection.stepCameraZoom((int) Math.signum(speed));
                        Thread.sleep(400);
                    } catch (Exception e) {
                        break;
                    }
                }

                // Clearing the field on exit is what lets setZoomSpeed start a new zoom later.
                zoomThread = null;
            }
        });
        zoomThread.start();
    }

    /**
     * Checks once a second and, after more than 5000 ms without a heartbeat, reports the loss,
     * clears the target and ends; it also ends on interrupt.
     */
    private void startWatchdog() {
        if (watchdogThread != null) {
            watchdogThread.interrupt();
        }

        watchdogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!watchdogThread.isInterrupted()) {
                    if (System.currentTimeMillis() - lastHeartbeat > 5000) {
                        // The lost-communication text is sent only when the flight stack is a
                        // MavlinkLmDialect that is not already reporting comms lost.
                        if (connection.getFlightStack() instanceof MavlinkLmDialect) {
                            if (!((MavlinkLmDialect)connection.getFlightStack()).isCommsLost()) {
                                connection.sendStatusInfo(
                                    cameraName + " communication lost");
                            }
                        }

                        // Clearing the target makes the heartbeat listener accept any component
                        // again, so the next matching CAMERA_INFORMATION re-attaches and starts a
                        // new watchdog.
                        resetTarget();
                        break;
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "payloadWatchDogThread interrupted");
                        break;
                    }
                }
                // A null field lets attachGimbal start a fresh watchdog on the next attach.
                watchdogThread = null;
            }
        });
        watchdogThread.start();
    }

    /**
     * Passes the old target id to setCameraId before clearing it; cameraName becomes empty so
     * later messages print without a name.
     */
    private void resetTarget() {
        if (targetCompId != null) {
            connection.setCameraId(targetCompId.shortValue());
        }

        cameraName = "";
        targetCompId = null;
    }

    private void unregisterHandlers() {
        if (connection == null) return;

        connection.removeMessageListener(heartbeatHandler);
        connection.removeMessageListener(gimbalHandler);
        connection.removeMessageListener(attitudeHandler);
    }

    @Override
    public double getBatteryLevel() {
        MavlinkVehicle vehicle = getConnection();

        if (vehicle != null) {
            return vehicle.getRollDegrees();
        } else {
            return 0.0d;
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public String getModelName() {
        return DISPLAY_NAME;
    }

    /** Lowest pitch the gimbal reported. */
    @Override
    public int getChannel() {
        return pitchMin;
    }

    /** The video of this camera is open or opening. */
    private boolean isStreamOpen() {
        // With no reflector this reports open, so poll never tries to open a stream.
        return reflector == null || reflector.isVideoOrConnecting();
    }

    private void openStream() {
        if (reflector != null)
            reflector.toggleDirectorSource(true);
    }

    private void closeStream() {
        if (reflector != null)
            reflector.toggleDirectorSource(false);
    }

    @Override
    public double getHeading() {
        return 0.0d;
    }

    @Override
    public GeoPoint getLocation() {
        return null;
    }

    /**
     * Re-opens the stream through the reflector each time it is polled while closed.
     */
    @Override
    public void poll() {
        if (!isStreamOpen()) {
            openStream();
        }
    }

    @Override
    public double getYaw() {
        // A missing vehicle or attitude throws inside the chain and yields NaN instead.
        try {
            return getConnection().getGimbalAttitude().fourth;
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    @Override
    public double getRollAngle() {
        try {
            return getConnection().getGimbalAttitude().second;
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    @Override
    public void moveTo(double distance, double heading) {
        // The distance is sent as pitch and the heading, less the item's rotorToRotorTolerance, as
        // yaw.
        sendPitchAndYaw(distance, heading - uas.rotorToRotorTolerance());
    }

    @Override
    public double getDistance() {
        // Starts from the horizontal field of view of getSpeed and converts it with the latest
        // stream resolution; before any VIDEO_STREAM_STATUS arrives the field of view is returned
        // unchanged.
        double hfov = getSpeed();
        msg_video_stream_status message = connection.getLatestMessage(msg_video_stream_status.class);

        return message != null ? RotationMath.computeAngle(hfov,
               message.resolution_h, message.resolution_v) : hfov;
    }

    /**
     * Only deactivation acts: when a region of interest is active and active is false, the camera
     * is reset and the view refreshed. Calls with an unhealthy link do nothing, and exceptions are
     * swallowed.
     */
    @Override
    public void setActive(boolean active) {
        try {
            if (connection == null || !connection.isLinkHealthy()) {
                return;
            }

            if (!active && fovActive) {
                fovActive = false;
                connection.sendCameraReset();
                UASToolDropDownReceiver.refreshView();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isActive() {
        return this.fovActive;
    }

    @Override
    public String getStatusText() {
        return DISPLAY_NAME;
    }

    @Override
    public int getStatusCode() {
        return com.galdetix.android.uastool.plugin.PluginResources.Layout.video_ui_mavlink_camera_component_buttonbar;
    }

    @Override
    public String getGimbalMode() {
        return UASToolDropDownReceiver.getPreferences().getString(
                "uastool.mavlink.pref_gimbalbar_mode", MavlinkPreferenceFragment2.DEFAULT_GIMBAL_MODE);
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.STEP;
    }

    @Override
    public IAircraftItem getAircraftItem() {
        return null;
    }

    @Override
    public String getStreamLabel() {
        return CameraComponent.super.getStreamLabel();
    }

    @Override
    public boolean hasMultipleUris() {
        return CameraComponent.super.hasMultipleUris();
    }

    /**
     * Returns the URI at getCurrentIndex from getUris, or an empty string when video is off, no
     * URIs are available, or the index is past the end of the array.
     */
    @Override
    public String getCurrentUri() {
        String cUri = "";
        if (((UASItem) uas).isVideoEnabled()) {
            UASToolDropDownReceiver.getPreferences();
            int receiverNumber = getCurrentIndex();

            String[] uris = getUris();
            if (uris != null && receiverNumber < uris.length) {
                cUri = getUris()[receiverNumber];
                if (FileSystemUtils.isEmpty(cUri)) {
                    cUri = "";
                }
            }
        }
        return cUri;
    }

    /**
     * Chooses the lens by the confirmed source parameter: thermal uses the zoom lens, any other
     * value the wide lens; before attachGimbal builds the lenses, the vehicle's own field of view
     * is returned.
     */
    @Override
    public double getSpeed() {
        LensModel zoomLens;
        double hfov;

        ParamState zoomSource = params.get(SOURCE_PARAM);
        if (zoomSource != null && SOURCE_THERMAL.equals(zoomSource.currentValue)) {
            zoomLens = this.zoomLens;
            if (zoomLens == null) {
                return connection.getCameraHfov();
            } else {
                // The zoom lens result is its focal length divided by the zoom scale, e.g. 32 at
                // scale 1 and 16 at scale 2.
                hfov = zoomLens.getFocalLength() / zoomLens.getZoomScale();
            }
        } else {
            zoomLens = this.wideLens;
            if (zoomLens == null) {
                return connection.getCameraHfov();
            } else {
                // Pinhole field of view, 2·atan(sensor / (2·focal·scale)); for the wide lens at
                // scale 1 this gives the 70.2 degrees it was built from, and at scale 2 about 38.7
                // degrees.
                hfov = Math.toDegrees(Math.atan(zoomLens.getSensorSize() /
                        (zoomLens.getFocalLength() * 2.0 * zoomLens.getZoomScale())) * 2.0);
            }
        }

        return hfov;
    }

    @Override
    public int getFocusStatus() {
        return pitchMax;
    }

    @Override
    public String getStreamUriName() {
        return uas.findCameraParamValue(PALETTE_PARAM, getCurrentIndex() + 99);
    }

    /**
     * Returns five entries: index 0 is always null and indexes 1 to 4 come from stream information
     * ids 100 to 103, each falling back to its own stored preference URI, or an empty string, when
     * the vehicle has no information for that id.
     */
    @Override
    public String[] getUris() {
        Log.d(TAG, "GetVideoUrls");

        SharedPreferences pref = UASToolDropDownReceiver.getPreferences();

        MavlinkVehicle vehicle = getConnection();
        // Without a vehicle the method returns null, which getCurrentUri handles by returning an
        // empty string.
        if (vehicle == null) {
            return null;
        }

        msg_video_stream_information streamInfo1 = vehicle
            .getVideoStreamInfo(100);
        msg_video_stream_information streamInfo2 = vehicle
            .getVideoStreamInfo(101);
        msg_video_stream_information streamInfo3 = vehicle
            .getVideoStreamInfo(102);
        msg_video_stream_information streamInfo4 = vehicle
            .getVideoStreamInfo(103);

        String uri1 = streamInfo1 != null ? streamInfo1.getUri()
            : pref.getString("uastool.mavlink.pref_src_uri", "");
        String uri2 = streamInfo2 != null ? streamInfo2.getUri()
            : pref.getString("uastool.mavlink.pref_src_uri2", "");
        String uri3 = streamInfo3 != null ? streamInfo3.getUri()
            : pref.getString("uastool.mavlink.pref_src_uri3", "");
        String uri4 = streamInfo4 != null ? streamInfo4.getUri()
                : pref.getString("uastool.mavlink.pref_src_uri4", "");

        return new String[]{null, uri1, uri2, uri3, uri4};
    }

    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        MavlinkVehicle vehicle = getConnection();
        // isBoardProduct17 forces continuous zoom; otherwise the stored mode name is parsed with
        // valueOf, which throws IllegalArgumentException for a name that is not a ZoomMode
        // constant.
        if (vehicle != null && vehicle.isBoardProduct17()) {
            return GimbalBarWidget.ZoomMode.CONTINUOUS;
        }
        return GimbalBarWidget.ZoomMode.valueOf(
            UASToolDropDownReceiver.getPreferences().getString(
                "uastool.mavlink.pref_zoom_mode", MavlinkPreferenceFragment2.DEFAULT_GIMBAL_TRIGGER));
    }

    @Override
    public void startVideo() {
    }

    @Override
    public double getAltitude2() {
        try {
            MavlinkVehicle vehicle = getConnection();
            // Returns the third attitude component, or 0 when the link is unhealthy, no attitude
            // is known or the lookup throws.
            if (vehicle != null && vehicle.isLinkHealthy()) {
                return vehicle.getGimbalAttitude().third;
            }
        } catch (Exception ignored) {
        }
        return 0.0d;
    }

    /**
     * Sets the four capability keys this component handles; updateFlags removes the same four
     * keys.
     */
    @Override
    public void updateCapabilities(Hashtable<String, Boolean> capabilities) {
        capabilities.put("capability.zoom.camera", true);
        capabilities.put("capability.gimbal.snap", true);
        capabilities.put("capability.gimbalstick", true);
        capabilities.put("capability.rectangle.tracking", false);
    }

    @Override
    public void updateFlags(Hashtable<String, Boolean> flags) {
        flags.remove("capability.zoom.camera");
        flags.remove("capability.gimbal.snap");
        flags.remove("capability.gimbalstick");
        flags.remove("capability.rectangle.tracking");
    }

    @Override
    public int getPresetIndex() {
        return yawMin;
    }

    @Override
    public int getPresetIndexValue() {
        return yawMax;
    }

    @Override
    public int getConnectionState() {
        return pitchMin;
    }

    /**
     * Maps the stick speed to -1, 0 or 1 with a 0.1 dead zone: e.g. 0.4 gives 1 and starts zooming
     * if idle, while 0.05 gives 0 and interrupts a running zoom thread. A change of direction
     * while zooming keeps the old direction until the thread stops.
     */
    @Override
    public void setZoomSpeed(final float speed) {
        float correctedSpeed = 0;
        if (speed >= 0.1) {
            correctedSpeed = 1;
        } else if (speed <= -0.1) {
            correctedSpeed = -1;
        }

        if (zoomThread == null && Math.abs(correctedSpeed) > 0.1) {
            startZooming(correctedSpeed);
        }

        if (zoomThread != null && Math.abs(correctedSpeed) < 0.1) {
            zoomThread.interrupt();
        }
    }

    @Override
    public void setPanSpeed(float speed) {
    }

    /**
     * Snaps pitch to the next stop: with the default {0, -45, -90}, a second attitude value of -44
     * is within 3 of -45 and snaps to -90, and -90 wraps round to 0. With no stop nearby, e.g.
     * -20, it snaps to the second stop, or to 0 if the list has one entry.
     */
    @Override
    public void connect() {
        UASToolDropDownReceiver.showToast("Snapping Gimbal", Toast.LENGTH_SHORT);
        Autopilot.Attitude2 pos = connection.getGimbalAttitude();
        // Without a known attitude nothing is sent; the toast above has already been shown.
        if (pos == null) {
            return;
        }

        Integer snapTo = null;
        for (int i = 0, positionsLength = snapPositions.length; i < positionsLength; i++) {
            int snapAngle = snapPositions[i];
            if (Math.abs(((Double) pos.second).doubleValue() - snapAngle) <= 3) {
                snapTo = snapPositions[(i + 1) % positionsLength];
                break;
            }
        }
        snapTo = snapTo != null ? snapTo : snapPositions.length > 1 ? snapPositions[1] : 0;

        Log.d(TAG, "snapGimbal currentPitch: " + pos.second +
                " snapping to: " + snapTo + " positions:" + Arrays.toString(snapPositions));
        sendAngles(snapTo, (Double) pos.first, (Double) pos.third);
    }

    @Override
    public void disconnect() {
        closeStream();
    }

    @Override
    public MavlinkVehicle getConnection() {
        // The vehicle is looked up on each call through the item, so a later setUASItem changes
        // what this returns, but the connection field stays the one found in the constructor.
        return uas != null ? uas.getVehicle() : null;
    }

    @Override
    public void zoomIn() {
        zoomStep(1);
    }

    @Override
    public void zoomOut() {
        zoomStep(-1);
    }

    @Override
    public void setZoom(float zoomLevel) {
        // Failures from the vehicle call are logged, not rethrown.
        try {
            MavlinkVehicle vehicle = getConnection();
            if (vehicle != null) {
                vehicle.setFlightStackRate(zoomLevel);
            }
        } catch (IOException exception) {
            Log.e(TAG, "Error", exception);
        }
    }

    /**
     * Returns the zoom level of the latest CAMERA_SETTINGS, or getZoomMin (0) when none has been
     * received; getZoomMax puts the top of the range at 100.
     */
    @Override
    public float getZoomLevel() {
        MavlinkVehicle vehicle = getConnection();
        if (vehicle != null) {
            msg_camera_settings cameraSettings = vehicle
                .getLatestMessage(msg_camera_settings.class);

            if (cameraSettings != null) {
                return cameraSettings.zoomLevel;
            }
        }

        return getZoomMin();
    }

    @Override
    public float getZoomMin() {
        return 0;
    }

    @Override
    public float getZoomMax() {
        return 100.0f;
    }

    @Override
    public void resetGimbal() {
        UASToolDropDownReceiver.showToast("Resetting Gimbal", Toast.LENGTH_SHORT);
        sendAngles(0, 0, 0);
    }

    /**
     * NaN stick inputs count as zero; each axis is scaled by 1000, with x negated, e.g. diffX 0.02
     * and diffY -0.01 send -20 and -10.
     */
    @Override
    public void moveGimbal(float diffY, float diffX, GimbalStickWidget.StickAction stickAction) {
        if (Float.isNaN(diffX)) {
            diffX = 0;
        }
        if (Float.isNaN(diffY)) {
            diffY = 0;
        }

        final double sensitivity = 1;
        double dxMm = -diffX * 1000 * sensitivity;
        double dyMm = diffY * 1000 * sensitivity;

        connection.sendLocationOffsetTarget(dxMm, dyMm);
    }

    @Override
    public void pitchGimbal(double value) {
        sendAngles(value, Double.NaN, Double.NaN);
    }

    @Override
    public void yawGimbal(double value) {
        sendAngles(Double.NaN, Double.NaN, value);
    }

    /**
     * Stopping recording also ends any active region of interest and sends a stop-tracking command
     * with the last tracked point.
     */
    @Override
    public void setRecording(boolean value) {
        setActive(value);
        if (!value) {
            sendTrackCommand(false, trackPoint);
        }
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        return null;
    }

    @Override
    public void setSettings(Hashtable<String, String> updateSettings) {
    }

    /**
     * Replaces the item used by getConnection and the location updates; a non-MAVLink item is
     * rejected and the old one is kept.
     */
    @Override
    public void setUASItem(UASItem uasItem) {
        if (uasItem instanceof MAVLinkUASItem) {
            uas = (MAVLinkUASItem) uasItem;
        } else {
            UASToolDropDownReceiver.showError("invalid UAS type");
        }
    }

    @Override
    public void setTrackPoint(PointD trackPoint) {
        sendTrackCommand(true, trackPoint);
    }

    @Override
    public void releaseTrack() {
        sendTrackCommand(false, new PointD(0, 0));
    }

    @Override
    public Reflector getReflector() {
        return reflector;
    }

    protected void trackWithCommand(PointD point, PointD midPoint) {
        sendTrackCommand(true, point);
    }

    @Override
    public void removeValues(Hashtable<String, String> hashtable) {
    }

    /**
     * Points the camera at a ground location: altitude comes from the point, else from the
     * elevation manager, else 0. Vehicles that take a region of interest get one and mark the
     * component active; otherwise pitch and yaw are derived from the item's own location, and
     * nothing is sent when that is unknown.
     */
    @Override
    public void setHomeLocation(GeoPoint home) {
        try {
            MavlinkVehicle vehicle = getConnection();
            if (vehicle == null || !vehicle.isLinkHealthy()) {
                UASToolDropDownReceiver.showToast("Failed to execute Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
                return;   // Nothing to do
            }

            if (uas.getActiveController() != null && !uas.isSilent()) {
                UASToolDropDownReceiver.showToast("Executing Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
            }

            // Elevation manager
            double alt = home.getAltitude();
            if (Double.isNaN(alt)) {
                alt = ElevationManager.getElevation(home.getLatitude(),
                        home.getLongitude(), null);
            }

            if (Double.isNaN(alt)) {
                alt = 0;
            }

            if (vehicle.isVendorF()
                    || uas.isRoiPreferred()
                    || uas.isRoiForced()
                    || vehicle.isVendorE()
                    || vehicle.hasGimbalCapability(131072L)) {

                fovActive = true;

                vehicle.setRegionOfInterest(home.getLatitude(),
                    home.getLongitude(), alt);
            } else if (((UASItem) uas).getLocation() != null) {
                double distance = NumberParser.angleBetween(((UASItem) uas).getLocation(), home);
                double dbearing = ((UASItem) uas).getLocation().bearingTo(home);

                // With relative altitude under 2 the yaw is sent as 0 and the item's heading is
                // set to the bearing instead; higher up, yaw is the angle difference between
                // rotorToRotorTolerance and the bearing.
                if (Math.abs(((UASItem) uas).getRelativeAltitude()) < 2) {
                    sendPitchAndYaw(distance, 0);
                    uas.setHeading(dbearing);
                } else {
                    sendPitchAndYaw(distance,
                        Vector3D.angleDifference(uas.rotorToRotorTolerance(), dbearing));
                }
            }

            UASToolDropDownReceiver.refreshView();
        } catch (Exception e) {
            Log.d(TAG, "Failed to execute LTCLCFOVCenterTask: ", e);
            UASToolDropDownReceiver.showToast("Failed to execute Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Requests the next palette, OFF to ON to OTHER and back to OFF; only pendingValue changes
     * here, and currentValue follows when the camera acknowledges or reports the value.
     */
    public void togglePalette() {
        ParamState state = params.get(PALETTE_PARAM);
        if (state == null) {
            return;
        }

        state.pendingValue = PALETTE_OTHER;
        if (state.currentValue.equals(PALETTE_OTHER)) {
            state.pendingValue = PALETTE_OFF;
        } else if (state.currentValue.equals(PALETTE_OFF)) {
            state.pendingValue = PALETTE_ON;
        }

        connection.setParamFromText(
                connection.getCameraId(),   // component id
                PALETTE_PARAM,              // parameter name
                state.pendingValue,         // parameter value
                "uint32"       // parameter type
        );
    }

    /**
     * Requests the next source, CAMERA to THERMAL to OTHER and back to CAMERA; as with the
     * palette, the confirmed value is updated by the heartbeat listener.
     */
    public void toggleSource() {
        ParamState state = params.get(SOURCE_PARAM);
        if (state == null) {
            return;
        }

        state.pendingValue = SOURCE_CAMERA;
        if (state.currentValue.equals(SOURCE_CAMERA)) {
            state.pendingValue = SOURCE_THERMAL;
        } else if (state.currentValue.equals(SOURCE_THERMAL)) {
            state.pendingValue = SOURCE_OTHER;
        }

        connection.setParamFromText(
                connection.getCameraId(),   // component id
                SOURCE_PARAM,               // parameter name
                state.pendingValue,         // parameter value
                "uint32"       // parameter type
        );
    }

    /**
     * Reports true for any confirmed source other than the plain camera, including the thermal and
     * other sources.
     */
    public boolean isSourceAlternate() {
        ParamState state = this.params.get(SOURCE_PARAM);
        if (state == null) {
            return false;
        }

        return !state.currentValue.equals(SOURCE_CAMERA);
    }

    /**
     * Order matters: the listeners are removed before the target is cleared, so no
     * CAMERA_INFORMATION can re-attach in between.
     */
    @Override
    public void dispose() {
        // dispose reflector
        if (reflector != null) {
            reflector.stop();
        }

        // unregister handlers
        unregisterHandlers();

        // The catch also covers the case where no watchdog was started or it has already ended,
        // leaving the field null.
        try {
            watchdogThread.interrupt();
        } catch (Exception ignored) {
            Log.d(TAG, "Could not interrupt payloadWatchDogThread");
        }

        resetTarget();
    }

    @Override
    public void stopVideo() {
    }

    /**
     * Holds one parameter's confirmed value and the value last requested; both start at the
     * default given to the constructor.
     */
    private static class ParamState {
        String currentValue;
        String pendingValue;

        ParamState(String value) {
            currentValue = value;
            pendingValue = value;
        }
    }

    /**
     * Field-of-view model of one camera lens: a fixed focal length, an optional sensor size and a
     * zoom scale that starts at 1.0 and is updated from ParamValueMessage.
     */
    private static class LensModel {
        private final MavlinkVehicle connection;
        private final int lensId;
        private final double focalLength;
        private double zoomScale = 1.0;
        private float sensorSize;

        private LensModel(MavlinkVehicle connection, int lensId, float focalLength) {
            this.connection = connection;
            this.lensId = lensId;
            this.focalLength = focalLength;
        }

        /**
         * Derives the focal length from the sensor size and field of view, sensor /
         * (2·tan(hfov/2)); for 4.29 and 70.2 degrees this is about 3.05.
         */
        private LensModel(MavlinkVehicle connection, int lensId, float sensorSize, float hfov) {
            this.connection = connection;
            this.lensId = lensId;
            this.sensorSize = sensorSize;
            this.focalLength = sensorSize / (Math.tan(hfov * Math.PI / 180.0 / 2.0) * 2.0);
        }

        private double getFocalLength() {
            return focalLength;
        }

        private double getZoomScale() {
            return zoomScale;
        }

        private float getSensorSize() {
            return sensorSize;
        }

        private void setZoomScale(double zoomScale) {
            this.zoomScale = zoomScale;
        }

        /**
         * Sends a SET_MESSAGE_INTERVAL command to the gimbal component on a new thread, with
         * param1 set to this lens id and an interval of 1,000,000 microseconds, one second; a send
         * failure is shown as an error.
         */
        private void sendZoomCommand() {
            final msg_command_long message = new msg_command_long();
            message.sysid = 191;
            message.target_system = connection.getTargetSystemId();
            message.target_component = GIMBAL_COMP_ID;
            message.command = MAV_CMD.MAV_CMD_SET_MESSAGE_INTERVAL;
            message.param1 = lensId;
            message.param2 = 1000 * 1000;
            message.param7 = 0;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.sendMessageWithIds(message, MAV_COMPONENT.MAV_COMP_ID_ONBOARD_COMPUTER, 1);
                    } catch (Exception e) {
                        UASToolDropDownReceiver.showError("Unable to request zoom level: " + e);
                    }
                }
            }).start();
        }
    }
}
