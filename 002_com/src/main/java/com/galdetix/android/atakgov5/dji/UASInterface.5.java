package com.galdetix.android.atakgov5.dji;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.DjiUtils;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.battery.BatteryLedsInfo;
import dji.sdk.keyvalue.value.camera.CameraExposureMode;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode;
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.flightcontroller.LEDsSettings;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.data.PerceptionDirection;
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager;
import dji.v5.manager.aircraft.virtualstick.VirtualStickState;
import dji.v5.manager.interfaces.IVirtualStickManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class UASInterface implements StateUpdates.ListenerHolder {

    private static final String TAG = "GOv5/UASInterface";
    private static final int GO_HOME_BATTERY_MIN_PERCENT = 15;
    private static final int GO_HOME_BATTERY_MAX_PERCENT = 50;
    public static final String C3_LABEL = "C3";

    public static final String LINK_C1 = "C1";
    public static final String LINK_C2 = "C2";
    public static final String RIGHT_DIAL_ACTION = "RIGHT_DIAL";
    public static final String LEFT_DIAL_ACTION = "LEFT_DIAL";
    public static final String SCROLL_ACTION = "SCROLL";
    public static final String LEFT_VERT_ACTION = "LEFT_VERT";
    public static final String LEFT_HORIZ_ACTION = "LEFT_HORIZ";
    public static final String RIGHT_VERT_ACTION = "RIGHT_VERT";
    public static final String ZOOM_WHEEL_ACTION = "Zoom Wheel";
    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";
    public static final String GIMBAL_PITCH_DOWN_ACTION = "Gimbal Pitch Down";
    public static final String GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up";
    public static final String TOGGLE_EXPOSURE_MODE_ACTION = "Toggle Exposure Mode";
    public static final String EXPOSURE_DOWN_ACTION = "Exposure Down";
    public static final String EXPOSURE_UP_ACTION = "Exposure Up";
    public static final String ISO_DOWN_ACTION = "ISO Down";
    public static final String HORIZONTAL_VALUE = "horizontal";
    public static final String UNKNOWN_STATE = "unknown";

    public final Cameras.CameraManager cameraController;

    @Nullable
    public IntValueConfig distanceLimitRange;

    @Nullable
    public Double distance;

    @Nullable
    public IntValueConfig altitudeRange;

    @Nullable
    public Double altitude;

    @Nullable
    public Boolean distanceLimitEnabled = false;

    @Nullable
    public Integer goHomeHeight;

    @Nullable
    public GPSSignalLevel gpsSignalLevel;

    @Nullable
    public Integer errorCode;

    @Nullable
    public Integer statusCode;

    @Nullable
    public Boolean isArmed;

    @Nullable
    public Boolean flying;

    @Nullable
    public Boolean isMotorOn;

    @Nullable
    public Boolean autoEnabled;

    public boolean requestDone;

    @Nullable
    public LEDsSettings ledsSettings;

    public BatteryLedsInfo batteryLedsInfo;

    @Nullable
    public AuxiliaryLightMode topAuxLightMode;

    @Nullable
    public AuxiliaryLightMode bottomAuxLightMode;

    @Nullable
    public Boolean customButton1Down;

    @Nullable
    public Boolean connectionState;

    @Nullable
    public LocationCoordinate2D homePoint;

    public AtomicReference<String> lastError = new AtomicReference<>();

    @Nullable
    public FailsafeAction failsafeAction;

    public DJIKey<ProductType> productTypeKey;
    @Nullable public String aircraftModel;
    @Nullable public VirtualStickState virtualStickState;

    public final Object requestLock;
    public final Keys.KeyManagerHolder dataManager;

    public interface ActionCallback {
        void onSuccess();

        void onFailure(@NonNull IDJIError error);
    }

    /**
     * When cached LED settings exist they are changed in place, so the cached object shows the
     * requested state before the SDK confirms it.
     */
    public void setLightsOff(boolean lightsOff) {
        LEDsSettings newLedSettings = (ledsSettings != null) ? ledsSettings : new LEDsSettings();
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
            // Any mode other than ON, including an unknown null mode, becomes AUTO. A light the
            // user set to ON stays ON.
            auxTopLightMode = auxTopLightMode != AuxiliaryLightMode.ON
                    ? AuxiliaryLightMode.AUTO : auxTopLightMode;
            auxBottomLightMode = auxBottomLightMode != AuxiliaryLightMode.ON
                    ? AuxiliaryLightMode.AUTO : auxBottomLightMode;
        }

        // request changes from DJI SDK
        applyLedsSettings(newLedSettings);
        applyBatteryLedsInfo(batteryLedsInfo);
        setAuxLightMode(DJILightType.AUX_TOP, auxTopLightMode, false);
        setAuxLightMode(DJILightType.AUX_BOTTOM, auxBottomLightMode, false);
    }

    public final void applyLedsSettings(@NonNull LEDsSettings settings) {
        // A single key carries both the LED and the beacon flags, so both light types are
        // refreshed on every outcome.
        this.dataManager.setKeyValue(FlightControllerKey.KeyLEDsSettings, settings, new Callbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "set LED state: " + (settings.getFrontLEDsOn() ? "ON" : "OFF"));
                UASInterface.applyLightType(UASInterface.this, DJILightType.LEDS);
                UASInterface.applyLightType(UASInterface.this, DJILightType.BEACON);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogHelper.notifyUser(TAG, DjiUtil.describeErrorWithPrefix("Set LED state failed", error));
                // After a failure the light types are refreshed only when cached settings exist to
                // read back from.
                if (UASInterface.getLedsSettings(UASInterface.this) != null) {
                    UASInterface.applyLightType(UASInterface.this, DJILightType.LEDS);
                    UASInterface.applyLightType(UASInterface.this, DJILightType.BEACON);
                }
            }
        });
    }

    public void startTakeoff(@Nullable ActionCallback callback) {
        // When the aircraft is already flying, the takeoff action is not sent and success is
        // reported, so callers can ask for takeoff more than once.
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

    /**
     * Moves the ISO by step positions through the camera's numeric ISO list. Results past either
     * end are clamped to that end, and a zero step is rejected.
     */
    public void stepIso(int step) {
        if (step == 0) {
            Log.e(TAG, "Step is zero");
            return;
        }
        Lenses.CameraLens cs = cameraController.getCurrentCameraSettings();
        if (cs == null) {
            DjiUtil.showAppToast("step ISO failed: null lens");
            return;
        }

        // make list of numerical ISO options, without ISO_AUTO
        ArrayList<CameraISO> isoOptions = new ArrayList<>(cs.getIsoRange());
        // ISO_AUTO is removed so the index arithmetic only walks real values and stepping can
        // never land on auto.
        isoOptions.remove(CameraISO.ISO_AUTO);

        // get the current ISO value
        CameraISO currentIso = cs.getIso();
        // When the camera is on auto, the ISO it is actually using is mapped to the nearest listed
        // option. Example: measured 350 against ISO_100, ISO_200, ISO_400 gives differences 250,
        // 150 and 50, so ISO_400 becomes the starting point. On a tie the earlier option wins,
        // because the comparison is strict.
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
            // Still auto here means no option had a numeric name, so there is nothing to step
            // from.
            if (currentIso == CameraISO.ISO_AUTO) {
                DjiUtil.showAppToast("failed to get current ISO");
                return;
            }
        }

        // An auto ISO without exposure settings is not in the list, so it ends up in the
        // invalid-value branch.
        if (isoOptions.contains(currentIso)) {
            // step to the next ISO option
            int index = isoOptions.indexOf(currentIso);
            int nextIndex = index + step;
            // Example: with four options and the current one at index 1, a step of +3 gives index
            // 4. That is out of range, so the last entry is used. A step of -5 gives the first
            // entry.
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
            DjiUtil.showAppToast("invalid ISO value");
        }
    }

    public String getFailsafeLabel() {
        // failsafeAction must be set before this is called; a switch on a null enum throws
        // NullPointerException. Every action other than LANDING or HOVER is shown as Return to
        // Home.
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
        // A null, not yet reported value counts as false here and in isConnected and isFlying.
        return Boolean.TRUE.equals(isMotorOn);
    }

    public void setDownwardPerceptionEnabled(boolean isStart) {
        setPerceptionEnabled(isStart, PerceptionDirection.DOWNWARD);
    }

    public final void reportTaskFinished() {
        // Remote failures are logged and not rethrown; without a telemetry connection the report
        // is dropped after a log entry.
        DjiRemote t = GOv5Service.getTelemetry();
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
        // Without a telemetry connection this does nothing and shows no message.
        DjiRemote t = GOv5Service.getTelemetry();
        if (t != null) {
            try {
                t.toggleAr();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error toggling AR: " + e.getLocalizedMessage());
            }
        }
    }

    public Integer getDistanceLimitMax() {
        // 5000 is returned until the aircraft has reported a range.
        return distanceLimitRange == null ? 5000 : distanceLimitRange.getMax();
    }

    public boolean isAuxLightOn(DJILightType lightType) {
        if (lightType == DJILightType.AUX_TOP || lightType == DJILightType.AUX_BOTTOM) {
            AuxiliaryLightMode mode = (lightType == DJILightType.AUX_TOP) ?
                    topAuxLightMode : bottomAuxLightMode;
            // AUTO counts as not on.
            return mode == AuxiliaryLightMode.ON;
        }
        // unknown lightType value
        LogHelper.debugTrace(TAG, "isAuxLightOn failed: invalid light type");
        return false;
    }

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
        DjiRemote t = GOv5Service.getTelemetry();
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
        DjiRemote t = GOv5Service.getTelemetry();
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

    public boolean isConnected() {
        return Boolean.TRUE.equals(connectionState);
    }

    public void setGoHomeBatteryPercent(final int percent) {
        // Values below GO_HOME_BATTERY_MIN_PERCENT are rejected here without contacting the
        // aircraft.
        if (percent >= GO_HOME_BATTERY_MIN_PERCENT) {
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

    public void toggleAuxLight(DJILightType lightType) {
        DJILightType topType = DJILightType.AUX_TOP;
        DJILightType bottomType = DJILightType.AUX_BOTTOM;
        if (lightType == topType || lightType == bottomType) {
            AuxiliaryLightMode mode = (lightType == topType) ?
                    topAuxLightMode : bottomAuxLightMode;
            // A null mode means the aircraft has not yet reported this light, so there is no state
            // to invert.
            if (mode == null) {
                DjiUtil.showAppToast("Failed to toggle aux light: null mode");
                LogHelper.logDebug(TAG, "failed to toggle top aux light: null mode");
                return;
            }
            // AUTO and OFF both switch to ON; only ON switches to OFF.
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

    public void toggleExposureMode() {
        Lenses.CameraLens cs = cameraController.getCurrentCameraSettings();
        if (cs == null) {
            DjiUtil.showAppToast("toggle exposure failed: null lens");
            return;
        }
        CameraExposureMode mode = cs.getExposureMode();
        // Every mode other than MANUAL switches to MANUAL. If the lens does not list the target
        // mode, nothing changes and no message is shown.
        CameraExposureMode targetMode = mode == CameraExposureMode.MANUAL ?
                CameraExposureMode.PROGRAM : CameraExposureMode.MANUAL;
        if (cs.getExposureModeRange().contains(targetMode)) {
            cs.setExposureMode(targetMode);
        }
    }

    public Integer getStatusTens() {
        // Integer division drops the units digit: status 57 gives 5. A null statusCode throws on
        // unboxing.
        return statusCode / 10;
    }

    public boolean isFrontLedOff() {
        // Returns false while the LED settings are unknown, as isNavigationLedOn does.
        return ledsSettings != null && !ledsSettings.getFrontLEDsOn();
    }

    /**
     * Blocks the calling thread until the aircraft accepts or rejects the new home point, then
     * returns null on success or the error description on failure. The method is synchronized, so
     * only one such request waits at a time.
     */
    public synchronized String setHomeLocation(double latitude, double longitude) {
        final AtomicReference<String> errorMsgHolder = new AtomicReference<>();
        errorMsgHolder.set(null);
        // Cleared before the request is sent, so a flag left set by an earlier request cannot end
        // this wait at once.
        requestDone = false;
        final LocationCoordinate2D location = new LocationCoordinate2D(latitude, longitude);
        KeyManager.getInstance().setValue(KeyTools.createKey(FlightControllerKey.KeyHomeLocation), location, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug(TAG, "ATAKGoV5 set home location: " + location);
                UASInterface.setRequestDone(UASInterface.this, true);
                synchronized (UASInterface.getRequestLock(UASInterface.this)) {
                    UASInterface.getRequestLock(UASInterface.this).notifyAll();
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogHelper.logDebug(TAG, "ATAKGoV5 failed to set home location: " + error.description() + " " + error.errorCode());
                String errorMsg = DjiUtils.describeError(error);
                DjiUtil.showAppToast("Failed to set home location: " + errorMsg);
                errorMsgHolder.set(errorMsg);
                UASInterface.setRequestDone(UASInterface.this, true);
                synchronized (UASInterface.getRequestLock(UASInterface.this)) {
                    UASInterface.getRequestLock(UASInterface.this).notifyAll();
                }
            }
        });

        // The flag is checked again after every wake-up, so a spurious wake-up or an unrelated
        // notify on requestLock does not return before the callback has run. The completion
        // callback must be able to run while this thread waits here.
        while (!requestDone) {
            synchronized(requestLock) {
                try {
                    requestLock.wait();
                } catch (InterruptedException e) {
                    // The interrupt status is set again and the loop keeps waiting. An interrupt
                    // does not abandon the request.
                    Thread.currentThread().interrupt();
                }
            }
        }

        return errorMsgHolder.get();
    }

    public void toggleNavBeacon() {
        // The navigation state is read from the cached settings, so toggling waits until they have
        // arrived.
        if (ledsSettings == null) {
            DjiUtil.showAppToast("Failed to toggle navigation beacon");
            LogHelper.logDebug(TAG, "ATAKGoV5 failed to toggle navigation beacon");
            return;
        }
        boolean isOn = ledsSettings.getNavigationLEDsOn();
        setNavBeaconEnabled(!isOn);
    }

    public void toggleLaserRangeFinder() {
        Cameras.CameraComponent camera = cameraController.getCurrentCamera();
        if (camera == null) {
            DjiUtil.showAppToast("toggle LRF failed: null camera");
            return;
        }
        final boolean enable = !camera.isLaserMeasureEnabled();
        // Telemetry is told to toggle only after the camera confirms the new laser state, so the
        // two do not drift apart on failure.
        camera.setLaserMeasureEnabledAsync(enable, new Callbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                GOv5Service.runWithTelemetry(new GOv5Service.TelemetryListener() {
                    @Override
                    public void onError(String msg, @Nullable Throwable error) {
                        DjiUtil.showAppToast("Error toggling LRF: " + msg);
                    }

                    @Override
                    public void onConnected(DjiRemote t) throws RemoteException {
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
        setPerceptionEnabled(isStart, PerceptionDirection.HORIZONTAL);
    }

    public void toggleVideoRecording() {
        Cameras.CameraComponent camera = cameraController.getCurrentCamera();
        if (camera == null) {
            DjiUtil.showAppToast("toggle record video failed: null camera");
            return;
        }
        final CameraMode mode = camera.getCameraMode();
        // The camera is switched to VIDEO_NORMAL first. Recording is started or stopped only once
        // that switch succeeds; if it fails, only a log entry is made.
        if (mode != CameraMode.VIDEO_NORMAL) {
            // set camera mode to video capture
            camera.setKeyValue(CameraKey.KeyCameraMode, CameraMode.VIDEO_NORMAL, new Callbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    // start/stop video capture
                    if (camera.isRecording()) {
                        UASInterface.runStartSequence(UASInterface.this);
                    } else {
                        UASInterface.runStopSequence(UASInterface.this);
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
        DjiRemote t = GOv5Service.getTelemetry();
        if (t != null) {
            try {
                t.toggleObjectDetection();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error toggling object detection: " + e.getLocalizedMessage());
            }
        }
    }

    public Double getSignalLevelDistance() {
        // gpsSignalLevel must not be null here, for the same reason. Only LEVEL_NONE and LEVEL_0
        // give the nonzero value.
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

    /**
     * Inputs are handled in a fixed order. The enable check comes first. A hold gesture toggles
     * the motors and uses up this input. Above 0.5 m the sticks pass through. At or below 0.5 m
     * while flying, only the landing gesture is honoured. On the ground, neutral sticks are let
     * through and anything else is dropped.
     */
    public void setVirtualStickPosition(float hStickLeft, float vStickLeft, float hStickRight, float vStickRight) {
        // NOTE: make sure virtual stick is enabled
        if (!isVirtualStickEnabled()) {
            LogHelper.logDebug(TAG, "ATAKGoV5 failed to set virtual joystick position: not enabled");
            return;
        }

        if (isHoldGestureDetected(hStickLeft, vStickLeft, hStickRight, vStickRight)) {
            // handle gesture to start/stop motors
            if (areMotorsOn()) {
                LogHelper.logDebug(TAG, "ATAKGoV5 stopping motors virtual");
                stopMotors();
            } else {
                LogHelper.logDebug(TAG, "ATAKGoV5 starting motors virtual");
                startMotors();
            }
            return;
        }

        double altitude = getAltitude();
        // Empty on purpose: the stick values are used unchanged and the scaling below applies.
        if (altitude > 0.5d) {
            // stick values for flight when above 0.5m above ground
        } else if (isFlying()) {
            // check for landing gesture
            if (isLevelOnGround(hStickLeft, vStickLeft, hStickRight, vStickRight)) {
                LogHelper.logDebug(TAG, "ATAKGoV5 landing virtual");
                startLanding(null);
            }
            // Near the ground while flying, stick input is dropped even when no landing gesture is
            // made.
            return;
        } else if (isStickNeutral(hStickLeft, vStickLeft, hStickRight, vStickRight)) {
            // not flying and stick(s) in the neutral position: take off
            LogHelper.logDebug(TAG, "ATAKGoV5 taking off virtual");
            // Only the left vertical stick survives on the ground; the other axes are forced to
            // zero.
            hStickLeft = 0.f;
            hStickRight = 0.f;
            vStickRight = 0.f;
        } else {
            // not flying and stick(s) not in the neutral position:
            // return until the stick(s) are brought to neutral
            return;
        }

        // Each axis is scaled, and the cast truncates toward zero. Example: vStickLeft 0.5 gives
        // 2, but 0.2 gives 0.8 and so 0. hStickRight 0.5 gives 7.
        if (areMotorsOn()) {
            IVirtualStickManager vsm = VirtualStickManager.getInstance();
            vsm.getLeftStick().setHorizontalPosition((int) (hStickLeft * 100));
            vsm.getLeftStick().setVerticalPosition((int) (vStickLeft * 4));
            vsm.getRightStick().setHorizontalPosition((int) (hStickRight * 15));
            vsm.getRightStick().setVerticalPosition((int) (vStickRight * 15));
        } else {
            LogHelper.logDebug(TAG, "ATAKGoV5 motors not on for virtual commands");
        }
    }
}
