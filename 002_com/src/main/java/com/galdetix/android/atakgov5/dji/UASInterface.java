package com.galdetix.android.atakgov5.dji;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.camera.CameraComponent;
import app.camera.CameraManager;
import callbacks.CompletionCallback;
import callbacks.ValueCallback;
import camera.lens.CameraLens;
import camera.lens.ThermalLens;
import camera.lens.ZoomControl;
import camera.lens.ZoomLens;
import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.MathHelper.GeoCoordinate;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.atakgov5.util.MathHelper;
import com.galdetix.android.atakgov5.util.WPMLHelper;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkInfo;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import dji.sdk.keyvalue.key.AirLinkKey;
import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightAssistantKey;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.airlink.AirLinkType;
import dji.sdk.keyvalue.value.airlink.Bandwidth;
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo;
import dji.sdk.keyvalue.value.battery.BatteryLedsInfo;
import dji.sdk.keyvalue.value.camera.CameraExposureCompensation;
import dji.sdk.keyvalue.value.camera.CameraExposureMode;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.CameraThermalPalette;
import dji.sdk.keyvalue.value.camera.CameraType;
import dji.sdk.keyvalue.value.camera.MultiSpectralDisplayMode;
import dji.sdk.keyvalue.value.camera.MultiSpectralFusionType;
import dji.sdk.keyvalue.value.camera.ThermalDisplayMode;
import dji.sdk.keyvalue.value.camera.ThermalGainMode;
import dji.sdk.keyvalue.value.camera.ThermalPIPPosition;
import dji.sdk.keyvalue.value.camera.ThermalROI;
import dji.sdk.keyvalue.value.camera.ThermalScene;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.DoubleMinMax;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.IntMinMax;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode;
import dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState;
import dji.sdk.keyvalue.value.flightcontroller.FCMotorStartFailureError;
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction;
import dji.sdk.keyvalue.value.flightcontroller.FlightControlAuthorityChangeReason;
import dji.sdk.keyvalue.value.flightcontroller.FlightCoordinateSystem;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.flightcontroller.GoHomeState;
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationInfo;
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationOrientation;
import dji.sdk.keyvalue.value.flightcontroller.IMUState;
import dji.sdk.keyvalue.value.flightcontroller.LEDsSettings;
import dji.sdk.keyvalue.value.flightcontroller.RollPitchControlMode;
import dji.sdk.keyvalue.value.flightcontroller.VerticalControlMode;
import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam;
import dji.sdk.keyvalue.value.flightcontroller.YawControlMode;
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation;
import dji.sdk.keyvalue.value.gimbal.GimbalCalibrationStatusInfo;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.sdk.keyvalue.value.remotecontroller.BatteryInfo;
import dji.sdk.keyvalue.value.remotecontroller.FiveDimensionPressedStatus;
import dji.sdk.keyvalue.value.remotecontroller.PairingState;
import dji.sdk.keyvalue.value.remotecontroller.RCStickMode;
import dji.sdk.keyvalue.value.remotecontroller.RcFirmwareInfo;
import dji.sdk.keyvalue.value.remotecontroller.RemoteControllerType;
import dji.v5.common.callback.CommonCallbacks.CompletionCallbackWithParam;
import dji.v5.common.callback.CommonCallbacks.KeyListener;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType;
import dji.v5.manager.aircraft.perception.data.PerceptionDirection;
import dji.v5.manager.aircraft.perception.data.PerceptionInfo;
import dji.v5.manager.aircraft.perception.listener.PerceptionInformationListener;
import dji.v5.manager.aircraft.upgrade.UpgradeManager;
import dji.v5.manager.aircraft.upgrade.UpgradeableComponent;
import dji.v5.manager.aircraft.upgrade.model.ComponentType;
import dji.v5.manager.aircraft.upgrade.model.FirmwareInformation;
import dji.v5.manager.aircraft.upgrade.model.UpgradeableComponentState;
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager;
import dji.v5.manager.aircraft.virtualstick.VirtualStickState;
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.datacenter.media.MediaFileFilter;
import dji.v5.manager.datacenter.media.MediaFileListDataSource;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;
import dji.v5.manager.diagnostic.DJIDeviceHealthInfo;
import dji.v5.manager.diagnostic.DJIDeviceHealthInfoChangeListener;
import dji.v5.manager.diagnostic.DJIDeviceStatus;
import dji.v5.manager.diagnostic.DJIDeviceStatusChangeListener;
import dji.v5.manager.diagnostic.DeviceHealthManager;
import dji.v5.manager.diagnostic.DeviceStatusManager;
import dji.v5.manager.diagnostic.WarningLevel;
import dji.v5.manager.interfaces.IMediaManager;
import dji.v5.manager.interfaces.IVirtualStickManager;
import gimbal.GimbalController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import keyholder.KeyHolder;
import keyholder.KeyManagerHolder;
import listener.FlightStateListener;
import listener.ListenerHolder;
import payload.PayloadRegistry;
import static com.galdetix.android.atakgov5.util.MathHelper.haversineDistance;
import static com.galdetix.android.atakgov5.util.MathHelper.projectTarget;
import static com.galdetix.android.atakgov5.util.LogHelper.logDebug;
import static com.galdetix.android.atakgov5.util.DjiUtil.describeErrorWithPrefix;
import static com.galdetix.android.atakgov5.util.DjiUtil.showAppToast;
import static dji.sdk.keyvalue.key.KeyTools.createKey;


/**
 * Implements ListenerHolder through setListener, getListener and clearListener, which replace or
 * clear the single flightStateListener. The is-flying, motors-on and product listeners notify it,
 * and each null-checks it first.
 */
public class UASInterface implements ListenerHolder {

    /**
     * C1, C2 and C3 are the custom-button keys in buttonActions. The three custom button listeners
     * in registerKeyListeners pass the same literal strings to handleCustomButton, so these values
     * must stay in step with them.
     */
    public static final String LINK_C2 = "C2";

    public static final String C3_LABEL = "C3";

    public static final String LINK_C1 = "C1";

    /**
     * Kind of task held in currentTaskType. ALTITUDE runs on virtual sticks through flyToAltitude;
     * QUICK_WAYPT and ROUTE run as missions through WPMLHelper; QUICK_ORBIT is only recognized by
     * stopTask, pauseTask and resumeTask.
     */
    public enum TaskType {
        ALTITUDE,
        QUICK_ORBIT,
        QUICK_WAYPT,
        ROUTE;

        /**
         * Builds a fresh array on each call, so a caller may change the returned array without
         * affecting later calls.
         */
        public static TaskType[] allTypes() {
            return new TaskType[]{ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE};
        }
    }

    // Remote controller button and action names
    public static final String FIVE_D_UP_ACTION = "FIVE_D_UP";
    public static final String FIVE_D_DOWN_ACTION = "FIVE_D_DOWN";
    public static final String FIVE_D_LEFT_ACTION = "FIVE_D_LEFT";
    public static final String FIVE_D_RIGHT_ACTION = "FIVE_D_RIGHT";
    public static final String FIVE_D_IN_ACTION = "FIVE_D_IN";

    public static final String RECORD_ACTION = "RECORD";
    public static final String RTH_ACTION = "RTH";
    public static final String SHUTTER_ACTION = "SHUTTER";
    public static final String PAUSE_ACTION = "PAUSE";

    public static final String RIGHT_DIAL_ACTION = "RIGHT_DIAL";
    public static final String LEFT_DIAL_ACTION = "LEFT_DIAL";
    public static final String SCROLL_ACTION = "SCROLL";

    public static final String LEFT_VERT_ACTION = "LEFT_VERT";
    public static final String LEFT_HORIZ_ACTION = "LEFT_HORIZ";

    public static final String RIGHT_VERT_ACTION = "RIGHT_VERT";
    public static final String RIGHT_HORIZ_ACTION = "RIGHT_HORIZ";

    /**
     * Action labels stored as values in buttonActions. handleCustomButton switches on the same
     * literal strings, so a label changed here must be changed in that switch as well, or the
     * button falls to the unknown-action toast.
     */
    public static final String NONE_ACTION = "None";
    public static final String ISO_UP_ACTION = "ISO Up";
    public static final String ISO_DOWN_ACTION = "ISO Down";
    public static final String ISO_AUTO_ACTION = "ISO Auto";
    public static final String EXPOSURE_UP_ACTION = "Exposure Up";
    public static final String EXPOSURE_DOWN_ACTION = "Exposure Down";
    public static final String TOGGLE_EXPOSURE_MODE_ACTION = "Toggle Exposure Mode";
    public static final String GIMBAL_SNAP_ACTION = "Gimbal Snap";
    public static final String GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up";
    public static final String GIMBAL_PITCH_DOWN_ACTION = "Gimbal Pitch Down";
    public static final String ZOOM_IN_ACTION = "Zoom In";
    public static final String ZOOM_OUT_ACTION = "Zoom Out";
    public static final String LOG_TAG = "GOv5/UASInterface";

    public static final String BANDWIDTH_5MHZ = "5 MHz";
    public static final String BANDWIDTH_10MHZ = "10 MHz";
    public static final String BANDWIDTH_20MHZ = "20 MHz";
    public static final String BANDWIDTH_40MHZ = "40 MHz";
    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";
    public static final String AUTO_MODE = "Auto";
    public static final String MANUAL_MODE = "Manual";
    public static final String TOGGLE_CAMERA_LENS_ACTION = "Toggle Camera Lens";
    public static final String TOGGLE_CAMERA_MODE_ACTION = "Toggle Camera Mode";
    public static final String TOGGLE_LIGHT_ACTION = "Toggle Light";
    public static final String TOGGLE_TOP_AUX_LIGHT_ACTION = "Toggle Top Aux Light";
    public static final String TOGGLE_BOTTOM_AUX_LIGHT_ACTION = "Toggle Bottom Aux Light";
    public static final String RECORD_RAW_VIDEO_ACTION = "Record Raw Video to SDCard";
    public static final String CAMERA_SHOT_ACTION = "Camera Shot";
    public static final String MAP_SHOT_ACTION = "Map Shot";
    public static final String TOGGLE_SCREEN_ACTION = "Toggle Screen";
    public static final String TOGGLE_AR_ACTION = "Toggle AR";
    public static final String TOGGLE_OBJECT_DETECT_ACTION = "Toggle Object Detect";
    public static final String ZOOM_WHEEL_ACTION = "Zoom Wheel";
    public static final String TOGGLE_LRF_ACTION = "Toggle LRF";
    public static final String TOGGLE_BROADCAST_ACTION = "Toggle Broadcast";
    public static final String DROP_POI_ACTION = "Drop POI";

    // Status strings
    public static final String STATUS_NONE = "none";
    public static final String STATUS_CALIBRATING = "calibrating";
    public static final String STATUS_SUCCESSFUL = "successful";
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_UNKNOWN = "unknown";

    /**
     * These match the words getCompassCalibrationStatus returns for the HORIZONTAL and VERTICAL
     * calibration stages.
     */
    public static final String ORIENTATION_HORIZONTAL = "horizontal";
    public static final String ORIENTATION_VERTICAL = "vertical";

    public static final String NO_VALUE = "-1";

    /**
     * Shared instance created lazily by getInstance. It is a public static field, so code
     * elsewhere can also read or replace it directly.
     */
    public static UASInterface instance;
    public static int defaultTimeoutMs = 4000;

    /**
     * ALTITUDE_LIMIT is the distance bound getPointOfInterest compares against haversineDistance,
     * and MIN_OFFSET is the pitch threshold getFovCorners uses to choose its corner order.
     */
    public static final Double ALTITUDE_LIMIT = 5000.0;
    public static final Double MIN_RSSI_DBM = -85.0;
    public static final Double MIN_OFFSET = -5.0;

    /**
     * Photo-only filter for pulling the media file list. It is built once and handed to every
     * caller of getPhotoListParam.
     */
    public static final PullMediaFileListParam photoListParam = new PullMediaFileListParam.Builder()
            .filter(MediaFileFilter.PHOTO).build();
    /**
     * The fields from here down mirror aircraft and controller state. They stay null until the
     * matching listener in registerKeyListeners reports a value, and the listeners and getters
     * read and write them without locking.
     */
    public ChannelSelectionMode channelSelectionMode;
    public Double horizontalAvoidanceDistance;
    public Bandwidth bandwidth;
    public Boolean upwardAvoidanceEnabled;
    public Integer frequencyPoint;
    public Double upwardAvoidanceDistance;
    public IntMinMax frequencyPointRange;
    public Boolean downwardAvoidanceEnabled;
    public Integer uplinkQuality;
    public Double downwardAvoidanceDistance;
    public Integer downlinkQuality;
    public Boolean precisionLandingEnabled;
    public Integer videoBitrate;
    public Boolean radarEnabled;
    public List<IMUState> imuStates;
    public Boolean auxLightOn;
    public IMUCalibrationInfo imuCalibrationInfo;
    public AuxiliaryLightMode topAuxLightMode;
    public Boolean compassCalibrating;
    public AuxiliaryLightMode bottomAuxLightMode;
    public CompassCalibrationState compassCalibrationState;
    public DJIDeviceStatus deviceStatus;
    public RemoteControllerType remoteControllerType;
    public List<DJIDeviceHealthInfo> deviceHealthInfos;
    public LEDsSettings ledsSettings;
    public BatteryLedsInfo batteryLedsInfo;
    public int taskStepIndex;
    public Boolean ledsOn;
    /**
     * Null when no task runs. Mission start callbacks and the virtual-stick task thread set it;
     * stopTask, completion callbacks and the end of a virtual-stick task clear it.
     */
    public TaskType currentTaskType;
    public Long lastUpdateTime;
    public boolean taskRunning;
    public VirtualStickState virtualStickState;
    /**
     * Pause flag shared by all task kinds. pauseTask sets it, resumeTask clears it, and
     * flyToAltitude's loop keeps sleeping without checks while it is true.
     */
    public boolean taskPaused;
    public FlightControlAuthorityChangeReason authorityChangeReason;
    public boolean taskCancelled;
    public RCStickMode stickMode;
    public BatteryInfo rcBatteryInfo;
    public Integer rcBatteryPercent;
    public boolean mediaManagerEnabled;
    public Integer rcSignalQuality;
    public Integer rcUplinkQuality;
    public DJIKey<ProductType> productTypeKey;
    public Integer rcDownlinkQuality;
    public ProductType productType;
    public Boolean c1ButtonDown;
    public LocationCoordinate2D homePoint;
    public Boolean c2ButtonDown;
    public Double takeoffAltitude;
    public Boolean c3ButtonDown;
    public String serialNumber;
    public FiveDimensionPressedStatus fiveDimensionStatus;
    public String firmwareVersion;
    public Boolean recordButtonDown;
    public Boolean connected;
    public Boolean goHomeButtonDown;
    public Boolean motorsOn;
    public Boolean shutterButtonDown;
    public Boolean flying;
    public Boolean pauseButtonDown;
    public GPSSignalLevel gpsSignalLevel;
    public Integer rightDialValue;
    public Integer satelliteCount;
    public Integer leftDialValue;
    public Attitude attitude;
    public Integer scrollValue;
    public Double heading;
    public LocationCoordinate3D aircraftLocation;
    public Integer altitudeLimit;
    public Velocity3D velocity;
    public IntValueConfig altitudeRange;
    public Integer flightMode;
    public Integer distanceLimit;
    public Integer remainingFlightTime;
    public IntValueConfig distanceLimitRange;
    public Integer lowBatteryThreshold;
    public Boolean airLinkConnected;
    public Integer goHomeHeight;
    public AirLinkType airLinkType;
    public IntValueConfig goHomeHeightRange;
    public Integer signalQuality;
    public Integer seriousLowBatteryThreshold;
    public Double dataRate;
    public FailsafeAction failsafeAction;
    public List<FrequencyInterferenceInfo> interferenceInfoList;
    public ObstacleAvoidanceType obstacleAvoidanceType;
    public FrequencyBand frequencyBand;
    public Boolean visionPositioningEnabled;
    public List<FrequencyBand> supportedFrequencyBands;
    public Boolean horizontalAvoidanceEnabled;
    /**
     * Serves as a busy marker: takeCameraShot(String) puts a value here before starting, and
     * takeMapshot refuses to run while it holds one.
     */
    public AtomicReference<String> lastError = new AtomicReference<>();
    public Boolean homeSet = Boolean.FALSE;
    public Integer leftVertical;
    public Integer leftHorizontal;
    public Integer rightVertical;
    public Integer rightHorizontal;
    /**
     * Maps a button key such as C1, FIVE_D_UP or SCROLL to an action label. setButtonAction fills
     * it; handleCustomButton and zoomWithWheel read it. A key with no entry gives null, which both
     * readers treat as no action.
     */
    public HashMap<String, String> buttonActions;
    /**
     * Monitor held by each virtual-stick task thread for its whole run, so task threads run one
     * after another.
     */
    public final Object lock;
    public boolean firstLocationUpdate;
    public boolean firstStatusUpdate;
    /**
     * Key access holder used for the flight controller LED, battery LED and auxiliary light
     * writes.
     */
    public final KeyManagerHolder dataManager;
    /**
     * Tracks the current camera, lens and gimbal; most camera, zoom and gimbal methods start by
     * asking it for the current component and stop when it returns null.
     */
    public final CameraManager cameraController;
    /**
     * Reinitialized at the start of registerKeyListeners and cleared in teardown.
     */
    public final PayloadRegistry payloadRegistry;
    public final Object powerLock;
    /**
     * Shared callback that only logs, with messages about disabling the media manager.
     * getCompletionCallback hands it out.
     */
    public CommonCallbacks.CompletionCallback completionCallback;
    public boolean commandPending;
    public boolean isShutdown;
    /**
     * setVirtualStickEnabled attaches this to VirtualStickManager while virtualStickState is still
     * null. Its updates are what isVirtualStickEnabled and isAdvancedStickModeOn read.
     */
    public VirtualStickStateListener virtualStickListener;
    public FlightStateListener flightStateListener;

