package com.galdetix.android.atakgov5.dji;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.CameraManager2;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;
import dji.sdk.keyvalue.key.AirLinkKey;
import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.FlightAssistantKey;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.key.RemoteControllerKey;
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
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType;
import dji.v5.manager.aircraft.perception.data.PerceptionInfo;
import dji.v5.manager.aircraft.perception.listener.PerceptionInformationListener;
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener;
import dji.v5.manager.datacenter.media.MediaFileFilter;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;
import dji.v5.manager.diagnostic.DJIDeviceHealthInfo;
import dji.v5.manager.diagnostic.DJIDeviceHealthInfoChangeListener;
import dji.v5.manager.diagnostic.DJIDeviceStatus;
import dji.v5.manager.diagnostic.DJIDeviceStatusChangeListener;
import dji.v5.manager.diagnostic.DeviceHealthManager;
import dji.v5.manager.diagnostic.DeviceStatusManager;
import dji.v5.manager.diagnostic.WarningLevel;
import keyholder.KeyManagerHolder;
import listener.FlightStateListener;
import listener.ListenerHolder;
import payload.PayloadRegistry;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the most recent state reported by the aircraft and its remote controller in public fields.
 * registerKeyListeners fills them from SDK callbacks. Boxed fields stay null until a value has
 * been stored, so readers must handle null.
 */
public class UASInterface implements ListenerHolder {
    public static final String LOG_TAG = "GOv5/UASInterface";
    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";
    public static UASInterface instance;
    /**
     * Not final, so it can be changed at runtime. 4000 ms is 4 s.
     */
    public static int DEFAULT_TIMEOUT_MS = 4000;
    public static final String INVALID_ID = "-1";
    public static final String NONE_VALUE = "none";
    public static final String CALIBRATING_STATE = "calibrating";
    public static final String MANUAL_MODE = "Manual";
    public static final Double ALTITUDE_LIMIT = 5000d;
    public static final Double MIN_RSSI_DBM = -85d;
    public static final Double MIN_OFFSET = -5d;
    /**
     * Built once and shared. Every media list pull that uses it is filtered to photos only.
     */
    public static final PullMediaFileListParam photoListParam =
            new PullMediaFileListParam.Builder().filter(MediaFileFilter.PHOTO).build();
    public ChannelSelectionMode channelSelectionMode;
    public Double upwardWarningDistance;
    public Bandwidth bandwidth;
    public Boolean downwardAvoidanceEnabled;
    public Integer frequencyPoint;
    public Double downwardWarningDistance;
    public IntMinMax frequencyPointRange;
    public Boolean horizontalAvoidanceEnabled;
    public Integer fullChargeCapacity;
    public Double horizontalWarningDistance;
    public Boolean visionPositioningEnabled;
    public Integer batteryVoltage;
    public Boolean precisionLandingEnabled;
    public List<IMUState> imuStates;
    public Boolean perceptionReady;
    public IMUCalibrationInfo imuCalibrationInfo;
    public AuxiliaryLightMode topAuxLightMode;
    public Boolean compassHasError;
    public AuxiliaryLightMode bottomAuxLightMode;
    public CompassCalibrationState compassCalibrationState;
    public DJIDeviceStatus deviceStatus;
    public RemoteControllerType remoteControllerType;
    public List<DJIDeviceHealthInfo> deviceHealthInfos;
    public LEDsSettings ledsSettings;
    public BatteryLedsInfo batteryLedsInfo;
    public Boolean flightControlGranted;
    public TaskType currentTaskType;
    public Long authorityChangeTimestamp;
    public boolean missionActive;
    public boolean missionPaused;
    public FlightControlAuthorityChangeReason authorityChangeReason;
    public boolean landingActive;
    public RCStickMode stickMode;
    public BatteryInfo rcBatteryInfo;
    public Integer signalQuality;
    public boolean shutdown;
    public Integer chargeRemaining;
    public Integer goHomeBatteryPercent;
    public DJIKey<ProductType> productTypeKey;
    public Integer landNowBatteryPercent;
    public Boolean customButton1Down;
    public LocationCoordinate2D lastLocation;
    public Boolean customButton2Down;
    public Double altitude;
    public Boolean customButton3Down;
    public String serialNumber;
    public FiveDimensionPressedStatus fiveDimensionStatus;
    public Boolean recordButtonDown;
    public Boolean connectionState;
    public Boolean goHomeButtonDown;
    public Boolean pauseButtonDown;
    public Integer rightDial;
    public Integer satelliteCount;
    public Integer leftDial;
    public Integer scrollWheel;
    public Double compassHeading;
    public Integer heightLimit;
    public IntValueConfig heightLimitRange;
    public Integer distanceLimit;
    public IntValueConfig distanceLimitRange;
    public Integer goHomeHeight;
    public Integer remainingFlightTime;
    public IntValueConfig goHomeHeightRange;
    public Integer flightTimeSeconds;
    public Double takeoffAltitude;
    public FailsafeAction failsafeAction;
    public List<FrequencyInterferenceInfo> interferenceInfoList;
    public ObstacleAvoidanceType obstacleAvoidanceType;
    public FrequencyBand frequencyBand;
    public Boolean obstacleAvoidanceEnabled;
    public List<FrequencyBand> frequencyBandRange;
    public Boolean upwardAvoidanceEnabled;
    /**
     * AtomicReference allows atomic get and set of the last error without taking lock or
     * powerLock.
     */
    public AtomicReference<String> lastError = new AtomicReference<>();
    /**
     * Starts as FALSE rather than null, unlike the other boxed fields, to match the distance limit
     * that registerKeyListeners asks the aircraft to disable.
     */
    public Boolean distanceLimitEnabled = Boolean.FALSE;
    public Integer leftStickHorizontal;
    public Integer leftStickVertical;
    public Integer rightStickHorizontal;
    public Integer rightStickVertical;
    public HashMap<String, String> buttonActions;
    public final Object powerLock;
    public boolean homeSet;
    public boolean flying;
    public final KeyManagerHolder dataManager;
    public final CameraManager2 cameraController;
    public final PayloadRegistry flightManager;
    public final Object lock;
    public CommonCallbacks.CompletionCallback completionCallback;
    public boolean virtualStickEnabled;
    public boolean virtualStickAdvancedMode;
    public VirtualStickStateListener virtualStickStateListener;
    public FlightStateListener flightStateListener;

