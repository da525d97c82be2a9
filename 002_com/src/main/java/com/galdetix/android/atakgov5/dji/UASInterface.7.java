package com.galdetix.android.atakgov5.dji;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.CameraComponent;
import app.camera.CameraManager2;
import callbacks.CompletionCallback;
import camera.lens.CameraLens;
import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.camera.CameraISO;
import dji.sdk.keyvalue.value.camera.CameraType;
import dji.sdk.keyvalue.value.camera.ThermalGainMode;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightcontroller.FlightCoordinateSystem;
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationInfo;
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationOrientation;
import dji.sdk.keyvalue.value.flightcontroller.IMUState;
import dji.sdk.keyvalue.value.flightcontroller.RollPitchControlMode;
import dji.sdk.keyvalue.value.flightcontroller.VerticalControlMode;
import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam;
import dji.sdk.keyvalue.value.flightcontroller.YawControlMode;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.sdk.keyvalue.value.remotecontroller.FiveDimensionPressedStatus;
import dji.sdk.keyvalue.value.remotecontroller.RCStickMode;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.diagnostic.DeviceHealthManager;
import dji.v5.manager.diagnostic.DeviceStatusManager;
import dji.v5.manager.interfaces.IMediaManager;
import dji.v5.manager.interfaces.IVirtualStickManager;
import listener.FlightStateListener;
import listener.ListenerHolder;
import payload.PayloadRegistry;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UASInterface implements ListenerHolder {
    /**
     * Ids of controller inputs. handleCustomButton looks these ids up in buttonActions, and the
     * four stick ids are the only names onJoystickStateUpdate acts on.
     */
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
     * "None" is also the label handleCustomButton treats as a mapped no-op.
     */
    public static final String NONE_ACTION = "None";

    //region custom button actions
    public static final String ISO_UP_ACTION = "ISO Up";
    /**
     * These labels, and "None" above, are compared against the literal case labels in
     * handleCustomButton. Each value must match its case text character for character.
     */
    public static final String EXPOSURE_DOWN_ACTION = "Exposure Down";
    public static final String TOGGLE_EXPOSURE_MODE_ACTION = "Toggle Exposure Mode";
    public static final String GIMBAL_SNAP_ACTION = "Gimbal Snap";
    public static final String GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up";
    public static final String GIMBAL_PITCH_DOWN_ACTION = "Gimbal Pitch Down";
    public static final String ZOOM_IN_ACTION = "Zoom In";
    public static final String ZOOM_OUT_ACTION = "Zoom Out";
    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";
    public static final String TOGGLE_TOP_AUX_LIGHT_ACTION = "Toggle Top Aux Light";
    public static final String CAMERA_SHOT_ACTION = "Camera Shot";
    //endregion

    public Boolean recordButtonDown;
    public List<IMUState> imuStates;
    public Boolean distanceLimitEnabled;
    public IMUCalibrationInfo imuCalibrationInfo;
    public int taskCounter;
    public Boolean compassHasError;
    public Long flightTimeSeconds;
    public DJIKey<ProductType> productTypeKey;
    public ProductType productType;
    public LocationCoordinate2D location2D;
    public Double altitude;
    public String serialNumber;
    public String aircraftModel;
    public Boolean connectionState;
    public Boolean flying;
    public Integer satelliteCount;
    public Double distance;
    public LocationCoordinate3D aircraftLocation;
    public Velocity3D velocity;
    public Integer batteryCharge;
    public Double heading;
    public AtomicReference<String> lastError = new AtomicReference<>();
    public Boolean active = Boolean.FALSE;
    public Integer leftHorizontal;
    public Integer leftVertical;
    public Integer rightHorizontal;
    public Integer rightVertical;
    public HashMap<String, String> buttonActions;
    public final Object taskLock;
    public final CameraManager2 cameraManager;
    public final PayloadRegistry payloadRegistry;
    public FlightStateListener flightStateListener;

    public enum TaskType {
        ALTITUDE,
        QUICK_ORBIT,
        QUICK_WAYPT,
        ROUTE
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public interface KeyValueListener {
        void onKeyValue(DJIKeyInfo keyInfo, Object value);
    }

    /**
     * Detects the stick hold gesture; returns true once it has been held for more than 1.5 seconds.
     */
    public final Boolean isHoldGestureDetected(float up, float right, float left, float down) {
        // The hold pose needs up strictly between 0.6 and 0.8, while right, left and down are each
        // strictly between -0.8 and -0.6. Here compassHasError marks that the pose was seen on the
        // previous call, and flightTimeSeconds holds the hold start time in milliseconds.
        if ((up > 0.6f && up < 0.8f) && (right > -0.8f && right < -0.6f) && (left > -0.8f && left < -0.6f) && (down > -0.8f && down < -0.6f)) {

            // Only the first matching call starts the timer.
            if (!compassHasError) {
                flightTimeSeconds = System.currentTimeMillis();
                compassHasError = true;
            }

            long flightSeconds = System.currentTimeMillis() - flightTimeSeconds;
            // A hold longer than 1500 ms returns true and restarts the timer, so a continued hold
            // fires again every 1.5 s. Example: held from t=0, it fires at the first call after
            // 1500 ms and next after 3000 ms.
            if (flightSeconds > 1500) {
                flightTimeSeconds = System.currentTimeMillis();
                return true;
            }

        } else {
            // Any call outside the pose resets the flag, so the 1.5 s must be continuous.
            compassHasError = false;
        }

        return false;
    }

    public Boolean getSdCardReady() {
        // This returns recordButtonDown as it stands, which is null unless it has been assigned.
        return recordButtonDown;
    }

    public void notifyProductChanged() {
        if (flightStateListener != null) {
            flightStateListener.onProductChanged(productType);
        }

        // The local listener is told first. The remote report runs through registerUasCallback,
        // and a failure there is only logged.
        GOv5Service.registerUasCallback(new GOv5Service.UasCallback() {
            @Override
            public void onFailure(String message, @Nullable Throwable e) {
                Log.w("GOv5/UASInterface", "Failed to notify UASTool of product change", e);
            }

            @Override
            public void reportProduct(DjiRemote stub) throws RemoteException {
                // Only a known product type is reported. Null, UNKNOWN and UNRECOGNIZED send
                // notifyNoProduct instead.
                if (UASInterface.getProductType(UASInterface.this) != null
                        && UASInterface.getProductType(UASInterface.this) != ProductType.UNKNOWN
                        && UASInterface.getProductType(UASInterface.this) != ProductType.UNRECOGNIZED) {
                    stub.notifyProduct(UASInterface.getProductName(UASInterface.this),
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
     * All bounds are exclusive. Left horizontal must be within ±0.2 and the right stick within
     * ±0.01 on both axes. Left vertical must be above 0.9, so the left stick must sit near its top
     * rather than centred.
     */
    public final Boolean isStickNeutral(float left_horiz, float left_vert, float right_horiz, float right_vert) {
        return (left_horiz > -0.2f && left_horiz < 0.2f
                && left_vert > 0.9f
                && right_horiz > -0.01f && right_horiz < 0.01f
                && right_vert > -0.01f && right_vert < 0.01f);
    }

    public String[] getCalibrationOrientations() {
        // The field is read once into a local, so the null check and the reads that follow use the
        // same object.
        IMUCalibrationInfo info = imuCalibrationInfo;
        if (info == null) return null;
        List<IMUCalibrationOrientation> orientations = info.getOrientationsToCalibrate();
        // The result is null when there is no info or no orientation list. An empty list gives an
        // empty array.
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
        // buttonActions maps a button id such as FIVE_D_LEFT to an action label.
        String action = buttonActions.get(button);
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 custom button: " + button + "  action: " + action);
        // A missing mapping or an empty label only logs. "None" is a mapped no-op, and a label
        // that matches no case shows a toast.
        if (TextUtils.isEmpty(action)) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 no action for button " + button);
            return;
        }
        // The cases are string literals, not the constants above. A stored label must therefore
        // match its case text exactly, including letter case and spaces.
        switch (action) {
            case "ISO Up":
                adjustIso(1);
                break;
            case "Toggle Screen":
                toggleScreen();
                break;
            case "Toggle Cameras":
                DjiUtil.showAppToast("Toggle camera not yet implemented");
                break;
            case "Toggle Camera Lens":
                cameraManager.toggleLens();
                break;
            case "Toggle Camera Mode":
                toggleCameraMode();
                break;
            case "Toggle Object Detect":
                toggleObjectDetect();
                break;
            case "Toggle AR":
                toggleAr();
                break;
            case "Record Raw Video to SDCard":
                recordRawVideo();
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
                toggleLight(DJILightType.AUX_TOP);
                break;
            case "None":
                break;
            case "Gimbal Pitch Up":
                gimbalPitchUp();
                break;
            case "Map Shot":
                takeMapShot();
                break;
            case "Exposure Up":
                adjustExposure(1);
                break;
            case "Gimbal Snap":
                gimbalSnap();
                break;
            case "Zoom Out":
                zoomOut();
                break;
            case "Gimbal Pitch Down":
                gimbalPitchDown();
                break;
            case "Toggle LRF":
                toggleLrf();
                break;
            case "Exposure Down":
                adjustExposure(-1);
                break;
            case "Toggle Bottom Aux Light":
                toggleLight(DJILightType.AUX_BOTTOM);
                break;
            // ISO Auto applies to the current lens only. With no lens it shows a toast and changes
            // nothing.
            case "ISO Auto": {
                CameraLens lens = cameraManager.getCurrentLens();
                if (lens == null) {
                    DjiUtil.showAppToast("auto ISO failed: null lens");
                    break;
                }
                lens.setIso(CameraISO.ISO_AUTO);
                break;
            }
            case "ISO Down":
                adjustIso(-1);
                break;
            case "Zoom In":
                zoomIn();
                break;
            case "Toggle Broadcast":
                toggleBroadcast();
                break;
            default:
                DjiUtil.showAppToast("Unknown custom action: " + action);
                break;
        }
    }

    public void setControllerStickMode(int mode) {
        // Modes 1 to 3 map to stick layouts. Any other mode leaves rcStickMode null, and that null
        // is still passed to setValue.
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
                // The toast reports the numeric mode, not the layout name.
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

    public final void enableMediaManager(CommonCallbacks.CompletionCallback callback) {
        IMediaManager mediaManager = MediaDataCenter.getInstance().getMediaManager();
        // A null media manager fails the callback at once, before enable is tried. The callback
        // may be null, and in that case every result is dropped.
        if (mediaManager == null) {
            if (callback != null) {
                callback.onFailure(DjiUtil.createError("Null media manager"));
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

    public String getCalibrationStateName() {
        IMUCalibrationInfo info = imuCalibrationInfo;
        // No info, and any state not listed below, both map to "none".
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
     * Directions are checked in a fixed order with middle first, so a status with several flags
     * set runs only the first match.
     */
    public final void onFiveDimensionPressed(FiveDimensionPressedStatus status) {
        if (status == null) {
            return;
        }
        if (status.getMiddlePressed()) {
            handleCustomButton(FIVE_D_IN_ACTION);
        } else if (status.getDownwards()) {
            // Down and up use literal ids that have no constant.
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
    public void setFlightStateListener(FlightStateListener listener) {
        flightStateListener = listener;
    }

    public void teardown() {
        cameraManager.release();
        payloadRegistry.clear();
        // This drops every KeyManager listen registered with this object as holder.
        KeyManager.getInstance().cancelListen(this);
        PerceptionManager.getInstance().clearAllPerceptionInformationListener();
        DeviceStatusManager.getInstance().clearAllListeners();
        DeviceHealthManager.getInstance().clearAllListeners();
    }

    public String[] getImuSensorStates() {
        List<IMUState> states = imuStates;
        if (states == null) {
            return null;
        }
        // Sensors are numbered from 1, giving entries like "Accelerometer 1: <state>\nGyroscope 1:
        // <state>". The method returns null when no states are stored.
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
        boolean changed = false;
        // A null or empty stick name and a null value are dropped before any field is touched.
        if (TextUtils.isEmpty(stick) || value == null) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 rejected null args onJoystickStateUpdate");
            return;
        }
        switch (stick) {
            case RIGHT_HORIZ_ACTION:
                // The values are Integers, so the 0.2 threshold means any change of 1 or more
                // counts. For example, 5 to 6 reports and 5 to 5 does not. The new value is stored
                // either way.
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
            // Unknown stick names store nothing and report nothing.
            default:
                break;
        }
        if (changed) {
            // All four current axes are sent, not only the one that moved.
            reportJoystickMovement(leftHorizontal, leftVertical, rightHorizontal, rightVertical);
        }
    }

    public void setRestrictLandingGear(boolean enabled) {
        DjiUtil.showAppToast("Set restrict landing gear not yet implemented");
    }

    @Override
    public FlightStateListener getFlightStateListener() {
        return flightStateListener;
    }

    /**
     * Climbs or descends to the given altitude with virtual stick position control until the
     * target is reached or the task is superseded.
     */
    public final void flyToAltitude(double targetAltitude, ActionCallback callback) {
        // Each call takes a new id starting at 1. A running altitude task compares this id with
        // getCurrentTaskId and exits once they differ.
        int taskId = taskCounter + 1;
        taskCounter = taskId;
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 flyToAltitude - taskId: " + taskId + ", mAGL: " + targetAltitude);
        startTask(TaskType.ALTITUDE, new Runnable() {
            @Override
            public void run() {
                IVirtualStickManager virtualStickManager = VirtualStickManager.getInstance();
                VirtualStickFlightControlParam param = new VirtualStickFlightControlParam();
                param.setRollPitchCoordinateSystem(FlightCoordinateSystem.BODY);
                param.setRollPitchControlMode(RollPitchControlMode.VELOCITY);
                param.setYawControlMode(YawControlMode.ANGULAR_VELOCITY);
                // With vertical POSITION mode the throttle field carries the target altitude
                // itself. The same param object is resent on every cycle.
                param.setVerticalControlMode(VerticalControlMode.POSITION);
                param.setVerticalThrottle(targetAltitude);
                while (true) {
                    // The error is measured before the setpoint is sent, so the stop decision
                    // after the sleep uses a reading that is one cycle old.
                    double altitudeError = Math.abs(UASInterface.getAircraftLocation(UASInterface.this).getAltitude() - targetAltitude);
                    virtualStickManager.sendVirtualStickAdvancedParam(param);
                    // Each pass sleeps 100 ms and then decides whether to resend. An interrupt
                    // leaves the labeled block early, skipping the pause check, so it does not end
                    // the task by itself; the checks below still decide.
                    while (true) {
                        sleep:
                        {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                LogHelper.logDebug("GOv5/UASInterface", "moveToAlt - interrupted");
                                break sleep;
                            }
                            // keep waiting while stick control is paused
                            if (UASInterface.isStickControlPaused(UASInterface.this)) {
                                // continue restarts the inner loop, so while stick control is
                                // paused nothing is resent and the task checks below are skipped;
                                // the task just sits in 100 ms sleeps until the pause ends.
                                continue;
                            }
                        }
                        // Flying continues only while this is still the newest task, it is still
                        // an altitude task, the error exceeds 0.5 and virtual stick is on.
                        // Anything else returns and ends the runnable. Example: target 50 with a
                        // reading of 49.7 gives an error of 0.3, so the loop stops.
                        if (UASInterface.getCurrentTaskId(UASInterface.this) == taskId
                                && UASInterface.getCurrentTaskType(UASInterface.this) == TaskType.ALTITUDE
                                && altitudeError > 0.5
                                && UASInterface.isVirtualStickEnabled(UASInterface.this)) {
                            break;
                        }
                        return;
                    }
                }
            }
        }, callback);
    }

    public final void onRemoteValueChanged(Integer value) {}

    public void setThermalGainMode(String mode) {
        // valueOf needs the exact enum constant name. Any other string throws
        // IllegalArgumentException and null throws NullPointerException, both before any camera
        // call.
        ThermalGainMode gainMode = ThermalGainMode.valueOf(mode);
        setCameraKeyValue(CameraKey.KeyThermalGainMode, gainMode, new CompletionCallback() {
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
    public void clearFlightStateListener() {
        flightStateListener = null;
    }

    public void setActive() {
        active = Boolean.TRUE;
    }

    public Integer getBatteryLevel() {
        return batteryCharge;
    }

    public final void stopPairing() {
        // The pairing-status listen is cancelled before UAS Tool is told, whether or not the
        // notification then succeeds. With no remote bound, nothing is sent.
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
        setCameraKeyValue(CameraKey.KeyThermalIsothermEnabled, enabled, new CompletionCallback() {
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
        // With no remote bound the movement is not reported. A RemoteException is shown as a
        // toast.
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
        setCameraKeyValue(CameraKey.KeyThermalIsothermUpperValue, upper, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set thermal ISO high: " + String.valueOf(upper));
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                // A failure here is only logged. The lower-bound setter also shows a toast.
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to set thermal ISO high: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    public void formatInternalStorage() {
        DjiUtil.showAppToast("Format internal storage not yet implemented");
    }

    public Double getAircraftLatitude() {
        LocationCoordinate3D location = aircraftLocation;
        // 0.0 stands for no location, so an aircraft exactly on the equator reads the same as no
        // location.
        return (location != null) ? location.getLatitude() : 0.0;
    }

    /**
     * Forwards the value only when the current camera is an M3T or M4T.
     */
    public final void onThermalValueChanged(Integer value) {
        if (value == null) {
            return;
        }
        CameraComponent camera = cameraManager.getCurrentCamera();
        // M3T and M4T are checked separately. A camera has one type, so each value causes at most
        // one update. A null value or no current camera does nothing.
        if (camera != null && camera.getCameraType() == CameraType.M3T) {
            updateThermalSetting(value);
        }
        if (camera != null && camera.getCameraType() == CameraType.M4T) {
            updateThermalSetting(value);
        }
    }

    public void setThermalIsothermLower(Integer lower) {
        setCameraKeyValue(CameraKey.KeyThermalIsothermLowerValue, lower, new CompletionCallback() {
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
}
