package com.galdetix.android.atakgov5.dji;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.CameraManager2;
import callbacks.CompletionCallback;
import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.DjiUtils;
import com.galdetix.android.atakgov5.util.LogUtil;
import com.galdetix.android.atakgov5.util.WPMLHelper;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.airlink.Bandwidth;
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.camera.CameraThermalPalette;
import dji.sdk.keyvalue.value.camera.MultiSpectralDisplayMode;
import dji.sdk.keyvalue.value.camera.MultiSpectralFusionType;
import dji.sdk.keyvalue.value.camera.ThermalPIPPosition;
import dji.sdk.keyvalue.value.camera.ThermalROI;
import dji.sdk.keyvalue.value.camera.ThermalScene;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.IntValueConfig;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.flightcontroller.GoHomeState;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.sdk.keyvalue.value.remotecontroller.FiveDimensionPressedStatus;
import dji.sdk.keyvalue.value.remotecontroller.RemoteControllerType;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager;
import dji.v5.manager.diagnostic.DJIDeviceHealthInfo;
import dji.v5.manager.diagnostic.DJIDeviceStatus;
import dji.v5.manager.diagnostic.WarningLevel;
import listeners.ListenerHolder;
import payload.PayloadRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UASInterface implements ListenerHolder {

    private static final String TAG = "GOv5/UASInterface";

    public static UASInterface instance;

    // region Action Constants
    public static final String PAUSE_ACTION = "PAUSE", GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up",
            TOGGLE_CAMERAS_ACTION = "Toggle Cameras", TOGGLE_CAMERA_LENS_ACTION = "Toggle Camera Lens",
            TOGGLE_CAMERA_MODE_ACTION = "Toggle Camera Mode", TOGGLE_LIGHT_ACTION = "Toggle Light",
            TOGGLE_TOP_AUX_LIGHT_ACTION = "Toggle Top Aux Light", TOGGLE_BOTTOM_AUX_LIGHT_ACTION = "Toggle Bottom Aux Light",
            RECORD_RAW_VIDEO_ACTION = "Record Raw Video to SDCard", CAMERA_SHOT_ACTION = "Camera Shot",
            MAP_SHOT_ACTION = "Map Shot",
    // System Action Constants
    SUCCESSFUL = "successful", FAILED = "failed",
    // Key Input Action Constants
    ZOOM_WHEEL_ACTION = "Zoom Wheel";
    // endregion

    // region General Status
    public Integer ledMode;
    public Attitude attitude;
    public Double heading;
    public LocationCoordinate3D aircraftLocation;
    public Double altitude;
    public IntValueConfig altitudeRange;

    public List<DJIDeviceHealthInfo> deviceHealthInfos;
    public DJIDeviceStatus deviceStatus;

    public Double fiveDimensionValue, gainValue, compassHeading;
    public DJIKey<ProductType> productTypeKey;
    public ProductType productType;
    public FiveDimensionPressedStatus fiveDimensionStatus;
    // endregion

    // region GPS, Home Point, Satellite Info
    public AtomicReference<String> lastError = new AtomicReference<>();
    public Integer satelliteCount;
    public GPSSignalLevel gpsSignalLevel;
    public boolean flying, connected;
    public TaskType currentTaskType;
    public Boolean isArmed, advancedModeEnabled, autoEnabled;
    public Integer maxAltitude;
    // endregion

    /***************** VID **********************/
    public Bandwidth bandwidth;
    public FrequencyBand frequencyBand;
    public ChannelSelectionMode channelSelectionMode;
    public boolean airLinkConnected;

    public RemoteControllerType remoteControllerType;
    public HashMap<String, String> buttonActions;
    public Integer exposureValue;

    public final CameraManager2 cameraController;
    public final PayloadRegistry flightManager;

    /**
     * Class representing the state of the aircraft in terms of tasks
     */
    public enum TaskType {
        ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE;

        /**
         * A new array is returned on each call, so a caller can change it without affecting
         * others.
         */
        public static TaskType[] allTypes() {
            return new TaskType[]{ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE};
        }
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public Double distance;
    public Boolean isAdvancedModeEnabled = Boolean.FALSE;

    public void notifySdCardFormatDone(String msg) {
        // Without a bound remote the result is dropped without a log entry. Only a RemoteException
        // is shown and logged.
        DjiRemote service = GOv5Service.getRemote();
        if (service != null) {
            try {
                service.onSdCardFormatDone(msg);
            } catch (RemoteException e) {
                DjiUtil.showAppToast("Failed to notify of SD Card Format done");
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to notify of SD Card Format done");
            }
        }
    }

    public LocationCoordinate3D getAircraftLocation2() {
        return aircraftLocation;
    }

    public final void zoomWithWheel(Integer val) {
        // buttonActions must be set before the wheel is used. A SCROLL with no action bound does
        // nothing, and any action other than zoom goes to the custom button handler.
        String action = this.buttonActions.get("SCROLL");
        if (action == null) {
            return;
        }
        // The wheel value is unboxed here, so val must not be null. Its sign is flipped before
        // zooming: a wheel value of 3 zooms by -3.
        int value = val * -1;
        if (action.equals(ZOOM_WHEEL_ACTION)) {
            zoomBy(value, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(@NonNull IDJIError error) {
                    DjiUtil.showAppToast("Failed to zoom with wheel: " + error.errorCode() + " " + error.description());
                    LogUtil.logDebug(TAG, "ATAKGoV5 failed to zoom with wheel: " + error.errorCode() + " " + error.description());
                }
            });
        } else {
            handleCustomButton("SCROLL");
        }
    }

    public void setThermalIsothermMiddle(Integer val) {
        setKeyValue(CameraKey.KeyThermalIsothermMiddleValue, val, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logDebug(TAG, "ATAKGoV5 set thermal ISO mid: " + val);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to set thermal ISO mid: " + error.description() + " " + error.errorCode());
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to set thermal ISO mid: " + error.description() + " " + error.errorCode());
            }
        });
    }

    public void formatSdCard() {
        KeyManager km = KeyManager.getInstance();
        // Only the storage of the LEFT_OR_MAIN camera is formatted.
        km.performAction(KeyTools.createKey(CameraKey.KeyFormatStorage, ComponentIndexType.LEFT_OR_MAIN),
                new CommonCallbacks.CompletionCallbackWithParam<EmptyMsg>() {
            @Override
            public void onSuccess(EmptyMsg emptyMsg) {
                // Success is reported with an empty message and failure with a "Failed: ..." text.
                // Both go through the same remote call.
                notifySdCardFormatDone("");
            }

            @Override
            public void onFailure(@NonNull IDJIError idjiError) {
                notifySdCardFormatDone("Failed: " + idjiError.description() + " " + idjiError.errorCode());
            }
        });
    }

    public Double getAircraftLongitude() {
        // The field is read once into a local, so the null check and the read see the same object.
        // Without a location fix the result is 0.0.
        LocationCoordinate3D loc = aircraftLocation;
        return loc != null ? loc.getLongitude() : Double.valueOf(0.0);
    }

    public void queryLensSwitchSettings() {
        GOv5Service.withRemote(new GOv5Service.UasCallback() {
            @Override
            public void onRemote(DjiRemote remote) throws RemoteException {
                setMissionEnabled(UASInterface.this, remote.isZoomDialLensSwitchEnabled());
            }

            @Override
            public void onError(String msg, @Nullable Throwable tr) {
                Log.w(TAG, "Failed to get ZoomDialLensSwitchEnabled from UASTool: " + msg, tr);
            }
        });
        // The two lookups are independent, so a failure in one does not stop the other. The
        // refresh below is not chained to either callback.
        GOv5Service.withRemote(new GOv5Service.UasCallback() {
            @Override
            public void onRemote(DjiRemote remote) throws RemoteException {
                setVideoEnabled(UASInterface.this, remote.isZoomDialIRLensEnabled());
            }

            @Override
            public void onError(String msg, @Nullable Throwable tr) {
                Log.w(TAG, "Failed to get ZoomDialIRLensEnabled from UASTool: " + msg, tr);
            }
        });
        this.cameraController.refresh();
    }

    public void setMultiSpectralDisplayMode(String name) {
        // valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null, before any key is written. The other enum setters below
        // behave the same way.
        MultiSpectralDisplayMode mode = MultiSpectralDisplayMode.valueOf(name);
        setKeyValue(CameraKey.KeyMultiSpectralDisplayMode, mode, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logDebug(TAG, "ATAKGoV5 switched thermal ms mode: " + mode.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal multispectral mode: " + error.errorCode() + " " + error.description());
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to switch thermal ms mode: " + error.errorCode() + " " + error.description());
            }
        });
    }

    public Boolean isAutoEnabled() {
        return false;
    }

    public Integer getThermalIsothermMin() {
        // exposureValue takes priority. Without it, the minimum of altitudeRange is used. If both
        // are null, 444 is returned.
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
        LogUtil.logDebug(TAG, "ATAKGoV5 pauseTask");
        // Go-home is checked first. While the aircraft is returning or landing, pause always acts
        // on go-home and ignores currentTaskType, even when a task is set.
        GoHomeState rtlState = KeyManager.getInstance().getValue(KeyTools.createKey(FlightControllerKey.KeyGoHomeStatus));
        LogUtil.logDebug(TAG, "RTH state: " + (rtlState != null ? rtlState.name() : null));

        if (rtlState == GoHomeState.RETURNING_TO_HOME || rtlState == GoHomeState.LANDING) {
            pauseGoHome();
            return;
        }

        if (this.currentTaskType == null) {
            LogUtil.logDebug(TAG, "pauseTask - currentTaskType is null");
            return;
        } else if (flying) {
            LogUtil.logDebug(TAG, "pauseTask - task is already paused");
            // Nothing to do
            return;
        }
        String errMsg = null;
        switch (this.currentTaskType) {
            case ALTITUDE:
                flying = true;
                errMsg = "Task paused";
                // Virtual stick is turned off only while connected, and advanced mode only while
                // the air link is up. Either flag being false skips its own step.
                if (connected) setVirtualStickEnabled(false);
                if (airLinkConnected) {
                    VirtualStickManager.getInstance().setVirtualStickAdvancedModeEnabled(false);
                }
                break;
            case QUICK_ORBIT:
                errMsg = "Pause quick orbit task not yet implemented";
                break;
            case QUICK_WAYPT:
            // The WPML pause runs asynchronously. errMsg stays null, so nothing is shown here, and
            // the callbacks report the result.
            case ROUTE:
                // Pause mission via WPML
                WPMLHelper.pauseMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.logDebug(TAG, "pauseTask " + getCurrentTaskType(UASInterface.this) + " - Mission paused");
                        setTrackingEnabled(UASInterface.this, true);
                        DjiUtil.showAppToast("Mission paused");
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        LogUtil.logDebug(TAG, "pauseTask " + getCurrentTaskType(UASInterface.this) + " - Failed to pause mission: " + error);
                        DjiUtil.showAppToast("Failed to pause mission: "
                                + DjiUtils.describeError(error));
                    }
                });
                break;
            default:
                errMsg = "Failed to pause task - unknown task type: " + this.currentTaskType;
        }

        // errMsg also carries the plain "Task paused" notice, so it is logged and shown for
        // success as well as for errors.
        if (errMsg != null) {
            LogUtil.logDebug(TAG, errMsg);
            DjiUtil.showAppToast(errMsg);
        }
    }

    public void setMultiSpectralFusionType(String name) {
        MultiSpectralFusionType fusionType = MultiSpectralFusionType.valueOf(name);
        setKeyValue(CameraKey.KeyMultiSpectralFusionType, fusionType, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logDebug(TAG, "ATAKGoV5 switched thermal ms type: " + fusionType.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal multispectral type: " + error.errorCode() + " " + error.description());
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to switch thermal ms type: " + error.errorCode() + " " + error.description());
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
        // Returns ledMode when it is set, otherwise 5000.
        Integer result = ledMode;
        return result == null ? 5000 : result;
    }

    public final void pushDeviceHealth() {
        if (deviceHealthInfos == null) {
            LogUtil.logDebug(TAG, "ATAKGoV5 failed to push device health: null health");
            return;
        }

        List<String> info = new ArrayList<>();
        for (DJIDeviceHealthInfo health : deviceHealthInfos) {
            // Each entry reads "code description - LEVEL", and warningLevel must not be null.
            info.add(health.informationCode() + " " + health.description() + " - " + health.warningLevel().name());
        }

        // An empty health list sends nothing to the remote.
        if (!info.isEmpty()) {
            DjiRemote service = GOv5Service.getRemote();
            if (service != null) {
                try {
                    service.updateDeviceHealth(info);
                } catch (RemoteException e) {
                    LogUtil.logDebugThrowable(TAG, "ATAKGoV5 failed to notify UASTool of device health update: "
                            + e.getLocalizedMessage(), e);
                }
            }
        }
    }

    public void setThermalPalette(String name) {
        CameraThermalPalette palette = CameraThermalPalette.valueOf(name);
        setKeyValue(CameraKey.KeyThermalPalette, palette, new CompletionCallback() {
            @Override
            public void onSuccess() {
                DjiUtil.showAppToast("Thermal palette: " + palette.name());
                LogUtil.logDebug(TAG, "ATAKGoV5 switched thermal palette: " + palette.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal palette: " + error.errorCode() + " " + error.description());
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to switch thermal palette: " + error.errorCode() + " " + error.description());
            }
        });
    }

    public List<String> getBandwidthOptions() {
        List<String> result = new ArrayList<>();
        // productType must be set, because switching on a null enum throws NullPointerException.
        // Mavic 3 and M300 RTK are not offered 5 MHz. Every other product is.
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

    public PayloadRegistry getMissionManager() {
        return flightManager;
    }

    public final void pushDeviceStatus() {
        if (deviceStatus == null) {
            LogUtil.logDebug(TAG, "ATAKGoV5 failed to push device status: null status");
            return;
        }

        // Only a status that is not NORMAL is sent. A NORMAL status sends nothing, so it never
        // replaces an earlier report on the remote.
        if (deviceStatus.warningLevel() != WarningLevel.NORMAL) {
            List<String> info = new ArrayList<>();
            info.add(deviceStatus.statusCode() + " " + deviceStatus.description() + " - " + deviceStatus.warningLevel().name());
            DjiRemote service = GOv5Service.getRemote();
            if (service != null) {
                try {
                    // The status goes through the same device health channel as pushDeviceHealth,
                    // as a one-entry list.
                    service.updateDeviceHealth(info);
                } catch (RemoteException e) {
                    LogUtil.logDebugThrowable(TAG, "ATAKGoV5 failed to notify UASTool of device status update: "
                            + e.getLocalizedMessage(), e);
                }
            }
        }
    }

    /**
     * cb may be null. Unlike the other thermal setters, a failure here shows no toast and is left
     * to cb.
     */
    public void setThermalPipPosition(String name, @Nullable CommonCallbacks.CompletionCallback cb) {
        ThermalPIPPosition pipPosition = ThermalPIPPosition.valueOf(name);
        setKeyValue(CameraKey.KeyThermalPIPPosition, pipPosition, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logDebug(TAG, "ATAKGoV5 switched thermal pip position: " + pipPosition.name());
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to switch thermal pip position: "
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

    public final void pushObstacleDistance() {
        // Takes the smallest of the three readings and skips any that are null. If all three are
        // null, Double.MAX_VALUE is multiplied by the inch factor and overflows, so positive
        // infinity is sent. Example: readings of 3.0, 2.5 and null give 2.5 m, which is sent as
        // about 98.4.
        double dist = Double.MAX_VALUE;
        if (fiveDimensionValue != null && fiveDimensionValue < dist) {
            dist = fiveDimensionValue;
        }
        if (gainValue != null && gainValue < dist) dist = gainValue;
        if (compassHeading != null && compassHeading < dist) {
            dist = compassHeading;
        }

        // meters to inches
        dist *= 39.37007874;

        // With no remote bound the reading is dropped without a log entry, and it is not kept for
        // a later push.
        DjiRemote djiRemote = GOv5Service.getRemote();
        if (djiRemote != null) {
            try {
                djiRemote.updateObstacleDistance(dist);
            } catch (RemoteException e) {
                LogUtil.logDebugThrowable(TAG, "ATAKGoV5 failed to notify UASTool of obstacle distance update: "
                        + e.getLocalizedMessage(), e);
            }
        }
    }

    public void setThermalRoi(String name) {
        ThermalROI roi = ThermalROI.valueOf(name);
        setKeyValue(CameraKey.KeyThermalROI, roi, new CompletionCallback() {

            @Override
            public void onSuccess() {
                LogUtil.logDebug(TAG, "ATAKGoV5 switched thermal ROI: " + roi.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal ROI: " + error.description() + " " + error.errorCode());
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to switch thermal ROI: " + error.description() + " " + error.errorCode());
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

    public int cachedCount;

    public void quickFlyTo(UASRoute route, @Nullable ActionCallback callback) {
        if (route == null) {
            reportTaskFailure("Quick FlyTo failed: null uas point");
            return;
        }

        if (route.getPoints().isEmpty()) {
            reportTaskFailure("Quick FlyTo failed: No route points");
            return;
        }

        // A flight is refused while there is no aircraft location, before any point is changed.
        if (getAircraftLocation2() == null) {
            reportTaskFailure("Quick FlyTo failed: null aircraft location");
            return;
        }

        // cachedCount only grows, once per accepted flight. The first one gets taskId 1. The id
        // appears only in the log below.
        cachedCount++;
        int taskId = cachedCount;
        // The altitude is read once, and every point's position is overwritten in place. The
        // caller's route is changed and keeps this altitude after the call.
        double alt = getAltitude3();
        for (UASPoint p : route.getPoints()) {
            // every point is flown at the same altitude
            p.getPosition().altitude = alt;
        }
        LogUtil.logDebug(TAG, "ATAKGoV5 quickFlyTo - taskId: " + taskId +
                ", route point size: " + route.getPointCount());
        WPMLHelper.doMission(route, new ActionCallback() {
            @Override
            public void onSuccess() {
                // The task type is recorded only after the mission starts. pauseTask returns early
                // while it is null.
                setCurrentTaskType(UASInterface.this, TaskType.QUICK_WAYPT);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailure(IDJIError error) {
                // The caller's callback runs before the remote is told of the failure.
                if (callback != null) callback.onFailure(error);
                notifyTaskFailure(UASInterface.this, DjiUtils.describeError(error));
            }
        }, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                // When the mission finishes, the task type is cleared before onTaskFinished runs.
                // A failure reported on this callback does nothing.
                setCurrentTaskType(UASInterface.this, null);
                onTaskFinished(UASInterface.this);
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
            }
        });
    }

    public void setThermalScene(String name) {
        ThermalScene scene = ThermalScene.valueOf(name);
        setKeyValue(CameraKey.KeyThermalScene, scene, new CompletionCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logDebug(TAG, "ATAKGoV5 switched thermal scene: " + scene.name());
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                DjiUtil.showAppToast("Failed to switch thermal scene: " + error.description() + " " + error.errorCode());
                LogUtil.logDebug(TAG, "ATAKGoV5 failed to switch thermal scene: " + error.description() + " " + error.errorCode());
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
        // Returns null until the controller type is known.
        return remoteControllerType != null ? remoteControllerType.name() : null;
    }
}