    /**
     * All telemetry fields start null except the four stick values, which start at 0 so
     * onJoystickStateUpdate can subtract from them on the first report.
     */
    public UASInterface() {
        Integer zero = 0;
        leftVertical = zero;
        leftHorizontal = zero;
        rightVertical = zero;
        rightHorizontal = zero;
        buttonActions = new HashMap<>();
        lock = new Object();
        firstLocationUpdate = true;
        firstStatusUpdate = true;

        // The key manager holder comes from its own getInstance, while the camera manager and
        // payload registry are new objects owned by this instance.
        dataManager = KeyManagerHolder.getInstance();
        cameraController = new CameraManager();
        payloadRegistry = new PayloadRegistry();

        powerLock = new Object();
        completionCallback = new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(LOG_TAG, "ATAKGoV5 disabled media manager");
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogHelper.logDebug(LOG_TAG, "ATAKGoV5 failed to disable media manager: "
                        + error.errorCode() + " " + error.description());
            }
        };
        commandPending = false;
        isShutdown = false;
        this.virtualStickListener = new VirtualStickStateListener() {
            @Override
            public void onVirtualStickStateUpdate(@NonNull VirtualStickState state) {
                // Storing the state here is what makes isVirtualStickEnabled and
                // isAdvancedStickModeOn follow the aircraft; until the first update both read
                // false.
                virtualStickState = state;
                LogHelper.logDebug(LOG_TAG, "onVirtualStickStateUpdate - enabled: "
                        + state.isVirtualStickEnable() + ", advMode: "
                        + state.isVirtualStickAdvancedModeEnabled());
            }

            @Override
            public void onChangeReasonUpdate(@NonNull FlightControlAuthorityChangeReason reason) {
                authorityChangeReason = reason;
                LogHelper.logDebug(LOG_TAG, "onChangeReasonUpdate: " + reason.name());
            }
        };

        // Stays null until assigned. getListener() can return null.
        this.flightStateListener = null;
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public synchronized static UASInterface getInstance() {

        // The method is synchronized on the class, so two threads calling at once still receive
        // the same object.
        if (instance == null) {
            instance = new UASInterface();
            LogHelper.logDebug(LOG_TAG, "New DJIInterface djiSerialNumber - null/" + instance);
        }

        return instance;
    }

    // Static accessors used by listeners and callbacks

    public static LocationCoordinate2D setHomePoint(UASInterface uasi, LocationCoordinate2D point) {
        // The static setters below store the value and return the same value, so a caller can
        // write a field and use the value in one expression; the static getters read fields
        // directly. callX helpers forward to the instance method of the same purpose.
        uasi.homePoint = point;
        return point;
    }

    public static FiveDimensionPressedStatus getFiveDimensionStatus(UASInterface uasi) {
        return uasi.fiveDimensionStatus;
    }

    public static void callStopTask(UASInterface uasi) {
        uasi.stopTask();
    }

    public static Integer setAltitudeLimit(UASInterface uasi, Integer value) {
        uasi.altitudeLimit = value;
        return value;
    }

    public static FiveDimensionPressedStatus setFiveDimensionStatus(UASInterface uasi, FiveDimensionPressedStatus status) {
        uasi.fiveDimensionStatus = status;
        return status;
    }

    public static void callToggleLight(UASInterface uasi, DJILightType type) {
        uasi.toggleAuxLight(type);
    }

    public static IntValueConfig setAltitudeRange(UASInterface uasi, IntValueConfig config) {
        uasi.altitudeRange = config;
        return config;
    }

    public static void callHandleFiveDimensionPressed(UASInterface uasi, FiveDimensionPressedStatus status) {
        uasi.onFiveDimensionPressed(status);
    }

    public static VirtualStickState setVirtualStickState(UASInterface uasi, VirtualStickState state) {
        uasi.virtualStickState = state;
        return state;
    }

    public static Integer setDistanceLimit(UASInterface uasi, Integer value) {
        uasi.distanceLimit = value;
        return value;
    }

    public static Boolean getRecordButtonDown(UASInterface uasi) {
        return uasi.recordButtonDown;
    }

    public static FlightControlAuthorityChangeReason setAuthorityChangeReason(UASInterface uasi, FlightControlAuthorityChangeReason reason) {
        uasi.authorityChangeReason = reason;
        return reason;
    }

    public static IntValueConfig setDistanceLimitRange(UASInterface uasi, IntValueConfig config) {
        uasi.distanceLimitRange = config;
        return config;
    }

    public static Boolean setRecordButtonDown(UASInterface uasi, Boolean down) {
        uasi.recordButtonDown = down;
        return down;
    }

    public static Boolean getConnected(UASInterface uasi) {
        return uasi.connected;
    }

    public static Boolean getGoHomeButtonDown(UASInterface uasi) {
        return uasi.goHomeButtonDown;
    }

    public static Integer setLowBatteryThreshold(UASInterface uasi, Integer value) {
        uasi.lowBatteryThreshold = value;
        return value;
    }

    public static Boolean setGoHomeButtonDown(UASInterface uasi, Boolean down) {
        uasi.goHomeButtonDown = down;
        return down;
    }

    public static Boolean setConnected(UASInterface uasi, Boolean value) {
        uasi.connected = value;
        return value;
    }

    public static Boolean getShutterButtonDown(UASInterface uasi) {
        return uasi.shutterButtonDown;
    }

    public static Integer setSeriousLowBatteryThreshold(UASInterface uasi, Integer value) {
        uasi.seriousLowBatteryThreshold = value;
        return value;
    }

    public static Boolean setShutterButtonDown(UASInterface uasi, Boolean down) {
        uasi.shutterButtonDown = down;
        return down;
    }

    public static Integer setGoHomeHeight(UASInterface uasi, Integer value) {
        uasi.goHomeHeight = value;
        return value;
    }

    public static GPSSignalLevel setGpsSignalLevel(UASInterface uasi, GPSSignalLevel level) {
        uasi.gpsSignalLevel = level;
        return level;
    }

    public static IntValueConfig setGoHomeHeightRange(UASInterface uasi, IntValueConfig config) {
        uasi.goHomeHeightRange = config;
        return config;
    }

    public static Boolean getPauseButtonDown(UASInterface uasi) {
        return uasi.pauseButtonDown;
    }

    public static FailsafeAction setFailsafeAction(UASInterface uasi, FailsafeAction action) {
        uasi.failsafeAction = action;
        return action;
    }

    public static Boolean setPauseButtonDown(UASInterface uasi, Boolean down) {
        uasi.pauseButtonDown = down;
        return down;
    }

    public static List setImuStates(UASInterface uasi, List list) {
        uasi.imuStates = list;
        return list;
    }

    public static boolean isTaskRunning(UASInterface uasi) {
        return uasi.taskRunning;
    }

    public static IMUCalibrationInfo setImuCalibrationInfo(UASInterface uasi, IMUCalibrationInfo info) {
        uasi.imuCalibrationInfo = info;
        return info;
    }

    public static boolean setTaskRunning(UASInterface uasi, boolean running) {
        uasi.taskRunning = running;
        return running;
    }

    public static Boolean setCompassCalibrating(UASInterface uasi, Boolean value) {
        uasi.compassCalibrating = value;
        return value;
    }

    public static Integer getRightDialValue(UASInterface uasi) {
        return uasi.rightDialValue;
    }

    public static CompassCalibrationState setCompassCalibrationState(UASInterface uasi, CompassCalibrationState state) {
        uasi.compassCalibrationState = state;
        return state;
    }

    public static Integer setRightDialValue(UASInterface uasi, Integer value) {
        uasi.rightDialValue = value;
        return value;
    }

    public static LEDsSettings getLedsSettings(UASInterface uasi) {
        return uasi.ledsSettings;
    }

    public static void callHandleRightDialChange(UASInterface uasi, Integer value) {
        // adjustZoomForGimbal takes a primitive int, so a null dial value is dropped here instead
        // of being unboxed.
        if (value != null) uasi.adjustZoomForGimbal(value);
    }

    public static LEDsSettings setLedsSettings(UASInterface uasi, LEDsSettings settings) {
        uasi.ledsSettings = settings;
        return settings;
    }

    public static Integer setLeftDialValue(UASInterface uasi, Integer value) {
        uasi.leftDialValue = value;
        return value;
    }

    public static Boolean getMotorsOn(UASInterface uasi) {
        return uasi.motorsOn;
    }

    public static Integer getScrollValue(UASInterface uasi) {
        return uasi.scrollValue;
    }

    public static BatteryLedsInfo setBatteryLedsInfo(UASInterface uasi, BatteryLedsInfo info) {
        uasi.batteryLedsInfo = info;
        return info;
    }

    public static Integer setScrollValue(UASInterface uasi, Integer value) {
        uasi.scrollValue = value;
        return value;
    }

    public static Boolean setMotorsOn(UASInterface uasi, Boolean value) {
        uasi.motorsOn = value;
        return value;
    }

    public static void callHandleScrollChange(UASInterface uasi, Integer value) {
        // The value goes on unchecked; the scroll listener returns early on null before calling
        // this, and zoomWithWheel unboxes it.
        uasi.zoomWithWheel(value);
    }

    public static Boolean setAirLinkConnected(UASInterface uasi, Boolean value) {
        uasi.airLinkConnected = value;
        return value;
    }

    public static AuxiliaryLightMode setTopAuxLightMode(UASInterface uasi, AuxiliaryLightMode mode) {
        uasi.topAuxLightMode = mode;
        return mode;
    }

    public static AirLinkType setAirLinkType(UASInterface uasi, AirLinkType type) {
        uasi.airLinkType = type;
        return type;
    }

    public static AuxiliaryLightMode setBottomAuxLightMode(UASInterface uasi, AuxiliaryLightMode mode) {
        uasi.bottomAuxLightMode = mode;
        return mode;
    }

    public static Integer setSignalQuality(UASInterface uasi, Integer value) {
        uasi.signalQuality = value;
        return value;
    }

    public static Boolean setVisionPositioningEnabled(UASInterface uasi, Boolean value) {
        uasi.visionPositioningEnabled = value;
        return value;
    }

    public static Double setDataRate(UASInterface uasi, Double value) {
        uasi.dataRate = value;
        return value;
    }

    public static Integer setSatelliteCount(UASInterface uasi, Integer value) {
        uasi.satelliteCount = value;
        return value;
    }

    public static List setInterferenceInfoList(UASInterface uasi, List list) {
        uasi.interferenceInfoList = list;
        return list;
    }

    public static Boolean setHorizontalAvoidanceEnabled(UASInterface uasi, Boolean value) {
        uasi.horizontalAvoidanceEnabled = value;
        return value;
    }

    public static FrequencyBand setFrequencyBand(UASInterface uasi, FrequencyBand band) {
        uasi.frequencyBand = band;
        return band;
    }

    public static Double setHorizontalAvoidanceDistance(UASInterface uasi, Double value) {
        uasi.horizontalAvoidanceDistance = value;
        return value;
    }

    public static List setSupportedFrequencyBands(UASInterface uasi, List list) {
        uasi.supportedFrequencyBands = list;
        return list;
    }

    public static Boolean setUpwardAvoidanceEnabled(UASInterface uasi, Boolean value) {
        uasi.upwardAvoidanceEnabled = value;
        return value;
    }

    public static ChannelSelectionMode setChannelSelectionMode(UASInterface uasi, ChannelSelectionMode mode) {
        uasi.channelSelectionMode = mode;
        return mode;
    }

    public static Double setUpwardAvoidanceDistance(UASInterface uasi, Double value) {
        uasi.upwardAvoidanceDistance = value;
        return value;
    }

    public static String getSerialNumber(UASInterface uasi) {
        return uasi.serialNumber;
    }

    public static Bandwidth setBandwidth(UASInterface uasi, Bandwidth bandwidth) {
        uasi.bandwidth = bandwidth;
        return bandwidth;
    }

    public static Boolean setDownwardAvoidanceEnabled(UASInterface uasi, Boolean value) {
        uasi.downwardAvoidanceEnabled = value;
        return value;
    }

    public static String setSerialNumber(UASInterface uasi, String value) {
        uasi.serialNumber = value;
        return value;
    }

    public static FlightStateListener getFlightStateListener(UASInterface uasi) {
        return uasi.flightStateListener;
    }

    public static Double setDownwardAvoidanceDistance(UASInterface uasi, Double value) {
        uasi.downwardAvoidanceDistance = value;
        return value;
    }

    public static ProductType getProductType(UASInterface uasi) {
        return uasi.productType;
    }

    public static Integer setFrequencyPoint(UASInterface uasi, Integer value) {
        uasi.frequencyPoint = value;
        return value;
    }

    public static void callRefreshProductInfo(UASInterface uasi) {
        uasi.notifyProductChanged();
    }

    public static LocationCoordinate3D getAircraftLocation(UASInterface uasi) {
        return uasi.aircraftLocation;
    }

    public static IntMinMax setFrequencyPointRange(UASInterface uasi, IntMinMax range) {
        uasi.frequencyPointRange = range;
        return range;
    }

    public static ObstacleAvoidanceType setObstacleAvoidanceType(UASInterface uasi, ObstacleAvoidanceType type) {
        uasi.obstacleAvoidanceType = type;
        return type;
    }

    public static Integer setUplinkQuality(UASInterface uasi, Integer value) {
        uasi.uplinkQuality = value;
        return value;
    }

    public static Boolean setPrecisionLandingEnabled(UASInterface uasi, Boolean value) {
        uasi.precisionLandingEnabled = value;
        return value;
    }

    public static LocationCoordinate3D setAircraftLocation(UASInterface uasi, LocationCoordinate3D location) {
        uasi.aircraftLocation = location;
        return location;
    }

    public static Integer setDownlinkQuality(UASInterface uasi, Integer value) {
        uasi.downlinkQuality = value;
        return value;
    }

    public static Boolean setRadarEnabled(UASInterface uasi, Boolean value) {
        uasi.radarEnabled = value;
        return value;
    }

    public static TaskType getCurrentTaskType(UASInterface uasi) {
        return uasi.currentTaskType;
    }

    public static Integer setVideoBitrate(UASInterface uasi, Integer value) {
        uasi.videoBitrate = value;
        return value;
    }

    public static Attitude setAttitude(UASInterface uasi, Attitude attitude) {
        uasi.attitude = attitude;
        return attitude;
    }

    public static TaskType setCurrentTaskType(UASInterface uasi, TaskType type) {
        uasi.currentTaskType = type;
        return type;
    }

    public static RemoteControllerType setRemoteControllerType(UASInterface uasi, RemoteControllerType type) {
        uasi.remoteControllerType = type;
        return type;
    }

    public static DJIDeviceStatus setDeviceStatus(UASInterface uasi, DJIDeviceStatus status) {
        uasi.deviceStatus = status;
        return status;
    }

    public static ProductType setProductType(UASInterface uasi, ProductType type) {
        uasi.productType = type;
        return type;
    }

    public static RCStickMode setStickMode(UASInterface uasi, RCStickMode mode) {
        uasi.stickMode = mode;
        return mode;
    }

    public static void callNotifyStatus(UASInterface uasi, String message) {
        uasi.onStatusMessage(message);
    }

    public static BatteryInfo setRcBatteryInfo(UASInterface uasi, BatteryInfo info) {
        uasi.rcBatteryInfo = info;
        return info;
    }

    public static List setDeviceHealthInfos(UASInterface uasi, List list) {
        uasi.deviceHealthInfos = list;
        return list;
    }

    public static void callRegisterListeners(UASInterface uasi) {
        uasi.registerKeyListeners();
    }

    public static Integer setRcSignalQuality(UASInterface uasi, Integer value) {
        uasi.rcSignalQuality = value;
        return value;
    }

    public static int getTaskStepIndex(UASInterface uasi) {
        return uasi.taskStepIndex;
    }

    public static Integer setRcBatteryPercent(UASInterface uasi, Integer value) {
        uasi.rcBatteryPercent = value;
        return value;
    }

    public static boolean setFirstLocationUpdate(UASInterface uasi, boolean value) {
        uasi.firstLocationUpdate = value;
        return value;
    }

    public static Boolean getFlying(UASInterface uasi) {
        return uasi.flying;
    }

    public static boolean setFirstStatusUpdate(UASInterface uasi, boolean value) {
        uasi.firstStatusUpdate = value;
        return value;
    }

    public static Object getLock(UASInterface uasi) {
        return uasi.lock;
    }

    public static Integer setRcDownlinkQuality(UASInterface uasi, Integer value) {
        uasi.rcDownlinkQuality = value;
        return value;
    }

    public static final String HORIZONTAL_VALUE = "horizontal";
    public static final String VERTICAL_VALUE = "vertical";

    public static final String UNKNOWN_STATE = "unknown";

    public Integer leftBatteryPercent;
    public Integer rightBatteryPercent;
    public Boolean featureEnabled;
    public Integer batteryPercent;
    public int routeTaskCount;
    public boolean isLandingActive;
    public Boolean flightControllerReady;
    public Double altitude;
    public String aircraftModel;
    public Boolean armed;
    public Double distance;
    public Integer statusCode;
    public Integer errorCode;
    public Integer channelNumber;
    public Integer rssiLevel;
    public Integer flightTimeSeconds;
    public Boolean avoidanceEnabled;
    public List<FrequencyBand> frequencyBandRange;
    public Boolean allowTakeoff;
    public AtomicReference<String> pendingAction = new AtomicReference<>();
    public boolean autoSwitchToZoomLens;
    public boolean thermalDialZoomEnabled;
    public boolean zoomOutTriggered;
    public boolean zoomInTriggered;

    public static boolean setLandingActive(UASInterface uas, boolean value) {
        uas.isLandingActive = value;
        return value;
    }

    /**
     * Unboxes airLinkConnected, so the air link listener must have reported a value first.
     */
    public static boolean isAirLinkConnected(UASInterface uas) {
        return uas.airLinkConnected;
    }

    public static Boolean setArmed(UASInterface uas, Boolean value) {
        uas.armed = value;
        return value;
    }

    public static Object getPowerLock(UASInterface uas) {
        return uas.powerLock;
    }

    public static boolean setAirLinkConnected(UASInterface uas, boolean value) {
        uas.airLinkConnected = value;
        return value;
    }

    public static AtomicReference getPendingAction(UASInterface uas) {
        return uas.pendingAction;
    }

    // ORs the given flags into airLinkConnected; only the lowest bit counts
    public static boolean setAirLinkConnectedBits(UASInterface uas, int n) {
        // Example: airLinkConnected false and n = 1 gives bits 1, so the field becomes true. n = 2
        // gives bits 2, whose lowest bit is 0, so the field stays false. A field already true
        // stays true for any n.
        byte bits = (byte) (n | (uas.airLinkConnected ? 1 : 0));
        uas.airLinkConnected = (bits & 1) != 0;
        return (bits & 1) != 0;
    }

    public static Boolean isFlightControllerReady(UASInterface uas) {
        return uas.flightControllerReady;
    }

    public static void shootPhotoFor(UASInterface uas, String camera, ComponentIndexType componentIndexType, CommonCallbacks.CompletionCallback completionCallback) {
        uas.shootPhoto(camera, componentIndexType, completionCallback);
    }

    /**
     * Unboxes connected directly, so it needs a reported value; the instance isConnected instead
     * reads null as false.
     */
    public static boolean isConnected(UASInterface uas) {
        return uas.connected;
    }

    public static Boolean setFlightControllerReady(UASInterface uas, Boolean value) {
        uas.flightControllerReady = value;
        return value;
    }

    public static Double setDistance(UASInterface uas, Double value) {
        uas.distance = value;
        return value;
    }

    public static boolean setConnected(UASInterface uas, boolean value) {
        uas.connected = value;
        return value;
    }

    public static void handleCustomButtonFor(UASInterface uas, String button) {
        uas.handleCustomButton(button);
    }

    public static PullMediaFileListParam getPhotoListParam() {
        return photoListParam;
    }

    public static Double setAltitude(UASInterface uas, Double value) {
        uas.altitude = value;
        return value;
    }

    public static Boolean getDownwardAvoidanceEnabled(UASInterface uas) {
        return uas.downwardAvoidanceEnabled;
    }

    public static CommonCallbacks.CompletionCallback getCompletionCallback(UASInterface uas) {
        return uas.completionCallback;
    }

    public static Velocity3D setVelocity(UASInterface uas, Velocity3D velocity3D) {
        uas.velocity = velocity3D;
        return velocity3D;
    }

    public static Integer setStatusCode(UASInterface uas, Integer code) {
        uas.statusCode = code;
        return code;
    }

    public static Boolean getHorizontalAvoidanceEnabled(UASInterface uas) {
        return uas.horizontalAvoidanceEnabled;
    }

    public static void stopPairingFor(UASInterface uas) {
        uas.stopPairing();
    }

    public static Integer setErrorCode(UASInterface uas, Integer code) {
        uas.errorCode = code;
        return code;
    }

    public static void stopRecordingFor(UASInterface uas) {
        uas.stopVideoRecording();
    }

    public Integer getMaxAltitudeLimit() {
        // Falls back to 500 until the aircraft reports its height limit range, then returns that
        // range's maximum. getMaxAltitude uses this only while altitudeLimit itself is still
        // unknown.
        IntValueConfig range = this.altitudeRange;
        if (range == null) {
            return 500;
        }
        return range.getMax();
    }

    /** The max altitude setting; the range maximum until the aircraft reports the setting. */
    public Integer getMaxAltitude() {
        return this.altitudeLimit != null ? this.altitudeLimit : this.getMaxAltitudeLimit();
    }

    public Boolean getFeatureEnabled() {
        return this.featureEnabled;
    }

    /**
     * Turns avoidance in one perception direction on or off. When overall avoidance is already on,
     * only the direction is set. Otherwise the overall type is set first through
     * setObstacleAvoidance and the direction only after that succeeds; a failure there stops the
     * chain with a toast and a log.
     */
    public final void setAvoidanceEnabled(final boolean enabled, final PerceptionDirection perceptionDirection) {
        // obstacleAvoidanceEnabled stays null until a perception update fills it; null counts as off.
        if (Boolean.TRUE.equals(this.obstacleAvoidanceEnabled)) {
            PerceptionManager.getInstance().setObstacleAvoidanceEnabled(enabled, perceptionDirection, new CommonCallbacks.CompletionCallback(){

                @Override
                public void onFailure(@NonNull IDJIError iDJIError) {
                    DjiUtil.showAppToast("Failed to set " + perceptionDirection.name() + " avoidance: " + enabled + " " + iDJIError.description() + " " + iDJIError.errorCode());
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set " + perceptionDirection.name() + " avoidance: " + enabled + " " + iDJIError.description() + " " + iDJIError.errorCode());
                }

                @Override
                public void onSuccess() {
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set " + perceptionDirection.name() + " avoidance: " + enabled);
                }
            });
        } else {
            // A request to disable a direction also takes this path when overall avoidance is not
            // on, so overall avoidance is switched on first and the direction is then turned off.
            this.setObstacleAvoidance(true, new CommonCallbacks.CompletionCallback(){

                @Override
                public void onFailure(@NonNull IDJIError iDJIError) {
                    DjiUtil.showAppToast("Overall on ERROR: " + iDJIError.description() + " " + iDJIError.errorCode());
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set overall avoidance on: " + iDJIError.description() + " " + iDJIError.errorCode());
                }

                @Override
                public void onSuccess() {
                    PerceptionManager.getInstance().setObstacleAvoidanceEnabled(enabled, perceptionDirection, new CommonCallbacks.CompletionCallback(){

                        @Override
                        public void onFailure(@NonNull IDJIError iDJIError) {
                            DjiUtil.showAppToast("Failed to set " + perceptionDirection.name() + " avoidance: " + enabled + " " + iDJIError.description() + " " + iDJIError.errorCode());
                            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set " + perceptionDirection.name() + " avoidance: " + enabled + " " + iDJIError.description() + " " + iDJIError.errorCode());
                        }

                        @Override
                        public void onSuccess() {
                            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set " + perceptionDirection.name() + " avoidance: " + enabled);
                        }
                    });
                }
            });
        }
    }

    /**
     * None of the early rejections below call actionCallback. They only go through reportTaskRefused,
     * so callers waiting on the callback get no answer in those cases.
     */
    public void startRouteTask(UASRoute route, @Nullable final ActionCallback actionCallback) {
        if (route == null) {
            this.reportTaskRefused("Start route task failed: null route");
            return;
        }
        if (route.getPoints().isEmpty()) {
            this.reportTaskRefused("Start route task failed: No route points");
            return;
        }
        if (this.getHomePoint() == null) {
            this.reportTaskRefused("Start route task failed: null aircraft location");
            return;
        }
        // The task id is consumed before the mission starts, so failed starts still advance
        // routeTaskCount. The id only appears in the log line below.
        int taskId = ++this.routeTaskCount;
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 startRouteTask - taskId: " + taskId + ", route point size: " + route.getPointCount());
        // doMission gets two callbacks. The first, on success, marks ROUTE as the current task and
        // tells the caller; on failure it tells the caller and refuses the task. The second, on
        // success, clears the task type and reports the task finished; its failure is ignored.
        WPMLHelper.doMission(route, new ActionCallback(){

            @Override
            public void onFailure(IDJIError iDJIError) {
                if (actionCallback != null) {
                    actionCallback.onFailure(iDJIError);
                }
                // The caller hears the failure first, then the remote is told the task was
                // refused, with the error described as text.
                reportTaskRefused(DjiUtil.describeError(iDJIError));
            }

            @Override
            public void onSuccess() {
                UASInterface.setCurrentTaskType(UASInterface.this, TaskType.ROUTE);
                if (actionCallback != null) {
                    actionCallback.onSuccess();
                }
            }
        }, new CommonCallbacks.CompletionCallback(){

            @Override
            public void onSuccess() {
                UASInterface.setCurrentTaskType(UASInterface.this, null);
                reportTaskFinished();
            }

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
            }
        });
    }

    public Attitude getAttitude() {
        return this.attitude;
    }

    public void changeAltitude(int altitude, ActionCallback actionCallback) {
        if (this.isFlying()) {
            // The limit checked is the max altitude setting. On rejection, actionCallback is
            // never called; only a log and a toast are produced.
            if (altitude > this.getMaxAltitude().intValue()) {
                LogHelper.logDebug("GOv5/UASInterface", "Unable to set altitude - requested altitude " + altitude + " is higher than UAS max altitude setting " + this.getMaxAltitude());
                DjiUtil.showAppToast("Unable to set altitude - requested altitude is higher than UAS max altitude setting");
                return;
            }
            // flyToAltitude returns once the task is set up; the climb or descent itself runs on a
            // separate thread started by runVirtualStickTask.
            this.flyToAltitude(altitude, actionCallback);
        } else {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 skipped altitude: UAS is not flying");
            // The failure carries a null error, so a caller's onFailure must not dereference it.
            if (actionCallback != null) {
                actionCallback.onFailure(null);
            }
        }
    }

    /**
     * Writes the same BatteryLedsInfo to the LEFT_OR_MAIN and RIGHT battery indices as two
     * independent requests. Each logs its own result, and one failing does not stop the other. The
     * success logs unbox getAircraftLed, so that flag must be set.
     */
    public final void setBatteryLeds(final BatteryLedsInfo batteryLedsInfo) {
        KeyHolder keyHolder = this.dataManager.withComponentIndex(ComponentIndexType.LEFT_OR_MAIN);
        DJIKeyInfo ledsKey = BatteryKey.KeyBatteryLEDsEnabled;
        keyHolder.setValue(ledsKey, batteryLedsInfo, new CompletionCallback(){

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                LogHelper.debugTraceError("GOv5/UASInterface", "Set LEFT_OR_MAIN battery/aircraft LED state failed", iDJIError);
            }

            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "Set LEFT_OR_MAIN battery/aircraft LED state: " + (batteryLedsInfo.getAircraftLed().booleanValue() ? "ON" : "OFF"));
            }
        });
        this.dataManager.withComponentIndex(ComponentIndexType.RIGHT).setValue(ledsKey, batteryLedsInfo, new CompletionCallback(){

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                LogHelper.debugTraceError("GOv5/UASInterface", "Set RIGHT battery/aircraft LED state failed", iDJIError);
            }

            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "Set RIGHT battery/aircraft LED state: " + (batteryLedsInfo.getAircraftLed().booleanValue() ? "ON" : "OFF"));
            }
        });
    }

    public void stopCompassCalibration() {
        KeyManager.getInstance().performAction(KeyTools.createKey(FlightControllerKey.KeyStopCompassCalibration), new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>(){

            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 stop compass calibration");
            }

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                DjiUtil.showAppToast("Failed to stop compass calibration: " + iDJIError.description() + " " + iDJIError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to stop compass calibration: " + iDJIError.description() + " " + iDJIError.errorCode());
            }
        });
    }

    public Integer getLeftBatteryPercent() {
        return this.leftBatteryPercent;
    }

    // Turning the dial past +/-330 steps the thermal zoom once per turn
    public final void adjustZoomForGimbal(int dialValue) {
        CameraLens cameraLens = this.cameraController.getCurrentCameraSettings();
        if (cameraLens == null) {
            return;
        }
        // With autoSwitchToZoomLens on, a dial turn on a lens that is neither zoom nor thermal
        // first selects the zoom lens. cameraLens was read before that switch, so the thermal test
        // below still sees the previous lens.
        if (this.autoSwitchToZoomLens && !(cameraLens instanceof ZoomLens) && !(cameraLens instanceof ThermalLens)) {
            this.cameraController.setLensType(CameraLensType.CAMERA_LENS_ZOOM);
        }
        CameraComponent cameraComponent = this.cameraController.getCurrentCamera();
        if (cameraComponent == null) {
            return;
        }
        // Dial stepping applies only when thermal dial zoom is on, the lens is thermal and not
        // shown in PIP, and the camera's link zoom is off. zoomBy gets no callback here, so its
        // failures go unreported.
        if (this.thermalDialZoomEnabled && cameraLens instanceof ThermalLens && ((ThermalLens) cameraLens).getDisplayMode() != ThermalDisplayMode.PIP && !cameraComponent.isLinkZoomEnabled()) {
            // These are hysteresis flags. A trigger re-arms only when the dial returns strictly
            // inside (-330, 330). For example, dialValue=400 zooms in once, and further reports of 400 do
            // nothing. Going back to 0 and then 400 zooms in again. A value of exactly 330 or -330
            // neither re-arms nor triggers.
            if (-330 < dialValue && dialValue < 330) {
                this.zoomInTriggered = false;
                this.zoomOutTriggered = false;
            }
            if (dialValue < -330 && !this.zoomOutTriggered) {
                this.zoomOutTriggered = true;
                this.zoomInTriggered = false;
                this.zoomBy(-1, null);
            }
            if (dialValue > 330 && !this.zoomInTriggered) {
                this.zoomInTriggered = true;
                this.zoomOutTriggered = false;
                this.zoomBy(1, null);
            }
        }
    }

    public void setAircraftModel(String model) {
        this.aircraftModel = model;
    }

    /**
     * setVirtualStickPosition calls this when a hold gesture is completed while motorsOn is TRUE;
     * a failure toasts and logs.
     */
    public final void stopMotors() {
        KeyManager.getInstance().performAction(KeyTools.createKey(FlightControllerKey.KeyStopMotorBeep), new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>(){

            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 stopped motors");
            }

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                DjiUtil.showAppToast("Failed to stop motors: " + iDJIError.description() + " " + iDJIError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to stop motors: " + iDJIError.description() + " " + iDJIError.errorCode());
            }
        });
    }

    public Integer getRightBatteryPercent() {
        return this.rightBatteryPercent;
    }

    /**
     * The top light is reported for two product types and the bottom light for six, as listed in
     * the switches below. Both switches need productType to be set, because a switch on a null
     * enum throws NullPointerException.
     */
    public boolean hasAuxLight(DJILightType lightType) {
        if (lightType != DJILightType.AUX_TOP && lightType != DJILightType.AUX_BOTTOM) {
            Log.w("GOv5/UASInterface", "hasAuxLight failed: invalid light type");
            return false;
        }
        if (lightType == DJILightType.AUX_TOP) {
            switch (productType) {
                case M300_RTK:
                case M30_SERIES: {
                    return true;
                }
            }
            return false;
        }
        switch (productType) {
            case DJI_MAVIC_3_ENTERPRISE_SERIES:
            case M300_RTK:
            case DJI_MAVIC_3:
            case M30_SERIES:
            case DJI_MATRICE_4_SERIES:
            case DJI_MATRICE_4D_SERIES: {
                return true;
            }
        }
        return false;
    }

    public void setPhotoMode() {
        this.setPhotoMode(null);
    }

    /**
     * Stops listening to the pairing status first, so a later status report does not reach the
     * pairing listener, then asks the controller to stop pairing. Only after the controller
     * accepts is the remote told that pairing stopped.
     */
    public void stopRemotePairing() {
        KeyManager.getInstance().cancelListen(KeyTools.createKey(RemoteControllerKey.KeyPairingStatus));
        KeyManager.getInstance().performAction(KeyTools.createKey(RemoteControllerKey.KeyStopPairing), new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>(){

            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                DjiUtil.showAppToast("Pairing stopped");
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 stopped pairing");
                DjiRemote djiRemote = GOv5Service.getRemote();
                if (djiRemote != null) {
                    try {
                        djiRemote.notifyPairingStopped();
                    }
                    catch (RemoteException remoteException) {
                        DjiUtil.showAppToast("Failed to notify UAS Tool of pairing stopped");
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to notify UAS Tool of pairing stopped");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                DjiUtil.showAppToast("Failed to stop pairing: " + iDJIError.description() + " " + iDJIError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to stop pairing: " + iDJIError.description() + " " + iDJIError.errorCode());
            }
        });
    }

    /**
     * Refused with a toast while pendingAction holds a value. The shot itself is taken by the
     * remote; with no remote bound nothing happens and nothing is reported.
     */
    public void takeCameraShot() {
        if (this.pendingAction.get() != null) {
            DjiUtil.showAppToast("Wait for previous action to finish: " + this.pendingAction.get());
            return;
        }
        DjiRemote djiRemote = GOv5Service.getRemote();
        if (djiRemote != null) {
            try {
                djiRemote.takeShot();
            }
            catch (RemoteException remoteException) {
                DjiUtil.showAppToast("Error taking camerashot: " + remoteException.getLocalizedMessage());
            }
        }
    }

    public Integer getBatteryPercent() {
        return this.batteryPercent;
    }

    /**
     * && binds tighter than ||, so this is TRUE when both side packs are known or when the single
     * batteryPercent is known. Example: left 80, right null and batteryPercent null gives FALSE;
     * batteryPercent 60 alone gives TRUE.
     */
    public Boolean hasBatteryPercent() {
        if (this.leftBatteryPercent != null && this.rightBatteryPercent != null || this.batteryPercent != null) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * A missing camera fails the callback with an error built from the text null camera and never
     * reaches the aircraft; otherwise the callback follows the result of writing PHOTO_NORMAL.
     */
    public void setPhotoMode(final CommonCallbacks.CompletionCallback completionCallback) {
        KeyHolder keyHolder = this.cameraController.getCurrentCamera();
        if (keyHolder == null) {
            DjiUtil.showAppToast("Failed to set photo mode: null camera");
            if (completionCallback != null) {
                completionCallback.onFailure(DjiUtil.createErrorFromMessage("null camera"));
            }
            return;
        }
        keyHolder.setValue(CameraKey.KeyCameraMode, CameraMode.PHOTO_NORMAL, new CompletionCallback(){

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                DjiUtil.showAppToast("Failed to set photo mode: " + iDJIError.description());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set photo mode: " + iDJIError.errorCode() + " " + iDJIError.description());
                if (completionCallback != null) {
                    completionCallback.onFailure(iDJIError);
                }
            }

            @Override
            public void onSuccess() {
                DjiUtil.showAppToast("Camera switched to photo mode");
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 camera set to photo mode success");
                if (completionCallback != null) {
                    completionCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Addresses the LEFT_OR_MAIN camera index rather than the current camera, and failures are
     * only logged.
     */
    public final void stopVideoRecording() {
        DJIKey.ActionKey actionKey = KeyTools.createKey(CameraKey.KeyStopRecord, ComponentIndexType.LEFT_OR_MAIN);
        KeyManager.getInstance().performAction(actionKey, new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>(){

            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 Video recording off");
            }

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 Video recording off failed: " + iDJIError.errorCode() + " " + iDJIError.description());
            }
        });
    }

    /**
     * Refused while pendingAction holds a value; the point itself is dropped by the remote, and a
     * missing remote means nothing happens.
     */
    public void dropPoi() {
        if (this.pendingAction.get() != null) {
            DjiUtil.showAppToast("Wait for previous action to finish: " + this.pendingAction.get());
            return;
        }
        DjiRemote djiRemote = GOv5Service.getRemote();
        if (djiRemote != null) {
            try {
                djiRemote.dropPoi();
            }
            catch (RemoteException remoteException) {
                DjiUtil.showAppToast("Error dropping POI: " + remoteException.getLocalizedMessage());
            }
        }
    }

    public String getAircraftModel() {
        return this.aircraftModel;
    }

    public Boolean isSupported() {
        return Boolean.FALSE;
    }

    /**
     * Switches the current camera between photo and video mode.
     */
    public void toggleCameraMode() {
        CameraComponent camera = cameraController.getCurrentCamera();
        if (camera == null) {
            DjiUtil.showAppToast("toggle camera mode failed: null camera");
            return;
        }
        // Any mode the camera does not report as photo is switched to photo, so video and any
        // other mode both go to photo; only photo goes to video.
        if (camera.isPhotoMode()) {
            setVideoMode();
        } else {
            setPhotoMode();
        }
    }

    public void setVideoMode() {
        this.setVideoMode(null);
    }

    /**
     * Result callback for flight commands. onFailure may receive null, as changeAltitude passes
     * when the aircraft is not flying.
     */
    public interface ActionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public Boolean autoEnabled;
    public Boolean isArmed;

    public Boolean distanceLimitEnabled = false;

    public interface KeyValueListener {
        void onKeyValue(DJIKeyInfo key, Object value);
    }

    /**
     * pauseTask calls this in place of pausing while the aircraft is returning home or landing;
     * the outcome is only logged.
     */
    public final void stopGoHome() {
        KeyManager.getInstance().performAction(KeyTools.createKey(FlightControllerKey.KeyStopGoHome),
                new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
                    @Override
                    public void onSuccess(EmptyMsg emptyMsg) {
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 stopped return to home");

                    }

                    @Override
                    public void onFailure(@NonNull IDJIError idjiError) {
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to stop return to home: " + idjiError.description() + " " + idjiError.errorCode());
                    }
                });
    }

    /**
     * Decrease the gimbal pitch by 1 degree
     */
    public void gimbalDown() {
        GimbalController gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w("GOv5/UASInterface", "gimbal down failed: null gimbal");
            return;
        }

        // The pitch sent is the gimbal's current pitch minus 1 with yaw and roll 0. Example: a
        // pitch of -30 sends -31. Success is silent; failure toasts and logs.
        GimbalAngleRotation rotation = new GimbalAngleRotation();
        rotation.setPitch(gimbal.getPitch() - 1.0);
        rotation.setYaw(0.0);
        rotation.setRoll(0.0);

        gimbal.performAction(GimbalKey.KeyRotateByAngle, rotation, new ValueCallback<EmptyMsg>() {
            @Override
            public void onValue(EmptyMsg o) {
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Gimbal down failed: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 gimbal down failed: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    /**
     * Returns the camera manager
     */
    public CameraManager getCameraManager() {
        return this.cameraController;
    }

    public Boolean isLightBridge() {
        if (this.airLinkType == null) {
            return Boolean.FALSE;
        }
        return this.airLinkType == AirLinkType.LIGHT_BRIDGE;
    }

    /**
     * Sets the active camera mode to VIDEO_NORMAL and invokes the callback upon completion
     */
    public void setVideoMode(CommonCallbacks.CompletionCallback completionCallback) {
        KeyHolder keyHolder = cameraController.getCurrentCamera();
        if (keyHolder == null) {
            DjiUtil.showAppToast("Failed to set video mode: null camera");

            if (completionCallback != null) {
                completionCallback.onFailure(DjiUtil.createErrorFromMessage("null camera"));
            }
            return;
        }
        keyHolder.setValue(CameraKey.KeyCameraMode, CameraMode.VIDEO_NORMAL, new CompletionCallback() {
            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Failed to set video mode: " + idjiError.description());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set video mode: " + idjiError.errorCode() + " " + idjiError.description());

                if (completionCallback != null) {
                    completionCallback.onFailure(idjiError);
                }
            }

            @Override
            public void onSuccess() {
                DjiUtil.showAppToast("Camera switched to video mode");
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 camera set to video mode success");

                if (completionCallback != null) {
                    completionCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Stops the currently active flight task
     */
    public void stopTask() {
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 stopTask");

        if (this.currentTaskType == null) {
            LogHelper.logDebug("GOv5/UASInterface", "stopTask - currentTaskType is already null");
            return;
        }

        String message = null;

        switch (this.currentTaskType) {
            case QUICK_WAYPT:
            case ROUTE:
                // Mission tasks clear currentTaskType and the paused flag only after the mission
                // helper confirms the stop. On failure both stay as they were and only a toast and
                // a log appear.
                WPMLHelper.stopMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onFailure(@NonNull IDJIError idjiError) {
                        LogHelper.logDebug("GOv5/UASInterface", "stopTask " + getCurrentTaskType(UASInterface.this) +
                                " - Failed to stop mission: " + idjiError);
                        DjiUtil.showAppToast(
                                "Failed to stop mission: " + DjiUtil.describeError(idjiError));
                    }

                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug("GOv5/UASInterface", "stopTask " + getCurrentTaskType(UASInterface.this) +
                                " - Mission stopped");
                        setCurrentTaskType(UASInterface.this, null);
                        UASInterface.this.taskPaused = false;
                        DjiUtil.showAppToast("Mission stopped");
                    }
                });
                break;
            case ALTITUDE:
                // An altitude task is cleared at once with no call to the aircraft, and the paused flag is
                // reset together with the task.
                this.currentTaskType = null;
                this.taskPaused = false;
                message = "Task stopped";
                break;
            case QUICK_ORBIT:
                message = "Stop quick orbit task not yet implemented";
                break;
            default:
                message = "Failed to stop task - unknown task type: " + this.currentTaskType;
                break;
        }

        // Only the branches handled here set message; the mission branch reports from its own
        // callback instead.
        if (message != null) {
            LogHelper.logDebug("GOv5/UASInterface", message);
            DjiUtil.showAppToast(message);
        }
    }

    /**
     * Snap the gimbal
     */
    public void snapGimbal() {
        // Asks the gimbal controller to point down; success only logs, failure toasts and logs.
        GimbalController gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w("GOv5/UASInterface", "snap gimbal failed: null gimbal");
            return;
        }

        gimbal.pointDown(new ValueCallback<EmptyMsg>() {
            @Override
            public void onValue(EmptyMsg o) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 gimbal snap success");
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Gimbal snap failed: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 gimbal snap failed: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    public Boolean isFeatureEnabled() {
        return Boolean.FALSE;
    }

    /**
     * Needs productType to be set, since a switch on a null enum throws NullPointerException;
     * every type not listed counts as non-enterprise.
     */
    public boolean isEnterpriseProduct() {
        switch (productType) {
            case DJI_MAVIC_3_ENTERPRISE_SERIES:
            case M300_RTK:
            case M30_SERIES:
            case DJI_MATRICE_4_SERIES:
            case DJI_MATRICE_4D_SERIES:
                return true;
            default:
                return false;
        }
    }

    public void setFeatureEnabled(boolean enabled) {
        // not supported
    }

    /**
     * Flips between PIP and THERMAL_ONLY. An unknown current mode counts as THERMAL_ONLY, so the
     * first toggle selects PIP. Failures are silent, because onFailure is empty; success shows the
     * new mode.
     */
    public void toggleThermalDisplayMode() {
        ThermalLens lens = (ThermalLens) this.cameraController
                .getLensSettings(CameraLensType.CAMERA_LENS_THERMAL);
        if (lens == null) {
            DjiUtil.showAppToast("switch thermal mode failed: null lens");
            return;
        }
        ThermalDisplayMode current = lens.getDisplayMode();
        if (current == null) {
            current = ThermalDisplayMode.THERMAL_ONLY;
        }
        final ThermalDisplayMode displayMode = current == ThermalDisplayMode.PIP
                ? ThermalDisplayMode.THERMAL_ONLY
                : ThermalDisplayMode.PIP;
        final ThermalDisplayMode finalMode = displayMode;
        setThermalLensValue(CameraKey.KeyThermalDisplayMode, displayMode, new CompletionCallback() {
            @Override
            public void onSuccess() {
                DjiUtil.showAppToast("Thermal mode: " + finalMode);
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {

            }
        });
    }

    /**
     * Increase the gimbal pitch by 1 degree
     */
    public void gimbalUp() {
        GimbalController gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w("GOv5/UASInterface", "gimbal up failed: null gimbal");
            return;
        }

        GimbalAngleRotation rotation = new GimbalAngleRotation();
        rotation.setPitch(gimbal.getPitch() + 1.0);
        rotation.setYaw(0.0);
        rotation.setRoll(0.0);

        gimbal.performAction(GimbalKey.KeyRotateByAngle, rotation, new ValueCallback<EmptyMsg>() {
            @Override
            public void onValue(EmptyMsg o) {
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Gimbal up failed: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 gimbal up failed: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    public CompassCalibrationState getCompassCalibrationState() {
        return this.compassCalibrationState;
    }

    public Boolean isOcuSync() {
        if (this.airLinkType == null) {
            return Boolean.FALSE;
        }
        return this.airLinkType == AirLinkType.OCU_SYNC;
    }

    /**
     * Hover and Land map to their failsafe actions; Return to Home and any other string select
     * GOHOME. A null key throws NullPointerException, because a switch on a null String does.
     * getFailsafeLabel maps the stored action back to these labels.
     */
    public void setConnectionLossBehaviour(String key) {
        FailsafeAction action;
        switch (key) {
            case "Hover":
                action = FailsafeAction.HOVER;
                break;
            case "Land":
                action = FailsafeAction.LANDING;
                break;
            case "Return to Home":
            default:
                action = FailsafeAction.GOHOME;
                break;
        }

        final FailsafeAction actionValue = action;

        KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey.KeyFailsafeAction),
                action, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set connection loss behaviour: "
                                + actionValue);
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError idjiError) {
                        DjiUtil.showAppToast("Failed to set connection loss behaviour: " +
                                idjiError.description() + " " + idjiError.errorCode());
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set connection loss behaviour: "
                                + idjiError.description() + " " + idjiError.errorCode());
                    }
                });
    }

    /**
     * Set the thermal lens value
     * also switches the active camera lens to the thermal lens if it is not already active
     * completionCallback is not invoked if there is no current lens
     */
    public final <Param> void setThermalLensValue(final DJIKeyInfo<Param> key, final Param value, final CompletionCallback completionCallback) {
        final CameraLens lens = cameraController.getCurrentCameraSettings();
        if (lens == null) {
            DjiUtil.showAppToast("switch to thermal failed: null lens");
            return;
        }
        if (!(lens instanceof ThermalLens)) {
            // After the switch, the value goes to the thermal lens settings looked up again, not
            // to lens, which still refers to the previous lens.
            this.cameraController.setLensTypeWithCallback(CameraLensType.CAMERA_LENS_THERMAL, new CompletionCallback() {
                @Override
                public void onSuccess() {
                    // the thermal lens, now the current one, takes the value
                    cameraController.getLensSettings(CameraLensType.CAMERA_LENS_THERMAL).setValue(key, value, completionCallback);
                }

                @Override
                public void onFailure(@NonNull IDJIError idjiError) {
                    if (completionCallback != null) {
                        completionCallback.onFailure(idjiError);
                    }
                }
            });
        } else {
            lens.setValue(key, value, completionCallback);
        }
    }

    /**
     * Refused while lastError holds a value, which takeCameraShot(String) sets when a camera shot
     * starts; otherwise the remote takes the mapshot and a RemoteException becomes a toast.
     */
    public void takeMapshot() {
        if (this.lastError.get() != null) {
            DjiUtil.showAppToast("Wait for previous action to finish: " + this.lastError.get());
            return;
        }
        DjiRemote remote = GOv5Service.getRemote();
        if (remote != null) {
            try {
                remote.takeMapshot();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error taking mapshot: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Null state reads as none; the horizontal and vertical stages, success, failure and unknown
     * each get their own word, and any other state reads as none.
     */
    public String getCompassCalibrationStatus() {
        if (this.compassCalibrationState == null) {
            return "none";
        }

        switch (this.compassCalibrationState) {
            case HORIZONTAL:
                return "horizontal";
            case VERTICAL:
                return "vertical";
            case SUCCEEDED:
                return "successful";
            case FAILED:
                return "failed";
            case UNKNOWN:
                return "unknown";
            default:
                return "none";
        }
    }

    public Boolean isWifi() {
        if (this.airLinkType == null) {
            return Boolean.FALSE;
        }
        return this.airLinkType == AirLinkType.WIFI;
    }

    /**
     * A later call for the same button replaces its action. An action stored as null or empty
     * makes handleCustomButton log and do nothing for that button.
     */
    public void setButtonAction(String button, String action) {
        this.buttonActions.put(button, action);
    }

    /**
     * An empty or null path is only logged and the shot still goes ahead. The media manager is
     * pointed at the current camera's component and enabled, and EnableMediaDeleteCallback and
     * DeleteMediaCallback receive the path and that component index.
     */
    public void takeCameraShot(String path) {
        if (TextUtils.isEmpty(path)) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 take camera shot: save path is null do not download");
        }

        final IMediaManager mediaManager = MediaDataCenter.getInstance().getMediaManager();
        if (mediaManager == null) {
            String error = "Failed to take camera shot: null media manager";
            DjiUtil.showAppToast(error);
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 " + error);
            return;
        }
        DjiUtil.showAppToast("starting camerashot...");
        // lastError is set before enabling the media manager, so a takeMapshot call made while the
        // shot is in progress is refused.
        this.lastError.set("camerashot");
        final ComponentIndexType componentIndex = cameraController.getCurrentComponent();

        mediaManager.setMediaFileDataSource(new MediaFileListDataSource.Builder()
                .setIndexType(componentIndex).build());
        mediaManager.enable(new EnableMediaDeleteCallback(this, mediaManager, new DeleteMediaCallback(this, path, componentIndex)));
    }

    /**
     * Perform an exposure step on the current lens
     * Step can be positive or negative, and selects the previous or next available exposure values
     */
    public void stepExposure(int step) {
        if (step == 0) {
            Log.e("GOv5/UASInterface", "Step is zero");
            return;
        }

        CameraLens lens = cameraController.getCurrentCameraSettings();
        if (lens == null) {
            DjiUtil.showAppToast("step exposure failed: null lens");
            return;
        }
        CameraExposureCompensation compensation = lens.getExposureCompensation();
        // A FIXED compensation cannot be stepped, so the method returns without any message.
        if (compensation == CameraExposureCompensation.FIXED) {
            return;
        }

        List<CameraExposureCompensation> values = lens.getExposureCompensationRange();
        if (!values.contains(compensation)) {
            DjiUtil.showAppToast("invalid exposure value: " + compensation);
            return;
        }

        // Steps may be larger than 1. Example: a range of four values with the second current and
        // step +5 gives index 6, past the end, so the last value is set; step -1 gives index 0 and
        // the first value is set.
        int index = values.indexOf(compensation) + step;
        if (index < 0 || values.size() - 1 < index) {
            // out of range, clamp to the end of the list
            if (step > 0) {
                lens.setExposureCompensation(values.get(values.size() - 1));
            }
            if (step < 0) {
                lens.setExposureCompensation(values.get(0));
            }

            return;
        }

        CameraExposureCompensation newValue = values.get(index);
        lens.setExposureCompensation(newValue);
    }

    public String getCompassStatus() {
        String responseString = "Calibrated";
        if (this.autoEnabled) {
            responseString = "Needs calibration";
        }
        return responseString;
    }
    public static int DEFAULT_TIMEOUT_MS = 4000;
    public static final String INVALID_ID = "-1";
    public static final String NONE_VALUE = "none";
    public static final String CALIBRATING_STATE = "calibrating";
    public Double upwardWarningDistance;
    public Double downwardWarningDistance;
    public Integer fullChargeCapacity;
    public Double horizontalWarningDistance;
    public Integer batteryVoltage;
    public Boolean perceptionReady;
    public Boolean compassHasError;
    public Boolean flightControlGranted;
    public Long authorityChangeTimestamp;
    public boolean missionActive;
    public boolean missionPaused;
    public boolean landingActive;
    public boolean shutdown;
    public Integer chargeRemaining;
    public Integer goHomeBatteryPercent;
    public Integer landNowBatteryPercent;
    public Boolean customButton1Down;
    public LocationCoordinate2D lastLocation;
    public Boolean customButton2Down;
    public Boolean customButton3Down;
    public Boolean connectionState;
    public Integer rightDial;
    public Integer leftDial;
    public Integer scrollWheel;
    public Integer heightLimit;
    public IntValueConfig heightLimitRange;
    /**
     * Set from the perception listener: CLOSE gives FALSE, BYPASS and BRAKE give TRUE.
     * setAvoidanceEnabled reads it to decide whether overall avoidance must be turned on first.
     */
    public Boolean obstacleAvoidanceEnabled;
    public Integer leftStickHorizontal;
    public Integer leftStickVertical;
    public Integer rightStickHorizontal;
    public Integer rightStickVertical;
    public boolean virtualStickEnabled;
    public boolean virtualStickAdvancedMode;
    public VirtualStickStateListener virtualStickStateListener;

    /**
     * First drops earlier perception, device status and device health listeners and resets
     * payloadRegistry and cameraController, then subscribes to the flight controller,
     * air link, battery, remote controller, flight assistant, perception, device status and device
     * health sources. Most callbacks store the new value through a static setter. Some then log
     * it, notify, or start an action.
     */
    public void registerKeyListeners() {
        // Clearing the manager listeners first keeps a second registration from stacking duplicate
        // perception, device status and device health callbacks.
        clearManagerListeners();
        payloadRegistry.reinitialize();
        cameraController.restart();

        final UASInterface target = this;
        KeyManager.getInstance().cancelListen(target); // Clear listeners registered by this instance
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeySerialNumber),
                this, new CommonCallbacks.KeyListener<String>() {
                    @Override
                    public void onValueChange(@Nullable String old, @Nullable String djiSerialNum) {
                        // A null serial number is logged as "NULL" and still passed on to
                        // setSerialNumber.
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 djiSerialNumber change: " +
                                (djiSerialNum != null ? djiSerialNum : "NULL"));
                        UASInterface.setSerialNumber(UASInterface.this, djiSerialNum);
                        if (UASInterface.getProductType(UASInterface.this) != null
                                && UASInterface.getProductType(UASInterface.this) != ProductType.UNRECOGNIZED
                                && UASInterface.getProductType(UASInterface.this) != ProductType.UNKNOWN) {
                            notifyProductChanged();
                        }
                    }
                });

        productTypeKey = KeyTools.createKey(ProductKey.KeyProductType);
        KeyManager.getInstance().listen(productTypeKey,
                this, new CommonCallbacks.KeyListener<ProductType>() {
                    @Override
                    public void onValueChange(@Nullable ProductType old,
                                              @Nullable ProductType productType) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 product type change: " + productType);
                        UASInterface.setProductType(UASInterface.this, productType);
                        // A null type is stored but neither notifies the flight state listener nor
                        // reaches the remote.
                        if (productType == null) {
                            return;
                        }
                        // UNRECOGNIZED and UNKNOWN notify at once, and notifyProductChanged then
                        // reports no product to the remote.
                        if (productType == ProductType.UNRECOGNIZED ||
                                productType == ProductType.UNKNOWN) {
                            notifyProductChanged();
                            return;
                        }
                        // A recognized type notifies only once getSerialNumber returns non-null.
                        // The serial number listener covers the other arrival order, so
                        // notifyProductChanged fires when whichever of the two arrives second
                        // completes the pair.
                        if (UASInterface.getSerialNumber(UASInterface.this) == null) {
                            return;
                        }
                        notifyProductChanged();
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyConnection),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean connected) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 connection change: " + connected);
                        UASInterface.setConnected(UASInterface.this, connected);
                    }
                });

        // The flight state listener's onReadyChanged receives the flying flag, with null counting
        // as false; isFlying reads the same field.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyIsFlying),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean flying) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 is flying change: " +
                                (flying != null ? flying : "NULL"));
                        UASInterface.this.flying = flying;
                        if (UASInterface.getFlightStateListener(UASInterface.this) != null) {
                            UASInterface.getFlightStateListener(UASInterface.this)
                                    .onReadyChanged(Boolean.TRUE.equals(UASInterface.getFlying(UASInterface.this)));
                        }
                    }
                });

        // onDumpChanged receives whether the motors are on, null counting as false. motorsOn also
        // gates reboot and calibration and decides what the hold gesture does.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyAreMotorsOn),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean armed) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 are motors on change: " +
                                (armed != null ? armed : "NULL"));
                        UASInterface.setMotorsOn(UASInterface.this, armed);
                        if (UASInterface.getFlightStateListener(UASInterface.this) != null) {
                            UASInterface.getFlightStateListener(UASInterface.this)
                                    .onDumpChanged(Boolean.TRUE.equals(UASInterface.getMotorsOn(UASInterface.this)));
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyGPSSignalLevel),
                this, new CommonCallbacks.KeyListener<GPSSignalLevel>() {
                    @Override
                    public void onValueChange(@Nullable GPSSignalLevel old, @Nullable GPSSignalLevel gpsSignalLevel) {
                        UASInterface.setGpsSignalLevel(UASInterface.this, gpsSignalLevel);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyGPSSatelliteCount),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer satelliteCount) {
                        UASInterface.setSatelliteCount(UASInterface.this, satelliteCount);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyAircraftAttitude),
                this, new CommonCallbacks.KeyListener<Attitude>() {
                    @Override
                    public void onValueChange(@Nullable Attitude old, @Nullable Attitude Attitude) {
                        UASInterface.setAttitude(UASInterface.this, Attitude);
                    }
                });

        // The aircraft location feeds getAircraftAltitude, latitude and longitude, quickFlyTo,
        // flyToAltitude's error check and the point-of-interest projection.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyAircraftLocation3D),
                this, new CommonCallbacks.KeyListener<LocationCoordinate3D>() {
                    @Override
                    public void onValueChange(@Nullable LocationCoordinate3D old,
                                              @Nullable LocationCoordinate3D locationCoordinate3D) {
                        UASInterface.setAircraftLocation(UASInterface.this, locationCoordinate3D);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyTakeoffLocationAltitude),
                this, new CommonCallbacks.KeyListener<Double>() {
                    @Override
                    public void onValueChange(@Nullable Double old, @Nullable Double takeoffAltitude) {
                        UASInterface.this.takeoffAltitude = takeoffAltitude;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyAircraftVelocity),
                this, new CommonCallbacks.KeyListener<Velocity3D>() {
                    @Override
                    public void onValueChange(@Nullable Velocity3D old, @Nullable Velocity3D Velocity3D) {
                        UASInterface.setVelocity(UASInterface.this, Velocity3D);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyFlightTimeInSeconds),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer flightTimeSeconds) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 flight time change: " +
                                (flightTimeSeconds != null ? flightTimeSeconds : "NULL"));
                        UASInterface.this.flightTimeSeconds = flightTimeSeconds;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyRemainingFlightTime),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer flightTimeRemaining) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 flight time remaining change: " +
                                (flightTimeRemaining != null ? flightTimeRemaining : "NULL"));
                        UASInterface.this.remainingFlightTime = flightTimeRemaining;
                    }
                });

        // startRouteTask refuses routes while this home point is still null.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyHomeLocation),
                this, new CommonCallbacks.KeyListener<LocationCoordinate2D>() {
                    @Override
                    public void onValueChange(@Nullable LocationCoordinate2D old, @Nullable LocationCoordinate2D location2D) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 home location change: " +
                                (location2D != null ? location2D : "NULL"));
                        UASInterface.setHomePoint(UASInterface.this, location2D);
                    }
                });

        // Feeds getMaxAltitude, which changeAltitude checks before climbing; the range listener
        // below supplies the bounds setMaxAltitude checks.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyHeightLimit),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer maxAltitude) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max altitude change: " + maxAltitude);
                        UASInterface.setAltitudeLimit(UASInterface.this, maxAltitude);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyHeightLimitRange),
                this, new CommonCallbacks.KeyListener<IntValueConfig>() {
                    @Override
                    public void onValueChange(@Nullable IntValueConfig old, @Nullable IntValueConfig altitudeRange) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max altitude range change: " + altitudeRange);
                        UASInterface.setAltitudeRange(UASInterface.this, altitudeRange);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyDistanceLimitEnabled),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean enabled) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max distance limit enabled change: " + enabled);
                    }
                });

        // The enabled flag above is only logged. This write then sets the distance limit to
        // disabled on the aircraft every time listeners are registered, and the result is only
        // logged.
        KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey.KeyDistanceLimitEnabled),
                false, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 distance limit disabled");
                    }
                    @Override
                    public void onFailure(@NonNull IDJIError idjiError) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 failed to disabled distance limit: " +
                                idjiError.errorCode() + " " + idjiError.description());
                    }
                });
        // Stored distance limit; setMaxDistance checks requests against the range reported by the
        // next listener.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyDistanceLimit),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer distance) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max distance change: " + distance);
                        UASInterface.setDistanceLimit(UASInterface.this, distance);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyDistanceLimitRange),
                this, new CommonCallbacks.KeyListener<IntValueConfig>() {
                    @Override
                    public void onValueChange(@Nullable IntValueConfig old, @Nullable IntValueConfig distRange) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max distance range change: " + distRange);
                        UASInterface.setDistanceLimitRange(UASInterface.this, distRange);
                    }
                });

        // setGoHomeBatteryPercent writes this same key, so a successful write comes back here as
        // the new threshold.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyLowBatteryWarningThreshold),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 go home battery pct change: " +
                                (batteryPct != null ? batteryPct : "NULL"));
                        UASInterface.setLowBatteryThreshold(UASInterface.this, batteryPct);
                    }
                });

        // setLandNowBatteryPercent writes this same key, so a successful write comes back here as
        // the new threshold.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeySeriousLowBatteryWarningThreshold),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 land now battery pct change: " +
                                (batteryPct != null ? batteryPct : "NULL"));
                        UASInterface.setSeriousLowBatteryThreshold(UASInterface.this, batteryPct);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyGoHomeHeight),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer goHomeHeight) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 go home height change: " +
                                (goHomeHeight != null ? goHomeHeight : "NULL"));
                        UASInterface.setGoHomeHeight(UASInterface.this, goHomeHeight);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyGoHomeHeightRange),
                this, new CommonCallbacks.KeyListener<IntValueConfig>() {
                    @Override
                    public void onValueChange(@Nullable IntValueConfig old, @Nullable IntValueConfig goHomeHeightConfig) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 go home height range change: " +
                                (goHomeHeightConfig != null ? goHomeHeightConfig : "NULL"));
                        UASInterface.setGoHomeHeightRange(UASInterface.this, goHomeHeightConfig);
                    }
                });

        // getFailsafeLabel reads the stored action, and setConnectionLossBehaviour writes the same
        // key.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyFailsafeAction),
                this, new CommonCallbacks.KeyListener<FailsafeAction>() {
                    @Override
                    public void onValueChange(@Nullable FailsafeAction old, @Nullable FailsafeAction failsafeAction) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 connection loss behavior change: " +
                                (failsafeAction != null ? failsafeAction : "NULL"));
                        UASInterface.setFailsafeAction(UASInterface.this, failsafeAction);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyIMUStatus),
                this, new CommonCallbacks.KeyListener<List<IMUState>>() {
                    @Override
                    public void onValueChange(@Nullable List<IMUState> old, @Nullable List<IMUState> imuStates) {
                        UASInterface.setImuStates(UASInterface.this, imuStates);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyIMUCalibrationInfo),
                this, new CommonCallbacks.KeyListener<IMUCalibrationInfo>() {
                    @Override
                    public void onValueChange(@Nullable IMUCalibrationInfo old, @Nullable IMUCalibrationInfo imuCalibrationInfo) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 IMU calib info change: " +
                                (imuCalibrationInfo != null ? imuCalibrationInfo : "NULL"));
                        UASInterface.setImuCalibrationInfo(UASInterface.this, imuCalibrationInfo);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyCompassHasError),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean connected, @Nullable Boolean compassHasError) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 compass error change: " +
                                (compassHasError != null ? compassHasError : "NULL"));
                        UASInterface.this.compassHasError = compassHasError;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyCompassCalibrationStatus),
                this, new CommonCallbacks.KeyListener<CompassCalibrationState>() {
                    @Override
                    public void onValueChange(@Nullable CompassCalibrationState old, @Nullable CompassCalibrationState compassCalibrationState) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 compass calib state change: " +
                                (compassCalibrationState != null ? compassCalibrationState : "NULL"));
                        UASInterface.setCompassCalibrationState(UASInterface.this, compassCalibrationState);
                    }
                });

        // The log shows only the front LED flag, but the whole settings object is stored;
        // applyLedsSettings, toggleNavBeacon, setLightsOff and isFrontLedOff all read it.
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyLEDsSettings),
                this, new CommonCallbacks.KeyListener<LEDsSettings>() {
                    @Override
                    public void onValueChange(@Nullable LEDsSettings old, @Nullable LEDsSettings ledsSettings) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 LED settings change: " +
                                (ledsSettings != null ? ledsSettings.getFrontLEDsOn() : "NULL"));
                        UASInterface.setLedsSettings(UASInterface.this, ledsSettings);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(BatteryKey.KeyBatteryLEDsEnabled),
                this, new CommonCallbacks.KeyListener<BatteryLedsInfo>() {
                    @Override
                    public void onValueChange(@Nullable BatteryLedsInfo old, @Nullable BatteryLedsInfo batteryLedsInfo) {
                        LogHelper.logDebug(LOG_TAG, "Battery LED settings change battery power led - " +
                                (batteryLedsInfo != null ? batteryLedsInfo.getBatteryLed() : "NULL"));
                        LogHelper.logDebug(LOG_TAG, "Battery LED settings change aircraft power led - " +
                                (batteryLedsInfo != null ? batteryLedsInfo.getAircraftLed() : "NULL"));
                        UASInterface.setBatteryLedsInfo(UASInterface.this, batteryLedsInfo);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyConnection),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean connected) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink connected change: " + connected);
                        UASInterface.setAirLinkConnected(UASInterface.this, connected);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyAirLinkType),
                this, new CommonCallbacks.KeyListener<AirLinkType>() {
                    @Override
                    public void onValueChange(@Nullable AirLinkType old, @Nullable AirLinkType type) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink type change: " + type);
                        UASInterface.setAirLinkType(UASInterface.this, type);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeySignalQuality),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer signalQuality) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink signal quality change: " + signalQuality);
                        UASInterface.setSignalQuality(UASInterface.this, signalQuality);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyVideoDataRate),
                this, new CommonCallbacks.KeyListener<Double>() {
                    @Override
                    public void onValueChange(@Nullable Double old, @Nullable Double videoDataRate) {
                        UASInterface.setDataRate(UASInterface.this, videoDataRate);
                    }
                });

        // A non-null list is stored without logging its entries; only a null list is logged.
        // getAirLinkInfo later turns the stored entries into text.
        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyFrequencyInterference),
                this, new CommonCallbacks.KeyListener<List<FrequencyInterferenceInfo>>() {
                    @Override
                    public void onValueChange(@Nullable List<FrequencyInterferenceInfo> old, @Nullable List<FrequencyInterferenceInfo> info) {
                        if (info != null) {
                            for (FrequencyInterferenceInfo i : info) {
                            }
                        } else {
                            LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink freq interfere info change: NULL");
                        }
                        UASInterface.setInterferenceInfoList(UASInterface.this, info);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyFrequencyBand),
                this, new CommonCallbacks.KeyListener<FrequencyBand>() {
                    @Override
                    public void onValueChange(@Nullable FrequencyBand old, @Nullable FrequencyBand frequencyBand) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink frequency band change: " + frequencyBand);
                        UASInterface.setFrequencyBand(UASInterface.this, frequencyBand);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyFrequencyBandRange),
                this, new CommonCallbacks.KeyListener<List<FrequencyBand>>() {
                    @Override
                    public void onValueChange(@Nullable List<FrequencyBand> old, @Nullable List<FrequencyBand> bands) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink freq band range change: " + bands);
                        UASInterface.setSupportedFrequencyBands(UASInterface.this, bands);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyChannelSelectionMode),
                this, new CommonCallbacks.KeyListener<ChannelSelectionMode>() {
                    @Override
                    public void onValueChange(@Nullable ChannelSelectionMode old, @Nullable ChannelSelectionMode mode) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink channel mode change: " + mode);
                        UASInterface.setChannelSelectionMode(UASInterface.this, mode);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyBandwidth),
                this, new CommonCallbacks.KeyListener<Bandwidth>() {
                    @Override
                    public void onValueChange(@Nullable Bandwidth old, @Nullable Bandwidth bandwidth) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink bandwidth change: " + bandwidth);
                        UASInterface.setBandwidth(UASInterface.this, bandwidth);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyFrequencyPoint),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer frequencyPoint) {
                        UASInterface.setFrequencyPoint(UASInterface.this, frequencyPoint);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyFrequencyPointRange),
                this, new CommonCallbacks.KeyListener<IntMinMax>() {
                    @Override
                    public void onValueChange(@Nullable IntMinMax old, @Nullable IntMinMax frequencyPointRange) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink frequency point range change: " + frequencyPointRange);
                        UASInterface.setFrequencyPointRange(UASInterface.this, frequencyPointRange);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(BatteryKey.KeyFullChargeCapacity),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        UASInterface.this.fullChargeCapacity = batteryPct;
                    }
                });

        // The charge level fills batteryPercent, which setLandNowBatteryPercent unboxes for its
        // upper bound and hasBatteryPercent checks.
        KeyManager.getInstance().listen(KeyTools.createKey(BatteryKey.KeyChargeRemaining),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        UASInterface.this.batteryPercent = batteryPct;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(BatteryKey.KeyVoltage),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer voltage) {
                        UASInterface.this.batteryVoltage = voltage;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyRemoteControllerType),
                this, new CommonCallbacks.KeyListener<RemoteControllerType>() {
                    @Override
                    public void onValueChange(@Nullable RemoteControllerType old, @Nullable RemoteControllerType type) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 remote controller type change: " + type);
                        UASInterface.setRemoteControllerType(UASInterface.this, type);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeySlaveRCStickMode),
                this, new CommonCallbacks.KeyListener<RCStickMode>() {
                    @Override
                    public void onValueChange(@Nullable RCStickMode old, @Nullable RCStickMode stickMode) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 remote controller stick mode change: " +
                                (stickMode != null ? stickMode : "NULL"));
                        UASInterface.setStickMode(UASInterface.this, stickMode);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyBatteryInfo),
                this, new CommonCallbacks.KeyListener<BatteryInfo>() {
                    @Override
                    public void onValueChange(@Nullable BatteryInfo old, @Nullable BatteryInfo batteryInfo) {
                        UASInterface.setRcBatteryInfo(UASInterface.this, batteryInfo);
                    }
                });

        // Each stick listener first hands the value to onJoystickStateUpdate, which compares,
        // stores and may report the movement, and then stores the same value again in the field.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickLeftHorizontal),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer leftHorizontal) {
                        onJoystickStateUpdate("LEFT_HORIZ", leftHorizontal);
                        UASInterface.this.leftHorizontal = leftHorizontal;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickLeftVertical),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer leftVertical) {
                        onJoystickStateUpdate("LEFT_VERT", leftVertical);
                        UASInterface.this.leftVertical = leftVertical;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickRightHorizontal),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer rightHoriz) {
                        onJoystickStateUpdate("RIGHT_HORIZ", rightHoriz);
                        UASInterface.this.rightHorizontal = rightHoriz;
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickRightVertical),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer rightVert) {
                        onJoystickStateUpdate("RIGHT_VERT", rightVert);
                        UASInterface.this.rightVertical = rightVert;
                    }
                });

        // Only a press (TRUE) runs the mapped action; releases and null reports just update the
        // field.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyCustomButton1Down),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.this.c1ButtonDown = down;
                        if (Boolean.TRUE.equals(UASInterface.this.c1ButtonDown)) {
                            handleCustomButton("C1");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyCustomButton2Down),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.this.c2ButtonDown = down;
                        if (Boolean.TRUE.equals(UASInterface.this.c2ButtonDown)) {
                            handleCustomButton("C2");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyCustomButton3Down),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.this.c3ButtonDown = down;
                        if (Boolean.TRUE.equals(UASInterface.this.c3ButtonDown)) {
                            handleCustomButton("C3");
                        }
                    }
                });

        // Every status report, pressed or not, goes to onFiveDimensionPressed, which acts only on
        // the first pressed direction it finds.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyFiveDimensionPressedStatus),
                this, new CommonCallbacks.KeyListener<FiveDimensionPressedStatus>() {
                    @Override
                    public void onValueChange(@Nullable FiveDimensionPressedStatus old, @Nullable FiveDimensionPressedStatus status) {
                        UASInterface.setFiveDimensionStatus(UASInterface.this, status);
                        UASInterface.callHandleFiveDimensionPressed(UASInterface.this,
                                UASInterface.getFiveDimensionStatus(UASInterface.this));
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyRecordButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setRecordButtonDown(UASInterface.this, down);
                        if (Boolean.TRUE.equals(UASInterface.getRecordButtonDown(UASInterface.this))) {
                            DjiUtil.showAppToast("Controller Record button pressed.");
                        }
                    }
                });

        // A press also stops the current task through stopTask before the toast appears.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyGoHomeButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setGoHomeButtonDown(UASInterface.this, down);
                        if (Boolean.TRUE.equals(UASInterface.getGoHomeButtonDown(UASInterface.this))) {
                            stopTask();
                            DjiUtil.showAppToast("Controller Return To Home button pressed.");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyShutterButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setShutterButtonDown(UASInterface.this, down);
                        if (Boolean.TRUE.equals(UASInterface.getShutterButtonDown(UASInterface.this))) {
                            DjiUtil.showAppToast("Controller Shutter button pressed.");
                        }
                    }
                });

        // Reports the long press only when the shutter button is already recorded as down.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyRCShutterButtonLongPress),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        if (Boolean.TRUE.equals(down) && Boolean.TRUE.equals(UASInterface.getShutterButtonDown(UASInterface.this))) {
                            DjiUtil.showAppToast("Controller Shutter button long pressed.");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyPauseButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setPauseButtonDown(UASInterface.this, down);
                        if (Boolean.TRUE.equals(UASInterface.getPauseButtonDown(UASInterface.this))) {
                            // Each press toggles: resumeTask when the task is paused,
                            // pauseTask otherwise. Releases do nothing.
                            if (UASInterface.this.taskPaused) {
                                resumeTask();
                            } else {
                                pauseTask();
                            }
                            DjiUtil.showAppToast("Controller Pause button pressed.");
                        }
                    }
                });

        // Goes through callHandleRightDialChange, which drops null values before
        // adjustZoomForGimbal.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyRightDial),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer rightDial) {
                        UASInterface.setRightDialValue(UASInterface.this, rightDial);
                        UASInterface.callHandleRightDialChange(UASInterface.this, UASInterface.getRightDialValue(UASInterface.this));
                    }
                });

        // The left dial value is only stored; nothing reacts to it here.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyLeftDial),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer leftDial) {
                        UASInterface.setLeftDialValue(UASInterface.this, leftDial);
                    }
                });

        // A null wheel value is stored and then ignored; a non-null value goes to zoomWithWheel
        // through callHandleScrollChange.
        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyScrollWheel),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer wheel) {
                        UASInterface.setScrollValue(UASInterface.this, wheel);
                        if (UASInterface.getScrollValue(UASInterface.this) == null) {
                            return;
                        }
                        UASInterface.callHandleScrollChange(UASInterface.this, UASInterface.getScrollValue(UASInterface.this));
                    }
                });

        // Both auxiliary lights start as OFF until the aircraft reports a value
        topAuxLightMode = AuxiliaryLightMode.OFF;
        KeyManager.getInstance().listen(KeyTools.createKey(FlightAssistantKey.KeyTopAuxiliaryLightMode),
                this, new CommonCallbacks.KeyListener<AuxiliaryLightMode>() {
                    @Override
                    public void onValueChange(@Nullable AuxiliaryLightMode old, @Nullable AuxiliaryLightMode mode) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 top aux light: " + mode);
                        UASInterface.setTopAuxLightMode(UASInterface.this, mode);
                    }
                });

        bottomAuxLightMode = AuxiliaryLightMode.OFF;
        KeyManager.getInstance().listen(KeyTools.createKey(FlightAssistantKey.KeyBottomAuxiliaryLightMode),
                this, new CommonCallbacks.KeyListener<AuxiliaryLightMode>() {
                    @Override
                    public void onValueChange(@Nullable AuxiliaryLightMode old, @Nullable AuxiliaryLightMode mode) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 bottom aux light: " + mode);
                        UASInterface.setBottomAuxLightMode(UASInterface.this, mode);
                    }
                });

        PerceptionManager.getInstance().addPerceptionInformationListener(new PerceptionInformationListener() {
            @Override
            public void onUpdate(@NonNull PerceptionInfo info) {
                ObstacleAvoidanceType type = info.getObstacleAvoidanceType();
                // A switch on a null enum throws NullPointerException, so this needs
                // getObstacleAvoidanceType to return non-null. Types other than CLOSE, BYPASS and
                // BRAKE leave obstacleAvoidanceEnabled unchanged, so the last value set stays in
                // place.
                switch (type) {
                    case CLOSE:
                        UASInterface.this.obstacleAvoidanceEnabled = Boolean.FALSE;
                        break;
                    case BYPASS:
                    case BRAKE:
                        UASInterface.this.obstacleAvoidanceEnabled = Boolean.TRUE;
                        break;
                }
                // The three direction flags and warning distances are stored first, so
                // pushObstacleDistance, which reads the fields, sends the smallest distance from
                // this update.
                UASInterface.setUpwardAvoidanceEnabled(UASInterface.this, info.isUpwardObstacleAvoidanceEnabled());
                UASInterface.setUpwardAvoidanceDistance(UASInterface.this, info.getUpwardObstacleAvoidanceWarningDistance());
                UASInterface.setDownwardAvoidanceEnabled(UASInterface.this, info.isDownwardObstacleAvoidanceEnabled());
                UASInterface.setDownwardAvoidanceDistance(UASInterface.this, info.getDownwardObstacleAvoidanceWarningDistance());
                UASInterface.setHorizontalAvoidanceEnabled(UASInterface.this, info.isHorizontalObstacleAvoidanceEnabled());
                UASInterface.setHorizontalAvoidanceDistance(UASInterface.this, info.getHorizontalObstacleAvoidanceWarningDistance());
                pushObstacleDistance();
                UASInterface.setObstacleAvoidanceType(UASInterface.this, info.getObstacleAvoidanceType());
                UASInterface.setVisionPositioningEnabled(UASInterface.this, info.isVisionPositioningEnabled());
                UASInterface.setPrecisionLandingEnabled(UASInterface.this, info.isPrecisionLandingEnabled());
            }
        });

        DeviceStatusManager.getInstance().addDJIDeviceStatusChangeListener(new DJIDeviceStatusChangeListener() {
            @Override
            public void onDeviceStatusUpdate(DJIDeviceStatus oldStatus, DJIDeviceStatus deviceStatus) {
                LogHelper.logDebug(LOG_TAG, "ATAKGoV5 device status change: " +
                        (deviceStatus != null ? deviceStatus : "NULL"));
                UASInterface.setDeviceStatus(UASInterface.this, deviceStatus);
                // Notify only when the warning level moves to or from NORMAL
                if (deviceStatus != null) {
                    // Example: a first report that is not NORMAL pushes; NORMAL to another level
                    // pushes; one non-NORMAL level to another does not; a return to NORMAL calls
                    // pushDeviceStatus, which then sends nothing because it skips NORMAL.
                    if (oldStatus == null) {
                        if (deviceStatus.warningLevel() != WarningLevel.NORMAL) {
                            pushDeviceStatus();
                        }
                    } else {
                        if (oldStatus.warningLevel() == WarningLevel.NORMAL &&
                                deviceStatus.warningLevel() != WarningLevel.NORMAL) {
                            pushDeviceStatus();
                        } else if (oldStatus.warningLevel() != WarningLevel.NORMAL &&
                                deviceStatus.warningLevel() == WarningLevel.NORMAL) {
                            pushDeviceStatus();
                        }
                    }
                }
            }
        });

        DeviceHealthManager.getInstance().addDJIDeviceHealthInfoChangeListener(new DJIDeviceHealthInfoChangeListener() {
            @Override
            public void onDeviceHealthInfoUpdate(List<DJIDeviceHealthInfo> deviceHealthInfos) {
                // Each update replaces the whole stored list before pushDeviceHealth runs.
                UASInterface.setDeviceHealthInfos(UASInterface.this, deviceHealthInfos);
                pushDeviceHealth();
            }
        });

    }

    /**
     * The two GO_HOME_BATTERY bounds form the inclusive range setGoHomeBatteryPercent accepts
     * before it contacts the aircraft.
     */
    private static final String TAG = "GOv5/UASInterface";
    private static final int GO_HOME_BATTERY_MIN_PERCENT = 15;
    private static final int GO_HOME_BATTERY_MAX_PERCENT = 50;

    /**
     * Separate from motorsOn, which the motors-on listener fills; isMotorOnValue reads this one.
     */
    @Nullable
    public Boolean isMotorOn;

    /**
     * Handshake for setHomeLocation: the SDK callback sets requestDone and notifies requestLock,
     * and the calling thread waits on requestLock until requestDone is true.
     */
    public boolean requestDone;

    public final Object requestLock = new Object();

    public void setLightsOff(boolean lightsOff) {
        // When LED settings are known, that stored object itself is changed and sent, so
        // ledsSettings shows the new values before the aircraft confirms them.
        LEDsSettings newLedSettings = (ledsSettings != null) ? ledsSettings : new LEDsSettings();
        // as the LED settings: the battery LEDs are set even before the aircraft reported them
        if (batteryLedsInfo == null)
            batteryLedsInfo = new BatteryLedsInfo();
        AuxiliaryLightMode auxTopLightMode = topAuxLightMode;
        AuxiliaryLightMode auxBottomLightMode = bottomAuxLightMode;
        if (lightsOff) {
            // turn off all LEDs
            newLedSettings.setFrontLEDsOn(false);
            newLedSettings.setRearLEDsOn(false);
            newLedSettings.setStatusIndicatorLEDsOn(false);
            batteryLedsInfo.setAircraftLed(false);
            batteryLedsInfo.setBatteryLed(false);
            newLedSettings.setNavigationLEDsOn(false);
            auxTopLightMode = AuxiliaryLightMode.OFF;
            auxBottomLightMode = AuxiliaryLightMode.OFF;
        } else {
            // turn on all LEDs
            batteryLedsInfo.setAircraftLed(true);
            batteryLedsInfo.setBatteryLed(true);
            newLedSettings.setFrontLEDsOn(true);
            newLedSettings.setRearLEDsOn(true);
            newLedSettings.setStatusIndicatorLEDsOn(true);
            // Turning lights on keeps an aux light that is ON and sets any other mode to AUTO; the
            // navigation LEDs are left as they were, while turning lights off switches them off.
            auxTopLightMode = auxTopLightMode != AuxiliaryLightMode.ON
                    ? AuxiliaryLightMode.AUTO : auxTopLightMode;
            auxBottomLightMode = auxBottomLightMode != AuxiliaryLightMode.ON
                    ? AuxiliaryLightMode.AUTO : auxBottomLightMode;
        }

        // request changes from DJI SDK
        applyLedsSettings(newLedSettings);
        setBatteryLeds(batteryLedsInfo);
        // The aux writes pass toast false, so their results are only logged, and each still sends
        // the light state to the remote.
        setAuxLightMode(DJILightType.AUX_TOP, auxTopLightMode, false);
        setAuxLightMode(DJILightType.AUX_BOTTOM, auxBottomLightMode, false);
    }

    public final void applyLedsSettings(@NonNull LEDsSettings settings) {
        this.dataManager.setValue(FlightControllerKey.KeyLEDsSettings, settings, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "set LED state: " + (settings.getFrontLEDsOn() ? "ON" : "OFF"));
                // sendLightStateUpdate reads the stored ledsSettings, not settings; the two agree
                // when settings is the stored object, as in setNavBeaconEnabled and in
                // setLightsOff once LED settings are known.
                sendLightStateUpdate(DJILightType.LEDS);
                sendLightStateUpdate(DJILightType.BEACON);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogHelper.notifyUser(TAG, DjiUtil.describeErrorWithPrefix("Set LED state failed", error));
                // After a failure the remote receives the stored light state again, but only when
                // some LED settings are known.
                if (UASInterface.getLedsSettings(UASInterface.this) != null) {
                    sendLightStateUpdate(DJILightType.LEDS);
                    sendLightStateUpdate(DJILightType.BEACON);
                }
            }
        });
    }

    /**
     * Already flying counts as success without contacting the aircraft; otherwise the callback
     * follows the takeoff action's result. The check uses the stored flying flag.
     */
    public void startTakeoff(@Nullable ActionCallback callback) {
        if (!isFlying()) {
            KeyManager.getInstance().performAction(KeyTools.createKey(FlightControllerKey.KeyStartTakeoff), new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
                @Override
                public void onSuccess(EmptyMsg msg) {
                    LogHelper.logDebug(TAG, "ATAKGoV5 started takeoff");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    LogHelper.logDebug(TAG, "ATAKGoV5 failed to takeoff: " + error.description() + " " + error.errorCode());
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
        } else {
            LogHelper.logDebug(TAG, "ATAKGoV5 skipped takeoff: UAS is already flying");
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public void stepIso(int step) {
        if (step == 0) {
            Log.e(TAG, "Step is zero");
            return;
        }
        CameraLens cs = cameraController.getCurrentCameraSettings();
        if (cs == null) {
            DjiUtil.showAppToast("step ISO failed: null lens");
            return;
        }

        // make list of numerical ISO options, without ISO_AUTO
        ArrayList<CameraISO> isoOptions = new ArrayList<>(cs.getIsoRange());
        // Copying the range first keeps the lens's own list unchanged when ISO_AUTO is removed
        // from the options.
        isoOptions.remove(CameraISO.ISO_AUTO);

        // get the current ISO value
        CameraISO currentIso = cs.getIso();
        // Example: options ISO_100, ISO_200, ISO_400 and ISO_800 with an auto exposure reading of
        // 350 give differences 250, 150, 50 and 450, so ISO_400 becomes the current value and a
        // step of +1 then sets ISO_800.
        if (currentIso == CameraISO.ISO_AUTO && cs.getExposureSettings() != null
                && cs.getExposureSettings().getIso() != null) {
            int minDiff = Integer.MAX_VALUE;
            // if iso value is "auto", estimate what auto iso is, by rounding
            // up or down to the closest available non-auto ISO value
            for (CameraISO isoOpt : isoOptions) {
                try {
                    int numericValue = Integer.parseInt(isoOpt.name().substring(4));  // end of string after "ISO_"
                    int diff = Math.abs(cs.getExposureSettings().getIso() - numericValue);
                    if (diff < minDiff) {
                        currentIso = isoOpt;
                        minDiff = diff;
                    }
                } catch (NumberFormatException e) {
                    // skip options without a plain numeric value
                }
            }
            // Still ISO_AUTO here means no option had a numeric name, so there is nothing to step
            // from.
            if (currentIso == CameraISO.ISO_AUTO) {
                DjiUtil.showAppToast("failed to get current ISO");
                return;
            }
        }

        if (isoOptions.contains(currentIso)) {
            // step to the next ISO option
            int index = isoOptions.indexOf(currentIso);
            int nextIndex = index + step;
            if (nextIndex < 0 || nextIndex > (isoOptions.size() - 1)) {
                // the next option is out of bounds
                // so just set ISO to max or min
                if (step > 0) {
                    cs.setIso(isoOptions.get(isoOptions.size() - 1));
                }
                if (step < 0) {
                    cs.setIso(isoOptions.get(0));
                }
            } else {
                // the next option is in bounds
                CameraISO nextIso = isoOptions.get(nextIndex);
                cs.setIso(nextIso);
            }
        } else {
            // Also reached when ISO is auto but no exposure reading is available, because ISO_AUTO
            // was removed from the options list.
            DjiUtil.showAppToast("invalid ISO value");
        }
    }

    /**
     * Maps the stored action back to the labels setConnectionLossBehaviour accepts; GOHOME and any
     * other action read as Return to Home. failsafeAction must be set, since a switch on null
     * throws.
     */
    public String getFailsafeLabel() {
        switch (failsafeAction) {
            case LANDING:
                return "Land";
            case HOVER:
                return "Hover";
            default:
                return "Return to Home";
        }
    }

    public Boolean isMotorOnValue() {
        return Boolean.TRUE.equals(isMotorOn);
    }

    public void setDownwardPerceptionEnabled(boolean isStart) {
        setAvoidanceEnabled(isStart, PerceptionDirection.DOWNWARD);
    }

    /**
     * Sends a fixed Task complete message with null as the second argument. A missing remote is
     * only logged, so the completion is lost in that case.
     */
    public final void reportTaskFinished() {
        DjiRemote t = GOv5Service.getRemote();
        if (t != null) {
            try {
                String msg = "Task complete";
                LogHelper.logDebug(TAG, "ATAKGoV5 taskFinished: " + msg);
                t.taskFinished(msg, null);
            } catch (RemoteException e) {
                LogHelper.logDebug(TAG, "ATAKGoV5 taskFinished exception: " + e.getLocalizedMessage());
            }
        } else {
            LogHelper.logDebug(TAG, "Null ITelem in taskFinished");
        }
    }

    public void toggleArMode() {
        DjiRemote t = GOv5Service.getRemote();
        if (t != null) {
            try {
                t.toggleAr();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error toggling AR: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Falls back to 5000 until the aircraft reports its distance limit range.
     */
    public Integer getDistanceLimitMax() {
        return distanceLimitRange == null ? 5000 : distanceLimitRange.getMax();
    }

    /**
     * Only ON counts as on; AUTO and OFF both read as off.
     */
    public boolean isAuxLightOn(DJILightType lightType) {
        if (lightType == DJILightType.AUX_TOP || lightType == DJILightType.AUX_BOTTOM) {
            AuxiliaryLightMode mode = (lightType == DJILightType.AUX_TOP) ?
                    topAuxLightMode : bottomAuxLightMode;
            return mode == AuxiliaryLightMode.ON;
        }
        // unknown lightType value
        LogHelper.debugTrace(TAG, "isAuxLightOn failed: invalid light type");
        return false;
    }

    /**
     * No range check is made here; the aircraft's answer decides, and a failure toasts and logs.
     */
    public void setGoHomeHeight(final int height) {
        KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey.KeyGoHomeHeight), height, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 set go home altitude: " + height);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to set go home altitude: " + error.description() + " " + error.errorCode());
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to set go home altitude: " + error.description() + " " + error.errorCode());
            }
        });
    }

    public final void reportTaskRefused(String reason) {
        DjiRemote t = GOv5Service.getRemote();
        if (t != null) {
            try {
                LogHelper.logDebug(TAG, "ATAKGoV5 taskRefused: " + reason);
                t.taskRefused(reason);
            } catch (RemoteException e) {
                LogHelper.logDebug(TAG, "ATAKGoV5 taskRefused exception: " + e.getLocalizedMessage());
            }
        } else {
            LogHelper.logDebug(TAG, "Null ITelem in taskRefused");
        }
    }

    public void toggleBroadcast() {
        DjiRemote t = GOv5Service.getRemote();
        if (t != null) {
            try {
                t.toggleBroadcast();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error toggling broadcast: " + e.getLocalizedMessage());
            }
        }
    }

    @Nullable
    public Boolean getCustomButton1Down() {
        return customButton1Down;
    }

    /**
     * Null reads as false, unlike the static isConnected, which unboxes.
     */
    public boolean isConnected() {
        return Boolean.TRUE.equals(connected);
    }

    public void setGoHomeBatteryPercent(final int percent) {
        // Values outside GO_HOME_BATTERY_MIN_PERCENT to GO_HOME_BATTERY_MAX_PERCENT are rejected
        // here without contacting the aircraft.
        if (percent >= GO_HOME_BATTERY_MIN_PERCENT && percent <= GO_HOME_BATTERY_MAX_PERCENT) {
            KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey.KeyLowBatteryWarningThreshold), percent, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    LogHelper.logDebug(TAG, "ATAKGoV5 set go home battery percent: " + percent);
                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    DjiUtil.showAppToast("Failed to set go home battery percent: " + error.description() + " " + error.errorCode());
                    LogHelper.logDebug(TAG, "ATAKGoV5 failed to set go home battery percent: " + error.description() + " " + error.errorCode());
                }
            });
        } else {
            DjiUtil.showAppToast("Failed to set go home battery percent: out of range (" + GO_HOME_BATTERY_MIN_PERCENT + "-" + GO_HOME_BATTERY_MAX_PERCENT + ")");
            LogHelper.logDebug(TAG, "ATAKGoV5 failed to set go home battery percent: out of range (" + GO_HOME_BATTERY_MIN_PERCENT + "-" + GO_HOME_BATTERY_MAX_PERCENT + ")");
        }
    }

    /**
     * ON goes to OFF and any other mode, including AUTO, goes to ON, with a toast either way. A
     * null mode, possible when the aircraft reports null, is refused.
     */
    public void toggleAuxLight(DJILightType lightType) {
        DJILightType topType = DJILightType.AUX_TOP;
        DJILightType bottomType = DJILightType.AUX_BOTTOM;
        if (lightType == topType || lightType == bottomType) {
            AuxiliaryLightMode mode = (lightType == topType) ?
                    topAuxLightMode : bottomAuxLightMode;
            if (mode == null) {
                DjiUtil.showAppToast("Failed to toggle aux light: null mode");
                LogHelper.logDebug(TAG, "failed to toggle top aux light: null mode");
                return;
            }
            if (mode == AuxiliaryLightMode.ON) {
                setAuxLightMode(lightType, AuxiliaryLightMode.OFF, true);
            } else {
                setAuxLightMode(lightType, AuxiliaryLightMode.ON, true);
            }
        } else {
            // unknown lightType value
            LogHelper.debugTrace(TAG, "toggleAuxLight failed: invalid light type");
        }
    }

    /**
     * MANUAL goes to PROGRAM and any other mode to MANUAL, but only when the lens lists the target
     * mode; otherwise nothing changes and nothing is reported.
     */
    public void toggleExposureMode() {
        CameraLens cs = cameraController.getCurrentCameraSettings();
        if (cs == null) {
            DjiUtil.showAppToast("toggle exposure failed: null lens");
            return;
        }
        CameraExposureMode mode = cs.getExposureMode();
        CameraExposureMode targetMode = mode == CameraExposureMode.MANUAL ?
                CameraExposureMode.PROGRAM : CameraExposureMode.MANUAL;
        if (cs.getExposureModeRange().contains(targetMode)) {
            cs.setExposureMode(targetMode);
        }
    }

    /**
     * Integer division drops the last digit: 47 gives 4. statusCode must be set, since it is
     * unboxed.
     */
    public Integer getStatusTens() {
        return statusCode / 10;
    }

    /**
     * Unknown settings give false, so an aircraft that has not reported LED settings counts as
     * front LEDs on.
     */
    public boolean isFrontLedOff() {
        return ledsSettings != null && !ledsSettings.getFrontLEDsOn();
    }

    /**
     * Blocks the calling thread until the SDK answers, then returns the described error, or null
     * on success. It is synchronized so overlapping calls cannot share requestDone, and the SDK
     * callback must arrive on a different thread, or the wait never ends.
     */
    public synchronized String setHomeLocation(double latitude, double longitude) {
        final AtomicReference<String> errorMsgHolder = new AtomicReference<>();
        errorMsgHolder.set(null);
        // requestDone is cleared before the request because the callback may run before the wait
        // starts; the loop then sees true and does not wait at all.
        requestDone = false;
        final LocationCoordinate2D location = new LocationCoordinate2D(latitude, longitude);
        KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey.KeyHomeLocation), location, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 set home location: " + location);
                UASInterface.this.requestDone = true;
                synchronized (UASInterface.this.requestLock) {
                    UASInterface.this.requestLock.notifyAll();
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to set home location: " + error.description() + " " + error.errorCode());
                String errorMsg = DjiUtil.describeError(error);
                DjiUtil.showAppToast("Failed to set home location: " + errorMsg);
                errorMsgHolder.set(errorMsg);
                UASInterface.this.requestDone = true;
                synchronized (UASInterface.this.requestLock) {
                    UASInterface.this.requestLock.notifyAll();
                }
            }
        });

        boolean interrupted = false;
        synchronized(requestLock) {
            while (!requestDone) {
                try {
                    requestLock.wait();
                } catch (InterruptedException e) {
                    // The interrupt is remembered and set again once the wait ends. An interrupt
                    // does not abandon the request.
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        return errorMsgHolder.get();
    }

    /**
     * Flips the navigation LEDs from the stored settings; without stored settings it toasts and
     * does nothing.
     */
    public void toggleNavBeacon() {
        if (ledsSettings == null) {
            DjiUtil.showAppToast("Failed to toggle navigation beacon");
            LogHelper.logDebug(TAG, "ATAKGoV5 failed to toggle navigation beacon");
            return;
        }
        boolean isOn = ledsSettings.getNavigationLEDsOn();
        setNavBeaconEnabled(!isOn);
    }

    /**
     * Flips the camera's laser measurement and, only after the camera accepts, asks the remote to
     * toggleLrf. A camera failure toasts with enable or disable in the message.
     */
    public void toggleLaserRangeFinder() {
        CameraComponent camera = cameraController.getCurrentCamera();
        if (camera == null) {
            DjiUtil.showAppToast("toggle LRF failed: null camera");
            return;
        }
        final boolean enable = !camera.isLaserMeasureEnabled();
        camera.setLaserMeasureEnabledAsync(enable, new CompletionCallback() {
            @Override
            public void onSuccess() {
                GOv5Service.callRemote(new GOv5Service.UasCallback() {
                    @Override
                    public void onError(String msg, @Nullable Throwable error) {
                        DjiUtil.showAppToast("Error toggling LRF: " + msg);
                    }

                    @Override
                    public void onRemote(DjiRemote t) throws RemoteException {
                        t.toggleLrf();
                    }
                });
            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                String errorMsg = DjiUtil.describeErrorWithPrefix("Failed to " + (enable ? "enable" : "disable") + " laser range finder", djiError);
                DjiUtil.showAppToast(errorMsg);
            }
        });
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public boolean isFlying() {
        return Boolean.TRUE.equals(flying);
    }

    public void setHorizontalPerceptionEnabled(boolean isStart) {
        setAvoidanceEnabled(isStart, PerceptionDirection.HORIZONTAL);
    }

    /**
     * When the camera is not in VIDEO_NORMAL it is switched first and recording is toggled in the
     * success callback, where isRecording is read. A failed switch is only logged. Both recording
     * calls address the LEFT_OR_MAIN camera index.
     */
    public void toggleVideoRecording() {
        CameraComponent camera = cameraController.getCurrentCamera();
        if (camera == null) {
            DjiUtil.showAppToast("toggle record video failed: null camera");
            return;
        }
        final CameraMode mode = camera.getCameraMode();
        if (mode != CameraMode.VIDEO_NORMAL) {
            // set camera mode to video capture
            camera.setValue(CameraKey.KeyCameraMode, CameraMode.VIDEO_NORMAL, new CompletionCallback() {
                @Override
                public void onSuccess() {
                    // start/stop video capture
                    if (camera.isRecording()) {
                        stopVideoRecording();
                    } else {
                        startVideoRecording();
                    }
                }

                @Override
                public void onFailure(@NonNull IDJIError djiError) {
                    LogHelper.logDebug(TAG, "ATAKGoV5 record raw video mode FAIL: " + djiError.errorCode() + " " + djiError.description());
                }
            });
        } else {
            // start/stop video capture
            if (camera.isRecording()) {
                stopVideoRecording();
            } else {
                startVideoRecording();
            }
        }
    }

    public void toggleObjectDetection() {
        DjiRemote t = GOv5Service.getRemote();
        if (t != null) {
            try {
                t.toggleObjectDetection();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error toggling object detection: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns 9999.9 for no GPS or level 0 and 0 for any other level. gpsSignalLevel must be set,
     * since a switch on null throws.
     */
    public Double getSignalLevelDistance() {
        switch (gpsSignalLevel) {
            case LEVEL_NONE:
            case LEVEL_0:
                return 9999.9d;
            default:
                return 0d;
        }
    }

    public boolean isNavigationLedOn() {
        return ledsSettings != null && ledsSettings.getNavigationLEDsOn();
    }

    public void setVirtualStickPosition(float hStickLeft, float vStickLeft, float hStickRight, float vStickRight) {
        // NOTE: make sure virtual stick is enabled
        if (!isVirtualStickEnabled()) {
            LogHelper.logDebug(TAG, "ATAKGoV5 failed to set virtual joystick position: not enabled");
            return;
        }

        // The four values go positionally into isHoldGestureDetected. A completed hold starts or
        // stops the motors, depending on motorsOn, and no stick values are sent on that call.
        if (isHoldGestureDetected(hStickLeft, vStickLeft, hStickRight, vStickRight)) {
            // handle gesture to start/stop motors
            if (Boolean.TRUE.equals(motorsOn)) {
                LogHelper.logDebug(TAG, "ATAKGoV5 stopping motors virtual");
                stopMotors();
            } else {
                LogHelper.logDebug(TAG, "ATAKGoV5 starting motors virtual");
                startMotors();
            }
            return;
        }

        // The empty branch for altitudes above 0.5 falls through to the send step at the end with
        // the values unchanged.
        double altitude = getAircraftAltitude();
        if (altitude > 0.5d) {
            // stick values for flight when above 0.5m above ground
        } else if (isFlying()) {
            // check for landing gesture
            if (isLevelOnGround(hStickLeft, vStickLeft, hStickRight, vStickRight)) {
                LogHelper.logDebug(TAG, "ATAKGoV5 landing virtual");
                startLanding(null);
            }
            // The neutral check needs the first value within ±0.2, the second above 0.9 and the
            // last two within ±0.01. vStickLeft keeps its value while the other three are zeroed
            // before sending.
            return;
        } else if (isStickNeutral(hStickLeft, vStickLeft, hStickRight, vStickRight)) {
            // not flying and stick(s) in the neutral position: take off
            LogHelper.logDebug(TAG, "ATAKGoV5 taking off virtual");
            hStickLeft = 0.f;
            hStickRight = 0.f;
            vStickRight = 0.f;
        } else {
            // not flying and stick(s) not in the neutral position:
            // return until the stick(s) are brought to neutral
            return;
        }

        // Each axis has its own scale, truncated toward zero: left horizontal ×100, left vertical
        // ×4, right axes ×15. Example: 0.95 on the left vertical sends 3, and 0.5 on the right
        // vertical sends 7.
        if (Boolean.TRUE.equals(motorsOn)) {
            IVirtualStickManager vsm = VirtualStickManager.getInstance();
            vsm.getLeftStick().setHorizontalPosition((int) (hStickLeft * 100));
            vsm.getLeftStick().setVerticalPosition((int) (vStickLeft * 4));
            vsm.getRightStick().setHorizontalPosition((int) (hStickRight * 15));
            vsm.getRightStick().setVerticalPosition((int) (vStickRight * 15));
        } else {
            LogHelper.logDebug(TAG, "ATAKGoV5 motors not on for virtual commands");
        }
    }public Integer batteryPercent3;

    public void toggleScreen() {
        DjiRemote dr = GOv5Service.getRemote();
        if (dr != null) {
            try {
                dr.toggleScreen();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error toggling screen: " + e.getLocalizedMessage());
            }
        }
    }

    public GPSSignalLevel getGpsSignalLevel() {
        return this.gpsSignalLevel;
    }
    public Boolean isOsdkAvailable() { return true; }

    /**
     * Needs batteryPercent to be set, since the upper limit is unboxed from it. The accepted
     * range is 10 up to five below the current charge, both inclusive: at 60% that is 10 to 55,
     * and below 15% no value is accepted.
     */
    public void setLandNowBatteryPercent(int batteryPercent) {
        int maxPercent = this.getBatteryPercent() - 5;
        if (batteryPercent < 10 || batteryPercent > maxPercent) {
            DjiUtil.showAppToast("Failed to set land now battery percent: out of range (10-"
                    + maxPercent + ")");
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set set land now battery percent: out of "
                    + "range (10-" + maxPercent + ")");
        } else {
            KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey
                    .KeySeriousLowBatteryWarningThreshold), batteryPercent, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set set land now battery percent: "
                            + batteryPercent);
                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    DjiUtil.showAppToast("Failed to set set land now battery percent: "
                            + error.description() + " " + error.errorCode());
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set set land now battery percent: "
                            + error.description() + " " + error.errorCode());
                }
            });
        }
    }

    /**
     * Steps one zoom gear in the direction of zoomChange's sign; the magnitude is not used, so -3
     * and -1 both step one gear out. Every early exit reports success to the callback except a
     * missing gear list, which reports failure.
     */
    public void zoomBy(int zoomChange, final CommonCallbacks.CompletionCallback callback) {
        if (zoomChange == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        } else {
            final CameraLens zoomController = this.cameraController.getCurrentCameraSettings();
            // A lens without zoom control is switched to the zoom lens and nothing zooms on this
            // call; a later call works on the new lens.
            if (!(zoomController instanceof ZoomControl)) {
                this.cameraController.setLensType(CameraLensType.CAMERA_LENS_ZOOM);
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            } else {
                // The ratio is first compared with the lowest and highest gear, so a lens already
                // at either end toasts and returns before the gear list is searched.
                double currentZoom = ((ZoomControl)zoomController).getZoomRatio();
                int zoomMin = ((ZoomControl)zoomController).getMinGear();
                int zoomMax = ((ZoomControl)zoomController).getMaxGear();
                if (zoomChange > 0) {
                    if (currentZoom >= (double)zoomMax) {
                        DjiUtil.showAppToast("max zoom");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                } else if (currentZoom <= (double)zoomMin) {
                    DjiUtil.showAppToast("min zoom");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    return;
                }

                int[] ratios = ((ZoomControl)zoomController).getGears();
                if (ratios != null && ratios.length >= 1) {
                    int currentZoomPos = -1;
                    // Rounds the ratio to the nearest whole gear. Example: gears [1, 2, 4, 8] and
                    // ratio 3.0 zooming in pass 1 and 2, stop at 4 with nextIndex 1, and select
                    // ratios[2] = 4. Zooming out from 3.0 walks down past 8 and 4, stops at 2 with
                    // position 2, and selects ratios[1] = 2.
                    int currentFloor = (int)Math.round(currentZoom);
                    int i;
                    if (ratios.length > 1) {
                        // find the current gear, or else the nearest gear behind it in the zoom direction
                        int nextIndex;
                        if (zoomChange > 0) {
                            nextIndex = 0;

                            for(i = 0; i < ratios.length - 1; ++i) {
                                if (ratios[i] > currentFloor) {
                                    break;
                                }

                                if (ratios[i] == currentFloor) {
                                    currentZoomPos = i;
                                    break;
                                }
                                nextIndex = i;
                            }
                        } else {
                            nextIndex = ratios.length - 1;

                            for(i = ratios.length - 1; i >= 0; --i) {
                                if (ratios[i] < currentFloor) {
                                    break;
                                }

                                if (ratios[i] == currentFloor) {
                                    currentZoomPos = i;
                                    break;
                                }
                                nextIndex = i;
                            }
                        }

                        if (currentZoomPos <= -1) {
                            currentZoomPos = nextIndex;
                        }
                    }

                    // A single-gear list skips the search and leaves position -1, so the call
                    // reports success without zooming.
                    if (currentZoomPos > -1) {
                        int nextZoom;
                        if (zoomChange > 0) {
                            if (currentZoomPos >= ratios.length - 1) {
                                DjiUtil.showAppToast("max zoom level");
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                                return;
                            }

                            nextZoom = ratios[currentZoomPos + 1];
                        } else {
                            if (currentZoomPos <= 0) {
                                DjiUtil.showAppToast("min zoom level");
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                                return;
                            }

                            nextZoom = ratios[currentZoomPos - 1];
                        }

                        final int zoom = nextZoom;
                        CompletionCallback cb = new CompletionCallback() {
                            @Override
                            public void onSuccess() {
                                DjiUtil.showAppToast("zoom " + zoom + "x");
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                            }

                            @Override
                            public void onFailure(@NonNull IDJIError error) {
                                if (callback != null) {
                                    callback.onFailure(error);
                                }

                            }
                        };
                        // The ratio goes to whichever of the two lens types the current lens is;
                        // both share cb, which toasts the new ratio and forwards the result.
                        if (zoomController instanceof ZoomLens) {
                            ((ZoomLens)zoomController).setZoomRatioWithCallback(zoom, cb);
                        }
                        if (zoomController instanceof ThermalLens) {
                            ((ThermalLens)zoomController).setZoomRatioWithCallback(zoom, cb);
                        }
                    } else if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailure(DjiUtil.createErrorFromMessage("null zoom ratio range"));
                }
            }
        }
    }
    /**
     * Success is silent; only a failure toasts and logs.
     */
    public void zoomIn() {
        zoomBy(1, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                DjiUtil.showAppToast("Failed to zoom in: " + djiError.description() + " " + djiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to zoom in: "
                        + djiError.description() + " " + djiError.errorCode());
            }

        });
    }

    /**
     * IDLE reads as successful, IN_PROGRESS as calibrating and FAILED as failed; no gimbal, no
     * info or any other status reads as none.
     */
    public String getGimbalCalibrationStatus() {
        final GimbalController gimbalController = this.cameraController.getCurrentGimbal();
        if (gimbalController == null) {
            Log.w("GOv5/UASInterface", "get gimbal calib status failed: null gimbal");
            return "none";
        }
        final GimbalCalibrationStatusInfo info = gimbalController.getCalibrationStatus();
        if (info == null) {
            return "none";
        }
        return switch (info.getStatus()) {
            case IDLE -> "successful";
            case IN_PROGRESS -> "calibrating";
            case FAILED -> "failed";
            default -> "none";
        };
    }

    /**
     * Short-circuit: virtualStickState is dereferenced only after isVirtualStickEnabled has
     * confirmed it is non-null.
     */
    public final boolean isAdvancedVirtualStickActive() {
        return this.isVirtualStickEnabled() && this.virtualStickState.isVirtualStickAdvancedModeEnabled();
    }

    public void setLandingProtection(boolean enable) {
        DjiUtil.showAppToast("Landing protection not yet implemented");
    }

    public void zoomOut() {
        this.zoomBy(-1, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(@NonNull IDJIError djiError) {
                DjiUtil.showAppToast("Failed to zoom out: " + djiError.description() + " " + djiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to zoom out: "
                        + djiError.description() + " " + djiError.errorCode());
            }

        });
    }

    public Integer getZoomRatio() {
        return rssiLevel == null ? Integer.valueOf(111) : rssiLevel;
    }

    public final boolean isAdvancedStickModeOn() {
        return this.virtualStickState != null && this.virtualStickState.isVirtualStickAdvancedModeEnabled();
    }

    /**
     * Checks against the reported height limit range, inclusive at both ends, so altitudeRange
     * must have arrived. The stored limit changes only when the aircraft reports it back through
     * the height limit listener.
     */
    public void setMaxAltitude(int max) {
        if (max < this.altitudeRange.getMin() || max > this.altitudeRange.getMax()) {
            DjiUtil.showAppToast("Failed to set max altitude: out of range ("
                    + this.altitudeRange.getMin() + "-" + this.altitudeRange.getMax() + ")");
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set max altitude: out of range ("
                    + this.altitudeRange.getMin() + "-" + this.altitudeRange.getMax() + ")");
        } else {
            KeyManager.getInstance().setValue(KeyTools
                    .createKey(FlightControllerKey.KeyHeightLimit), max,
                    new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set max altitude: " + max);
                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    DjiUtil.showAppToast("Failed to set max altitude: " + error.description() + " "
                            + error.errorCode());
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set max altitude: "
                            + error.description() + " " + error.errorCode());
                }
            });
        }
    }

    /**
     * Null or false motorsOn both give false; only Boolean.TRUE gives true.
     */
    public boolean isLandingConfirmationNeeded() {
        return Boolean.TRUE.equals(this.motorsOn);
    }

    public final boolean isVirtualStickEnabled() {
        return this.virtualStickState != null && this.virtualStickState.isVirtualStickEnable();
    }

    /**
     * Checks against the reported distance limit range, inclusive at both ends, so
     * distanceLimitRange must have arrived; the stored limit updates when the aircraft reports it
     * back.
     */
    public void setMaxDistance(int max) {
        if (max < this.distanceLimitRange.getMin() || max > this.distanceLimitRange.getMax()) {
            DjiUtil.showAppToast("Failed to set max distance: out of range ("
                    + this.distanceLimitRange.getMin() + "-" + this.distanceLimitRange.getMax()
                    + ")");
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set max distance: out of range ("
                    + this.distanceLimitRange.getMin() + "-" + this.distanceLimitRange.getMax()
                    + ")");
        } else {
            KeyManager.getInstance().setValue(KeyTools
                    .createKey(FlightControllerKey.KeyDistanceLimit), max,
                    new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set max distance: " + max);
                        }

                        @Override
                        public void onFailure(@NonNull IDJIError error) {
                            DjiUtil.showAppToast("Failed to set max distance: " +
                                    error.description() + " " + error.errorCode());
                            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set max distance: "
                                    + error.description() + " " + error.errorCode());
                        }
                    });
        }

    }

    public void checkFirmware() {
        if (LocalDataManager.getInstance().isLdmEnabled()) {
            DjiUtil.showAppToast("Due to a bug in the DJI SDK, firmware cannot be checked while LDM is enabled");
            return;
        }
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 checking firmware...");
        // The upgrade manager is initialized before every check, then the check result arrives in
        // the callback below.
        UpgradeManager.getInstance().init();
        UpgradeManager.getInstance().checkUpgradeableComponents(new CommonCallbacks.CompletionCallbackWithParam<ComponentType>() {
            public void onSuccess(ComponentType componentType) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 upgrade component type: " + componentType.name());
                List<UpgradeableComponent> components = UpgradeManager.getInstance().getUpgradeableComponents();
                if (components != null && !components.isEmpty()) {
                    // First pass: the list counts as initialized only if no component is UNKNOWN,
                    // IDLE or CHECKING, and as up to date only if every component is UP_TO_DATE.
                    boolean isUpgradeableComponentsInitialized = true;
                    boolean isAllUpToDate = true;
                    Iterator<UpgradeableComponent> iterator = components.iterator();

                    while(iterator.hasNext()) {
                        UpgradeableComponent component = iterator.next();
                        UpgradeableComponentState state = component.getState();
                        if (state == UpgradeableComponentState.UNKNOWN || state == UpgradeableComponentState.IDLE || state == UpgradeableComponentState.CHECKING) {
                            isUpgradeableComponentsInitialized = false;
                        }

                        if (state != UpgradeableComponentState.UP_TO_DATE) {
                            isAllUpToDate = false;
                        }
                    }

                    // Second pass builds four lines per component with a blank line between
                    // components. The text is shown only when something is not up to date;
                    // otherwise a short up-to-date toast appears.
                    if (isUpgradeableComponentsInitialized) {
                        StringBuffer sb = new StringBuffer();
                        iterator = components.iterator();

                        while(iterator.hasNext()) {
                            UpgradeableComponent component = iterator.next();
                            ComponentType currentType = component.getComponentType();
                            FirmwareInformation currentFirmware = component.getFirmwareInformation();
                            FirmwareInformation latestFirmware = component.getLatestFirmwareInformation();
                            UpgradeableComponentState state = component.getState();

                            try {
                                LogHelper.logDebug("GOv5/UASInterface", "Component type: " + currentType);
                                sb.append("Component type: ").append(currentType != null ? currentType.name() : "null").append("\n");
                                LogHelper.logDebug("GOv5/UASInterface", "Current version: " + currentFirmware);
                                sb.append("Current version: ").append(currentFirmware != null ? currentFirmware.getVersion() : "null").append("\n");
                                LogHelper.logDebug("GOv5/UASInterface", "Latest version: " + latestFirmware);
                                sb.append("Latest version: ").append(latestFirmware != null ? latestFirmware.getVersion() : "null").append("\n");
                                LogHelper.logDebug("GOv5/UASInterface", "Firmware state: " + state);
                                sb.append("Firmware state: ").append(state != null ? state.toString() : "null").append("\n\n");
                            } catch (Exception e) {
                                // An exception while formatting one component is logged and the
                                // loop moves on to the next component.
                                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 exception: " + e.getLocalizedMessage());
                            }
                        }

                        if (sb.length() > 0) {
                            if (isAllUpToDate) {
                                DjiUtil.showAppToast("DJI firmware check: up to date");
                                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 DJI firmware check: up to date");
                            } else {
                                DjiUtil.showAppToastWithDuration(sb.toString(), Toast.LENGTH_LONG);
                                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 firmware: " + sb.toString());
                            }
                        } else {
                            Log.d("GOv5/UASInterface", "ATAKGoV5 failed to check DJI for firmware upgrades: upgrade states null");
                        }
                    } else {
                        Log.d("GOv5/UASInterface", "ATAKGoV5 failed to check DJI for firmware upgrades: upgrade states unavailable");
                    }
                } else {
                    DjiUtil.showAppToast("Failed to check DJI for firmware upgrades: upgradeable components null");
                    Log.d("GOv5/UASInterface", "ATAKGoV5 failed to check DJI for firmware upgrades: upgradeable components null");
                }

            }

            public void onFailure(@NonNull IDJIError res) {
                DjiUtil.showAppToast("Failed to check DJI for firmware upgrades: " + res.errorCode() + " " + res.description());
                Log.d("GOv5/UASInterface", "ATAKGoV5 failed to check DJI for firmware upgrades: " + res.errorCode() + " " + res.description());
            }
        });
    }

    /**
     * Returns 0.0 while no attitude has been reported.
     */
    public Double getYaw() {
        return this.attitude != null ? this.attitude.getYaw().doubleValue() : 0.0;
    }

    /**
     * Stops the current task first, then starts auto landing. Once landing has started the
     * aircraft is asked whether confirmation is needed and, if so, confirmation is sent. The
     * callback reports the last step reached, success or failure.
     */
    public void startLanding(ActionCallback callback) {
        stopTask();
        KeyManager.getInstance().performAction(KeyTools.createKey(FlightControllerKey.KeyStartAutoLanding),
                new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 started landing");
                KeyManager.getInstance().getValue(KeyTools.createKey(FlightControllerKey
                                .KeyIsLandingConfirmationNeeded),
                        new CommonCallbacks.CompletionCallbackWithParam<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isLandingConfirmationNeeded) {
                        if (isLandingConfirmationNeeded) {
                            KeyManager.getInstance().performAction(KeyTools
                                            .createKey(FlightControllerKey.KeyConfirmLanding),
                                    new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
                                @Override
                                public void onSuccess(EmptyMsg emptyMsg) {
                                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 confirmed landing");
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull IDJIError error) {
                                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to confirm landing: "
                                            + error.description() + " " + error.errorCode());
                                    if (callback != null) {
                                        callback.onFailure(error);
                                    }
                                }
                            });
                        } else {
                            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 landing confirmation not needed");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to check confirm landing: "
                                + error.description() + " " + error.errorCode());
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to start landing: "
                        + error.description() + " " + error.errorCode());
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Changes the stored settings object in place and sends it, so ledsSettings shows the new
     * beacon state before the aircraft confirms; without stored settings it only logs.
     */
    public void setNavBeaconEnabled(boolean on) {
        if (this.ledsSettings == null) {
            LogHelper.debug("GOv5/UASInterface", "setNavBeaconState failed: null ledSettings");
        } else {
            this.ledsSettings.setNavigationLEDsOn(on);
            applyLedsSettings(ledsSettings);
        }
    }

    /**
     * All bounds are strict: first in (-0.2, 0.2), second below -0.9, third and fourth in (-0.01,
     * 0.01). setVirtualStickPosition passes the four stick positions in these slots.
     */
    public final Boolean isLevelOnGround(float absAccelX, float absAccelY, float gyroX, float gyroY) {
        return absAccelX > -0.2f && absAccelX < 0.2f
                && absAccelY < -0.9f
                && gyroX > -0.01f && gyroX < 0.01f
                && gyroY > -0.01f && gyroY < 0.01f;
    }

    public LocationCoordinate2D getHomePoint() {
        return this.homePoint;
    }

    /**
     * EnableMediaListCallback receives this object and the media manager; a missing media manager
     * is only logged.
     */
    public final void listMediaFiles() {
        IMediaManager mediaManager = MediaDataCenter.getInstance().getMediaManager();
        if (mediaManager == null) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to list media files: null media manager");
            return;
        }
        mediaManager.enable(new EnableMediaListCallback(this, mediaManager));
    }

    /**
     * Enabling selects BRAKE and disabling selects CLOSE; the perception listener later reads the
     * type back into obstacleAvoidanceEnabled.
     */
    public final void setObstacleAvoidance(
            boolean enabled,
            final CommonCallbacks.CompletionCallback callback
    ) {
        ObstacleAvoidanceType type = (enabled) ? ObstacleAvoidanceType.BRAKE : ObstacleAvoidanceType.CLOSE;
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set overall: " + type.name());
        PerceptionManager.getInstance().setObstacleAvoidanceType(type, callback);
    }
    /**
     * flyToAltitude raises this once per altitude task; a task compares it with its own id to
     * learn whether it is still the latest.
     */
    public int taskCounter;
    /**
     * Set while a task runs on virtual sticks or advanced stick mode that it turned on itself, so
     * the task turns them off again when it ends.
     */
    public boolean tempVirtualSticks;
    /**
     * Set by the task thread when advanced mode was off before the task turned it on, so the task
     * turns it off again at the end or on pause.
     */
    public boolean tempAdvancedMode;
    /** Hold gesture on the sticks: whether the pose was seen on the previous call, and since when. */
    public boolean holdGestureSeen;
    public long holdGestureStartMs;
    public LocationCoordinate2D location2D;
    public Integer batteryCharge;
    public Boolean active = Boolean.FALSE;
    public final Object taskLock = new Object();

    /**
     * Detects the stick hold gesture; returns true once it has been held for more than 1.5 seconds.
     */
    public final Boolean isHoldGestureDetected(float up, float right, float left, float down) {
        // The hold pose needs up strictly between 0.6 and 0.8, while right, left and down are each
        // strictly between -0.8 and -0.6. Here holdGestureSeen marks that the pose was seen on the
        // previous call, and holdGestureStartMs holds the hold start time in milliseconds.
        if ((up > 0.6f && up < 0.8f) && (right > -0.8f && right < -0.6f) && (left > -0.8f && left < -0.6f) && (down > -0.8f && down < -0.6f)) {

            if (!holdGestureSeen) {
                holdGestureStartMs = System.currentTimeMillis();
                holdGestureSeen = true;
            }

            // Example: the pose first seen at time 0 returns false until a call more than 1500 ms
            // later, which returns true and restarts the timer, so a continued hold gives true
            // again only after another 1.5 s.
            long flightSeconds = System.currentTimeMillis() - holdGestureStartMs;
            if (flightSeconds > 1500) {
                holdGestureStartMs = System.currentTimeMillis();
                return true;
            }

        } else {
            holdGestureSeen = false;
        }

        return false;
    }

    public Boolean getSdCardReady() {
        return recordButtonDown;
    }

    /**
     * Tells the local flight state listener the product type, null included, then the remote: a
     * real type sends the serial number, which may still be null, and the product name, while
     * null, UNKNOWN or UNRECOGNIZED send notifyNoProduct.
     */
    public void notifyProductChanged() {
        if (flightStateListener != null) {
            flightStateListener.onProductChanged(productType);
        }

        GOv5Service.callRemote(new GOv5Service.UasCallback() {
            @Override
            public void onError(String message, @Nullable Throwable e) {
                Log.w("GOv5/UASInterface", "Failed to notify UASTool of product change", e);
            }

            @Override
            public void onRemote(DjiRemote stub) throws RemoteException {
                if (UASInterface.getProductType(UASInterface.this) != null
                        && UASInterface.getProductType(UASInterface.this) != ProductType.UNKNOWN
                        && UASInterface.getProductType(UASInterface.this) != ProductType.UNRECOGNIZED) {
                    stub.notifyProduct(UASInterface.getSerialNumber(UASInterface.this),
                            DjiUtil.getProductName(UASInterface.getProductType(UASInterface.this)));
                } else {
                    stub.notifyNoProduct();
                }
            }
        });
    }

    public void applyPrecisionLanding(boolean val) {
        PerceptionManager.getInstance().setPrecisionLandingEnabled(val, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set precision landing: " + val);
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Failed to set precision landing: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set precision landing: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    /**
     * All bounds are strict: first in (-0.2, 0.2), second above 0.9, third and fourth in (-0.01,
     * 0.01).
     */
    public final Boolean isStickNeutral(float left_horiz, float left_vert, float right_horiz, float right_vert) {
        return (left_horiz > -0.2f && left_horiz < 0.2f
                && left_vert > 0.9f
                && right_horiz > -0.01f && right_horiz < 0.01f
                && right_vert > -0.01f && right_vert < 0.01f);
    }

    /**
     * Null when there is no calibration info or no orientation list; otherwise the orientation
     * enum names in the order reported.
     */
    public String[] getCalibrationOrientations() {
        IMUCalibrationInfo info = imuCalibrationInfo;
        if (info == null) return null;
        List<IMUCalibrationOrientation> orientations = info.getOrientationsToCalibrate();
        String[] result = null;
        if (orientations != null) {
            result = new String[orientations.size()];
            for (int i = 0; i < orientations.size(); i++) {
                result[i] = orientations.get(i).name();
            }
        }
        return result;
    }

    /**
     * Runs the action configured for the given controller button.
     */
    public final void handleCustomButton(String button) {
        String action = buttonActions.get(button);
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 custom button: " + button + "  action: " + action);
        if (TextUtils.isEmpty(action)) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 no action for button " + button);
            return;
        }
        switch (action) {
            case "ISO Up":
                stepIso(1);
                break;
            case "Toggle Screen":
                toggleScreen();
                break;
            case "Toggle Cameras":
                DjiUtil.showAppToast("Toggle camera not yet implemented");
                break;
            // Asks the current camera for its next lens and selects that lens type; no camera or
            // no next lens does nothing and reports nothing.
            case "Toggle Camera Lens":
                { CameraComponent cam = cameraController.getCurrentCamera(); CameraLens next = cam != null ? cam.getNextLens() : null; if (next != null) cameraController.setLensType(next.getLensType()); }
                break;
            case "Toggle Camera Mode":
                toggleCameraMode();
                break;
            case "Toggle Object Detect":
                toggleObjectDetection();
                break;
            case "Toggle AR":
                toggleArMode();
                break;
            case "Record Raw Video to SDCard":
                toggleVideoRecording();
                break;
            case "Toggle Exposure Mode":
                toggleExposureMode();
                break;
            case "Camera Shot":
                takeCameraShot();
                break;
            case "Drop POI":
                dropPoi();
                break;
            case "Toggle Light":
                DjiUtil.showAppToast("Toggle light not yet implemented");
                break;
            case "Toggle Top Aux Light":
                toggleAuxLight(DJILightType.AUX_TOP);
                break;
            case "None":
                break;
            case "Gimbal Pitch Up":
                gimbalUp();
                break;
            case "Map Shot":
                takeMapshot();
                break;
            case "Exposure Up":
                stepExposure(1);
                break;
            case "Gimbal Snap":
                snapGimbal();
                break;
            case "Zoom Out":
                zoomOut();
                break;
            case "Gimbal Pitch Down":
                gimbalDown();
                break;
            case "Toggle LRF":
                toggleLaserRangeFinder();
                break;
            case "Exposure Down":
                stepExposure(-1);
                break;
            case "Toggle Bottom Aux Light":
                toggleAuxLight(DJILightType.AUX_BOTTOM);
                break;
            // Sets ISO_AUTO on the current lens directly; stepIso later estimates the auto value
            // from the exposure reading.
            case "ISO Auto": {
                CameraLens lens = cameraController.getCurrentCameraSettings();
                if (lens == null) {
                    DjiUtil.showAppToast("auto ISO failed: null lens");
                    break;
                }
                lens.setIso(CameraISO.ISO_AUTO);
                break;
            }
            case "ISO Down":
                stepIso(-1);
                break;
            case "Zoom In":
                zoomIn();
                break;
            case "Toggle Broadcast":
                toggleBroadcast();
                break;
            // A label not listed, such as a misspelled one, ends in a toast that names it.
            default:
                DjiUtil.showAppToast("Unknown custom action: " + action);
                break;
        }
    }

    /**
     * The numbers 1, 2 and 3 select the three stick layouts; the toast and log echo the number as
     * given.
     */
    public void setControllerStickMode(int mode) {
        RCStickMode rcStickMode = null;
        switch (mode) {
            case 1:
                rcStickMode = RCStickMode.LEFT_PITCH_AND_YAW;
                break;
            case 2:
                rcStickMode = RCStickMode.LEFT_PITCH_RIGHT_YAW;
                break;
            case 3:
                rcStickMode = RCStickMode.RIGHT_PITCH_AND_YAW;
                break;
            default:
                break;
        }

        KeyManager.getInstance().setValue(KeyTools.createKey(RemoteControllerKey.KeySlaveRCStickMode), rcStickMode, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                DjiUtil.showAppToast("Controller mode set to: " + mode);
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 controller mode set to: " + mode);
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Failed to set controller mode: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set controller mode: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    /**
     * Forwards the enable result to the callback; a missing media manager fails it with an error
     * built from a message.
     */
    public final void enableMediaManager(CommonCallbacks.CompletionCallback callback) {
        IMediaManager mediaManager = MediaDataCenter.getInstance().getMediaManager();
        if (mediaManager == null) {
            if (callback != null) {
                callback.onFailure(DjiUtil.createErrorFromMessage("Null media manager"));
            }
            return;
        }
        mediaManager.enable(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                if (callback != null) {
                    callback.onFailure(idjiError);
                }
            }
        });
    }

    /**
     * getCalibrationState must be non-null, since a switch on a null enum throws; unmatched states
     * read as none.
     */
    public String getCalibrationStateName() {
        IMUCalibrationInfo info = imuCalibrationInfo;
        if (info == null) return "none";
        switch (info.getCalibrationState()) {
            case SUCCESSFUL:
                return "successful";
            case CALIBRATING:
                return "calibrating";
            case FAILED:
                return "failed";
            case UNKNOWN:
                return "unknown";
            default:
                return "none";
        }
    }

    /**
     * Checks middle, down, up, left and right in that order and handles only the first pressed
     * one, so a report with two directions runs a single action. A report with nothing pressed
     * does nothing.
     */
    public final void onFiveDimensionPressed(FiveDimensionPressedStatus status) {
        if (status == null) {
            return;
        }
        if (status.getMiddlePressed()) {
            handleCustomButton(FIVE_D_IN_ACTION);
        } else if (status.getDownwards()) {
            handleCustomButton("FIVE_D_DOWN");
        } else if (status.getUpwards()) {
            handleCustomButton("FIVE_D_UP");
        } else if (status.getLeftwards()) {
            handleCustomButton(FIVE_D_LEFT_ACTION);
        } else if (status.getRightwards()) {
            handleCustomButton(FIVE_D_RIGHT_ACTION);
        }
    }

    public void onStatusMessage(String message) {}

    @Override
    public void setListener(FlightStateListener listener) {
        flightStateListener = listener;
    }

    /**
     * Releases the camera manager and payloads, cancels every KeyManager listener held by this
     * instance, including the pairing firmware listener, then clears the manager listeners;
     * registerKeyListeners can set all of them up again.
     */
    public void teardown() {
        cameraController.release();
        payloadRegistry.clearAll();
        KeyManager.getInstance().cancelListen(this);
        clearManagerListeners();
    }

    /** Drops the perception, device status and device health listeners. */
    private void clearManagerListeners() {
        PerceptionManager.getInstance().clearAllPerceptionInformationListener();
        DeviceStatusManager.getInstance().clearAllListeners();
        DeviceHealthManager.getInstance().clearAllListeners();
    }

    /**
     * One entry per IMU, numbered from 1, each with two lines. Example: two IMUs give
     * Accelerometer 1 and Gyroscope 1 with their state names in the first entry, and the same for
     * 2 in the second.
     */
    public String[] getImuSensorStates() {
        List<IMUState> states = imuStates;
        if (states == null) {
            return null;
        }
        String[] result = new String[states.size()];
        for (int i = 0; i < imuStates.size(); i++) {
            int number = i + 1;
            IMUState state = imuStates.get(i);
            result[i] = "Accelerometer " + number + ": " + state.getAccelerometerState().name() + "\nGyroscope " + number
                    + ": " + state.getGyroscopeState().name();
        }
        return result;
    }

    /**
     * Stores the stick position and reports it when it changed.
     */
    public void onJoystickStateUpdate(String stick, Integer value) {
        // Stored values are Integers, so the 0.2 threshold means any change of at least 1 counts.
        // Example: stored 10 and new 11 reports; new 10 stores without reporting. The report
        // carries all four stored axes with this update applied, and an unknown stick name stores
        // nothing.
        boolean changed = false;
        if (TextUtils.isEmpty(stick) || value == null) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 rejected null args onJoystickStateUpdate");
            return;
        }
        switch (stick) {
            case RIGHT_HORIZ_ACTION:
                if (Math.abs(value - rightHorizontal) > 0.2) {
                    changed = true;
                }
                rightHorizontal = value;
                break;
            case RIGHT_VERT_ACTION:
                if (Math.abs(value - rightVertical) > 0.2) {
                    changed = true;
                }
                rightVertical = value;
                break;
            case LEFT_HORIZ_ACTION:
                if (Math.abs(value - leftHorizontal) > 0.2) {
                    changed = true;
                }
                leftHorizontal = value;
                break;
            case LEFT_VERT_ACTION:
                if (Math.abs(value - leftVertical) > 0.2) {
                    changed = true;
                }
                leftVertical = value;
                break;
            default:
                break;
        }
        if (changed) {
            reportJoystickMovement(leftHorizontal, leftVertical, rightHorizontal, rightVertical);
        }
    }

    public void setRestrictLandingGear(boolean enabled) {
        DjiUtil.showAppToast("Set restrict landing gear not yet implemented");
    }

    @Override
    public FlightStateListener getListener() {
        return flightStateListener;
    }

    /**
     * Climbs or descends to the given altitude with virtual stick position control until the
     * target is reached or the task is superseded.
     */
    public final void flyToAltitude(double targetAltitude, ActionCallback callback) {
        // Each call takes a new id starting at 1. A running altitude task compares this id with
        // taskCounter and exits once they differ.
        int taskId = taskCounter + 1;
        taskCounter = taskId;
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 flyToAltitude - taskId: " + taskId + ", mAGL: " + targetAltitude);
        runVirtualStickTask(TaskType.ALTITUDE, new Runnable() {
            @Override
            public void run() {
                IVirtualStickManager virtualStickManager = VirtualStickManager.getInstance();
                // Only the vertical throttle is set on the param, and POSITION vertical mode takes
                // targetAltitude as that position.
                VirtualStickFlightControlParam param = new VirtualStickFlightControlParam();
                param.setRollPitchCoordinateSystem(FlightCoordinateSystem.BODY);
                param.setRollPitchControlMode(RollPitchControlMode.VELOCITY);
                param.setYawControlMode(YawControlMode.ANGULAR_VELOCITY);
                param.setVerticalControlMode(VerticalControlMode.POSITION);
                param.setVerticalThrottle(targetAltitude);
                // Each outer pass measures the error once from aircraftLocation, which must be
                // set, then sends the same param again. The inner loop sleeps 100 ms per turn;
                // while paused it keeps sleeping without checks, otherwise it breaks to the next
                // send or returns.
                while (true) {
                    double altitudeError = Math.abs(UASInterface.getAircraftLocation(UASInterface.this).getAltitude() - targetAltitude);
                    virtualStickManager.sendVirtualStickAdvancedParam(param);
                    while (true) {
                        sleep:
                        {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                LogHelper.logDebug("GOv5/UASInterface", "moveToAlt - interrupted");
                                // An interrupt skips the pause test and goes straight to the
                                // checks below, so even a paused task can end on an interrupt.
                                break sleep;
                            }
                            // keep waiting while stick control is paused
                            if (UASInterface.this.taskPaused) {
                                continue;
                            }
                        }
                        // The loop goes on only while this is still the latest task, the task type
                        // is ALTITUDE, the error measured before the last send exceeds 0.5 and
                        // sticks are on. Example: target 50 at altitude 49.7 gives 0.3, so the
                        // next check returns and runVirtualStickTask cleans up.
                        if (UASInterface.this.taskCounter == taskId
                                && UASInterface.getCurrentTaskType(UASInterface.this) == TaskType.ALTITUDE
                                && altitudeError > 0.5
                                && UASInterface.this.isVirtualStickEnabled()) {
                            break;
                        }
                        return;
                    }
                }
            }
        }, callback);
    }

    public final void onRemoteValueChanged(Integer value) {}

    /**
     * valueOf throws IllegalArgumentException for a name that is not a ThermalGainMode constant,
     * before any request is made.
     */
    public void setThermalGainMode(String mode) {
        ThermalGainMode gainMode = ThermalGainMode.valueOf(mode);
        setThermalLensValue(CameraKey.KeyThermalGainMode, gainMode, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 switched thermal gain: " + gainMode.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Failed to switch thermal gain: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to switch thermal gain: " + gainMode.name() + " " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    @Override
    public void clearListener() {
        flightStateListener = null;
    }

    public void setActive() {
        active = Boolean.TRUE;
    }

    public Integer getBatteryLevel() {
        return batteryCharge;
    }

    /**
     * Cancels the pairing status listener and notifies the remote; unlike stopRemotePairing it
     * sends no stop action to the controller.
     */
    public final void stopPairing() {
        KeyManager.getInstance().cancelListen(KeyTools.createKey(RemoteControllerKey.KeyPairingStatus));
        DjiRemote stub = GOv5Service.getRemote();
        if (stub != null) {
            try {
                stub.notifyPairingStopped();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Failed to notify UAS Tool of pairing stopped");
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to notify UAS Tool of pairing stopped");
            }
        }
    }

    public void setThermalIsothermEnabled(boolean enabled) {
        setThermalLensValue(CameraKey.KeyThermalIsothermEnabled, enabled, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 enabled thermal ISO: " + enabled);
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Failed to enable thermal ISO: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to enable thermal ISO: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    public void notifyStorageFormatted(String storage) {
        DjiRemote stub = GOv5Service.getRemote();
        if (stub != null) {
            try {
                stub.notifyInternalStorageFormatted(storage);
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Failed to notify of Internal Storage Format done");
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to notify of Internal Storage Format done");
            }
        }
    }

    public Boolean getDistanceLimitEnabled() {
        return distanceLimitEnabled;
    }

    public final void reportJoystickMovement(int leftHoriz, int leftVert, int rightHoriz, int rightVert) {
        DjiRemote stub = GOv5Service.getRemote();
        if (stub != null) {
            try {
                stub.notifyJoystickMoved(leftHoriz, leftVert, rightHoriz, rightVert);
            } catch (RemoteException e) {
                DjiUtil.showAppToast("ATAKGoV5 failed reporting physical joystick movement: " + e.getLocalizedMessage());
            }
        }
    }

    public void setThermalIsothermUpper(Integer upper) {
        setThermalLensValue(CameraKey.KeyThermalIsothermUpperValue, upper, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set thermal ISO high: " + String.valueOf(upper));
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set thermal ISO high: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    public void formatInternalStorage() {
        DjiUtil.showAppToast("Format internal storage not yet implemented");
    }

    /**
     * Returns 0.0 while no location has been reported, which callers cannot tell apart from a
     * reported latitude of 0.
     */
    public Double getAircraftLatitude() {
        LocationCoordinate3D location = aircraftLocation;
        return (location != null) ? location.getLatitude() : 0.0;
    }

    /**
     * Forwards the value only when the current camera is an M3T or M4T.
     */
    public final void onThermalValueChanged(Integer value) {
        if (value == null) {
            return;
        }
        CameraComponent camera = cameraController.getCurrentCamera();
        if (camera != null && camera.getCameraType() == CameraType.M3T) {
            setThermalIsothermMiddle(value);
        }
        if (camera != null && camera.getCameraType() == CameraType.M4T) {
            setThermalIsothermMiddle(value);
        }
    }

    public void setThermalIsothermLower(Integer lower) {
        setThermalLensValue(CameraKey.KeyThermalIsothermLowerValue, lower, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set thermal ISO low: " + String.valueOf(lower));
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                DjiUtil.showAppToast("Failed to set thermal ISO low: " + idjiError.description() + " " + idjiError.errorCode());
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set thermal ISO low: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    // region Action Constants
    public static final String SUCCESSFUL = "successful", FAILED = "failed";
    // endregion

    // region General Status
    public Integer ledMode;public Boolean advancedModeEnabled;
    public Integer maxAltitude;
    public Integer exposureValue;
    public Boolean isAdvancedModeEnabled = Boolean.FALSE;

    public void notifySdCardFormatDone(String msg) {
        DjiRemote service = GOv5Service.getRemote();
        if (service != null) {
            try {
                service.onSdCardFormatDone(msg);
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Failed to notify of SD Card Format done");
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to notify of SD Card Format done");
            }
        }
    }

    public LocationCoordinate3D getAircraftLocation() {
        return aircraftLocation;
    }

    /**
     * The wheel value is negated before zoomBy, which only uses the sign, so a positive report
     * zooms out one gear. Example: 3 becomes -3, one gear out. No SCROLL mapping does nothing; any
     * mapping other than Zoom Wheel runs through handleCustomButton.
     */
    public final void zoomWithWheel(Integer val) {
        String action = this.buttonActions.get("SCROLL");
        if (action == null) {
            return;
        }
        int value = val * -1;
        if (action.equals(ZOOM_WHEEL_ACTION)) {
            zoomBy(value, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    DjiUtil.showAppToast("Failed to zoom with wheel: " + error.errorCode() + " " + error.description());
                    LogHelper.logDebug(TAG, "ATAKGoV5 failed to zoom with wheel: " + error.errorCode() + " " + error.description());
                }
            });
        } else {
            handleCustomButton("SCROLL");
        }
    }

    public void setThermalIsothermMiddle(Integer val) {
        setThermalLensValue(CameraKey.KeyThermalIsothermMiddleValue, val, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 set thermal ISO mid: " + val);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to set thermal ISO mid: " + error.description() + " " + error.errorCode());
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to set thermal ISO mid: " + error.description() + " " + error.errorCode());
            }
        });
    }

    /**
     * Formats storage on the LEFT_OR_MAIN camera index; the remote gets an empty message on
     * success and a Failed text with the error otherwise.
     */
    public void formatSdCard() {
        KeyManager km = KeyManager.getInstance();
        km.performAction(KeyTools.createKey(CameraKey.KeyFormatStorage, ComponentIndexType.LEFT_OR_MAIN),
                new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                notifySdCardFormatDone("");
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                notifySdCardFormatDone("Failed: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    public Double getAircraftLongitude() {
        LocationCoordinate3D loc = aircraftLocation;
        return loc != null ? loc.getLongitude() : Double.valueOf(0.0);
    }

    /**
     * The two flags arrive through separate remote calls and stay unchanged when a call fails;
     * adjustZoomForGimbal reads both.
     */
    public void queryLensSwitchSettings() {
        GOv5Service.callRemote(new GOv5Service.UasCallback() {
            @Override
            public void onRemote(DjiRemote remote) throws RemoteException {
                autoSwitchToZoomLens = remote.isZoomDialLensSwitchEnabled();
            }

            @Override
            public void onError(String msg, @Nullable Throwable tr) {
                Log.w(TAG, "Failed to get ZoomDialLensSwitchEnabled from UASTool: " + msg, tr);
            }
        });
        GOv5Service.callRemote(new GOv5Service.UasCallback() {
            @Override
            public void onRemote(DjiRemote remote) throws RemoteException {
                thermalDialZoomEnabled = remote.isZoomDialIRLensEnabled();
            }

            @Override
            public void onError(String msg, @Nullable Throwable tr) {
                Log.w(TAG, "Failed to get ZoomDialIRLensEnabled from UASTool: " + msg, tr);
            }
        });
        this.cameraController.syncCameras();
        // the newly registered plug-in hears the current camera's settings (its mode) and whether
        // it records at once
        CameraComponent camera = this.cameraController.getCurrentCamera();
        if (camera != null) {
            camera.sendCameraSettings();
            camera.sendRecordingState();
        }
    }

    public void setMultiSpectralDisplayMode(String name) {
        MultiSpectralDisplayMode mode = MultiSpectralDisplayMode.valueOf(name);
        setThermalLensValue(CameraKey.KeyMultiSpectralDisplayMode, mode, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 switched thermal ms mode: " + mode.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal multispectral mode: " + error.errorCode() + " " + error.description());
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to switch thermal ms mode: " + error.errorCode() + " " + error.description());
            }
        });
    }

    public Boolean isAutoEnabled() {
        return false;
    }

    public Integer getThermalIsothermMin() {
        Integer min = 444;
        if (exposureValue == null) {
            if (altitudeRange != null) {
                min = altitudeRange.getMin();
            }
        } else {
            min = exposureValue;
        }
        return min;
    }

    public void pauseTask() {
        LogHelper.logDebug(TAG, "ATAKGoV5 pauseTask");
        // Reads the go-home status synchronously. While returning home or landing, a pause request
        // cancels the return instead and leaves the task untouched.
        GoHomeState rtlState = KeyManager.getInstance().getValue(KeyTools.createKey(FlightControllerKey.KeyGoHomeStatus));
        LogHelper.logDebug(TAG, "RTH state: " + (rtlState != null ? rtlState.name() : null));

        if (rtlState == GoHomeState.RETURNING_TO_HOME || rtlState == GoHomeState.LANDING) {
            stopGoHome();
            return;
        }

        if (this.currentTaskType == null) {
            LogHelper.logDebug(TAG, "pauseTask - currentTaskType is null");
            return;
        } else if (taskPaused) {
            LogHelper.logDebug(TAG, "pauseTask - task is already paused");
            // Nothing to do
            return;
        }
        String errMsg = null;
        switch (this.currentTaskType) {
            case ALTITUDE:
                // Altitude tasks pause locally: the flag alone holds flyToAltitude's loop, and
                // sticks and advanced mode are released only when the task turned them on itself.
                taskPaused = true;
                errMsg = "Task paused";
                // Virtual stick and advanced mode are turned off only when the task turned them on
                // itself. Either flag being false skips its own step.
                if (tempVirtualSticks) setVirtualStick(false);
                if (tempAdvancedMode) {
                    VirtualStickManager.getInstance().setVirtualStickAdvancedModeEnabled(false);
                }
                break;
            case QUICK_ORBIT:
                errMsg = "Pause quick orbit task not yet implemented";
                break;
            case QUICK_WAYPT:
            case ROUTE:
                // Pause mission via WPML
                WPMLHelper.pauseMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug(TAG, "pauseTask " + getCurrentTaskType(UASInterface.this) + " - Mission paused");
                        taskPaused = true;
                        DjiUtil.showAppToast("Mission paused");
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        LogHelper.logDebug(TAG, "pauseTask " + getCurrentTaskType(UASInterface.this) + " - Failed to pause mission: " + error);
                        DjiUtil.showAppToast("Failed to pause mission: "
                                + DjiUtil.describeError(error));
                    }
                });
                break;
            default:
                errMsg = "Failed to pause task - unknown task type: " + this.currentTaskType;
        }

        if (errMsg != null) {
            LogHelper.logDebug(TAG, errMsg);
            DjiUtil.showAppToast(errMsg);
        }
    }

    public void setMultiSpectralFusionType(String name) {
        MultiSpectralFusionType fusionType = MultiSpectralFusionType.valueOf(name);
        setThermalLensValue(CameraKey.KeyMultiSpectralFusionType, fusionType, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 switched thermal ms type: " + fusionType.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal multispectral type: " + error.errorCode() + " " + error.description());
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to switch thermal ms type: " + error.errorCode() + " " + error.description());
            }
        });
    }

    /**
     * Returns the set bandwidth
     */
    public Bandwidth getBandwidth() {
        return bandwidth;
    }

    public Integer getVideoBitrate() {
        Integer result = ledMode;
        return result == null ? 5000 : result;
    }

    /**
     * Each entry becomes code, description and warning level as code description - LEVEL. A null
     * list only logs, and an empty list sends nothing.
     */
    public final void pushDeviceHealth() {
        if (deviceHealthInfos == null) {
            LogHelper.logDebug(TAG, "ATAKGoV5 failed to push device health: null health");
            return;
        }

        List<String> info = new ArrayList<>();
        for (DJIDeviceHealthInfo health : deviceHealthInfos) {
            info.add(health.informationCode() + " " + health.description() + " - " + health.warningLevel().name());
        }

        if (!info.isEmpty()) {
            DjiRemote service = GOv5Service.getRemote();
            if (service != null) {
                try {
                    service.updateDeviceHealth(info);
                } catch (RemoteException e) {
                    LogHelper.warnThrowable(TAG, "ATAKGoV5 failed to notify UASTool of device health update: "
                            + e.getLocalizedMessage(), e);
                }
            }
        }
    }

    public void setThermalPalette(String name) {
        CameraThermalPalette palette = CameraThermalPalette.valueOf(name);
        setThermalLensValue(CameraKey.KeyThermalPalette, palette, new CompletionCallback() {
            @Override
            public void onSuccess() {
                DjiUtil.showAppToast("Thermal palette: " + palette.name());
                LogHelper.logDebug(TAG, "ATAKGoV5 switched thermal palette: " + palette.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal palette: " + error.errorCode() + " " + error.description());
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to switch thermal palette: " + error.errorCode() + " " + error.description());
            }
        });
    }

    /**
     * Three listed product types get 10, 20 and 40 MHz; every other type also gets 5 MHz.
     * getProductType must be non-null, since a switch on null throws.
     */
    public List<String> getBandwidthOptions() {
        List<String> result = new ArrayList<>();
        switch (getProductType()) {
            case DJI_MAVIC_3_ENTERPRISE_SERIES:
            case DJI_MAVIC_3:
                result.add(Bandwidth.BANDWIDTH_10MHZ.name());
                result.add(Bandwidth.BANDWIDTH_20MHZ.name());
                result.add(Bandwidth.BANDWIDTH_40MHZ.name());
                break;
            case M300_RTK:
                result.add(Bandwidth.BANDWIDTH_10MHZ.name());
                result.add(Bandwidth.BANDWIDTH_20MHZ.name());
                result.add(Bandwidth.BANDWIDTH_40MHZ.name());
                break;
            default:
                result.add(Bandwidth.BANDWIDTH_5MHZ.name());
                result.add(Bandwidth.BANDWIDTH_10MHZ.name());
                result.add(Bandwidth.BANDWIDTH_20MHZ.name());
                result.add(Bandwidth.BANDWIDTH_40MHZ.name());
        }
        return result;
    }

    public PayloadRegistry getPayloadRegistry() {
        return payloadRegistry;
    }

    /**
     * Sends a single line in the same format pushDeviceHealth uses, and only for a level other
     * than NORMAL.
     */
    public final void pushDeviceStatus() {
        if (deviceStatus == null) {
            LogHelper.logDebug(TAG, "ATAKGoV5 failed to push device status: null status");
            return;
        }

        if (deviceStatus.warningLevel() != WarningLevel.NORMAL) {
            List<String> info = new ArrayList<>();
            info.add(deviceStatus.statusCode() + " " + deviceStatus.description() + " - " + deviceStatus.warningLevel().name());
            DjiRemote service = GOv5Service.getRemote();
            if (service != null) {
                try {
                    service.updateDeviceHealth(info);
                } catch (RemoteException e) {
                    LogHelper.warnThrowable(TAG, "ATAKGoV5 failed to notify UASTool of device status update: "
                            + e.getLocalizedMessage(), e);
                }
            }
        }
    }

    public void setThermalPipPosition(String name, @Nullable CommonCallbacks.CompletionCallback cb) {
        ThermalPIPPosition pipPosition = ThermalPIPPosition.valueOf(name);
        setThermalLensValue(CameraKey.KeyThermalPIPPosition, pipPosition, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 switched thermal pip position: " + pipPosition.name());
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to switch thermal pip position: "
                        + error.errorCode() + " " + error.description());
                if (cb != null) cb.onFailure(error);
            }
        });
    }

    /**
     * Returns one of {@link ChannelSelectionMode}
     */
    public ChannelSelectionMode getChannelSelectionMode() {
        return channelSelectionMode;
    }

    public Boolean isAdvancedModeEnabled() {
        return advancedModeEnabled;
    }

    /**
     * Example: horizontal 3.0, upward null and downward 1.5 give 1.5 m, sent as about 59.06
     * inches. With all three null, Double.MAX_VALUE times the factor overflows to positive
     * infinity, and that value is sent.
     */
    public final void pushObstacleDistance() {
        double dist = Double.MAX_VALUE;
        if (horizontalAvoidanceDistance != null && horizontalAvoidanceDistance < dist) {
            dist = horizontalAvoidanceDistance;
        }
        if (upwardAvoidanceDistance != null && upwardAvoidanceDistance < dist) dist = upwardAvoidanceDistance;
        if (downwardAvoidanceDistance != null && downwardAvoidanceDistance < dist) {
            dist = downwardAvoidanceDistance;
        }

        // meters to inches
        dist *= 39.37007874;

        DjiRemote djiRemote = GOv5Service.getRemote();
        if (djiRemote != null) {
            try {
                djiRemote.updateObstacleDistance(dist);
            } catch (RemoteException e) {
                LogHelper.warnThrowable(TAG, "ATAKGoV5 failed to notify UASTool of obstacle distance update: "
                        + e.getLocalizedMessage(), e);
            }
        }
    }

    public void setThermalRoi(String name) {
        ThermalROI roi = ThermalROI.valueOf(name);
        setThermalLensValue(CameraKey.KeyThermalROI, roi, new CompletionCallback() {

            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 switched thermal ROI: " + roi.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal ROI: " + error.description() + " " + error.errorCode());
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to switch thermal ROI: " + error.description() + " " + error.errorCode());
            }
        });
    }

    public List<String> getChannelSelectionModes() {
        List<String> modes = new ArrayList<>();
        modes.add(ChannelSelectionMode.MANUAL.name());
        modes.add(ChannelSelectionMode.AUTO.name());
        return modes;
    }

    public ProductType getProductType() {
        return productType;
    }

    /**
     * Mirrors startRouteTask, but requires an aircraft location instead of a home point and marks
     * the task as QUICK_WAYPT once the mission starts.
     */
    public void quickFlyTo(UASRoute route, @Nullable ActionCallback callback) {
        if (route == null) {
            reportTaskRefused("Quick FlyTo failed: null uas point");
            return;
        }

        if (route.getPoints().isEmpty()) {
            reportTaskRefused("Quick FlyTo failed: No route points");
            return;
        }

        if (getAircraftLocation() == null) {
            reportTaskRefused("Quick FlyTo failed: null aircraft location");
            return;
        }

        // routeTaskCount only grows, once per accepted flight. The first one gets taskId 1. The id
        // appears only in the log below.
        routeTaskCount++;
        int taskId = routeTaskCount;
        double alt = getAircraftAltitude();
        // Example: an aircraft at 42.0 and points at 10 and 80 are all flown at 42.0; the altitude
        // is written into each point's position object.
        for (UASPoint p : route.getPoints()) {
            // every point is flown at the same altitude
            p.getPosition().altitude = alt;
        }
        LogHelper.logDebug(TAG, "ATAKGoV5 quickFlyTo - taskId: " + taskId +
                ", route point size: " + route.getPointCount());
        // The first callback reports the start and marks QUICK_WAYPT current; the second, on
        // success, clears the task type and reports the task finished, and its failure is ignored.
        WPMLHelper.doMission(route, new ActionCallback() {
            @Override
            public void onSuccess() {
                setCurrentTaskType(UASInterface.this, TaskType.QUICK_WAYPT);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailure(IDJIError error) {
                if (callback != null) callback.onFailure(error);
                reportTaskRefused(DjiUtil.describeError(error));
            }
        }, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                setCurrentTaskType(UASInterface.this, null);
                reportTaskFinished();
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
            }
        });
    }

    public void setThermalScene(String name) {
        ThermalScene scene = ThermalScene.valueOf(name);
        setThermalLensValue(CameraKey.KeyThermalScene, scene, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 switched thermal scene: " + scene.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal scene: " + error.description() + " " + error.errorCode());
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to switch thermal scene: " + error.description() + " " + error.errorCode());
            }
        });
    }

    /**
     * Returns the set frequency band
     */
    public FrequencyBand getFrequencyBand() {
        return frequencyBand;
    }

    public String getRemoteControllerType() {
        return remoteControllerType != null ? remoteControllerType.name() : null;
    }

    public Integer channelIndex;
    public Double statusDouble;
    public Boolean statusFlag;
    public Boolean extraStatusFlag;
    public Double extraStatusDouble;
    public Integer statusCount;
    public Integer extraStatusCount;
    public Boolean auxStatusFlag;
    public boolean isMissionEnabled;

    public void setUpwardPerception(boolean enable) {
        setAvoidanceEnabled(enable, PerceptionDirection.UPWARD);
    }

    public Integer getChannelNumber() {
        return channelNumber != null ? channelNumber : 0;
    }

    public void rebootAircraft() {
        // The reboot request is sent only when the motors are not known to be on.
        if (Boolean.TRUE.equals(motorsOn)) {
            DjiUtil.showAppToast("Cannot reboot aircraft while motors are on");
            Log.d("GOv5/UASInterface", "ATAKGoV5 reboot aircraft prevented because motors are on");
            return;
        }
        KeyManager.getInstance().performAction(KeyTools.createKey(FlightControllerKey.KeyRebootDevice),
                new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
                    @Override
                    public void onSuccess(EmptyMsg t) {
                        DjiUtil.showAppToast("Reboot aircraft");
                        Log.d("GOv5/UASInterface", "ATAKGoV5 reboot aircraft");
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        DjiUtil.showAppToast("Failed to reboot aircraft: " +
                                error.description() + " " + error.errorCode());
                        Log.d("GOv5/UASInterface", "ATAKGoV5 failed to reboot aircraft: " +
                                error.description() + " " + error.errorCode());
                    }
                });
    }

    public List<FrequencyInterferenceInfo> getInterferenceInfoList() {
        return interferenceInfoList;
    }

    public List<FrequencyBand> getFrequencyBandRange() {
        return supportedFrequencyBands;
    }

    /**
     * Returns -1 while the stick mode is unknown, otherwise the mode's numeric value.
     */
    public Integer getRcStickMode() {
        if (stickMode == null) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to get RC stick mode: null mode");
            return -1;
        }
        return stickMode.value();
    }

    public void resumeTask() {
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 resumeTask");
        String errMsg = null;
        if (currentTaskType == null) {
            LogHelper.logDebug("GOv5/UASInterface", "resumeTask - currentTaskType is null");
            return;
        }
        // Continues only while the task is paused; otherwise it returns without a toast.
        if (!this.taskPaused) {
            LogHelper.logDebug("GOv5/UASInterface", "resumeTask - task is already running");
            return;
        }
        switch (currentTaskType) {
            case QUICK_ORBIT:
                errMsg = "Resume quick orbit task not yet implemented";
                break;
            case ROUTE:
            case QUICK_WAYPT:
                // Mission tasks clear the paused flag only after the helper confirms the resume;
                // on failure the task stays paused.
                WPMLHelper.resumeMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug("GOv5/UASInterface", "resumeTask "
                                + UASInterface.getCurrentTaskType(UASInterface.this) + " - Mission resumed");
                        UASInterface.this.taskPaused = false;
                        DjiUtil.showAppToast("Mission resumed");
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        LogHelper.logDebug("GOv5/UASInterface", "resumeTask "
                                + UASInterface.getCurrentTaskType(UASInterface.this)
                                + " - Failed to resume mission: " + error);
                        DjiUtil.showAppToast(
                                "Failed to resume mission: " + DjiUtil.describeError(error));
                    }
                });
                break;
            case ALTITUDE:
                // tempAdvancedMode and tempVirtualSticks are reset here to match whether this method
                // itself turns advanced mode and sticks back on. They are set true only when the
                // setting was off at resume.
                if (isAdvancedStickModeOn()) {
                    if (this.tempAdvancedMode) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual stick adv mode was enabled while paused,"
                                + " setting isTempAdvVirtSticks false");
                        this.tempAdvancedMode = false;
                    }
                } else {
                    if (!this.tempAdvancedMode) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual stick adv mode was disabled while paused,"
                                + " setting isTempAdvVirtSticks true");
                        this.tempAdvancedMode = true;
                    }
                    VirtualStickManager.getInstance().setVirtualStickAdvancedModeEnabled(true);
                }
                // When sticks are already on, the paused flag is cleared and tracking stays as it was.
                if (isVirtualStickEnabled()) {
                    if (this.tempVirtualSticks) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual sticks were enabled while paused,"
                                + " setting isTempVirtSticks false");
                        this.tempVirtualSticks = false;
                    }
                    this.taskPaused = false;
                } else {
                    if (!this.tempVirtualSticks) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual sticks were disabled while paused,"
                                + " setting isTempVirtSticks true");
                        this.tempVirtualSticks = true;
                    }
                    // The paused flag is cleared one second later on the main thread. Clearing it
                    // at once would let the altitude loop check isVirtualStickEnabled before the
                    // sticks are back on, and a false result there ends the task.
                    setVirtualSticksAndMode(true, true);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UASInterface.this.taskPaused = false;
                        }
                    }, 1000);
                }
                errMsg = "Resuming task";
                break;
            default:
                errMsg = "Failed to resume task - unknown task type: " + currentTaskType;
                break;
        }

        if (errMsg != null) {
            LogHelper.logDebug("GOv5/UASInterface", errMsg);
            DjiUtil.showAppToast(errMsg);
        }
    }

    public void setVirtualStick(boolean enable) {
        setVirtualStickEnabled(enable, null);
    }

    public String getOptionalName() {
        return null;
    }

    /**
     * stopTask is issued first, then the go-home action starts; the callback follows only the
     * go-home action's result.
     */
    public void returnToHome(final ActionCallback callback) {
        stopTask();
        KeyManager.getInstance().performAction(KeyTools.createKey(FlightControllerKey.KeyStartGoHome),
                new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
                    @Override
                    public void onSuccess(EmptyMsg t) {
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 started returning to home");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to return to home: " +
                                error.description() + " " + error.errorCode());
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    public void setVirtualStickEnabled(boolean enable,
            @Nullable final CommonCallbacks.CompletionCallback callback) {
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 setVirtualStickMode: " + enable);
        IVirtualStickManager vsm = VirtualStickManager.getInstance();
        // The state listener is attached only while no state has been stored, so calls after the
        // first update skip re-attaching it.
        if (virtualStickState == null) {
            vsm.setVirtualStickStateListener(virtualStickListener);
        }

        if (enable) {
            vsm.enableVirtualStick(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    DjiUtil.showAppToast("Started virtual joysticks");
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 started virtual joysticks");
                    if (callback != null) {
                        callback.onSuccess(); // callback is @Nullable
                    }
                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    DjiUtil.showAppToast("Failed to start virtual joysticks");
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to start virtual joysticks");
                    if (callback != null) {
                        callback.onFailure(error); // callback is @Nullable
                    }
                }
            });
        } else {
            vsm.disableVirtualStick(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 stopped virtual joysticks");
                    if (callback != null) {
                        callback.onSuccess(); // callback is @Nullable
                    }
                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to stop virtual joysticks");
                    if (callback != null) {
                        callback.onFailure(error); // callback is @Nullable
                    }
                }
            });
        }
    }

    public IntMinMax getFixedAltitudeRange() {
        return new IntMinMax(60, 110);
    }

    public List<String> getEmptyStringList() {
        return new ArrayList<>();
    }

    public final void runVirtualStickTask(final TaskType taskType, @NonNull final Runnable taskRunnable,
            @Nullable final ActionCallback callback) {
        // Snapshot of taskCounter taken before the thread starts. The cleanup at the end of the
        // thread runs only if taskCounter still equals this value, so a later task that changes
        // the count keeps the sticks it needs.
        final int taskId = taskCounter;
        // A task already being current clears the paused flag before the new one is set up.
        if (currentTaskType != null) {
            taskPaused = false;
        }
        boolean enabled = isVirtualStickEnabled();
        // OR-assignment: tempVirtualSticks can only be set here, never cleared. It becomes true when
        // sticks were off before this task.
        tempVirtualSticks |= !enabled;

        // The thread holds lock for the whole task, so a second task's thread waits until the
        // first has run its cleanup.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (UASInterface.getLock(UASInterface.this)) {
                    LogHelper.logDebug("GOv5/UASInterface",
                            "runVirtualStickTask " + taskId + " - thread started");
                    UASInterface.setCurrentTaskType(UASInterface.this, taskType);
                    IVirtualStickManager vsm = VirtualStickManager.getInstance();
                    // tempAdvancedMode is taken from the state seen when the thread starts, so
                    // advanced mode is turned off at the end only if this thread turned it on.
                    int advancedModeOn = isAdvancedStickModeOn() ? 1 : 0;
                    UASInterface.this.tempAdvancedMode = advancedModeOn == 0;
                    if (advancedModeOn == 0) {
                        vsm.setVirtualStickAdvancedModeEnabled(true);
                    }
                    taskRunnable.run();

                    // Equal only if no other task changed taskCounter while taskRunnable ran.
                    // Otherwise the current task type and temporary modes are left alone.
                    if (UASInterface.this.taskCounter == taskId) {
                        UASInterface.setCurrentTaskType(UASInterface.this, null);
                        reportTaskFinished();
                        if (UASInterface.this.tempAdvancedMode) {
                            vsm.setVirtualStickAdvancedModeEnabled(false);
                            UASInterface.this.tempAdvancedMode = false;
                        }
                        if (UASInterface.this.tempVirtualSticks) {
                            LogHelper.logDebug("GOv5/UASInterface", "runVirtualStickTask " + taskId +
                                    " - disabling temp virtual sticks");
                            UASInterface.this.setVirtualStick(false);
                            UASInterface.this.tempVirtualSticks = false;
                        }
                    } else {
                        LogHelper.logDebug("GOv5/UASInterface", "runVirtualStickTask " + taskId +
                                " - taskId has changed, not disabling temp virtual sticks");
                    }

                    LogHelper.logDebug("GOv5/UASInterface",
                            "runVirtualStickTask " + taskId + " - thread completed");
                }
            }
        });
        // With sticks off, the thread starts only after they are enabled; a failure never starts
        // it, and the task is refused. The callback reports the start, not the end, of the task.
        if (!enabled) {
            LogHelper.logDebug("GOv5/UASInterface", "runVirtualStickTask " + taskId +
                    " - enabling temp virtual sticks");
            setVirtualStickEnabled(true, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    thread.start();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                    reportTaskRefused(
                            "Quick Task failed: " + DjiUtil.describeError(error));
                }
            });
        } else {
            thread.start();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Advanced mode is changed only after the stick request succeeds and only when it differs from
     * the wanted value; a failed stick request changes nothing and reports nothing.
     */
    public final void setVirtualSticksAndMode(boolean enableSticks, final boolean advancedEnabled) {
        setVirtualStickEnabled(enableSticks, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                if (advancedEnabled != isAdvancedStickModeOn()) {
                    VirtualStickManager.getInstance()
                            .setVirtualStickAdvancedModeEnabled(advancedEnabled);
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
            }
        });
    }

    public Integer getChannelIndex() {
        return frequencyPoint;
    }

    public Boolean getDefaultFlag() {
        return false;
    }

    /**
     * A null path completes at once and needs a non-null callback; otherwise the media manager is
     * enabled and EnableMediaSaveCallback receives the callback and path.
     */
    public final void savePhoto(String path, CommonCallbacks.CompletionCallback callback) {
        if (path == null) {
            DjiUtil.showAppToast("Photo complete...");
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 photo complete");
            callback.onSuccess();
        } else {
            final IMediaManager media = MediaDataCenter.getInstance().getMediaManager();
            if (media == null) {
                if (callback != null) {
                    callback.onFailure(DjiUtil.createErrorFromMessage("null media manager"));
                }
            } else {
                DjiUtil.showAppToast("saving photo...");
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 saving photo: " + path);
                media.enable(new EnableMediaSaveCallback(this, media, callback, path));
            }
        }
    }

    public void setVisionPositioning(final boolean enable) {
        PerceptionManager.getInstance().setVisionPositioningEnabled(enable,
                new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set vision positioning: " + enable);
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        DjiUtil.showAppToast("Failed to set vision positioning: " +
                                error.description() + " " + error.errorCode());
                        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set vision positioning: " +
                                error.description() + " " + error.errorCode());
                    }
                });
    }

    public IntMinMax getFrequencyPointRange() {
        return frequencyPointRange;
    }

    public Integer getSatelliteCount() {
        return satelliteCount != null ? satelliteCount : 0;
    }

    /**
     * Values are read when this runs, not when the remote call happens. LEDS falls to the default
     * branch, so its state is false and only frontLed carries the LED status; unknown LED settings
     * count as front LEDs on.
     */
    public final void sendLightStateUpdate(final DJILightType type) {
        final boolean frontLed = !isFrontLedOff();
        final boolean state;
        switch (type) {
            case AUX_TOP:
            case AUX_BOTTOM:
                state = isAuxLightOn(type);
                break;
            case BEACON:
                state = isNavigationLedOn();
                break;
            default:
                state = false;
                break;
        }

        GOv5Service.UasCallback cb = new GOv5Service.UasCallback() {
            @Override
            public void onError(String errMsg, @Nullable Throwable t) {
                LogHelper.logDebugThrowable("GOv5/UASInterface", "sendLightStateUpdate failed: " + errMsg, t);
            }

            @Override
            public void onRemote(DjiRemote listener) throws RemoteException {
                listener.sendLightState(type, state, frontLed);
            }
        };
        GOv5Service.callRemote(cb);
    }

    public void setHomeSet(boolean set) {
        homeSet = set;
    }

    public DJIAirLinkInfo getAirLinkInfo() {
        final DJIAirLinkInfo info = new DJIAirLinkInfo();
        // Any exception leaves the remaining fields at their defaults, and the partly filled info
        // is still returned after a log.
        try {
            if (distanceLimitEnabled) {
                distanceLimitEnabled = false;
                info.linkConnected = true;
            } else {
                info.linkConnected = false;
            }
            info.linkEnabled = Boolean.TRUE.equals(airLinkConnected);
            info.autoMode = channelSelectionMode == ChannelSelectionMode.AUTO;
            info.gimbalOnline = cameraController.getCurrentGimbal() != null;
            info.connected = isConnected();

            AirLinkType aType = getAirLinkType();
            info.deviceName = aType != null ? aType.name() : null;
            info.signalStrength = signalQuality != null ? signalQuality : 0;

            IntMinMax bwInfo = getZoomRange();
            info.channelId = bwInfo != null ? bwInfo.getMin() : 0;
            info.frequencyBand = bwInfo != null ? bwInfo.getMax() : 0;
            // the video data rate (Mbps) the air link widget shows
            info.centerFreq = dataRate != null ? dataRate : 0d;

            DoubleMinMax downInfo = getAltitudeRange();
            info.downlinkRate = downInfo != null ? downInfo.getMin() : 0d;
            info.latency = downInfo != null ? downInfo.getMax() : 0d;

            List<FrequencyInterferenceInfo> interferenceInfos = getInterferenceInfoList();
            ArrayList<String> sChannelList = new ArrayList<>();
            if (interferenceInfos != null) {
                for (FrequencyInterferenceInfo interferenceInfo : interferenceInfos) {
                    // Each interference entry becomes from|to|rssi with rssi rounded. Example:
                    // from 2400, to 2410 and rssi -87.6 give 2400|2410|-88.
                    sChannelList.add(
                            interferenceInfo.getFrequencyFrom()
                                    + "|"
                                    + interferenceInfo.getFrequencyTo()
                                    + "|"
                                    + Math.round(interferenceInfo.getRssi()));
                }
            }
            info.freqPointRanges = sChannelList;

            IntMinMax bealInfo = getFixedAltitudeRange();
            info.bandwidthMin = bealInfo != null ? bealInfo.getMin() : 0;
            info.bandwidthMax = bealInfo != null ? bealInfo.getMax() : 0;

            FrequencyBand fBand = getFrequencyBand();
            info.freqBand = fBand != null ? fBand.name() : null;

            List<FrequencyBand> fBands = getFrequencyBandRange();
            ArrayList<String> stringFrequencyBands = new ArrayList<>();
            if (fBands != null) {
                for (FrequencyBand band : fBands) {
                    stringFrequencyBands.add(band.name());
                }
            }
            info.freqBandOptions = stringFrequencyBands;

            ChannelSelectionMode cMode = getChannelSelectionMode();
            info.chanMode = cMode != null ? cMode.name() : null;

            // Both option getters build ArrayLists, which lets these casts succeed.
            info.chanModeOptions = (ArrayList<String>) this.getChannelSelectionModes();

            Bandwidth bandwidth = getBandwidth();
            info.bandwidth = bandwidth != null ? bandwidth.name() : null;
            info.bandwidthOptions = (ArrayList<String>) this.getBandwidthOptions();
            info.freqPoint = getChannelIndex();

            IntMinMax freInfo = getFrequencyPointRange();
            info.freqMin = freInfo != null ? freInfo.getMin() : 0;
            info.freqMax = freInfo != null ? freInfo.getMax() : 0;
        } catch (Exception e) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 getAirLinkInfo exception: " + e.getLocalizedMessage());
        }
        return info;
    }

    /**
     * Levels map to 0 through 5; LEVEL_10 is capped at 5, and missing, unknown and unlisted levels
     * give 0.
     */
    public Integer getGpsSignalLevelValue() {
        if (gpsSignalLevel == null)
            return 0;
        switch (gpsSignalLevel) {
            case LEVEL_5:
                return 5;
            case LEVEL_4:
                return 4;
            case LEVEL_3:
                return 3;
            case LEVEL_2:
                return 2;
            case LEVEL_1:
                return 1;
            case LEVEL_0:
            case LEVEL_NONE:
            case UNKNOWN:
                return 0;
            case LEVEL_10:
                return 5;
            default:
                return 0;
        }
    }

    public void clearReserved(boolean clear) {
    }

    public void setMissionEnabled(boolean enabled) {
        isMissionEnabled = enabled;
    }

    // ===================================================================================
    // FIELD OF VIEW
    // ===================================================================================

    public List<GeoCoordinate> getFovCorners(Double a, Double b) {
        // a widens the pitch and b widens the heading: each corner pairs a pitch edge (pitch ±
        // a/2) with a heading edge (heading ± b/2) and is projected from the aircraft position
        // through projectTarget. Returns null without a gimbal or when getPointOfInterest gives
        // null.
        GimbalController gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w(TAG, "get fov failed: null gimbal");
            return null;
        }
        if (getPointOfInterest() == null) {
            return null;
        }
        List<GeoCoordinate> ret = new LinkedList<>();

        double pitch = gimbal.getPitch();
        double lat = getAircraftLatitude();
        double lon = getAircraftLongitude();
        double alt = getAircraftAltitude();
        double heading = gimbal.getGimbalHeading();
        double perceivedPitch =  pitch;

        // Example: pitch -45, a 40, heading 90 and b 60 give m -25, p -65, n 60 and o 120.
        double m = perceivedPitch + a / 2.;
        double p = perceivedPitch - a / 2.;
        double n = heading - b / 2.;
        double o = heading + b / 2.;

        // m: max (up)
        // p: min (down)
        // n: min (left)
        // o: max (right)

        if (m >= MIN_OFFSET) {
            ret.add(projectTarget(m, lat, lon, alt, n));
            ret.add(projectTarget(m, lat, lon, alt, o));
            ret.add(projectTarget(p, lat, lon, alt, o));
            ret.add(projectTarget(p, lat, lon, alt, n));
        } else {
            ret.add(projectTarget(m, lat, lon, alt, n));
            ret.add(projectTarget(m, lat, lon, alt, o));
            // Reached when m is below MIN_OFFSET. With the example, -45 + 90 - 20 = 25 is not
            // negative, so the order matches the first branch; only a lower edge past -90 swaps
            // the last two corners.
            if (perceivedPitch + 90 - a / 2. >= 0) {
                ret.add(projectTarget(p, lat, lon, alt, o));
                ret.add(projectTarget(p, lat, lon, alt, n));
            } else {
                ret.add(projectTarget(p, lat, lon, alt, n));
                ret.add(projectTarget(p, lat, lon, alt, o));
            }
        }
        return ret;
    }

    public void setBandwidth(String v, CommonCallbacks.CompletionCallback cb) {
        Bandwidth bandwidth = Bandwidth.valueOf(v);
        if (bandwidth == null) {
            showAppToast("Failed to set bandwidth - unknown bandwidth: " + v);
            logDebug(TAG, "ATAKGoV5 failed to set bandwidth - unknown bandwidth: " + v);
            return;
        }
        DJIKey<Bandwidth> key = createKey(AirLinkKey.KeyBandwidth);
        KeyManager.getInstance().setValue(key, bandwidth, cb);
    }

    /**
     * Switches the current camera to PHOTO_NORMAL, and ShootPhotoCallback takes over with the
     * component, camera name and cb. A missing camera only toasts and never calls cb.
     */
    public final void shootPhoto(String camera, ComponentIndexType component, CommonCallbacks.CompletionCallback cb) {
        KeyHolder c = cameraController.getCurrentCamera();
        if (c == null) {
            showAppToast("shoot photo failed: null camera");
            return;
        }
        c.setValue(CameraKey.KeyCameraMode, CameraMode.PHOTO_NORMAL, new ShootPhotoCallback(this, component, camera, cb));
    }

    public void setVideoDataRate(Double i) {
        showAppToast("Set video data rate: not yet implemeneted");
    }

    /// Get zoom range
    ///
    /// Returns a fixed zoom range of 0 to 100
    public IntMinMax getZoomRange() {
        return new IntMinMax(0, 100);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** The aircraft's velocity, at rest until the SDK reports KeyAircraftVelocity. */
    public Velocity3D getVelocity() {
        return velocity != null ? velocity : new Velocity3D(0.0, 0.0, 0.0);
    }

    public Double measurement;

    public AirLinkType getAirLinkType() {
        return airLinkType;
    }

    /**
     * A successful change also calls setActive, which sets active to TRUE; failures toast and log.
     */
    public void setFrequencyPoint(Integer i) {
        if (i == null) {
            showAppToast("Failed to set frequency point - unknown point: " + i);
            logDebug(TAG, "ATAKGoV5 failed to setAirLinkFrequencyPoint - unknown point: " + i);
            return;
        }
        DJIKey<Integer> key = createKey(AirLinkKey.KeyFrequencyPoint);
        KeyManager.getInstance().setValue(key, i, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onFailure(@NonNull IDJIError error) {
                showAppToast("Failed to set frequency point: " + error.errorCode() + " " + error.description());
                logDebug(TAG, "ATAKGoV5 failed to set frequency point: " + error.errorCode() + " " + error.description());
            }

            @Override
            public void onSuccess() {
                setActive();
                showAppToast("Frequency point set to " + i);
                logDebug(TAG, "ATAKGoV5 set frequency point set to " + i);
            }
        });
    }

    public void setChannelSelectionMode(String v, CommonCallbacks.CompletionCallback cb) {
        ChannelSelectionMode mode = ChannelSelectionMode.valueOf(v);
        if (mode == null) {
            showAppToast("Failed to set channel mode - unknown mode: " + v);
            logDebug(TAG, "ATAKGoV5 failed to set channel mode - unknown mode: " + v);
            return;
        }
        DJIKey<ChannelSelectionMode> key = createKey(AirLinkKey.KeyChannelSelectionMode);
        KeyManager.getInstance().setValue(key, mode, cb);
    }

    public void setFrequencyBand(String v, CommonCallbacks.CompletionCallback cb) {
        FrequencyBand band = FrequencyBand.valueOf(v);
        if (band == null) {
            showAppToast("Failed to set frequency band - unknown band: " + v);
            logDebug(TAG, "ATAKGoV5 failed to set frequency band - unknown band: " + v);
            return;
        }
        DJIKey<FrequencyBand> key = createKey(AirLinkKey.KeyFrequencyBand);
        KeyManager.getInstance().setValue(key, band, cb);
    }

    // ===================================================================================
    // COMPASS
    // ===================================================================================

    public void startCompassCalibration() {
        // Calibration is refused while the motors are on.
        if (Boolean.TRUE.equals(motorsOn)) {
            showAppToast("Cannot start calibration while motors are on");
            Log.d(TAG, "ATAKGoV5 compass calibration prevented because motors are on");
            return;
        }
        DJIKey.ActionKey key = createKey(FlightControllerKey.KeyStartCompassCalibration);
        KeyManager.getInstance().performAction(key, new CompletionCallbackWithParam<EmptyMsg>() {

            @Override
            public void onSuccess(EmptyMsg t) {
                logDebug(TAG, "ATAKGoV5 start compass calibration success");
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                showAppToast("Start compass calibration failed: " + error.description() + " " + error.errorCode());
                logDebug(TAG, "ATAKGoV5 start compass calibration failed: " + error.description() + " " + error.errorCode());
            }
        });
    }


    public GeoCoordinate getPointOfInterest() {
        GimbalController gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w(TAG, "get spoi failed: null gimbal");
            return null;
        }

        Double aircraftLatitude = getAircraftLatitude();
        Double aircraftLongitude = getAircraftLongitude();
        Double aircraftAltitude = getAircraftAltitude();
        // getAircraftAltitude returns 0 when there is no aircraft location, so this check only catches a
        // null, NaN or infinite altitude from a known location. A missing location passes as
        // altitude 0.
        if (aircraftAltitude == null || Double.isNaN(aircraftAltitude) || Double.isInfinite(aircraftAltitude)) {
            LogHelper.logDebug(TAG, "SPoI altitude error: " + aircraftAltitude);
            return null;
        }
        double heading = gimbal.getGimbalHeading();

        if (aircraftLatitude == null || aircraftLongitude == null) {
            logDebug(TAG, "SPoI gimbal (lat,lon,yaw) error: " + aircraftLatitude + ", " + aircraftLongitude + ", " + heading);
            return null;
        }

        double gimbalPitch = gimbal.getPitch();

        if (Double.isNaN(gimbalPitch)) {
            logDebug(TAG, "SPoI gimbal (pitch) error: " + gimbalPitch);
            return null;
        }

        // projectTarget takes pitch, position, altitude and heading in that order, the same order
        // getFovCorners uses.
        GeoCoordinate centerPoint = projectTarget(
                gimbalPitch, aircraftLatitude, aircraftLongitude, aircraftAltitude,
                heading);

        GeoCoordinate aircraftPoint = new GeoCoordinate(aircraftLatitude, aircraftLongitude, aircraftAltitude);

        // without a projected point, fall back to the aircraft position
        if (centerPoint == null) {
            return aircraftPoint;
        }

        // A result at 0,0 or with NaN or infinite coordinates counts as a failed projection and
        // gives null, unlike a null result, which falls back to the aircraft position.
        if ((MathHelper.isNearZero(centerPoint.latitude) && MathHelper.isNearZero(centerPoint.longitude)) || Double.isNaN(centerPoint.latitude) || Double.isNaN(
                centerPoint.longitude) || Double.isInfinite(centerPoint.latitude) || Double.isInfinite(centerPoint.longitude)) {
            logDebug(TAG, "SPoI center point (lat,lon) error: " + centerPoint);
            return null;
        }

        // A projected point farther than ALTITUDE_LIMIT (5000.0) from the aircraft by
        // haversineDistance is replaced by the aircraft position.
        if (haversineDistance(centerPoint, aircraftPoint) > ALTITUDE_LIMIT) {
            return aircraftPoint;
        }
        return centerPoint;
    }

    /**
     * The gimbal check comes before the motors check, so a missing gimbal only logs, even with
     * motors on.
     */
    public void startGimbalCalibration() {
        KeyHolder gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w(TAG, "gimbal calib failed: null gimbal");
            return;
        }
        if (Boolean.TRUE.equals(motorsOn)) {
            showAppToast("Cannot start calibration while motors are on");
            Log.d(TAG, "ATAKGoV5 gimbal calibration prevented because motors are on");
            return;
        }
        gimbal.performAction(GimbalKey.KeyGimbalCalibrate, new ValueCallback<EmptyMsg>() {

            @Override
            public void onValue(EmptyMsg v) {
                logDebug(TAG, "ATAKGoV5 gimbal calibration started");
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                showAppToast("Failed to start gimbal calibration: " + error.description() + " " + error.errorCode());
                logDebug(TAG, "ATAKGoV5 failed to start gimbal calibration: " + error.description() + " " + error.errorCode());
            }
        });
    }

    // ===================================================================================
    // IMU
    // ===================================================================================

    public void startImuCalibration() {
        if (Boolean.TRUE.equals(motorsOn)) {
            showAppToast("Cannot start calibration while motors are on");
            Log.d(TAG, "ATAKGoV5 IMU calibration prevented because motors are on");
            return;
        }
        KeyManager.getInstance().performAction(createKey(FlightControllerKey.KeyStartIMUCalibration), new CompletionCallbackWithParam<EmptyMsg>() {

            @Override
            public void onSuccess(EmptyMsg t) {
                logDebug(TAG, "ATAKGoV5 start IMU calibrations");
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                showAppToast("Failed to start IMU calibrations: " + error.description() + " " + error.errorCode());
                logDebug(TAG, "ATAKGoV5 failed to start IMU calibrations: " + error.description() + " " + error.errorCode());
            }
        });
    }

    // ===================================================================================
    // MOTORS
    // ===================================================================================

    public final void startMotors() {
        // On failure the aircraft's motor start failure reason is read synchronously and shown in
        // place of the generic error text when it is present.
        DJIKey.ActionKey key = createKey(FlightControllerKey.KeyStartMotorBeep);
        KeyManager.getInstance().performAction(key, new CompletionCallbackWithParam<EmptyMsg>() {

            @Override
            public void onSuccess(EmptyMsg t) {
                logDebug(TAG, "ATAKGoV5 started motors");
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                FCMotorStartFailureError start_failure = KeyManager.getInstance().getValue(createKey(FlightControllerKey.KeyMotorStartFailureError));
                if (start_failure != null) {
                    showAppToast("Failed to start motors: " + start_failure.name());
                    logDebug(TAG, "ATAKGoV5 failed to start motors: " + start_failure.name());
                } else {
                    showAppToast("Failed to start motors: " + error.description() + " " + error.errorCode());
                    logDebug(TAG, "ATAKGoV5 failed to start motors: " + error.description() + " " + error.errorCode());
                }
            }
        });
    }

    public Boolean getAllowTakeoff() {
        return allowTakeoff;
    }

    public Boolean setAllowTakeoff(boolean b) {
        showAppToast("Set allow takeoff not yet implemented");
        return false;
    }

    // ===================================================================================
    // PAIRING
    // ===================================================================================

    public void listenPairing() {
        // Listening to the pairing status starts before pairing is requested, so no state change
        // after the request is missed; a rejected request cancels that listener.
        DJIKey<PairingState> statusKey = createKey(RemoteControllerKey.KeyPairingStatus);
        KeyManager.getInstance().listen(statusKey, this, new KeyListener<PairingState>() {

            @Override
            public void onValueChange(@Nullable PairingState oldValue, @Nullable PairingState newValue) {
                if (newValue == null) {
                    return;
                }

                switch (newValue) {
                    // PAIRED toasts and stops pairing through stopRemotePairing, which also
                    // cancels this status listener.
                    case PAIRED:
                        showAppToast("PAIRED");
                        stopRemotePairing();
                        break;
                    case PAIRING:
                        showAppToast("PAIRING");
                        break;
                    case UNPAIRED:
                        // An UNPAIRED state that follows PAIRING is still handled as a successful
                        // pairing. stopRemotePairing runs either way, and the PAIRED toast appears
                        // only when the camera is ready.
                        if (oldValue == PairingState.PAIRING) {
                            if (isConnected()) {
                                showAppToast("PAIRED");
                            }
                            stopRemotePairing();
                        } else {
                            showAppToast("UNPAIRED");
                        }
                        break;
                    case STOP_FW_TYPE_NOT_MATCHED:
                        showAppToast("STOP_FW_TYPE_NOT_MATCHED");
                        break;
                    case STOP_THEN_SWITCH:
                        showAppToast("STOP_THEN_SWITCH");
                        break;
                    default:
                        showAppToast("UNKNOWN");
                }
            }
        });

        DJIKey.ActionKey requestKey = createKey(RemoteControllerKey.KeyRequestPairing);
        KeyManager.getInstance().performAction(requestKey, new CompletionCallbackWithParam<EmptyMsg>() {
            @Override
            public void onSuccess(EmptyMsg t) {
                showAppToast("Pairing started...");
                logDebug(TAG, "ATAKGoV5 started pairing");

                // The firmware listener is held by UASInterface, so teardown drops it and an
                // earlier one is replaced. It is registered only after the pairing request is
                // accepted.
                KeyManager.getInstance().cancelListen(createKey(RemoteControllerKey.KeyRcFirmwareInfo), UASInterface.this);
                KeyManager.getInstance().listen(createKey(RemoteControllerKey.KeyRcFirmwareInfo), UASInterface.this, new KeyListener<RcFirmwareInfo>() {

                    @Override
                    public void onValueChange(@Nullable RcFirmwareInfo oldValue, @Nullable RcFirmwareInfo newValue) {
                        if (newValue == null) {
                            return;
                        }
                        showAppToast("Current firmware for - " + newValue.getCurFirmwareType());

                    }
                });
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                showAppToast("Failed to start pairing: " + error.description() + " " + error.errorCode());
                logDebug(TAG, "ATAKGoV5 to start pairing: " + error.description() + " " + error.errorCode());
                KeyManager.getInstance().cancelListen(createKey(RemoteControllerKey.KeyPairingStatus));
            }
        });
    }

    public Double getHeading() {
        return heading;
    }

    public Double getAltitude() {
        return altitude;
    }

    /**
     * Returns 0 while no location has been reported, which getPointOfInterest and quickFlyTo then
     * use as the altitude.
     */
    public Double getAircraftAltitude() {
        LocationCoordinate3D location = aircraftLocation;
        if (location != null) {
            return location.getAltitude();
        }
        return 0.;
    }

    /**
     * Returns 0 to 50 for one product type and 0 to 23 for every other type and when the type is
     * unknown.
     */
    public DoubleMinMax getAltitudeRange() {
        ProductType type = getProductType();
        if (type == null) {
            return new DoubleMinMax(0d, 23d);
        }
        switch (type) {
            case DJI_MAVIC_3_ENTERPRISE_SERIES:
                return new DoubleMinMax(0d, 50d);

            default:
                return new DoubleMinMax(0d, 23d);
        }
    }

    // ===================================================================================
    // RECORDING / SAVE
    // ===================================================================================

    public final void startVideoRecording() {
        // Addresses the LEFT_OR_MAIN camera index, like stopVideoRecording; results are only
        // logged.
        DJIKey.ActionKey key = createKey(CameraKey.KeyStartRecord, ComponentIndexType.LEFT_OR_MAIN);
        KeyManager.getInstance().performAction(key, new CompletionCallbackWithParam<EmptyMsg>() {

            @Override
            public void onSuccess(EmptyMsg t) {
                logDebug(TAG, "ATAKGoV5 Video recording on");
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                logDebug(TAG, "ATAKGoV5 Video recording on failed: " + error.errorCode() + " " + error.description());
            }
        });
    }
    public Integer frameCount;

    public long getNoValueTime() {
        return -1L;
    }

    /**
     * Picks the top or bottom key by light type and writes mode through dataManager; the aux light
     * listeners mirror the aircraft's value back into topAuxLightMode or bottomAuxLightMode.
     */
    public void setAuxLightMode(DJILightType lightType, AuxiliaryLightMode mode, boolean toast) {
        if (lightType != DJILightType.AUX_TOP && lightType != DJILightType.AUX_BOTTOM) {
            LogHelper.debugTrace(TAG, "setAuxLightMode failed: invalid light type");
            return;
        }
        DJIKeyInfo info = lightType == DJILightType.AUX_TOP ? FlightAssistantKey.KeyTopAuxiliaryLightMode : FlightAssistantKey.KeyBottomAuxiliaryLightMode;
        dataManager.setValue(info, mode, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // The toast flag silences user messages only. Logging and sendLightStateUpdate still
                // happen.
                if (toast) {
                    showAppToast("Aux Light: " + mode.name());
                }
                // sendLightStateUpdate runs after both success and failure, so it follows every attempt
                // whatever the result.
                sendLightStateUpdate(lightType);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                String msg = describeErrorWithPrefix("Set " + (lightType == DJILightType.AUX_TOP ? "top" : "bottom") + "aux light mode failed", error);
                LogHelper.debugTrace(TAG, msg);
                if (toast) {
                    showAppToast(msg);
                }
                sendLightStateUpdate(lightType);
            }
        });

    }


    public interface KeyChangeListener {

        void onKeyValueChanged(DJIKeyInfo keyInfo, Object o);
    }}
