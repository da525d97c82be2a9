package com.galdetix.android.atakgov5.dji;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.camera.CameraManager2;
import batteryValue.ListenerHolder;
import callbacks.CompletionCallback;
import callbacks.ValueCallback;
import camera.lens.CameraLens;
import camera.lens.ThermalLens;
import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.DjiUtils;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.atakgov5.util.WPMLHelper;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.airlink.AirLinkType;
import dji.sdk.keyvalue.value.camera.CameraExposureCompensation;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.ThermalDisplayMode;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState;
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.datacenter.media.MediaFileListDataSource;
import dji.v5.manager.interfaces.IMediaManager;
import gimbal.GimbalController;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import keyholder.KeyHolder;

public class UASInterface implements ListenerHolder {
    public static final String FIVE_D_IN_ACTION = "FIVE_D_IN";
    public static final String SHUTTER_ACTION = "SHUTTER";
    public static final String RECORD_ACTION = "RECORD";
    public static final String PAUSE_ACTION = "PAUSE";
    public static final String RTH_ACTION = "RTH";
    public static final String GIMBAL_SNAP_ACTION = "Gimbal Snap";
    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";

    public final CameraManager2 cameraController;

    public String serialNumber;
    public String aircraftModel;

    public ProductType productType;
    public DJIKey<ProductType> productTypeKey;

    public AtomicReference<String> lastError = new AtomicReference<>();

    public Boolean autoEnabled;
    public Boolean isArmed;

    public int cachedCount;

    /**
     * Starts as false, while the other boxed state fields stay null until they are first set.
     */
    public Boolean distanceLimitEnabled = false;
    public Double distance;
    public Double altitude;

    public HashMap<String, String> buttonActions;

    public GPSSignalLevel gpsSignalLevel;
    public AirLinkType airLinkType;

    public LocationCoordinate2D homePoint;

    public boolean flying;

    public TaskType currentTaskType;

    public CompassCalibrationState compassCalibrationState;

    public enum TaskType {
        ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE;

        /**
         * Returns a new array on each call in declaration order, so a caller may change it without
         * affecting others.
         */
        public static TaskType[] allTypes() {
            return new TaskType[] { ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE };
        }
    }

    public interface KeyValueListener {
        void onKeyValue(DJIKeyInfo key, Object value);
    }

    public final void stopGoHome() {
        // The result is only logged. No toast is shown on success or on failure.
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

        // Pitch is derived from the current reading. For example, -30 degrees requests -31.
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
    public CameraManager2 getCameraManager() {
        return this.cameraController;
    }

    public Boolean isLightBridge() {
        // A link type that is not yet known reads as false rather than null. isOcuSync and isWifi
        // follow the same rule.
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
        // A missing camera is still reported through the callback, as a failure, so callers
        // waiting on it are not left hanging.
        if (keyHolder == null) {
            DjiUtil.showAppToast("Failed to set video mode: null camera");

            if (completionCallback != null) {
                completionCallback.onFailure(DjiUtil.createErrorFromMessage("null camera"));
            }
            return;
        }
        keyHolder.setValue3(CameraKey.KeyCameraMode, CameraMode.VIDEO_NORMAL, new CompletionCallback() {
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

        // This stays null on the mission branch, which reports through its own callback instead of
        // the shared toast below.
        String message = null;

        // Mission tasks stop asynchronously. The task type and tracking are cleared only on
        // success, so a failed stop keeps the task and stopTask can be called again.
        switch (this.currentTaskType) {
            case QUICK_WAYPT:
            case ROUTE:
                WPMLHelper.stopMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onFailure(@NonNull IDJIError idjiError) {
                        LogHelper.logDebug("GOv5/UASInterface", "stopTask " + getCurrentTaskType(UASInterface.this) +
                                " - Failed to stop mission: " + idjiError);
                        DjiUtil.showAppToast(
                                "Failed to stop mission: " + DjiUtils.describeError(idjiError));
                    }

                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug("GOv5/UASInterface", "stopTask " + getCurrentTaskType(UASInterface.this) +
                                " - Mission stopped");
                        setCurrentTaskType(UASInterface.this, null);
                        setTrackingEnabled(UASInterface.this, false);
                        DjiUtil.showAppToast("Mission stopped");
                    }
                });
                break;
            case ALTITUDE:
                // An altitude task is cleared at once with no call to the aircraft, and flying is
                // reset together with the task.
                this.currentTaskType = null;
                this.flying = false;
                message = "Task stopped";
                break;
            case QUICK_ORBIT:
                message = "Stop quick orbit task not yet implemented";
                break;
            default:
                message = "Failed to stop task - unknown task type: " + this.currentTaskType;
                break;
        }

        if (message != null) {
            LogHelper.logDebug("GOv5/UASInterface", message);
            DjiUtil.showAppToast(message);
        }
    }

