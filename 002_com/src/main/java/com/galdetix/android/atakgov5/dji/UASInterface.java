package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;
import app.camera.CameraManager2;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.value.airlink.AirLinkType;
import dji.sdk.keyvalue.value.airlink.Bandwidth;
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo;
import dji.sdk.keyvalue.value.battery.BatteryLedsInfo;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.IntMinMax;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode;
import dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState;
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction;
import dji.sdk.keyvalue.value.flightcontroller.FlightControlAuthorityChangeReason;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationInfo;
import dji.sdk.keyvalue.value.flightcontroller.IMUState;
import dji.sdk.keyvalue.value.flightcontroller.LEDsSettings;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.sdk.keyvalue.value.remotecontroller.BatteryInfo;
import dji.sdk.keyvalue.value.remotecontroller.FiveDimensionPressedStatus;
import dji.sdk.keyvalue.value.remotecontroller.RCStickMode;
import dji.sdk.keyvalue.value.remotecontroller.RemoteControllerType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType;
import dji.v5.manager.aircraft.virtualstick.VirtualStickState;
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener;
import dji.v5.manager.datacenter.media.MediaFileFilter;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;
import dji.v5.manager.diagnostic.DJIDeviceHealthInfo;
import dji.v5.manager.diagnostic.DJIDeviceStatus;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import keyholder.KeyManagerHolder;
import listener.FlightStateListener;
import listener.ListenerHolder;
import payload.PayloadRegistry;

/**
 * Holds the last reported aircraft, remote controller and link state in public fields. Most fields
 * are boxed types that stay null until a value is first stored, so null means "not reported yet"
 * rather than zero or false.
 */
public class UASInterface implements ListenerHolder {

    public static final String LINK_C2 = "C2";

    public static final String C3_LABEL = "C3";

    public static final String LINK_C1 = "C1";

    /**
     * Declaration order matters: allTypes() returns the types in this same order.
     */
    public enum TaskType {
        ALTITUDE,
        QUICK_ORBIT,
        QUICK_WAYPT,
        ROUTE;

        /**
         * Builds a new array on each call, so a caller can change it without affecting other
         * callers. It holds the same contents and order as values().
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
     * From here down, the values are display labels rather than identifiers, so changing one also
     * changes any stored buttonActions entry that used the old text.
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

    public static final String ORIENTATION_HORIZONTAL = "horizontal";
    public static final String ORIENTATION_VERTICAL = "vertical";

    /**
     * A string sentinel, not a number. Compare with equals(), because a value parsed from "-1" is
     * a different object.
     */
    public static final String NO_VALUE = "-1";

    /**
     * Public and assignable directly. getInstance() is the path that creates it under the class
     * lock.
     */
    public static UASInterface instance;
    /**
     * Default timeout in milliseconds (4000 ms is 4 s). It is mutable and static, so a change
     * applies to every later use.
     */
    public static int defaultTimeoutMs = 4000;

    /**
     * Boxed Double constants. Compare them with equals() or by unboxing, not with ==.
     */
    public static final Double ALTITUDE_LIMIT = 5000.0;
    public static final Double MIN_RSSI_DBM = -85.0;
    public static final Double MIN_OFFSET = -5.0;

