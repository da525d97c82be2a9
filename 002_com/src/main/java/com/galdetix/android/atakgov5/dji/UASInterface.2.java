package com.galdetix.android.atakgov5.dji;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callbacks.CompletionCallback;
import app.camera.CameraComponent;
import camera.CameraController;
import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.DjiUtils;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.atakgov5.util.WPMLHelper;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.airlink.AirLinkType;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo;
import dji.sdk.keyvalue.value.battery.BatteryLedsInfo;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.ThermalDisplayMode;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType;
import dji.v5.manager.aircraft.perception.data.PerceptionDirection;
import dji.v5.manager.datacenter.media.MediaFileFilter;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import keyholder.KeyHolder;
import keyholder.KeyManagerHolder;
import camera.lens.CameraLens;
import camera.lens.ThermalLens;
import camera.lens.ZoomLens;
import listener.ListenerHolder;

public class UASInterface implements ListenerHolder {

    public static final String HORIZONTAL_VALUE = "horizontal";
    public static final String VERTICAL_VALUE = "vertical";
    public static final String AUTO_MODE = "Auto";
    public static final String MANUAL_MODE = "Manual";
    public static final String BANDWIDTH_5MHZ = "5 MHz";
    public static final String BANDWIDTH_10MHZ = "10 MHz";
    public static final String BANDWIDTH_20MHZ = "20 MHz";
    public static final String BANDWIDTH_40MHZ = "40 MHz";
    public static final String LINK_C1 = "C1";

    public static final String FIVE_D_LEFT_ACTION = "FIVE_D_LEFT";
    public static final String FIVE_D_RIGHT_ACTION = "FIVE_D_RIGHT";
    public static final String GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up";
    public static final String GIMBAL_PITCH_DOWN_ACTION = "Gimbal Pitch Down";
    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";

    public static final String UNKNOWN_STATE = "unknown";

    /**
     * This is shared by every instance and requests photos only.
     */
    public static final PullMediaFileListParam photoListParam = new PullMediaFileListParam.Builder()
            .filter(MediaFileFilter.PHOTO)
            .build();

    public Integer leftBatteryPercent;
    public Integer rightBatteryPercent;
    public Boolean featureEnabled;
    public Integer batteryPercent;
    public int cachedCount;
    public boolean connected;
    public boolean airLinkConnected;
    public Integer satelliteCount;
    public boolean isLandingActive;
    public Integer rcBatteryPercent;
    public DJIKey<ProductType> productTypeKey;
    public ProductType productType;
    public Boolean flightControllerReady;
    public LocationCoordinate2D homePoint;
    public Boolean downwardAvoidanceEnabled;
    public Double altitude;
    public Boolean horizontalAvoidanceEnabled;
    public String aircraftModel;
    public Boolean armed;
    public GPSSignalLevel gpsSignalLevel;
    public Attitude attitude;
    public Double distance;
    public Velocity3D velocity;
    public IntValueConfig altitudeRange;
    public Integer statusCode;
    public Integer errorCode;
    public IntValueConfig distanceLimitRange;
    public Integer signalQuality;
    public Boolean motorsOn;
    public Integer channelNumber;
    public AirLinkType airLinkType;
    public IntValueConfig goHomeHeightRange;
    public Integer rssiLevel;
    public Integer flightTimeSeconds;
    public Double heading;
    public FailsafeAction failsafeAction;
    public List<FrequencyInterferenceInfo> interferenceInfoList;
    public ObstacleAvoidanceType obstacleAvoidanceType;
    public FrequencyBand frequencyBand;
    public Boolean avoidanceEnabled;
    public List<FrequencyBand> frequencyBandRange;
    public Boolean allowTakeoff;
    /**
     * A null value means no action is pending. takeCameraShot and dropPoi refuse to start while it
     * holds a name.
     */
    public AtomicReference<String> pendingAction = new AtomicReference<>();
    /**
     * This starts as FALSE rather than null, so it can be unboxed before the first button event.
     */
    public Boolean goHomeButtonDown = Boolean.FALSE;
    public boolean autoSwitchToZoomLens;
    public boolean thermalDialZoomEnabled;
    public final KeyManagerHolder dataManager;
    public final CameraController cameraController;
    public final Object powerLock;
    public CommonCallbacks.CompletionCallback completionCallback;
    /**
     * zoomInTriggered and zoomOutTriggered are never both true. Each trigger in
     * adjustZoomForGimbal sets one and clears the other.
     */
    public boolean zoomOutTriggered;
    public boolean zoomInTriggered;

