package com.galdetix.android.atakgov5.dji;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.galdetix.android.atakgov5.util.DjiUtils;
import com.galdetix.android.atakgov5.util.GeoUtils.GeoCoordinate;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.uastool.dji.enums.DJILightType;

import callback.ResultCallback;
import callbacks.ValueCallback;
import app.camera.CameraManager2;
import dji.sdk.keyvalue.key.AirLinkKey;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightAssistantKey;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.airlink.AirLinkType;
import dji.sdk.keyvalue.value.airlink.Bandwidth;
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.DoubleMinMax;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.IntMinMax;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightassistant.AuxiliaryLightMode;
import dji.sdk.keyvalue.value.flightcontroller.FCMotorStartFailureError;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.sdk.keyvalue.value.remotecontroller.PairingState;
import dji.sdk.keyvalue.value.remotecontroller.RcFirmwareInfo;
import dji.v5.common.callback.CommonCallbacks.CompletionCallback;
import dji.v5.common.callback.CommonCallbacks.CompletionCallbackWithParam;
import dji.v5.common.callback.CommonCallbacks.KeyListener;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import gimbal.GimbalController;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import keyholder.KeyHolder;
import keyholder.KeyManagerHolder;
import listener.ListenerHolder;

import static com.galdetix.android.atakgov5.util.GeoUtils.haversineDistance;
import static com.galdetix.android.atakgov5.util.GeoUtils.projectTarget;
import static com.galdetix.android.atakgov5.util.LogHelper.logDebug;
import static com.galdetix.android.atakgov5.util.ToastUtils.describeErrorWithPrefix;
import static com.galdetix.android.atakgov5.util.ToastUtils.showAppToast;
import static dji.sdk.keyvalue.key.KeyTools.createKey;

@SuppressWarnings({"checkstyle:MagicNumber", "checkstyle:NoWhitespaceAfter", "FieldCanBeLocal", "checkstyle:EmptyBlock"})
public class UASInterface implements ListenerHolder {

    private static final String TAG = "GOv5/UASInterface";

    public static final String C3_LABEL = "C3";

    /**
     * max distance from aircraft to target point
     */
    public static final Double ALTITUDE_LIMIT = 5000d;

    // Upper-edge pitch threshold for getFovCorners, in the same units as gimbal pitch.
    public static final Double MIN_OFFSET = -5.;
    public final KeyManagerHolder dataManager;
    public final CameraManager2 cameraController;

    // ===================================================================================
    // FIELD OF VIEW
    // ===================================================================================

    public List<GeoCoordinate> getFovCorners(Double a, Double b) {
        // Returns four projected corners, or null without a gimbal or point of interest.
        GimbalController gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w(TAG, "get fov failed: null gimbal");
            return null;
        }
        // The point of interest is used only as a gate, and its value is discarded. Whenever it is
        // null (bad altitude, position, pitch or projection), no corners are built and the caller
        // gets null rather than an empty list.
        if (getPointOfInterest() == null) {
            return null;
        }
        List<GeoCoordinate> ret = new LinkedList<>();

        double pitch = gimbal.getPitch();
        double lat = getAircraftLatitude();
        double lon = getAircraftLongitude();
        double alt = getAltitude3();
        double heading = gimbal.getGimbalHeading();
        double perceivedPitch =  pitch;

        // a is the vertical span around gimbal pitch and b the horizontal span around gimbal
        // heading. Pitch -30, a 40, heading 90, b 60 give m -10, p -50, n 60, o 120.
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
            // This test equals p >= -90. Only when the upper edge is below MIN_OFFSET and p passes
            // -90 (pitch -80, a 40 gives m -60 and p -100) are the two lower corners added as n
            // then o instead of o then n.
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

    // ===================================================================================
    // BANDWIDTH
    // ===================================================================================

    public static final String BANDWIDTH_40MHZ = "40 MHz";

