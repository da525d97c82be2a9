package com.galdetix.android.atakgov5.dji;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;
import app.camera.CameraManager2;
import camera.lens.CameraLens;
import camera.lens.ThermalLens;
import camera.lens.ZoomControl;
import camera.lens.ZoomLens;
import gimbal.GimbalController;
import callbacks.CompletionCallback;
import listener.ListenerHolder;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.flightcontroller.LEDsSettings;
import dji.sdk.keyvalue.value.gimbal.GimbalCalibrationStatusInfo;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType;
import dji.v5.manager.aircraft.upgrade.UpgradeManager;
import dji.v5.manager.aircraft.upgrade.UpgradeableComponent;
import dji.v5.manager.aircraft.upgrade.model.ComponentType;
import dji.v5.manager.aircraft.upgrade.model.FirmwareInformation;
import dji.v5.manager.aircraft.upgrade.model.UpgradeableComponentState;
import dji.v5.manager.aircraft.virtualstick.VirtualStickState;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.datacenter.media.MediaFileFilter;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;
import dji.v5.manager.interfaces.IMediaManager;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UASInterface implements ListenerHolder {

    public static final String RIGHT_HORIZ_ACTION = "RIGHT_HORIZ",
            NONE_ACTION = "None",
            ISO_UP_ACTION = "ISO Up",
            ISO_DOWN_ACTION = "ISO Down",
            ISO_AUTO_ACTION = "ISO Auto",
            EXPOSURE_UP_ACTION = "Exposure Up",
            GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up",
            GIMBAL_PITCH_DOWN_ACTION = "Gimbal Pitch Down",
            TOGGLE_CAMERAS_ACTION = "Toggle Cameras",
            TOGGLE_TOP_AUX_LIGHT_ACTION = "Toggle Top Aux Light",
            CAMERA_SHOT_ACTION = "Camera Shot",
            ZOOM_WHEEL_ACTION = "Zoom Wheel";
    /**
     * A shared, prebuilt parameter that limits media pulls to photos.
     */
    public static final PullMediaFileListParam photoListParam = new PullMediaFileListParam.Builder()
            .filter(MediaFileFilter.PHOTO).build();

    public final CameraManager2 cameraController;

    /**
     * These telemetry fields stay null until they are first filled in; the getters and checks
     * below each decide how they handle null.
     */
    public String aircraftModel, serialNumber;
    public GPSSignalLevel gpsSignalLevel;
    public VirtualStickState virtualStickState;
    public LocationCoordinate2D homePoint;
    public Attitude attitude;
    public Double distance;
    public IntValueConfig altitudeRange, distanceLimitRange;
    public Boolean isArmed;
    public LEDsSettings ledsSettings;
    public Integer batteryPercent3, rssiLevel;
    public AtomicReference<String> lastError = new AtomicReference<>();

    /**
     * Result callback used by startLanding; exactly one of the two methods is called for each
     * attempt.
     */
    public interface ActionCallback {
        void onSuccess();
        void onFailure(IDJIError error);
    }

    /**
     * Does nothing when no remote is bound; a remote call failure is shown as a toast rather than
     * thrown.
     */
    public void toggleScreen() {
        DjiRemote dr = GOv5Service.getDjiRemote();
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
    public Boolean isAlwaysTrue() { return true; }

    /**
     * Needs batteryPercent3 to be set, since the upper limit is unboxed from it. The accepted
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
            // The range check runs locally first; a rejection by the aircraft only arrives later,
            // through this callback, as a toast and a log line.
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
     * Steps the current lens one gear in the sign of zoomChange; only the sign matters, so 3 and 1
     * both move one gear. Every early exit below, including the limits and the lens switch,
     * reports success rather than failure.
     */
    public void zoomBy(int zoomChange, final CommonCallbacks.CompletionCallback callback) {
        if (zoomChange == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        } else {
            final CameraLens zoomController = this.cameraController.getCurrentCameraSettings();
            // A lens without zoom control is switched to the zoom lens and reported as success
            // without zooming, so a caller has to zoom again once the switch has taken effect.
            if (!(zoomController instanceof ZoomControl)) {
                this.cameraController.setLensType(CameraLensType.CAMERA_LENS_ZOOM);
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            } else {
                double currentZoom = ((ZoomControl)zoomController).getZoomRatio();
                int zoomMin = ((ZoomControl)zoomController).getMinGear();
                int zoomMax = ((ZoomControl)zoomController).getMaxGear();
                if (zoomChange > 0) {
                    // Checked against the reported gear limits before the gear list is searched;
                    // reaching a limit shows a toast and still counts as success.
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
                // An empty or null gear list is the only case reported as a failure here.
                if (ratios != null && ratios.length >= 1) {
                    int currentZoomPos = -1;
                    // The ratio is rounded to the nearest whole gear, not floored, so 4.6x is
                    // treated as 5x and 4.4x as 4x.
                    int currentFloor = (int)Math.round(currentZoom);
                    int i;
                    // With a single gear the position stays -1, and the call falls through to a
                    // no-op success below.
                    if (ratios.length > 1) {
                        // find the current gear, or else the nearest gear behind it in the zoom direction
                        int nextIndex;
                        if (zoomChange > 0) {
                            nextIndex = 0;

                            // Stops one short of the last gear, so the upper gear
                            // ratios[currentZoomPos + 1] always exists when this loop decides the
                            // position.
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

                        // Copied to a final local so the anonymous callback below can capture it
                        // for the toast text.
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
     * Success is silent here because zoomBy already shows the new ratio or the limit that was
     * reached; only failures are shown and logged.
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
     * Returns "none" when there is no gimbal, no status, or an unmapped state. IDLE is reported as
     * "successful".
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

    public final boolean isAdvancedVirtualStickActive() {
        // isVirtualStickEnabled is evaluated first and already rules out a null virtualStickState,
        // so the second call cannot hit null.
        return this.isVirtualStickEnabled() && this.virtualStickState.isVirtualStickAdvancedModeEnabled();
    }

    public void setLandingProtection(boolean enable) {
        DjiUtil.showAppToast("Landing protection not yet implemented");
    }

    /**
     * Success is silent for the same reason as zoomIn; only SDK failures are shown and logged.
     */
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
     * Needs altitudeRange to be filled in before calling; both bounds are inclusive.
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
     * Null or false isArmed both give false; only Boolean.TRUE gives true.
     */
    public boolean isLandingConfirmationNeeded() {
        return Boolean.TRUE.equals(this.isArmed);
    }

    public Integer getBatteryPercent() {
        return this.batteryPercent3;
    }

    public final boolean isVirtualStickEnabled() {
        return this.virtualStickState != null && this.virtualStickState.isVirtualStickEnable();
    }

    /**
     * Needs distanceLimitRange to be filled in before calling; both bounds are inclusive, and the
     * aircraft's answer arrives later through the callback.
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

    /**
     * Returns early while LDM is enabled, before the upgrade manager is touched. The results are
     * reported later from the SDK callback.
     */
    public void checkFirmware() {
        if (LocalDataManager.getInstance().isLdmEnabled()) {
            DjiUtil.showAppToast("Due to a bug in the DJI SDK, firmware cannot be checked while LDM is enabled");
            return;
        }
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 checking firmware...");
        UpgradeManager.getInstance().init();
        UpgradeManager.getInstance().checkUpgradeableComponents(new CommonCallbacks.CompletionCallbackWithParam<ComponentType>() {
            public void onSuccess(ComponentType componentType) {
                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 upgrade component type: " + componentType.name());
                List<UpgradeableComponent> components = UpgradeManager.getInstance().getUpgradeableComponents();
                if (components != null && !components.isEmpty()) {
                    // A component in UNKNOWN, IDLE or CHECKING state means the states are not
                    // settled yet; in that case only a log line is written and no toast is shown.
                    boolean isUpgradeableComponentsInitialized = true;
                    boolean isAllUpToDate = true;
                    Iterator iterator = components.iterator();

                    while(iterator.hasNext()) {
                        UpgradeableComponent component = (UpgradeableComponent)iterator.next();
                        UpgradeableComponentState state = component.getState();
                        if (state == UpgradeableComponentState.UNKNOWN || state == UpgradeableComponentState.IDLE || state == UpgradeableComponentState.CHECKING) {
                            isUpgradeableComponentsInitialized = false;
                        }

                        // Anything other than UP_TO_DATE, including states still in progress,
                        // counts as not up to date.
                        if (state != UpgradeableComponentState.UP_TO_DATE) {
                            isAllUpToDate = false;
                        }
                    }

                    if (isUpgradeableComponentsInitialized) {
                        StringBuffer sb = new StringBuffer();
                        iterator = components.iterator();

                        while(iterator.hasNext()) {
                            UpgradeableComponent component = (UpgradeableComponent)iterator.next();
                            ComponentType currentType = component.getComponentType();
                            FirmwareInformation currentFirmware = component.getFirmwareInformation();
                            FirmwareInformation latestFirmware = component.getLatestFirmwareInformation();
                            UpgradeableComponentState state = component.getState();

                            // Each component is guarded separately, so an exception on one still
                            // lets the report include the others.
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
                                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 exception: " + e.getLocalizedMessage());
                            }
                        }

                        if (sb.length() > 0) {
                            // When everything is current, only a short toast is shown; the full
                            // per-component report appears only when something differs.
                            if (isAllUpToDate) {
                                DjiUtil.showAppToast("DJI firmware check: up to date");
                                LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 DJI firmware check: up to date");
                            } else {
                                DjiUtil.showAppToastWithDuration(sb.toString(), 1);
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
     * Returns 0.0 until an attitude has been received, which cannot be told apart from a real yaw
     * of zero.
     */
    public Double getYaw() {
        return this.attitude != null ? this.attitude.getYaw().doubleValue() : 0.0;
    }

    /**
     * Runs in order: prepareLanding, start auto landing, then ask whether confirmation is needed
     * and confirm if so. The callback succeeds only after confirmation or once none is needed, and
     * a failure at any of the three stages goes to onFailure.
     */
    public void startLanding(ActionCallback callback) {
        prepareLanding();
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
     * Changes the cached settings object in place and then sends the whole object, so the other
     * LED fields go out with the values they had when last read. Without cached settings only a
     * log line is written.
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
     * All bounds are exclusive, so a reading of exactly 0.2 or -0.9 fails. Despite the parameter
     * names, negative values are accepted and compared as given.
     */
    public final Boolean isLevelOnGround(float absAccelX, float absAccelY, float gyroX, float gyroY) {
        return absAccelX > -0.2f && absAccelX < 0.2f
                && absAccelY < -0.9f
                && gyroX > -0.01f && gyroX < 0.01f
                && gyroY > -0.01f && gyroY < 0.01f;
    }

    public LocationCoordinate2D getAircraftLocation() {
        return this.homePoint;
    }

    /**
     * Enabling the media manager is asynchronous; the result is handled by
     * EnableMediaListCallback, which gets both this object and the manager.
     */
    public final void listMediaFiles() {
        IMediaManager mediaManager = MediaDataCenter.getInstance().getMediaManager();
        if (mediaManager == null) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 failed to list media files: null media manager");
            return;
        }
        mediaManager.enable(new EnableMediaListCallback(this, mediaManager));
    }

    public final void setObstacleAvoidance(
            boolean enabled,
            final CommonCallbacks.CompletionCallback callback
    ) {
        // Enabled maps to BRAKE and disabled to CLOSE; the caller's callback is passed straight to
        // the SDK and receives its result.
        ObstacleAvoidanceType type = (enabled) ? ObstacleAvoidanceType.BRAKE : ObstacleAvoidanceType.CLOSE;
        LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 set overall: " + type.name());
        PerceptionManager.getInstance().setObstacleAvoidanceType(type, callback);
    }

}