    /**
     * These static accessors return the value just assigned, so callers can use an assignment as
     * an expression.
     */
    public static boolean setLandingActive(UASInterface uASInterface, boolean bl) {
        uASInterface.isLandingActive = bl;
        return bl;
    }

    public static boolean isAirLinkConnected(UASInterface uASInterface) {
        return uASInterface.airLinkConnected;
    }

    public static Boolean setArmed(UASInterface uASInterface, Boolean bl) {
        uASInterface.armed = bl;
        return bl;
    }

    public static Object getPowerLock(UASInterface uASInterface) {
        return uASInterface.powerLock;
    }

    public static boolean setAirLinkConnected(UASInterface uASInterface, boolean bl) {
        uASInterface.airLinkConnected = bl;
        return bl;
    }

    public static Integer setRcBatteryPercent(UASInterface uASInterface, Integer n) {
        uASInterface.rcBatteryPercent = n;
        return n;
    }

    /**
     * This hands out the live reference, not a copy, so callers can set or clear the pending
     * action directly.
     */
    public static AtomicReference getPendingAction(UASInterface uASInterface) {
        return uASInterface.pendingAction;
    }

    // ORs the given flags into airLinkConnected; only the lowest bit counts
    public static boolean setAirLinkConnectedBits(UASInterface uASInterface, int n) {
        byte bits = (byte) (n | (uASInterface.airLinkConnected ? 1 : 0));
        // Only bit 0 of n has any effect, and it is ORed with the current state. The flag can be
        // set here but never cleared. For example, with airLinkConnected false, n=2 gives false
        // and n=3 gives true. Once true, any n keeps it true.
        uASInterface.airLinkConnected = (bits & 1) != 0;
        return (bits & 1) != 0;
    }

    public static Boolean isFlightControllerReady(UASInterface uASInterface) {
        return uASInterface.flightControllerReady;
    }

    public static void shootPhotoFor(UASInterface uASInterface, String string, ComponentIndexType componentIndexType, CommonCallbacks.CompletionCallback completionCallback) {
        uASInterface.shootPhoto(string, componentIndexType, completionCallback);
    }

    public static boolean isConnected(UASInterface uASInterface) {
        return uASInterface.connected;
    }

    public static Boolean setFlightControllerReady(UASInterface uASInterface, Boolean bl) {
        uASInterface.flightControllerReady = bl;
        return bl;
    }

    public static Double setDistance(UASInterface uASInterface, Double d) {
        uASInterface.distance = d;
        return d;
    }

    public static boolean setConnected(UASInterface uASInterface, boolean bl) {
        uASInterface.connected = bl;
        return bl;
    }

    public static void handleCustomButtonFor(UASInterface uASInterface, String string) {
        uASInterface.handleCustomButton(string);
    }

    public static PullMediaFileListParam getPhotoListParam() {
        return photoListParam;
    }

    public static Double setAltitude(UASInterface uASInterface, Double d) {
        uASInterface.altitude = d;
        return d;
    }

    public static Boolean getDownwardAvoidanceEnabled(UASInterface uASInterface) {
        return uASInterface.downwardAvoidanceEnabled;
    }

    public static CommonCallbacks.CompletionCallback getCompletionCallback(UASInterface uASInterface) {
        return uASInterface.completionCallback;
    }

    public static Velocity3D setVelocity(UASInterface uASInterface, Velocity3D velocity3D) {
        uASInterface.velocity = velocity3D;
        return velocity3D;
    }

    public static Boolean setDownwardAvoidanceEnabled(UASInterface uASInterface, Boolean bl) {
        uASInterface.downwardAvoidanceEnabled = bl;
        return bl;
    }

    public static void sendCommandFor(UASInterface uASInterface, String string, CommonCallbacks.CompletionCallback completionCallback) {
        uASInterface.sendCommand(string, completionCallback);
    }

    public static Integer setStatusCode(UASInterface uASInterface, Integer n) {
        uASInterface.statusCode = n;
        return n;
    }

    public static Boolean getHorizontalAvoidanceEnabled(UASInterface uASInterface) {
        return uASInterface.horizontalAvoidanceEnabled;
    }

    public static void stopPairingFor(UASInterface uASInterface) {
        uASInterface.stopPairing();
    }