    public void setBandwidth(String v, CompletionCallback cb) {
        // v must name a Bandwidth constant. When it is rejected here, cb is never called.
        Bandwidth bandwidth = Bandwidth.valueOf(v);
        if (bandwidth == null) {
            showAppToast("Failed to set bandwidth - unknown bandwidth: " + v);
            logDebug(TAG, "ATAKGoV5 failed to set bandwidth - unknown bandwidth: " + v);
            return;
        }
        DJIKey<Bandwidth> ACTION_KEY = createKey(AirLinkKey.KeyBandwidth);
        KeyManager.getInstance().setValue(ACTION_KEY, bandwidth, cb);
    }

    // ===================================================================================
    // CAMERA
    // ===================================================================================

    public static final String ZOOM_IN_ACTION = "Zoom In";

    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";

    public static final String ZOOM_WHEEL_ACTION = "Zoom Wheel";

    public final void shootPhoto(String camera, ComponentIndexType component, CompletionCallback cb) {
        KeyHolder c = cameraController.getCurrentCamera();
        if (c == null) {
            showAppToast("shoot photo failed: null camera");
            return;
        }
        // Only the switch to normal photo mode is requested here, and ShootPhotoCallback receives
        // the component, camera name and caller callback for what follows. Without a camera the
        // caller's cb is never invoked.
        c.setValue3(CameraKey.KeyCameraMode, CameraMode.PHOTO_NORMAL, new ShootPhotoCallback(this, component, camera, cb));
    }

    public void setVideoDataRate(Double i) {
        showAppToast("Set video data rate: not yet implemeneted");
    }

    /// Get zoom range
    ///
    /// Returns a fixed zoom range of 0 to 100
    public IntMinMax getZoomRange() {
        // The range is fixed and does not depend on the connected camera.
        return new IntMinMax(0, 100);
    }

    // ===================================================================================
    // CONNECTION
    // ===================================================================================

    public String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public AtomicReference<String> lastError = new AtomicReference<>();

    public Boolean isFlying() {
        return false;
    }

    // ===================================================================================
    // SPEED
    // ===================================================================================

    public Velocity3D velocity;

    public Velocity3D getVelocity() {
        return velocity;
    }

    public Double measurement;

    // ===================================================================================
    // AIR LINK
    // ===================================================================================

    public AirLinkType airLinkType;

    public AirLinkType getAirLinkType() {
        return airLinkType;
    }

    public void setFrequencyPoint(Integer i) {
        // A null point is rejected before any SDK call. The outcome is reported only by toast and
        // log, since no caller callback is taken.
        if (i == null) {
            showAppToast("Failed to set frequency point - unknown point: " + i);
            logDebug(TAG, "ATAKGoV5 failed to setAirLinkFrequencyPoint - unknown point: " + i);
            return;
        }
        DJIKey<Integer> ACTION_KEY = createKey(AirLinkKey.KeyFrequencyPoint);
        KeyManager.getInstance().setValue(ACTION_KEY, i, new CompletionCallback() {
            @Override
            public void onFailure(@NonNull IDJIError error) {
                showAppToast("Failed to set frequency point: " + error.errorCode() + " " + error.description());
                logDebug(TAG, "ATAKGoV5 failed to set frequency point: " + error.errorCode() + " " + error.description());
            }

            @Override
            public void onSuccess() {
                // setActive runs only after the point has been accepted.
                setActive();
                showAppToast("Frequency point set to " + i);
                logDebug(TAG, "ATAKGoV5 set frequency point set to " + i);
            }
        });
    }

    public void setChannelSelectionMode(String v, CompletionCallback cb) {
        // v must name a ChannelSelectionMode constant. On rejection cb is never called.
        ChannelSelectionMode mode = ChannelSelectionMode.valueOf(v);
        if (mode == null) {
            showAppToast("Failed to set channel mode - unknown mode: " + v);
            logDebug(TAG, "ATAKGoV5 failed to set channel mode - unknown mode: " + v);
            return;
        }
        DJIKey<ChannelSelectionMode> ACTION_KEY = createKey(AirLinkKey.KeyChannelSelectionMode);
        KeyManager.getInstance().setValue(ACTION_KEY, mode, cb);
    }