    /**
     * Built once when the class loads and shared by every user. It filters the media list to
     * photos only.
     */
    public static final PullMediaFileListParam photoListParam = new PullMediaFileListParam.Builder()
            .filter(MediaFileFilter.PHOTO).build();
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
    /**
     * A primitive int, so it reads 0 before any step is recorded.
     */
    public int taskStepIndex;
    public Boolean ledsOn;
    public TaskType currentTaskType;
    public Long lastUpdateTime;
    /**
     * These primitive task flags start false. setTaskRunning() changes only taskRunning.
     */
    public boolean taskRunning;
    public VirtualStickState virtualStickState;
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
     * AtomicReference lets callbacks on other threads publish the latest error without taking
     * lock.
     */
    public AtomicReference<String> lastError = new AtomicReference<>();
    /**
     * The only Boolean field that starts non-null, so homeSet can be unboxed before any update
     * arrives.
     */
    public Boolean homeSet = Boolean.FALSE;
    /**
     * Stick values start at zero rather than null, so they can be unboxed immediately.
     */
    public Integer leftVertical;
    public Integer leftHorizontal;
    public Integer rightVertical;
    public Integer rightHorizontal;
    /**
     * Maps a control name to an action label. A later put for the same control replaces the
     * earlier action.
     */
    public HashMap<String, String> buttonActions;
    /**
     * A final monitor object that getLock() also hands out, so outside code can synchronize on the
     * same object as this instance.
     */
    public final Object lock;
    /**
     * Both first-update flags start true and stay true until their static setters clear them.
     */
    public boolean firstLocationUpdate;
    public boolean firstStatusUpdate;
    /**
     * Shared through KeyManagerHolder.getInstance(). Unlike the next two managers, it is not
     * created per UASInterface.
     */
    public final KeyManagerHolder dataManager;
    public final CameraManager2 cameraController;
    public final PayloadRegistry flightManager;
    /**
     * A separate monitor from lock, so code holding one does not block code that needs only the
     * other.
     */
    public final Object powerLock;
    /**
     * Only logs the outcome. It does not change mediaManagerEnabled.
     */
    public CommonCallbacks.CompletionCallback completionCallback;
    public boolean commandPending;
    public boolean isShutdown;
    public VirtualStickStateListener virtualStickListener;
    public FlightStateListener flightStateListener;