    public static Integer setErrorCode(UASInterface uASInterface, Integer n) {
        uASInterface.errorCode = n;
        return n;
    }

    public static Boolean setHorizontalAvoidanceEnabled(UASInterface uASInterface, Boolean bl) {
        uASInterface.horizontalAvoidanceEnabled = bl;
        return bl;
    }

    public static void stopRecordingFor(UASInterface uASInterface) {
        uASInterface.stopVideoRecording();
    }

    /**
     * Until the aircraft reports an altitude range, this falls back to a ceiling of 500. Once a
     * range is known, its max is returned as-is.
     */
    public Integer getMaxAltitudeLimit() {
        IntValueConfig range = this.altitudeRange;
        if (range == null) {
            return 500;
        }
        return range.getMax();
    }

    public Boolean getFeatureEnabled() {
        return this.featureEnabled;
    }

    public final void setAvoidanceEnabled(final boolean bl, final PerceptionDirection perceptionDirection) {
        // avoidanceEnabled is unboxed here, so it must already hold a value before this is called.
        if (this.avoidanceEnabled.booleanValue()) {
            PerceptionManager.getInstance().setObstacleAvoidanceEnabled(bl, perceptionDirection, new CommonCallbacks.CompletionCallback(){

                @Override
                public void onFailure(@NonNull IDJIError iDJIError) {
                    // The failure is both toasted and logged, with the direction and the requested
                    // state included.
                    DjiUtil.showAppToast("Failed to set " + perceptionDirection.name() + " avoidance: " + bl + " " + iDJIError.description() + " " + iDJIError.errorCode());
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set " + perceptionDirection.name() + " avoidance: " + bl + " " + iDJIError.description() + " " + iDJIError.errorCode());
                }

                @Override
                public void onSuccess() {
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set " + perceptionDirection.name() + " avoidance: " + bl);
                }
            });
        } else {
            // With overall avoidance off, it is switched on first. The per-direction setting is
            // sent only after that succeeds. If the overall request fails, the direction is never
            // changed.
            this.setObstacleAvoidance(true, new CommonCallbacks.CompletionCallback(){

                @Override
                public void onFailure(@NonNull IDJIError iDJIError) {
                    DjiUtil.showAppToast("Overall on ERROR: " + iDJIError.description() + " " + iDJIError.errorCode());
                    LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set overall avoidance on: " + iDJIError.description() + " " + iDJIError.errorCode());
                }

                @Override
                public void onSuccess() {
                    PerceptionManager.getInstance().setObstacleAvoidanceEnabled(bl, perceptionDirection, new CommonCallbacks.CompletionCallback(){

                        @Override
                        public void onFailure(@NonNull IDJIError iDJIError) {
                            DjiUtil.showAppToast("Failed to set " + perceptionDirection.name() + " avoidance: " + bl + " " + iDJIError.description() + " " + iDJIError.errorCode());
                            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set " + perceptionDirection.name() + " avoidance: " + bl + " " + iDJIError.description() + " " + iDJIError.errorCode());
                        }

                        @Override
                        public void onSuccess() {
                            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set " + perceptionDirection.name() + " avoidance: " + bl);
                        }
                    });
                }
            });
        }
    }