    /**
     * Snap the gimbal
     */
    public void snapGimbal() {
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

    public boolean isEnterpriseProduct() {
        // productType must be set first. Switching on a null enum throws NullPointerException.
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
        // Any mode other than PIP, including the null-defaulted THERMAL_ONLY, toggles to PIP. Only
        // PIP toggles back to THERMAL_ONLY.
        final ThermalDisplayMode displayMode = current == ThermalDisplayMode.PIP
                ? ThermalDisplayMode.THERMAL_ONLY
                : ThermalDisplayMode.PIP;
        final ThermalDisplayMode finalMode = displayMode;
        // A failure is ignored here. Only success shows a toast, naming the mode that was
        // requested.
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
        // For example, a current pitch of -30 degrees requests -29.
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

    public void setConnectionLossBehaviour(String key) {
        FailsafeAction action;
        // Labels must match exactly, since String switch is case-sensitive. Any other text falls
        // back to return-to-home, and a null key throws NullPointerException.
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
            // The value is written only after the lens switch reports success, so it never reaches
            // a lens that is still switching. A failed switch goes straight to the callback, which
            // may be null here.
            this.cameraController.setLensTypeWithCallback(CameraLensType.CAMERA_LENS_THERMAL, new CompletionCallback() {
                @Override
                public void onSuccess() {
                    // This writes through the lens object read before the switch, not through one
                    // fetched again after it.
                    lens.setValue3(key, value, completionCallback);
                }

                @Override
                public void onFailure(@NonNull IDJIError idjiError) {
                    if (completionCallback != null) {
                        completionCallback.onFailure(idjiError);
                    }
                }
            });
        } else {
            lens.setValue3(key, value, completionCallback);
        }
    }

    public void takeMapshot() {
        // Refuses while a camera shot has marked itself in progress.
        if (this.lastError.get() != null) {
            DjiUtil.showAppToast("Wait for previous action to finish: " + this.lastError.get());
            return;
        }
        DjiRemote remote = GOv5Service.getRemoteService();
        // Without a remote service the request is dropped without any message.
        if (remote != null) {
            try {
                remote.takeMapshot();
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Error taking mapshot: " + e.getLocalizedMessage());
            }
        }
    }

    public String getCompassCalibrationStatus() {
        // Null and any state not listed below both report "none".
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

    public void setButtonAction(String button, String action) {
        // buttonActions has no initializer and must be assigned before this is called. A later put
        // for the same button replaces the earlier action.
        this.buttonActions.put(button, action);
    }

    public void takeCameraShot(String path) {
        // An empty or null path is only logged. The shot still goes ahead and the path is passed
        // on unchanged.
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
        // lastError doubles as a busy marker. While it holds a value, takeMapshot refuses to run
        // and shows this text.
        this.lastError.set("camerashot");
        final ComponentIndexType componentIndex = cameraController.getCurrentComponent();

        // The media source is pointed at the current camera component before the refresh, so the
        // listed files come from that camera. The same index goes to the delete callback.
        mediaManager.setMediaFileDataSource(new MediaFileListDataSource.Builder()
                .setIndexType(componentIndex).build());
        refreshMediaFiles(new DeleteMediaCallback(this, path, componentIndex));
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
        // FIXED compensation cannot be stepped, so nothing is changed and no message is shown.
        if (compensation == CameraExposureCompensation.FIXED) {
            return;
        }

        List<CameraExposureCompensation> values = lens.getExposureCompensationRange();
        // The current value must appear in the lens range, otherwise no index can be computed from
        // it.
        if (!values.contains(compensation)) {
            DjiUtil.showAppToast("invalid exposure value: " + compensation);
            return;
        }

        // Worked example: with five values and the current one at index 1, step +2 gives index 3.
        // Step +10 clamps to the last value and step -5 clamps to the first.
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
        // autoEnabled is a Boolean and is unboxed here, so it must be set before calling. Null
        // throws NullPointerException.
        if (this.autoEnabled) {
            responseString = "Needs calibration";
        }
        return responseString;
    }
}
