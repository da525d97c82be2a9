/*
 * Adapts an Octopus gimbal camera to the GimbalCameraDevice interface, turning stick, zoom, focus,
 * tracking, laser and palette requests into commands sent through an OctopusNetworkInterface that
 * the constructor creates and connects. Replies come back on two paths: four message listeners
 * store the latest gimbal status, video config, tracking state and palette, and onCommand caches
 * aircraft telemetry and derives the two-bit camera mode. Shared preferences supply the zoom,
 * focus and rate-mode speed multipliers, read once at construction and again on each change.
 * Telemetry getters prefer cached telemetry once it shows an active geo fix, then the reflector,
 * then zero. dispose() is the last call: it stops the reflector, shuts down and nulls the queue
 * and unregisters the preference listener.
 */
package com.galdetix.android.uastool.epsilon;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;

import talvator.UASTool.AircraftTelemetry;
import talvator.UASTool.ByteMessage;
import talvator.UASTool.AircraftItemUtils;
import talvator.UASTool.ThermalSettings;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.GimbalMode3;
import talvator.UASTool.GimbalSettingsMessage;
import talvator.UASTool.StatusFlags;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.PreferenceUtils;
import talvator.UASTool.LaserCommand;
import talvator.UASTool.CameraModel;
import talvator.UASTool.PacketHeader;
import talvator.UASTool.VideoConfigMessage;
import talvator.UASTool.EthernetConfigMessage;
import talvator.UASTool.TrackingStatusMessage;
import talvator.UASTool.BaseBox;
import talvator.UASTool.FocusModeMessage;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PaletteSelectorView;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.Hashtable;

/**
 * Acts as the camera device for the UI, as the command listener that receives aircraft telemetry,
 * and as the preference listener that keeps the rate multipliers current.
 */