    /**
     * First resets flightManager and cameraController, then subscribes to the flight controller,
     * air link, battery, remote controller, flight assistant, perception, device status and device
     * health sources. Most callbacks store the new value through a static setter. Some then log
     * it, notify, or start an action.
     */
    public void registerKeyListeners() {
        flightManager.reinitialize();
        cameraController.restart();

        // Captured before any anonymous listener is created. Inside those listeners this is the
        // listener object, so they reach the outer instance as UASInterface.this.
        final UASInterface target = this;
        // Every listen call below passes this same outer instance as holder, so calling
        // registerKeyListeners again drops the earlier key subscriptions rather than stacking a
        // second copy of each callback.
        KeyManager.getInstance().cancelListen(target); // Clear listeners registered by this instance
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeySerialNumber),
                this, new CommonCallbacks.KeyListener<String>() {
                    @Override
                    public void onValueChange(@Nullable String old, @Nullable String djiSerialNum) {
                        // A null serial number is logged as "NULL" and still passed on to
                        // setProductName.
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 djiSerialNumber change: " +
                                (djiSerialNum != null ? djiSerialNum : "NULL"));
                        UASInterface.setProductName(UASInterface.this, djiSerialNum);
                        // Mirrors the product type listener: a new serial number notifies only if
                        // a recognized type is already known. UNRECOGNIZED and UNKNOWN are
                        // reported by the type listener itself.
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
                        // A null type is still stored but triggers no notification.
                        if (productType == null) {
                            return;
                        }
                        // Loss or an unknown product is reported at once, without waiting for a
                        // serial number.
                        if (productType == ProductType.UNRECOGNIZED ||
                                productType == ProductType.UNKNOWN) {
                            notifyProductChanged();
                            return;
                        }
                        // A recognized type notifies only once getProductName returns non-null.
                        // The serial number listener covers the other arrival order, so
                        // notifyProductChanged fires when whichever of the two arrives second
                        // completes the pair.
                        if (UASInterface.getProductName(UASInterface.this) == null) {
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
                        UASInterface.setCameraReady(UASInterface.this, connected);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyIsFlying),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean flying) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 is flying change: " +
                                (flying != null ? flying : "NULL"));
                        UASInterface.setSignalWeak(UASInterface.this, flying);
                        if (UASInterface.getTelemetryListener(UASInterface.this) != null) {
                            UASInterface.getTelemetryListener(UASInterface.this)
                                    .onFlyingChanged(Boolean.TRUE.equals(UASInterface.isSignalWeak(UASInterface.this)));
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyAreMotorsOn),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean armed) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 are motors on change: " +
                                (armed != null ? armed : "NULL"));
                        UASInterface.setMotorsOn(UASInterface.this, armed);
                        if (UASInterface.getTelemetryListener(UASInterface.this) != null) {
                            UASInterface.getTelemetryListener(UASInterface.this)
                                    .onMotorsOnChanged(Boolean.TRUE.equals(UASInterface.isArmed(UASInterface.this)));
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

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyCompassHeading),
                this, new CommonCallbacks.KeyListener<Double>() {
                    @Override
                    public void onValueChange(@Nullable Double old, @Nullable Double heading) {
                        UASInterface.setCompassHeading(UASInterface.this, heading);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyAircraftLocation3D),
                this, new CommonCallbacks.KeyListener<LocationCoordinate3D>() {
                    @Override
                    public void onValueChange(@Nullable LocationCoordinate3D old,
                                              @Nullable LocationCoordinate3D locationCoordinate3D) {
                        UASInterface.setPosition(UASInterface.this, locationCoordinate3D);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyTakeoffLocationAltitude),
                this, new CommonCallbacks.KeyListener<Double>() {
                    @Override
                    public void onValueChange(@Nullable Double old, @Nullable Double takeoffAltitude) {
                        UASInterface.setTakeoffAltitude(UASInterface.this, takeoffAltitude);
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
                        UASInterface.setFlightTimeSeconds(UASInterface.this, flightTimeSeconds);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyRemainingFlightTime),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer flightTimeRemaining) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 flight time remaining change: " +
                                (flightTimeRemaining != null ? flightTimeRemaining : "NULL"));
                        UASInterface.setFlightTimeRemaining(UASInterface.this, flightTimeRemaining);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyHomeLocation),
                this, new CommonCallbacks.KeyListener<LocationCoordinate2D>() {
                    @Override
                    public void onValueChange(@Nullable LocationCoordinate2D old, @Nullable LocationCoordinate2D location2D) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 home location change: " +
                                (location2D != null ? location2D : "NULL"));
                        UASInterface.setHomePoint(UASInterface.this, location2D);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyHeightLimit),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer maxAltitude) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max altitude change: " + maxAltitude);
                        UASInterface.setExposureValue(UASInterface.this, maxAltitude);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyHeightLimitRange),
                this, new CommonCallbacks.KeyListener<IntValueConfig>() {
                    @Override
                    public void onValueChange(@Nullable IntValueConfig old, @Nullable IntValueConfig altitudeRange) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max altitude range change: " + altitudeRange);
                        UASInterface.setIsoConfig(UASInterface.this, altitudeRange);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyDistanceLimitEnabled),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean enabled) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max distance limit enabled change: " + enabled);
                    }
                });

        // Disabling is requested on every registration. It runs after the KeyDistanceLimitEnabled
        // listener above is in place, so the resulting change reaches that log line. A failure is
        // only logged; nothing retries it.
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
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyDistanceLimit),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer distance) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max distance change: " + distance);
                        UASInterface.setLedMode(UASInterface.this, distance);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyDistanceLimitRange),
                this, new CommonCallbacks.KeyListener<IntValueConfig>() {
                    @Override
                    public void onValueChange(@Nullable IntValueConfig old, @Nullable IntValueConfig distRange) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 max distance range change: " + distRange);
                        UASInterface.setExposureConfig(UASInterface.this, distRange);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyLowBatteryWarningThreshold),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 go home battery pct change: " +
                                (batteryPct != null ? batteryPct : "NULL"));
                        UASInterface.setBatteryTemperature(UASInterface.this, batteryPct);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeySeriousLowBatteryWarningThreshold),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 land now battery pct change: " +
                                (batteryPct != null ? batteryPct : "NULL"));
                        UASInterface.setLandNowBatteryPercent(UASInterface.this, batteryPct);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyGoHomeHeight),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer goHomeHeight) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 go home height change: " +
                                (goHomeHeight != null ? goHomeHeight : "NULL"));
                        UASInterface.setRssiLevel(UASInterface.this, goHomeHeight);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyGoHomeHeightRange),
                this, new CommonCallbacks.KeyListener<IntValueConfig>() {
                    @Override
                    public void onValueChange(@Nullable IntValueConfig old, @Nullable IntValueConfig goHomeHeightConfig) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 go home height range change: " +
                                (goHomeHeightConfig != null ? goHomeHeightConfig : "NULL"));
                        UASInterface.setZoomConfig(UASInterface.this, goHomeHeightConfig);
                    }
                });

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
                    public void onValueChange(@Nullable List<IMUState> imuState, @Nullable List<IMUState> imuState2) {
                        UASInterface.setImuStates(UASInterface.this, imuState2);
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
                        UASInterface.setConnected(UASInterface.this, compassHasError);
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
                        UASInterface.setMotorOn(UASInterface.this, connected);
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
                        UASInterface.setChannelNumber(UASInterface.this, signalQuality);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyVideoDataRate),
                this, new CommonCallbacks.KeyListener<Double>() {
                    @Override
                    public void onValueChange(@Nullable Double old, @Nullable Double videoDataRate) {
                        UASInterface.setSignalStrength(UASInterface.this, videoDataRate);
                    }
                });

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
                        // A null list is logged above and still stored, replacing any earlier
                        // list.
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
                        UASInterface.setFrequencyBands(UASInterface.this, bands);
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
                        UASInterface.setChannelIndex(UASInterface.this, frequencyPoint);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(AirLinkKey.KeyFrequencyPointRange),
                this, new CommonCallbacks.KeyListener<IntMinMax>() {
                    @Override
                    public void onValueChange(@Nullable IntMinMax old, @Nullable IntMinMax frequencyPointRange) {
                        LogHelper.logDebug(LOG_TAG, "ATAKGoV5 airlink frequency point range change: " + frequencyPointRange);
                        UASInterface.setPowerRange(UASInterface.this, frequencyPointRange);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(BatteryKey.KeyFullChargeCapacity),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        UASInterface.setSignalQuality(UASInterface.this, batteryPct);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(BatteryKey.KeyChargeRemaining),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer batteryPct) {
                        UASInterface.setFrameCount(UASInterface.this, batteryPct);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(BatteryKey.KeyVoltage),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer voltage) {
                        UASInterface.setRetryCount(UASInterface.this, voltage);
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
                        UASInterface.setBatteryInfo(UASInterface.this, batteryInfo);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickLeftHorizontal),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer leftHorizontal) {
                        UASInterface.setHeartbeatCount(UASInterface.this, leftHorizontal);
                        onJoystickStateUpdate("LEFT_HORIZ", leftHorizontal);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickLeftVertical),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer leftVertical) {
                        UASInterface.setSequenceNumber(UASInterface.this, leftVertical);
                        onJoystickStateUpdate("LEFT_VERT", leftVertical);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickRightHorizontal),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer rightHoriz) {
                        UASInterface.setLastErrorCode(UASInterface.this, rightHoriz);
                        onJoystickStateUpdate("RIGHT_HORIZ", rightHoriz);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyStickRightVertical),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer rightVert) {
                        UASInterface.setRightVertical(UASInterface.this, rightVert);
                        onJoystickStateUpdate("RIGHT_VERT", rightVert);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyCustomButton1Down),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setCustomButton1Down(UASInterface.this, down);
                        // Acts on the press only. A false or null reading stores the state and
                        // does nothing else.
                        if (Boolean.TRUE.equals(UASInterface.isCustomButton1Down(UASInterface.this))) {
                            UASInterface.handleCustomButton(UASInterface.this, "C1");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyCustomButton2Down),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setCustomButton2Pressed(UASInterface.this, down);
                        // Same press-only rule as C1.
                        if (Boolean.TRUE.equals(UASInterface.isCustomButton2Pressed(UASInterface.this))) {
                            UASInterface.handleCustomButton(UASInterface.this, "C2");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyCustomButton3Down),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setCustomButton3Pressed(UASInterface.this, down);
                        // Same press-only rule as C1.
                        if (Boolean.TRUE.equals(UASInterface.isCustomButton3Pressed(UASInterface.this))) {
                            UASInterface.handleCustomButton(UASInterface.this, "C3");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyFiveDimensionPressedStatus),
                this, new CommonCallbacks.KeyListener<FiveDimensionPressedStatus>() {
                    @Override
                    public void onValueChange(@Nullable FiveDimensionPressedStatus old, @Nullable FiveDimensionPressedStatus status) {
                        UASInterface.setFiveDimensionStatus(UASInterface.this, status);
                        // The handler gets the value read back through getFiveDimensionStatus
                        // right after it is stored, not the raw callback argument.
                        UASInterface.applyFiveDimensionStatus(UASInterface.this,
                                UASInterface.getFiveDimensionStatus(UASInterface.this));
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyRecordButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setHomeSet(UASInterface.this, down);
                        if (Boolean.TRUE.equals(UASInterface.isHomeSetValue(UASInterface.this))) {
                            // Shown on the press only. A release or null reading just stores the
                            // state.
                            DjiUtil.showAppToast("Controller Record button pressed.");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyGoHomeButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setGimbalLocked(UASInterface.this, down);
                        // stopTask runs only on the press, and before the toast is shown.
                        if (Boolean.TRUE.equals(UASInterface.isGimbalLockedValue(UASInterface.this))) {
                            stopTask();
                            DjiUtil.showAppToast("Controller Return To Home button pressed.");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyShutterButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setRthActive(UASInterface.this, down);
                        if (Boolean.TRUE.equals(UASInterface.isRthActive(UASInterface.this))) {
                            DjiUtil.showAppToast("Controller Shutter button pressed.");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyRCShutterButtonLongPress),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        if (Boolean.TRUE.equals(UASInterface.isRthActive(UASInterface.this))) {
                            DjiUtil.showAppToast("Controller Shutter button long pressed.");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyPauseButtonDown),
                this, new CommonCallbacks.KeyListener<Boolean>() {
                    @Override
                    public void onValueChange(@Nullable Boolean old, @Nullable Boolean down) {
                        UASInterface.setCompassCalibrated(UASInterface.this, down);
                        if (Boolean.TRUE.equals(UASInterface.isCompassCalibrated(UASInterface.this))) {
                            // Each press toggles: resumeTask when isTrackingEnabled is true,
                            // pauseTask otherwise. Releases do nothing.
                            if (UASInterface.isTrackingEnabled(UASInterface.this)) {
                                resumeTask();
                            } else {
                                pauseTask();
                            }
                            DjiUtil.showAppToast("Controller Pause button pressed.");
                        }
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyRightDial),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer rightDial) {
                        UASInterface.setMotorSpeed(UASInterface.this, rightDial);
                        UASInterface.handleRightDial(UASInterface.this, UASInterface.getMotorSpeed(UASInterface.this));
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyLeftDial),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer leftDial) {
                        UASInterface.setZoomLevel(UASInterface.this, leftDial);
                    }
                });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyScrollWheel),
                this, new CommonCallbacks.KeyListener<Integer>() {
                    @Override
                    public void onValueChange(@Nullable Integer old, @Nullable Integer wheel) {
                        UASInterface.setFocusValue(UASInterface.this, wheel);
                        // A null wheel reading is stored but never passed to handleScrollWheel.
                        if (UASInterface.getFocusValue(UASInterface.this) == null) {
                            return;
                        }
                        UASInterface.handleScrollWheel(UASInterface.this, UASInterface.getFocusValue(UASInterface.this));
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

        // Reset to OFF on every registration, like the top light, before its listener is added.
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
                // BRAKE leave setRemoteControlBound uncalled, so the last value set stays in
                // place.
                switch (type) {
                    case CLOSE:
                        UASInterface.setRemoteControlBound(UASInterface.this, Boolean.FALSE);
                        break;
                    case BYPASS:
                    case BRAKE:
                        UASInterface.setRemoteControlBound(UASInterface.this, Boolean.TRUE);
                        break;
                }
                UASInterface.setRtkEnabled(UASInterface.this, info.isUpwardObstacleAvoidanceEnabled());
                UASInterface.setSpeedLimit(UASInterface.this, info.getUpwardObstacleAvoidanceWarningDistance());
                UASInterface.setSignalLocked(UASInterface.this, info.isDownwardObstacleAvoidanceEnabled());
                UASInterface.setGainValue(UASInterface.this, info.getDownwardObstacleAvoidanceWarningDistance());
                UASInterface.setRecordingEnabled(UASInterface.this, info.isHorizontalObstacleAvoidanceEnabled());
                UASInterface.setYawRate(UASInterface.this, info.getHorizontalObstacleAvoidanceWarningDistance());
                UASInterface.onPerceptionUpdated(UASInterface.this);
                UASInterface.setObstacleAvoidanceType2(UASInterface.this, info.getObstacleAvoidanceType());
                UASInterface.setLightOn(UASInterface.this, info.isVisionPositioningEnabled());
                UASInterface.setAirborne(UASInterface.this, info.isPrecisionLandingEnabled());
            }
        });

        DeviceStatusManager.getInstance().addDJIDeviceStatusChangeListener(new DJIDeviceStatusChangeListener() {
            @Override
            public void onDeviceStatusUpdate(DJIDeviceStatus oldStatus, DJIDeviceStatus deviceStatus) {
                LogHelper.logDebug(LOG_TAG, "ATAKGoV5 device status change: " +
                        (deviceStatus != null ? deviceStatus : "NULL"));
                // A null status is stored but never leads to a notification.
                UASInterface.setDeviceStatus(UASInterface.this, deviceStatus);
                // Notify only when the warning level moves to or from NORMAL
                if (deviceStatus != null) {
                    // With no previous status the starting level counts as NORMAL, so only a
                    // non-NORMAL first status notifies.
                    if (oldStatus == null) {
                        if (deviceStatus.warningLevel() != WarningLevel.NORMAL) {
                            UASInterface.onDeviceWarningLevelChanged(UASInterface.this);
                        }
                    } else {
                        // Only crossings into or out of NORMAL notify. A change between two
                        // non-NORMAL levels, or NORMAL to NORMAL, does not.
                        if (oldStatus.warningLevel() == WarningLevel.NORMAL &&
                                deviceStatus.warningLevel() != WarningLevel.NORMAL) {
                            UASInterface.onDeviceWarningLevelChanged(UASInterface.this);
                        } else if (oldStatus.warningLevel() != WarningLevel.NORMAL &&
                                deviceStatus.warningLevel() == WarningLevel.NORMAL) {
                            UASInterface.onDeviceWarningLevelChanged(UASInterface.this);
                        }
                    }
                }
            }
        });

        DeviceHealthManager.getInstance().addDJIDeviceHealthInfoChangeListener(new DJIDeviceHealthInfoChangeListener() {
            @Override
            public void onDeviceHealthInfoUpdate(List<DJIDeviceHealthInfo> deviceHealthInfos) {
                // Each update replaces the whole stored list before onDeviceHealthUpdated runs.
                UASInterface.setHealthInfoList(UASInterface.this, deviceHealthInfos);
                UASInterface.onDeviceHealthUpdated(UASInterface.this);
            }
        });

    }


}