    public void setFrequencyBand(String v, CompletionCallback cb) {
        // v must name a FrequencyBand constant. On rejection cb is never called.
        FrequencyBand band = FrequencyBand.valueOf(v);
        if (band == null) {
            showAppToast("Failed to set frequency band - unknown band: " + v);
            logDebug(TAG, "ATAKGoV5 failed to set frequency band - unknown band: " + v);
            return;
        }
        DJIKey<FrequencyBand> ACTION_KEY = createKey(AirLinkKey.KeyFrequencyBand);
        KeyManager.getInstance().setValue(ACTION_KEY, band, cb);
    }

    // ===================================================================================
    // COMPASS
    // ===================================================================================

    public void startCompassCalibration() {
        // isArmed is unboxed here and must be set before any calibration is requested. Calibration
        // is refused while the motors are on.
        if (isArmed) {
            showAppToast("Cannot start calibration while motors are on");
            Log.d(TAG, "ATAKGoV5 compass calibration prevented because motors are on");
            return;
        }
        DJIKey.ActionKey ACTION_KEY = createKey(FlightControllerKey.KeyStartCompassCalibration);
        KeyManager.getInstance().performAction(ACTION_KEY, new CompletionCallbackWithParam<EmptyMsg>() {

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

    // ===================================================================================
    // GIMBAL
    // ===================================================================================

    public static final String GIMBAL_SNAP_ACTION = "Gimbal Snap";

    public static final String GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up";

    public Boolean distanceLimitEnabled = false;


    public GeoCoordinate getPointOfInterest() {
        GimbalController gimbal = cameraController.getCurrentGimbal();
        if (gimbal == null) {
            Log.w(TAG, "get spoi failed: null gimbal");
            return null;
        }

        Double aircraftLatitude = getAircraftLatitude();
        Double aircraftLongitude = getAircraftLongitude();
        Double altitude2 = getAltitude3();
        // getAltitude3 returns 0 when there is no aircraft location, so this check only catches a
        // null, NaN or infinite altitude from a known location. A missing location passes as
        // altitude 0.
        if (altitude2 == null || Double.isNaN(altitude2) || Double.isInfinite(altitude2)) {
            LogHelper.logDebug(TAG, "SPoI altitude error: " + altitude2);
            return null;
        }
        double heading = gimbal.getGimbalHeading();

        // Heading is read before this check only so that it can be logged with the missing
        // position.
        if (aircraftLatitude == null || aircraftLongitude == null) {
            logDebug(TAG, "SPoI gimbal (lat,lon,yaw) error: " + aircraftLatitude + ", " + aircraftLongitude + ", " + heading);
            return null;
        }

        double gimbalPitch = gimbal.getPitch();

        // Only NaN pitch is rejected. An infinite pitch reaches projectTarget.
        if (Double.isNaN(gimbalPitch)) {
            logDebug(TAG, "SPoI gimbal (pitch) error: " + gimbalPitch);
            return null;
        }

        GeoCoordinate centerPoint = projectTarget(
                gimbalPitch, aircraftLatitude, aircraftLongitude, altitude2,
                heading);

        GeoCoordinate aircraftPoint = new GeoCoordinate(aircraftLatitude, aircraftLongitude, altitude2);

        // without a projected point, fall back to the aircraft position
        if (centerPoint == null) {
            return aircraftPoint;
        }

        // A projection at or near (0,0), or with NaN or infinite coordinates, counts as a failed
        // projection and yields null. A null projection instead falls back to the aircraft
        // position.
        if ((DjiUtils.isNearZero(centerPoint.latitude) && DjiUtils.isNearZero(centerPoint.longitude)) || Double.isNaN(centerPoint.latitude) || Double.isNaN(
                centerPoint.longitude) || Double.isInfinite(centerPoint.latitude) || Double.isInfinite(centerPoint.longitude)) {
            logDebug(TAG, "SPoI center point (lat,lon) error: " + centerPoint);
            return null;
        }

        // A point farther from the aircraft than ALTITUDE_LIMIT is replaced by the aircraft's own
        // position, so callers never get a far-off target.
        if (haversineDistance(centerPoint, aircraftPoint) > ALTITUDE_LIMIT) {
            return aircraftPoint;
        }
        return centerPoint;
    }

    public void startGimbalCalibration() {
        KeyHolder gimbal = cameraController.getCurrentGimbal();
        // The gimbal check comes before the motor check, so a missing gimbal is only logged and
        // shows no toast.
        if (gimbal == null) {
            Log.w(TAG, "gimbal calib failed: null gimbal");
            return;
        }
        if (isArmed) {
            showAppToast("Cannot start calibration while motors are on");
            Log.d(TAG, "ATAKGoV5 gimbal calibration prevented because motors are on");
            return;
        }
        gimbal.performAction4(GimbalKey.KeyGimbalCalibrate, new ValueCallback<EmptyMsg>() {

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
        if (isArmed) {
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
        DJIKey.ActionKey ACTION_KEY = createKey(FlightControllerKey.KeyStartMotorBeep);
        KeyManager.getInstance().performAction(ACTION_KEY, new CompletionCallbackWithParam<EmptyMsg>() {

            @Override
            public void onSuccess(EmptyMsg t) {
                logDebug(TAG, "ATAKGoV5 started motors");
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                // The SDK error is generic, so the flight controller's last motor-start failure
                // reason is read first. The SDK error text is shown only when that value is null.
                FCMotorStartFailureError start_failure = (FCMotorStartFailureError) KeyManager.getInstance().getValue(createKey(FlightControllerKey.KeyMotorStartFailureError));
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

    // ===================================================================================
    // ALLOW TAKEOFF
    // ===================================================================================

    public Boolean allowTakeoff;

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
        DJIKey<PairingState> ACTION_KEY = createKey(RemoteControllerKey.KeyPairingStatus);
        // The pairing status listener is registered before the pairing request is sent, so no
        // state change from the request is missed.
        KeyManager.getInstance().listen(ACTION_KEY, this, new KeyListener<PairingState>() {

            @Override
            public void onValueChange(@Nullable PairingState oldValue, @Nullable PairingState newValue) {
                if (newValue == null) {
                    return;
                }

                switch (newValue) {
                    case PAIRED:
                        showAppToast("PAIRED");
                        onRemotePaired(UASInterface.this);
                        break;
                    case PAIRING:
                        showAppToast("PAIRING");
                        break;
                    case UNPAIRED:
                        // An UNPAIRED state that follows PAIRING is still handled as a successful
                        // pairing. onRemotePaired runs either way, and the PAIRED toast appears
                        // only when the camera is ready.
                        if (oldValue == PairingState.PAIRING) {
                            if (isCameraReady(UASInterface.this)) {
                                showAppToast("PAIRED");
                            }
                            onRemotePaired(UASInterface.this);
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

        DJIKey.ActionKey ACTION_KEY_REQUEST_PAIRING = createKey(RemoteControllerKey.KeyRequestPairing);
        KeyManager.getInstance().performAction(ACTION_KEY_REQUEST_PAIRING, new CompletionCallbackWithParam<EmptyMsg>() {
            @Override
            public void onSuccess(EmptyMsg t) {
                showAppToast("Pairing started...");
                logDebug(TAG, "ATAKGoV5 started pairing");

                // Inside this anonymous callback, "this" is the callback object, not UASInterface,
                // so the firmware listener is held by the callback. It is registered only after
                // the pairing request is accepted.
                KeyManager.getInstance().listen(createKey(RemoteControllerKey.KeyRcFirmwareInfo), this, new KeyListener<RcFirmwareInfo>() {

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
                // The pairing status listener registered above is dropped when the pairing request
                // is rejected, so no stale state toasts follow.
                KeyManager.getInstance().cancelListen(createKey(RemoteControllerKey.KeyPairingStatus));
            }
        });
    }

    // ===================================================================================
    // AIRCRAFT HEADING
    // ===================================================================================

    public Double heading;

    public Double getPitch() {
        return heading;
    }


    // ===================================================================================
    // ALTITUDE
    // ===================================================================================

    public Double altitude;

    public Double getYaw2() {
        return altitude;
    }

    // Returns 0 when no location has been stored, which callers cannot tell apart from a real
    // altitude of 0.
    public Double getAltitude3() {
        LocationCoordinate3D location = aircraftLocation;
        if (location != null) {
            return location.getAltitude();
        }
        return 0.;
    }

    public DoubleMinMax getAltitudeRange() {
        // A null product type gets the same 0 to 23 range as any other model except the Mavic 3
        // Enterprise series.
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
    // LOCATION
    // ===================================================================================

    public LocationCoordinate3D aircraftLocation;

    // ===================================================================================
    // RECORDING / SAVE
    // ===================================================================================

    public final void startVideoRecording() {
        // Recording always targets the main camera position, whatever camera is current. A failure
        // is logged but not shown to the user.
        DJIKey.ActionKey ACTION_KEY = createKey(CameraKey.KeyStartRecord, ComponentIndexType.LEFT_OR_MAIN);
        KeyManager.getInstance().performAction(ACTION_KEY, new CompletionCallbackWithParam<EmptyMsg>() {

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

    // ===================================================================================
    // STATE
    // ===================================================================================

    public Boolean autoEnabled;
    public Integer frameCount;

    public long getNoValueTime() {
        return -1L;
    }

    // ===================================================================================
    // HEALTH
    // ===================================================================================

    public Boolean isArmed;

    public void setAuxLightMode(DJILightType lightType, AuxiliaryLightMode mode, boolean toast) {
        // Only the top and bottom auxiliary lights have a mode key. Any other type is logged and
        // ignored without invoking the callback.
        if (lightType != DJILightType.AUX_TOP && lightType != DJILightType.AUX_BOTTOM) {
            LogHelper.debugTrace(TAG, "setAuxLightMode failed: invalid light type");
            return;
        }
        DJIKeyInfo info = lightType == DJILightType.AUX_TOP ? FlightAssistantKey.KeyTopAuxiliaryLightMode : FlightAssistantKey.KeyBottomAuxiliaryLightMode;
        dataManager.setValue3(info, mode, new ResultCallback() {
            @Override
            public void onSuccess() {
                // The toast flag silences user messages only. Logging and applyLightType still
                // happen.
                if (toast) {
                    showAppToast("Aux Light: " + mode.name());
                }
                // applyLightType runs after both success and failure, so it follows every attempt
                // whatever the result.
                applyLightType(UASInterface.this, lightType);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                String msg = describeErrorWithPrefix("Set " + (lightType == DJILightType.AUX_TOP ? "top" : "bottom") + "aux light mode failed", error);
                LogHelper.debugTrace(TAG, msg);
                if (toast) {
                    showAppToast(msg);
                }
                applyLightType(UASInterface.this, lightType);
            }
        });

    }

    public enum TaskType {

        ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE;

        public static TaskType[] allTypes() {
            // Returns a new array on each call, so callers may modify it without affecting other
            // callers.
            return new TaskType[]{ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE};
        }
    }

    public interface ActionCallback {

        void onSuccess();

        void onFailure(IDJIError error);
    }


    public interface KeyChangeListener {

        void onKeyValueChanged(DJIKeyInfo keyInfo, Object o);
    }

}