public class OctopusCameraComponent implements GimbalCameraDevice, OctopusNetworkInterface.CommandListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "OctopusCameraComponent";
    public static final String DISPLAY_NAME = "Octopus Gimbal";
    /**
     * Set only by onCommand, so this and uasStatus stay null until the first telemetry arrives;
     * every reader checks for that.
     */
    private AircraftTelemetry aircraftInfo;
    private StatusFlags uasStatus;
    /**
     * Starts in rate mode and is overwritten only by the active control mode reported in
     * telemetry, never by setInputMode.
     */
    private GimbalMode3 inputMode = GimbalMode3.RATE;
    private GeoPoint position = null;
    private double heading = 0;
    private EthernetConfigMessage videoSource;
    private boolean laserArmed = false;
    private int focusRate;
    private int zoomRate;
    private int rateModeSpeed;
    /**
     * Zoom range 0..255 reported to the UI; setTrackBox also uses the upper bound to cap the size
     * of a track box.
     */
    private final float maxZoomValue = (float) 0xff;
    private final float minZoomValue = (float) 0x0;
    /**
     * Multiplied by 30 wherever a speed or track size is sent, e.g. a scale of 2 becomes 60.
     */
    private int speedScale = 1;
    /**
     * Zero means no active track; any other value makes isTrackingActive true.
     */
    private int trackingState = 0;
    private final int flagZero = 0;
    private final int flagTwo = 2;
    private final int flagOne = 1;
    private final int flagThree = 3;
    // bit 0: IR camera active, bit 1: secondary camera active
    int mode = 0;
    private final int maxRange = 100;
    private final int minRange = -100;
    private final int maxLimit = 100;
    private final int minLimit = -100;
    private final byte byteZero = (byte) 0;
    /**
     * Latest status packet from gimbalListener, null until one arrives; camera model, alerts,
     * follow and lock state and video resolution are all read from it.
     */
    private PacketHeader gimbalStatus;

    private ThermalSettings.ThermalPalette paletteMode = ThermalSettings.ThermalPalette.WHITE_HOT;

    protected UASItem uasItem;
    private OctopusNetworkInterface commandQueue;

    /**
     * Stays null unless a reflector host exists; when present it is the fallback source for speed,
     * distance, altitude and orientation.
     */
    protected Reflector reflector = null;


    /**
     * Listeners are added before connect() at the end, so they are in place when the first
     * messages arrive.
     */
    public OctopusCameraComponent(UASItem uasItem) {
        this.uasItem = uasItem; // use this to get stuff from uasitem
        commandQueue = new OctopusNetworkInterface();
        OctopusNetworkInterface.addCommandListener(this);
        commandQueue.addMessageListener(gimbalListener);
        commandQueue.addMessageListener(aircraftListener);
        commandQueue.addMessageListener(trackingListener);
        commandQueue.addMessageListener(paletteListener);
        UASToolDropDownReceiver.getSharedPrefs()
                .registerOnSharedPreferenceChangeListener(this);
        // Without these seeding calls the int rate fields would stay 0 until the user changed a
        // setting, and every scaled stick, zoom and focus speed would come out as 0.
        onSharedPreferenceChanged(UASToolDropDownReceiver
                .getSharedPrefs(), "uastool.octopus.zoom_rate");
        onSharedPreferenceChanged(UASToolDropDownReceiver
                .getSharedPrefs(), "uastool.octopus.focus_rate");
        onSharedPreferenceChanged(UASToolDropDownReceiver
                .getSharedPrefs(), "uastool.octopus.rate_mode_speed");

        if (UASToolDropDownReceiver.getInstance().getReflectorHost() != null) {
            reflector =
                    new OctopusReflector(UASToolDropDownReceiver.getInstance()
                            .getReflectorContext(), uasItem);
        }
        startCommandQueue();
    }

    private boolean isAbsoluteMode() {
        return !inputMode.isRate();
    }

    private boolean isUasReady() {
        return uasStatus != null && uasStatus.isGimbalInitDone();
    }

    private boolean isZoomAtMax() {
        return getZoomLevel() == getZoomMax();
    }

    /**
     * Callers put stick speeds in the first two slots in rate mode and in the raw pitch/yaw slots
     * while tracking; the trailing flag byte is always 0.
     */
    private void sendGimbalCommand(int speedPitch, int speedYaw, int rawPitch, int rawYaw, int zoomSpeed, int focusSpeed) {
        GeoPoint loc = uasItem.getLocation();

        double altitude = loc != null ? loc.getAltitude() : 0;

        commandQueue.setRateControl(speedPitch, speedYaw, rawPitch, rawYaw,
                zoomSpeed,
                focusSpeed, (byte) flagZero);

    }

    /**
     * Discrete zoom steps go out as a mode request of +1 or -1, separate from the continuous zoom
     * rate.
     */
    private void zoomInStep() {
        commandQueue.sendModeRequest(1);
    }

    private void zoomOutStep() {
        commandQueue.sendModeRequest(-1);
    }

    /**
     * Lets the laser dialog callback reach the queue; it reads the field at click time, not when
     * the dialog was built.
     */
    static OctopusNetworkInterface getCommander(
            OctopusCameraComponent component) {
        return component.commandQueue;
    }

    /**
     * Every listener is added to the same queue and sees each message; each acts on one message
     * id, casts to the matching type and ignores the rest.
     */
    final OctopusNetworkInterface.MessageListener gimbalListener =
            new OctopusNetworkInterface.MessageListener() {
                @Override
                public void onMessage(BaseBox msg) {
                    switch (msg.getMessageId()) {
                        case -127:
                            PacketHeader gimbalStatus = (PacketHeader) msg;
                            setGimbalStatus(OctopusCameraComponent.this, gimbalStatus);
                            break;
                        default:
                            return;
                    }
                }
            };

    final OctopusNetworkInterface.MessageListener aircraftListener =
            new OctopusNetworkInterface.MessageListener() {
                @Override
                public void onMessage(BaseBox msg) {
                    switch (msg.getMessageId()) {
                        case -107:
                            EthernetConfigMessage config = (EthernetConfigMessage) msg;
                            setVideoSource(OctopusCameraComponent.this, config);
                            break;
                        default:
                            return;
                    }
                }
            };

    final OctopusNetworkInterface.MessageListener trackingListener =
            new OctopusNetworkInterface.MessageListener() {
                @Override
                public void onMessage(BaseBox msg) {
                    switch (msg.getMessageId()) {
                        case TrackingStatusMessage.MSG_ID:
                            TrackingStatusMessage status = (TrackingStatusMessage) msg;
                            setTrackingState(OctopusCameraComponent.this, status.getTrackState());
                            break;
                        default:
                            return;
                    }
                }
            };

    /**
     * The received polarity code is mapped back to a palette with fromCode, which getSerialNumber
     * later reports by label.
     */
    final OctopusNetworkInterface.MessageListener paletteListener =
            new OctopusNetworkInterface.MessageListener() {
                @Override
                public void onMessage(BaseBox msg) {
                    switch (msg.getMessageId()) {
                        case 30:
                            ThermalSettings palette = (ThermalSettings) msg;
                            setPaletteMode(OctopusCameraComponent.this, ThermalSettings.ThermalPalette
                                    .fromCode(palette.getPolarity()));
                            break;
                        default:
                            return;
                    }
                }
            };

    /**
     * These static setters are the only writers of the fields the listeners update.
     */
    static void setPaletteMode(OctopusCameraComponent component,
                               ThermalSettings.ThermalPalette palette) {
        component.paletteMode = palette;
    }

    static void setTrackingState(OctopusCameraComponent component,
                                 int track_state) {
        component.trackingState = track_state;
    }

    static void setGimbalStatus(OctopusCameraComponent component,
                                PacketHeader gimbalStatus) {
        component.gimbalStatus = gimbalStatus;
    }

    static void setVideoSource(OctopusCameraComponent component,
                               EthernetConfigMessage config) {
        component.videoSource = config;
    }

    private void startCommandQueue() {
        this.commandQueue.connect();
    }

    private boolean isTrackingActive() {
        return trackingState != flagZero;
    }

    /**
     * Requires telemetry plus an active geo state with a GPS fix; gates the telemetry getters and
     * getAircraftItem.
     */
    private boolean hasUasStatus() {
        return uasStatus != null && !uasStatus.isGeoNotActive()
                && uasStatus.isGeoGPSFixed();
    }

    @Override
    public int getFocusStatus() {
        return 100;
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.CONTINUOUS;
    }

    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        return GimbalBarWidget.ZoomMode.CONTINUOUS;
    }

    /**
     * With a fix this returns aircraftInfo.getVelocityX(); otherwise the reflector's speed if one
     * exists, else 0.
     */
    @Override
    public double getSpeed() {
        return hasUasStatus() ? aircraftInfo.getVelocityX()
                : reflector != null ? reflector.getSpeed() : 0.0;
    }

    @Override
    public double getDistance() {
        // Same three-step fallback as getSpeed, using getVelocityY from telemetry or the
        // reflector's distance.
        return hasUasStatus() ? aircraftInfo.getVelocityY()
                : reflector != null ? reflector.getDistance() : 0.0;
    }

    @Override
    public double getAltitude2() {
        if (reflector != null) {
            return reflector.getAltitude();
        }
        return 0;
    }

    @Override
    public double getHeading() {
        return this.heading;
    }

    @Override
    public GeoPoint getLocation() {
        return this.position;
    }

    @Override
    public double getBatteryLevel() {
        // Falls back to element 0 of the reflector orientation array; getYaw and getRollAngle use
        // elements 2 and 1.
        return hasUasStatus() ? aircraftInfo.getHeading()
                : reflector != null ? reflector.getOrientation()[0] : 0.0;
    }

    @Override
    public double getYaw() {
        return hasUasStatus() ? aircraftInfo.getRoll()
                : reflector != null ? reflector.getOrientation()[2] : 0.0;
    }

    @Override
    public double getRollAngle() {
        return hasUasStatus() ?
                aircraftInfo.getVerticalSpeed()
                : reflector != null ? reflector.getOrientation()[1] : 0.0;
    }

    @Override
    public void pauseVideo() {

    }

    /**
     * If the gimbal has not finished initializing a FocusModeMessage(false) goes out first; then a
     * command carrying only a focus speed of +focusRate, so with the default 60 the gimbal
     * receives 60, while pause() sends -60.
     */
    @Override
    public void startVideo() {
        if (!isUasReady()) {
            commandQueue.send(new FocusModeMessage(false));
        }
        sendGimbalCommand(0, 0, 0, 0, 0, focusRate);
    }

    @Override
    public void stopVideo() {

    }

    @Override
    public String getStatusText() {
        return "Octopus Gimbal";
    }

    @Override
    public int getStatusCode() {
        return R.layout.video_ui_octopus_camera_component_buttonbar;
    }

    @Override
    public int getConnectionState() {
        return -100;
    }

    /**
     * Bit 0 set, i.e. mode 1 or 3; onMessage ignores palette changes unless this holds.
     */
    public boolean isRecordingMode() {
        return mode == flagOne || mode == flagThree;
    }

    public boolean isGimbalFlagSet() {
        return uasStatus != null && uasStatus.isVideoProcessorReady();
    }

    public boolean hasFlightAlert() {
        return hasAlertK() || hasAlertJ();
    }

    /**
     * Each alert is a non-zero value in its status field; hasFlightAlert is true if either is set.
     */
    public boolean hasAlertK() {
        return gimbalStatus != null && gimbalStatus.readShort33() != 0;
    }

    public boolean hasAlertJ() {
        return gimbalStatus != null && gimbalStatus.readShort32() != 0;
    }

    @Override
    public void setRecording(boolean recording) {

    }

    /**
     * Returns the current palette label; paletteMode starts as WHITE_HOT, so the request branch
     * runs only after a received code set it to null, and the answer then arrives later through
     * paletteListener.
     */
    @Override
    public String getSerialNumber() {
        ThermalSettings.ThermalPalette palette = this.paletteMode;
        if (palette != null) {
            return palette.label;
        }
        commandQueue.sendMessage(new ThermalSettings());
        return null;
    }

    public CameraModel getCameraModel() {
        if (gimbalStatus == null) {
            return CameraModel.NONE;
        }
        // The status value is used directly as an ordinal, so it must lie within CameraModel's
        // range.
        return CameraModel.values()[gimbalStatus.readShort0()];
    }

    public OctopusNetworkInterface getCommandQueue() {
        return commandQueue;
    }

    public boolean isFollowing() {
        // True only when the status field readShort31 equals 6; isTrackingLocked tests readShort29
        // against the same value.
        return gimbalStatus != null
                && gimbalStatus.readShort31() == 6;
    }

    public boolean isTrackingLocked() {
        return gimbalStatus != null
                && gimbalStatus.readShort29() == 6;
    }

    @Override
    public void moveGimbal(float angleX, float angleY,
                           GimbalStickWidget.StickAction stickAction) {

        // setInputMode does not change inputMode, so this request is sent again on each call until
        // telemetry reports rate mode.
        if (!inputMode.isRate()) {
            setInputMode(GimbalMode3.RATE);
        }

        // Stick deflection is scaled by rateModeSpeed and truncated, e.g. 0.5 with the default 20
        // gives 10, and 0.04 gives 0.
        int x = (int) (angleX * rateModeSpeed);
        int y = (int) (angleY * rateModeSpeed);
        // When telemetry reports a tracking mode the scaled values go in the raw slots instead of
        // the speed slots.
        if (!inputMode.isTracking()) {
            sendGimbalCommand(x, y, 0, 0, 0, 0);
        } else {
            sendGimbalCommand(0, 0, x, y, 0, 0);
        }
    }

    @Override
    public void moveTo(double azimuth, double elevation) {
        UASToolDropDownReceiver.showToastId(
                R.string.octopus_pitch_yaw_error
        );
    }

    @Override
    public void reset() {
        PaletteSelectorView.toggleSelector();
    }

    public void stopGimbal() {
        commandQueue.sendStow();
    }

    @Override
    public int getLayoutId() {
        return GimbalCameraDevice.super.getLayoutId();
    }

    /**
     * Reports whether the queue is connected, and false once dispose has nulled it.
     */
    public boolean isCommandBusy() {
        return commandQueue != null && commandQueue.isConnected();
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
        // Sends only the focus-mode message; the queue stays connected until dispose.
        commandQueue.send(new FocusModeMessage(true));
    }

    @Override
    public void dispose() {
        // The reflector is stopped before the queue shuts down, and the preference listener is
        // removed last so no preference change can reach a disposed component.
        if (reflector != null)
            reflector.stop();
        reflector = null;

        if (commandQueue != null) {
            commandQueue.shutdown();
            commandQueue = null;
        }

        UASToolDropDownReceiver.getSharedPrefs()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public int getChannel() {
        return -100;
    }

    /**
     * Stores the scale, then resends the current input mode with speed scale*30 and zeroed pan and
     * tilt values, e.g. 3 becomes 90.
     */
    public void setPitchYawSpeed(int speed) {
        setSpeedScale(speed);
        GimbalSettingsMessage gsm = new GimbalSettingsMessage();
        gsm.setMode(inputMode);
        gsm.setPanPosition(0);
        gsm.setTiltPosition(0);
        gsm.setSpeed((short) (speed * 30));
        gsm.setPanOffset((short) (0));
        gsm.setTiltOffset((short) (0));
        commandQueue.send(gsm);
    }

    public void setSpeedScale(int scale) {
        this.speedScale = scale;
    }

    public int getSpeedScale() {
        return speedScale;
    }

    public void setInputMode(GimbalMode3 mode) {
        // The touch short-press preference follows the mode: tracking selects point tracking, rate
        // selects pitch/yaw, and any other mode leaves it unchanged.
        if (mode.isTracking()) {
            PreferenceUtils.saveString(
                    "uastool.pref_video_touch_short_press",
                    "TRACK POINT"
            );
        } else if (mode.isRate()) {
            PreferenceUtils.saveString(
                    "uastool.pref_video_touch_short_press",
                    "PITCH YAW"
            );
        }
        GimbalSettingsMessage gsm = new GimbalSettingsMessage();
        gsm.setMode(mode);
        gsm.setPanPosition(0);
        gsm.setTiltPosition(0);
        // Uses the stored speedScale, so a mode change keeps the speed last set by
        // setPitchYawSpeed.
        gsm.setSpeed((short) (speedScale * 30));
        gsm.setPanOffset((short) (0));
        gsm.setTiltOffset((short) (0));
        commandQueue.send(gsm);
    }

    @Override
    public String getGimbalMode() {
        return null;
    }

    @Override
    public void setHomeLocation(GeoPoint gp) {
        commandQueue.sendGeoLock(gp);
    }

    @Override
    public String getCurrentUri() {
        String port = UASToolDropDownReceiver.getSharedPrefs().getString(
                "uastool.octopus.gimbal_video_port", "15004");
        String proto = videoSource != null ?
                videoSource.getProtocol() : "udp://";

        return proto + ":" + port;
    }

    @Override
    public void setZoom(float level) {

    }

    @Override
    public float getZoomLevel() {
        // Reads the value from aircraftInfo.getHeaderVersion(), and 1 before any telemetry;
        // isZoomAtMax compares this float to 255 exactly.
        return aircraftInfo != null
                ? aircraftInfo.getHeaderVersion() : 1;
    }

    @Override
    public float getZoomMin() {
        return minZoomValue;
    }

    @Override
    public float getZoomMax() {
        return maxZoomValue;
    }

    public int getModeState() {
        return mode;
    }

    @Override
    public int getTrackId() {
        return R.layout.video_ui_octopus_laser_widget;
    }

    @Override
    public void resetGimbal() {

    }

    /**
     * Palette changes apply only while bit 0 of mode is set; the message carries the current mode
     * number and the chosen palette's code and is handed to sendDelayed with 1000.
     */
    @Override
    public void onMessage(String message) {
        if (!isRecordingMode()) {
            return;
        }
        ThermalSettings.ThermalPalette p =
                ThermalSettings.ThermalPalette.fromLabel(message);
        ThermalSettings ts = new ThermalSettings();
        ts.setPalette(getModeState());
        ts.setPolarity(p.code);
        commandQueue.sendDelayed(
                ts, 1000);
    }

    public void setLrfEnabled(boolean enabled) {
        // The null check makes this a no-op after dispose, including when the laser preference
        // changes.
        if (commandQueue != null) {
            commandQueue.send(new LaserCommand(
                    enabled));
        }
    }

    @Override
    public IAircraftItem getAircraftItem() {
        // Returns null until telemetry shows an active geo fix with GPS.
        if (!hasUasStatus()) {
            return null;
        }

        // Identity and model fields from the UAS item overwrite those built from telemetry before
        // the utility fill steps run; each successful call also marks the item's telemetry as
        // external.
        IAircraftItem acItem = aircraftInfo.toAircraftItem();
        acItem.uid = uasItem.getUid();
        acItem.callsign = uasItem.getCallsign();
        acItem.modelName = getModelName();
        AircraftItemUtils.fillLocation(acItem);
        AircraftItemUtils.fillSensor(acItem);
        AircraftItemUtils.fillDisplay(acItem);
        uasItem.setTelemetryExternal(true);

        return acItem;
    }

    @Override
    public void onCommand(AircraftTelemetry state) {
        // uasStatus and inputMode come from this telemetry, so every gate on them changes with
        // each update.
        this.aircraftInfo = state;
        this.uasStatus = aircraftInfo.getSerial();

        this.inputMode = uasStatus.getActiveControlMode();
        this.heading = state.getStatus();
        double lat = state.getHomeLatitude();
        double lon = state.getHomeLongitude();
        this.position = new GeoPoint(lat, lon);

        // IR active sets bit 0 and secondary active sets bit 1, e.g. both active gives 3 and
        // secondary alone gives 2.
        mode = uasStatus.isIRCameraActive() ? flagOne : flagZero;
        if (uasStatus.isSecondaryCameraActive()) {
            if (mode == flagZero) {
                mode = flagTwo;
            } else if (mode == flagOne) {
                mode = flagThree;
            }
        }
        // toggleLaser reads this flag; it changes only through telemetry, not when a laser command
        // is sent.
        laserArmed = uasStatus.isLaserPointerOn();
    }

    /**
     * Forces rate mode first, then sends rate*rateModeSpeed in the second speed slot; yawGimbal
     * uses the first slot.
     */
    @Override
    public void pitchGimbal(double rate) {
        if (isAbsoluteMode()) {
            setInputMode(GimbalMode3.RATE);
        }
        sendGimbalCommand(0, (int) (rate * rateModeSpeed), 0, 0, 0, 0);
    }

    @Override
    public void yawGimbal(double rate) {
        if (isAbsoluteMode()) {
            setInputMode(GimbalMode3.RATE);
        }
        sendGimbalCommand((int) (rate * rateModeSpeed), 0, 0, 0, 0, 0);
    }

    @Override
    public void zoomIn() {
        // Fixed speed of zoomRate (default 4) in, or its negative for zoomOut.
        sendGimbalCommand(0, 0, 0, 0, zoomRate, 0);
    }

    @Override
    public void zoomOut() {
        sendGimbalCommand(0, 0, 0, 0, -zoomRate, 0);
    }

    @Override
    public void setZoomSpeed(float rate) {
        // Near-full deflection adds a discrete step: at maximum zoom a rate of 0.9 or more steps
        // in, and while tracking a rate of -0.9 or less steps out.
        if (isZoomAtMax() && rate >= 0.9f) {
            zoomInStep();
        } else if (isTrackingActive() && rate <= -0.9f) {
            zoomOutStep();
        }
        // The continuous rate is truncated, e.g. 0.5*4 gives 2 but 0.2*4 = 0.8 gives 0.
        int zoomSpeed = (int) (rate * zoomRate);
        if (commandQueue != null) {
            commandQueue.setZoomRate(zoomSpeed);
        }
    }

    @Override
    public void pause() {
        if (!isUasReady()) {
            commandQueue.send(new FocusModeMessage(false));
        }
        sendGimbalCommand(0, 0, 0, 0, 0, focusRate * -1);
    }

    @Override
    public void setTrackBox(RectF rect) {

        // The view rectangle is converted to video pixels; null means it could not be mapped and
        // only a toast is shown.
        Rect box = uasItem.toVideoRect(rect);
        if (box != null) {
            // Track size is the larger side capped at 255, e.g. a 300x120 box sends 255 and an
            // 80x40 box sends 80.
            float areaSf = Math.min(Math.max(box.width(), box.height()),
                    maxZoomValue);
            commandQueue.sendTrackVehicle(
                    box.centerX(), box.centerY(),
                    areaSf);
        } else {
            UASToolDropDownReceiver.showToastId(
                    R.string.octopus_track_box_error);
        }
    }

    @Override
    public void setTrackPoint(PointD pointD) {
        PointD coord = uasItem.toVideoPoint(pointD);
        if (coord != null) {
            // A point has no size of its own, so speedScale*30 is sent as the track size.
            commandQueue.sendTrackVehicle(
                    coord.x, coord.y,
                    speedScale * 30);
        } else {
            UASToolDropDownReceiver.showToastId(
                    R.string.octopus_track_box_error);
        }
    }

    @Override
    public void releaseTrack() {
        // Releasing a track is a request to return to rate mode, which also resets the touch
        // preference to pitch/yaw.
        setInputMode(GimbalMode3.RATE);
    }

    /** Highest number of video lines the gimbal offers: 1080 for hardware type 5, else 720. */
    public int getVideoResolution() {
        return gimbalStatus != null && gimbalStatus.readShort0() == 5 ? 1080 : 720;
    }

    /**
     * The same hardware test as getVideoResolution selects the alternate codec profiles.
     */
    public EthernetConfigMessage.Codec[] getVideoProfiles() {
        return gimbalStatus != null
                && gimbalStatus.readShort0() == 5
                ? EthernetConfigMessage.Codec.alternateProfiles()
                : EthernetConfigMessage.Codec.standardProfiles();
    }

    public void toggleLaser() {
        // Turning off is sent at once; turning on waits for confirmation in a warning dialog, and
        // only the confirm button sends LaserCommand(true).
        if (laserArmed) {
            LaserCommand command = new LaserCommand(
                    false);
            commandQueue.send(command);
            UASToolDropDownReceiver.showToast("Setting Laser Off");
        } else {
            AlertDialogBuilder adb = new AlertDialogBuilder();
            adb.setTitle("WARNING LASER");
            adb.setMessage(
                    "DO NOT POINT AT EYES, GROUND, REFLECTIVE SURFACES. PERMANENT EYE DAMAGE IS POSSIBLE");
            adb.setPositiveButtonId(R.string.confirm_laser_enable,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            LaserCommand command = new LaserCommand(
                                    true);
                            getCommander(OctopusCameraComponent.this)
                                    .send(command);
                            UASToolDropDownReceiver.showToast("Setting Laser On");
                        }
                    });
            adb.setNegativeButtonId(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            adb.show();
        }
    }


    public void attachToUasItem() {
        OctopusViews.showSettingsView(this);
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        return null;
    }


    /**
     * Flips bit 1 and keeps bit 0 (0 and 2 swap, 1 and 3 swap), then sends the new mode as a
     * single byte.
     */
    public void cycleTrackMode() {
        if (mode == flagZero) {
            mode = flagTwo;
        } else if (mode == flagTwo) {
            mode = flagZero;
        } else if (mode == flagOne) {
            mode = flagThree;
        } else if (mode == flagThree) {
            mode = flagOne;
        }
        ByteMessage tm = new ByteMessage((byte) mode);

        commandQueue.send(tm);
    }

    /**
     * Flips bit 0 and clears bit 1 (0 to 1, 1 to 0, 2 to 1, 3 to 0), then requests thermal
     * settings so the palette is refreshed through paletteListener.
     */
    public void cycleMode() {
        if (mode == flagZero) {
            mode = flagOne;
        } else if (mode == flagOne) {
            mode = flagZero;
        } else if (mode == flagTwo) {
            mode = flagOne;
        } else if (mode == flagThree) {
            mode = flagZero;
        }

        ByteMessage tm = new ByteMessage((byte) mode);

        commandQueue.send(tm);
        commandQueue.sendMessage(new ThermalSettings());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
                                          String key) {
        // A null key names no setting, so nothing is re-read.
        if (key == null) {
            return;
        }

        if (key.equals("uastool.octopus.zoom_rate")) {
            // Defaults are 4 for zoom, 60 for focus and 20 for rate-mode speed when the preference
            // is missing.
            zoomRate = PreferenceUtils.getIntPrefOrDefault(prefs, key, 4);
        } else if (key.equals("uastool.octopus.focus_rate")) {
            focusRate = PreferenceUtils.getIntPrefOrDefault(prefs, key, 60);
        } else if (key.equals("uastool.octopus.rate_mode_speed")) {
            rateModeSpeed = PreferenceUtils.getIntPrefOrDefault(prefs, key, 20);
        } else if (key.equals("uastool.pref_ui_lrf_on")) {
            // The laser setting is read again from the shared preferences rather than from prefs,
            // then applied at once.
            boolean on = UASToolDropDownReceiver.getSharedPrefs()
                    .getBoolean("uastool.pref_ui_lrf_on",
                            PrefDefaults.UI_LRF_ON);
            setLrfEnabled(on);
        }
    }

    @Override
    public void setPanSpeed(float rate) {

        // Focus speed is focusRate scaled by rate and truncated, e.g. 0.5*60 gives 30.
        int fd = (int) (focusRate * rate);
        if (commandQueue != null) {
            commandQueue.setFocusRate(fd);
        }

    }

    @Override
    public void updateCapabilities(Hashtable<String, Boolean> ref) {
        // Adds nine capability flags; updateFlags removes the same nine keys, so the two calls
        // must keep matching lists.
        ref.put("capability.zoom.camera",
                Boolean.TRUE);
        ref.put("capability.gimbalstick", Boolean.TRUE);
        ref.put("capability.operator.ltclc",
                Boolean.TRUE);
        ref.put("capability.zoom.continuous",
                Boolean.TRUE);
        ref.put("capability.gimbal.focus", Boolean.TRUE);
        ref.put("capability.focus.continuous",
                Boolean.TRUE);
        ref.put("capability.lrf", Boolean.TRUE);
        ref.put("capability.rectangle.tracking",
                Boolean.TRUE);
        ref.put("capability.remote.ltclc", Boolean.TRUE);
    }

    @Override
    public void updateFlags(Hashtable<String, Boolean> ref) {
        ref.remove("capability.zoom.camera");
        ref.remove("capability.gimbalstick");
        ref.remove("capability.operator.ltclc");
        ref.remove("capability.zoom.continuous");
        ref.remove("capability.gimbal.focus");
        ref.remove("capability.focus.continuous");
        ref.remove("capability.lrf");
        ref.remove("capability.rectangle.tracking");
        ref.remove("capability.remote.ltclc");
    }

    @Override
    public int getPresetIndex() {
        return 100;
    }

    @Override
    public void setSettings(Hashtable<String, String> ref) {
        // Sets the gimbal bar to steering mode; removeValues deletes the same key.
        ref.put("value.gimbalbar.mode",
                GimbalBarWidget.GimbalMode2.STEER.name());
    }

    @Override
    public void removeValues(Hashtable<String, String> ref) {
        ref.remove("value.gimbalbar.mode");
    }

    @Override
    public String[] getSupportedModes() {
        // Labels are listed in getMainPalettes() order, which fixes the order of the modes shown to the
        // user.
        String[] supported;
        ThermalSettings.ThermalPalette[] tp2 =
                ThermalSettings.ThermalPalette.getMainPalettesArray();
        supported = new String[tp2.length];
        for (int i = 0; i < tp2.length; i++) {
            supported[i] = tp2[i].label;
        }
        return supported;
    }

    @Override
    public String getModelName() {
        return DISPLAY_NAME;
    }

    @Override
    public void setUASItem(UASItem newItem) {
        this.uasItem = newItem;
    }

    @Override
    public Reflector getReflector() {
        return this.reflector;
    }

}