    /**
     * None of the early rejections below call actionCallback. They only go through reportFailure,
     * so callers waiting on the callback get no answer in those cases.
     */
    public void startRouteTask(UASRoute uASRoute, @Nullable final ActionCallback actionCallback) {
        if (uASRoute == null) {
            this.reportFailure("Start route task failed: null route");
            return;
        }
        if (uASRoute.getPoints().isEmpty()) {
            this.reportFailure("Start route task failed: No route points");
            return;
        }
        if (this.getAircraftLocation() == null) {
            this.reportFailure("Start route task failed: null aircraft location");
            return;
        }
        // The task id is consumed before the mission starts, so failed starts still advance
        // cachedCount. The id only appears in the log line below.
        int n = ++this.cachedCount;
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 startRouteTask - taskId: " + n + ", route point size: " + uASRoute.getPointCount());
        // Success of the first callback marks the current task as ROUTE. Success of the second
        // clears the task type and reports completion. A failure in the second is ignored, so the
        // task type stays as it was.
        WPMLHelper.doMission(uASRoute, new ActionCallback(){

            @Override
            public void onFailure(IDJIError iDJIError) {
                if (actionCallback != null) {
                    actionCallback.onFailure(iDJIError);
                }
                // The caller's callback runs first, then task-failed listeners. The task type is
                // not changed on failure.
                UASInterface.notifyTaskFailed(UASInterface.this, DjiUtils.describeError(iDJIError));
            }

            @Override
            public void onSuccess() {
                // The task type is set before the caller's callback runs, so the callback already
                // sees ROUTE.
                UASInterface.setCurrentTaskType(UASInterface.this, TaskType.ROUTE);
                if (actionCallback != null) {
                    actionCallback.onSuccess();
                }
            }
        }, new CommonCallbacks.CompletionCallback(){

            @Override
            public void onSuccess() {
                // The task type is cleared before listeners hear of completion, so they see no
                // active task.
                UASInterface.setCurrentTaskType(UASInterface.this, null);
                UASInterface.notifyTaskComplete(UASInterface.this);
            }

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
            }
        });
    }

    public Attitude getAttitude() {
        return this.attitude;
    }

    public void changeAltitude(int n, ActionCallback actionCallback) {
        if (this.isFlying()) {
            // The limit checked is the max altitude setting, not getMaxAltitudeLimit. On
            // rejection, actionCallback is never called; only a log and a toast are produced.
            if (n > this.getMaxAltitudeSetting().intValue()) {
                LogHelper.logDebug("GOv5/UASInterface", "Unable to set altitude - requested altitude " + n + " is higher than UAS max altitude setting " + this.getMaxAltitudeSetting());
                DjiUtil.showAppToast("Unable to set altitude - requested altitude is higher than UAS max altitude setting");
                return;
            }
            this.flyToAltitude(n, actionCallback);
        } else {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 skipped altitude: UAS is not flying");
            if (actionCallback != null) {
                // Callers must accept a null error here, because no IDJIError exists for the
                // not-flying case.
                actionCallback.onFailure(null);
            }
        }
    }

    public final void setBatteryLeds(final BatteryLedsInfo batteryLedsInfo) {
        // The LED state goes to LEFT_OR_MAIN and RIGHT as two independent writes. A failure on one
        // does not stop or undo the other, and failures are only logged.
        KeyHolder keyHolder = this.dataManager.withComponentIndex(ComponentIndexType.LEFT_OR_MAIN);
        DJIKeyInfo dJIKeyInfo = BatteryKey.KeyBatteryLEDsEnabled;
        keyHolder.setValue(dJIKeyInfo, batteryLedsInfo, new CompletionCallback(){

            @Override
            public void onFailure(@NonNull IDJIError iDJIError) {
                LogHelper.debugTraceError("GOv5/UASInterface", "Set LEFT_OR_MAIN battery/aircraft LED state failed", iDJIError);
            }

            @Override
            public void onSuccess() {
                // getAircraftLed is unboxed, so the info passed in must carry an aircraft LED
                // value.
                LogHelper.logDebug("GOv5/UASInterface", "Set LEFT_OR_MAIN battery/aircraft LED state: " + (batteryLedsInfo.getAircraftLed().booleanValue() ? "ON" : "OFF"));
            }
        });
        this.dataManager.withComponentIndex(ComponentIndexType.RIGHT).setValue(dJIKeyInfo, batteryLedsInfo, new CompletionCallback(){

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
        // Failures are shown to the user as a toast. Success is only logged.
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
    public final void adjustZoomForGimbal(int n) {
        CameraLens cameraLens = this.cameraController.getCurrentLens();
        if (cameraLens == null) {
            return;
        }
        // The lens switch does not update cameraLens. For the rest of this call, the thermal check
        // below still sees the old lens, which is neither zoom nor thermal, so no dial zoom
        // happens on the call that switches lenses.
        if (this.autoSwitchToZoomLens && !(cameraLens instanceof ZoomLens) && !(cameraLens instanceof ThermalLens)) {
            this.cameraController.setLensType(CameraLensType.CAMERA_LENS_ZOOM);
        }
        CameraComponent cameraComponent = this.cameraController.getCurrentCamera();
        if (cameraComponent == null) {
            return;
        }
        // Dial zoom applies only to a thermal lens that is not in PIP display mode, and only while
        // link zoom is off on the current camera.
        if (this.thermalDialZoomEnabled && cameraLens instanceof ThermalLens && ((ThermalLens) cameraLens).getDisplayMode() != ThermalDisplayMode.PIP && !cameraComponent.isLinkZoomEnabled()) {
            // These are hysteresis flags. A trigger re-arms only when the dial returns strictly
            // inside (-330, 330). For example, n=400 zooms in once, and further reports of 400 do
            // nothing. Going back to 0 and then 400 zooms in again. A value of exactly 330 or -330
            // neither re-arms nor triggers.
            if (-330 < n && n < 330) {
                this.zoomInTriggered = false;
                this.zoomOutTriggered = false;
            }
            if (n < -330 && !this.zoomOutTriggered) {
                this.zoomOutTriggered = true;
                this.zoomInTriggered = false;
                this.zoomBy(-1, null);
            }
            if (n > 330 && !this.zoomInTriggered) {
                this.zoomInTriggered = true;
                this.zoomOutTriggered = false;
                this.zoomBy(1, null);
            }
        }
    }

    public void setAircraftModel(String string) {
        this.aircraftModel = string;
    }

    public final void stopMotors() {
        // The action performed is KeyStopMotorBeep. A failure raises a toast as well as a log
        // entry.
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

    public boolean hasAuxLight(DJILightType dJILightType) {
        // Any light type other than the two aux positions is rejected with a warning and treated
        // as absent.
        if (dJILightType != DJILightType.AUX_TOP && dJILightType != DJILightType.AUX_BOTTOM) {
            Log.w("GOv5/UASInterface", "hasAuxLight failed: invalid light type");
            return false;
        }
        if (dJILightType == DJILightType.AUX_TOP) {
            // For AUX_TOP, only M300_RTK and M30_SERIES report a light. Every other product type
            // returns false.
            switch (productType) {
                case M300_RTK:
                case M30_SERIES: {
                    return true;
                }
            }
            return false;
        }
        // This is the AUX_BOTTOM case, reached only after the type check above.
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

    public void stopRemotePairing() {
        // The pairing-status listener is cancelled before the stop action is sent. It stays
        // cancelled even if the stop fails.
        KeyManager.getInstance().cancelListen(KeyTools.createKey(RemoteControllerKey.KeyPairingStatus));
        KeyManager.getInstance().performAction(KeyTools.createKey(RemoteControllerKey.KeyStopPairing), new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>(){

            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                DjiUtil.showAppToast("Pairing stopped");
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 stopped pairing");
                // The UAS Tool is told only after the aircraft confirms the stop. A missing remote
                // is skipped without notice.
                DjiRemote djiRemote = GOv5Service.getDjiRemote();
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

    public void takeCameraShot() {
        // A non-null pendingAction blocks a new shot. This method never sets or clears it. If the
        // remote is absent, the request is dropped without a toast.
        if (this.pendingAction.get() != null) {
            DjiUtil.showAppToast("Wait for previous action to finish: " + this.pendingAction.get());
            return;
        }
        DjiRemote djiRemote = GOv5Service.getDjiRemote();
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

    public Boolean hasBatteryPercent() {
        // && binds tighter than ||. The result is true when both left and right are known, or when
        // the single batteryPercent is known. For example, left=80 with right and batteryPercent
        // both null gives false.
        if (this.leftBatteryPercent != null && this.rightBatteryPercent != null || this.batteryPercent != null) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * A null callback is allowed. Every path checks it before use, and a missing camera reports a
     * failure built from a message rather than from the SDK.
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
        // The toast appears on both outcomes, whether or not a callback was given.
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

    public final void stopVideoRecording() {
        // Only the LEFT_OR_MAIN camera is stopped. A failure is logged without a toast.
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

    public void dropPoi() {
        // This uses the same gate as takeCameraShot: while an action name is pending, no POI is
        // dropped.
        if (this.pendingAction.get() != null) {
            DjiUtil.showAppToast("Wait for previous action to finish: " + this.pendingAction.get());
            return;
        }
        DjiRemote djiRemote = GOv5Service.getDjiRemote();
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

    /**
     * This always answers false, whatever aircraft is connected.
     */
    public Boolean isSupported() {
        return Boolean.FALSE;
    }

    public void setVideoMode() {
        this.setVideoMode(null);
    }

    /**
     * onFailure may receive null when no SDK error exists, as in changeAltitude when the aircraft
     * is not flying.
     */
    public interface ActionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public static enum TaskType {
        ALTITUDE,
        QUICK_ORBIT,
        QUICK_WAYPT,
        ROUTE;

        /**
         * Each call builds a new array in declaration order, so callers may modify it without
         * affecting others.
         */
        public static TaskType[] allTypes() {
            return new TaskType[]{ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE};
        }
    }

}