    public UASInterface() {
        // One boxed zero shared by four fields. Integer is immutable, so reassigning one field
        // leaves the others at zero.
        Integer zero = 0;
        leftVertical = zero;
        leftHorizontal = zero;
        rightVertical = zero;
        rightHorizontal = zero;
        buttonActions = new HashMap<>();
        lock = new Object();
        firstLocationUpdate = true;
        firstStatusUpdate = true;

        // Creating a second UASInterface reuses this holder but gets its own camera and payload
        // managers.
        dataManager = KeyManagerHolder.getInstance();
        cameraController = new CameraManager2();
        flightManager = new PayloadRegistry();

        powerLock = new Object();
        // Both branches only write debug log lines. A failure is not recorded in lastError.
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
        // Starts with no command pending and not shut down. Nothing else in the constructor
        // depends on these flags.
        commandPending = false;
        isShutdown = false;
        // Each callback overwrites the stored value with the latest update. It keeps no history.
        this.virtualStickListener = new VirtualStickStateListener() {
            @Override
            public void onVirtualStickStateUpdate(@NonNull VirtualStickState state) {
                // Stores the state before logging, so readers see it even if logging is slow.
                virtualStickState = state;
                LogHelper.logDebug(LOG_TAG, "onVirtualStickStateUpdate - enabled: "
                        + state.isVirtualStickEnable() + ", advMode: "
                        + state.isVirtualStickAdvancedModeEnabled());
            }

            @Override
            public void onChangeReasonUpdate(@NonNull FlightControlAuthorityChangeReason reason) {
                // Also writable through setAuthorityChangeReason(), so the last writer wins.
                authorityChangeReason = reason;
                LogHelper.logDebug(LOG_TAG, "onChangeReasonUpdate: " + reason.name());
            }
        };

        // Stays null until assigned. getFlightStateListener() can return null.
        this.flightStateListener = null;
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public synchronized static UASInterface getInstance() {

        // getInstance() is synchronized on the class, so concurrent first calls through it create
        // only one instance.
        if (instance == null) {
            instance = new UASInterface();
            // Only the instance identity is logged. serialNumber is still null at this point.
            LogHelper.logDebug(LOG_TAG, "New DJIInterface djiSerialNumber - null/" + instance);
        }

        return instance;
    }

    // Static accessors used by listeners and callbacks

    public static LocationCoordinate2D setHomePoint(UASInterface uasi, LocationCoordinate2D point) {
        // These static setters store into the given instance and return the same value, so a
        // caller can assign and use it in one expression. A null uasi throws NullPointerException.
        uasi.homePoint = point;
        return point;
    }

    public static FiveDimensionPressedStatus getFiveDimensionStatus(UASInterface uasi) {
        // Static getters return the field as stored. Boxed fields return null until a value is
        // first set.
        return uasi.fiveDimensionStatus;
    }

    public static void callStopTask(UASInterface uasi) {
        // The static call* methods only forward to the instance method. Any locking or state
        // checks happen there.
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
        uasi.toggleLight(type);
    }

    public static IntValueConfig setAltitudeRange(UASInterface uasi, IntValueConfig config) {
        uasi.altitudeRange = config;
        return config;
    }

    public static void callHandleFiveDimensionPressed(UASInterface uasi, FiveDimensionPressedStatus status) {
        uasi.handleFiveDimensionPressed(status);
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
        // Returns null until setConnected() is called. Unboxing the result into a boolean throws
        // NullPointerException.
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
        // The raw List parameter accepts any element type without a compile-time check. A wrong
        // element type only fails later, with ClassCastException, where the field is read as
        // List<IMUState>.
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
        // Changes only taskRunning. taskPaused, taskCancelled and taskStepIndex keep their values.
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
        // Passes the value through unchanged. A null Integer reaches the handler as null.
        uasi.handleRightDialChange(value);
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
        uasi.handleScrollChange(value);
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
        // Raw List again: the elements are not checked against FrequencyInterferenceInfo until
        // they are read.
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
        // Raw List: the elements are not checked against FrequencyBand until they are read.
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
        // Returns null unless a listener has been assigned after construction.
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
        uasi.refreshProductInfo();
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

    public static boolean callIsLocationValid(UASInterface uasi) {
        // Returns whatever the instance method decides. This wrapper adds no check of its own.
        return uasi.isLocationValid();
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

    public static void callRefreshSettings(UASInterface uasi) {
        uasi.refreshSettings();
    }

    public static void callNotifyStatus(UASInterface uasi, String message) {
        uasi.notifyStatus(message);
    }

    public static BatteryInfo setRcBatteryInfo(UASInterface uasi, BatteryInfo info) {
        uasi.rcBatteryInfo = info;
        return info;
    }

    public static List setDeviceHealthInfos(UASInterface uasi, List list) {
        // Raw List: the elements are not checked against DJIDeviceHealthInfo until they are read.
        uasi.deviceHealthInfos = list;
        return list;
    }

    public static void callRegisterListeners(UASInterface uasi) {
        uasi.registerListeners();
    }

    public static Integer setRcSignalQuality(UASInterface uasi, Integer value) {
        uasi.rcSignalQuality = value;
        return value;
    }

    public static void callRefreshStatus(UASInterface uasi) {
        uasi.refreshStatus();
    }

    public static int getTaskStepIndex(UASInterface uasi) {
        // Returns 0 until a step index is assigned, because the field is a primitive int.
        return uasi.taskStepIndex;
    }

    public static Integer setRcBatteryPercent(UASInterface uasi, Integer value) {
        uasi.rcBatteryPercent = value;
        return value;
    }

    public static boolean setFirstLocationUpdate(UASInterface uasi, boolean value) {
        // The flag starts true in the constructor. Passing false marks the first location update
        // as handled.
        uasi.firstLocationUpdate = value;
        return value;
    }

    public static boolean callIsReady(UASInterface uasi) {
        return uasi.isReady();
    }

    public static Boolean getFlying(UASInterface uasi) {
        return uasi.flying;
    }

    public static boolean setFirstStatusUpdate(UASInterface uasi, boolean value) {
        // Same pattern as setFirstLocationUpdate(), but for status updates.
        uasi.firstStatusUpdate = value;
        return value;
    }

    public static Object getLock(UASInterface uasi) {
        // Returns the instance's own monitor, not a copy. Synchronizing on it excludes the
        // instance's own blocks that use lock.
        return uasi.lock;
    }

    public static Integer setRcDownlinkQuality(UASInterface uasi, Integer value) {
        uasi.rcDownlinkQuality = value;
        return value;
    }
}
