package com.galdetix.android.atakgov5.dji;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.DjiUtils;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.atakgov5.util.WPMLHelper;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkInfo;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.airlink.AirLinkType;
import dji.sdk.keyvalue.value.airlink.Bandwidth;
import dji.sdk.keyvalue.value.airlink.ChannelSelectionMode;
import dji.sdk.keyvalue.value.airlink.FrequencyBand;
import dji.sdk.keyvalue.value.airlink.FrequencyInterferenceInfo;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.DoubleMinMax;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.IntMinMax;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.remotecontroller.RCStickMode;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.KeyManager;
import dji.v5.manager.aircraft.perception.PerceptionManager;
import dji.v5.manager.aircraft.perception.data.PerceptionDirection;
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager;
import dji.v5.manager.aircraft.virtualstick.VirtualStickState;
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.interfaces.IMediaManager;
import dji.v5.manager.interfaces.IVirtualStickManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UASInterface implements UASListeners.ListenerHolder {

    public static final String GIMBAL_PITCH_UP_ACTION = "Gimbal Pitch Up";
    public static final String TOGGLE_CAMERAS_ACTION = "Toggle Cameras";
    public static final String TOGGLE_LIGHT_ACTION = "Toggle Light";
    public static final String TOGGLE_TOP_AUX_LIGHT_ACTION = "Toggle Top Aux Light";
    public static final String TOGGLE_BOTTOM_AUX_LIGHT_ACTION = "Toggle Bottom Aux Light";
    public static final String RECORD_RAW_VIDEO_ACTION = "Record Raw Video to SDCard";
    public static final String CAMERA_SHOT_ACTION = "Camera Shot";
    public static final String MAP_SHOT_ACTION = "Map Shot";
    public static final String TOGGLE_SCREEN_ACTION = "Toggle Screen";
    public static final String TOGGLE_BROADCAST_ACTION = "Toggle Broadcast";
    public static final String DROP_POI_ACTION = "Drop POI";
    public static final String TOGGLE_AR_ACTION = "Toggle AR";
    public static final String TOGGLE_OBJECT_DETECT_ACTION = "Toggle Object Detect";
    public static final String ZOOM_WHEEL_ACTION = "Zoom Wheel";
    public static final String TOGGLE_LRF_ACTION = "Toggle LRF";

    public Integer channelIndex;
    public IntMinMax frequencyPointRange;
    public int cachedCount;
    public TaskType currentTaskType;
    public boolean flying;
    public VirtualStickState virtualStickState;
    public boolean connected;
    public boolean airLinkConnected;
    public RCStickMode stickMode;
    public Double statusDouble;
    public Boolean statusFlag;
    public Boolean extraStatusFlag;
    public Boolean isArmed;
    public GPSSignalLevel gpsSignalLevel;
    public Integer satelliteCount;
    public Attitude attitude;
    public Double extraStatusDouble;
    public LocationCoordinate3D aircraftLocation;
    public Integer statusCount;
    public Integer extraStatusCount;
    public Boolean auxStatusFlag;
    public AirLinkType airLinkType;
    public Integer channelNumber;
    public List<FrequencyInterferenceInfo> interferenceInfoList;
    public List<FrequencyBand> frequencyBandRange;
    /**
     * Holds the latest error text, and can be read and replaced from task threads.
     */
    public AtomicReference<String> lastError = new AtomicReference<>();
    /**
     * Starts false and is cleared after each true read in getAirLinkInfo.
     */
    public Boolean distanceLimitEnabled = Boolean.FALSE;
    public boolean isMissionEnabled;
    public boolean homeSet;
    public VirtualStickStateListener virtualStickListener;

    public void setUpwardPerception(boolean enable) {
        setPerceptionEnabled(enable, PerceptionDirection.UPWARD);
    }

    /**
     * Only ROUTE, QUICK_WAYPT and ALTITUDE can be resumed; QUICK_ORBIT only produces a message.
     */
    public enum TaskType {
        ALTITUDE, QUICK_ORBIT, QUICK_WAYPT, ROUTE
    }

    /**
     * A null channel number reads as 0.
     */
    public Integer getChannelNumber() {
        return channelNumber != null ? channelNumber : 0;
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public void rebootAircraft() {
        // isArmed is unboxed, so it must be non-null before this call. The reboot request is sent
        // only when it is false.
        if (isArmed) {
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
        return frequencyBandRange;
    }

    /**
     * -1 stands for no stick mode known; otherwise the enum's own value is returned.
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
        // Continues only while flying is true; otherwise it returns without a toast.
        if (!this.flying) {
            LogHelper.logDebug("GOv5/UASInterface", "resumeTask - task is already running");
            return;
        }
        // ROUTE and QUICK_WAYPT leave errMsg null, so their only toast comes from the async
        // callback. QUICK_ORBIT and ALTITUDE always toast at the end.
        switch (currentTaskType) {
            case QUICK_ORBIT:
                errMsg = "Resume quick orbit task not yet implemented";
                break;
            case ROUTE:
            case QUICK_WAYPT:
                WPMLHelper.resumeMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        LogHelper.logDebug("GOv5/UASInterface", "resumeTask "
                                + UASInterface.getCurrentTaskType(UASInterface.this) + " - Mission resumed");
                        UASInterface.setTrackingEnabled(UASInterface.this, false);
                        DjiUtil.showAppToast("Mission resumed");
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        LogHelper.logDebug("GOv5/UASInterface", "resumeTask "
                                + UASInterface.getCurrentTaskType(UASInterface.this)
                                + " - Failed to resume mission: " + error);
                        DjiUtil.showAppToast(
                                "Failed to resume mission: " + DjiUtils.describeError(error));
                    }
                });
                break;
            case ALTITUDE:
                // airLinkConnected and connected are reset here to match whether this method
                // itself turns advanced mode and sticks back on. They are set true only when the
                // setting was off at resume.
                if (isAdvancedStickModeOn()) {
                    if (this.airLinkConnected) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual stick adv mode was enabled while paused,"
                                + " setting isTempAdvVirtSticks false");
                        this.airLinkConnected = false;
                    }
                } else {
                    if (!this.airLinkConnected) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual stick adv mode was disabled while paused,"
                                + " setting isTempAdvVirtSticks true");
                        this.airLinkConnected = true;
                    }
                    // Called without a completion callback, so a failure here is not reported.
                    VirtualStickManager.getInstance().setVirtualStickAdvancedModeEnabled(true);
                }
                // When sticks are already on, flying is cleared and tracking stays as it was.
                if (isVirtualStickEnabled()) {
                    if (this.connected) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual sticks were enabled while paused,"
                                + " setting isTempVirtSticks false");
                        this.connected = false;
                    }
                    this.flying = false;
                } else {
                    if (!this.connected) {
                        LogHelper.logDebug("GOv5/UASInterface",
                                "resumeTask - virtual sticks were disabled while paused,"
                                + " setting isTempVirtSticks true");
                        this.connected = true;
                    }
                    // Sticks and advanced mode are requested asynchronously. The tracking change
                    // below follows a fixed 1000 ms delay on the main looper, not the completion
                    // of this request.
                    setVirtualSticksAndMode(true, true);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UASInterface.setTrackingEnabled(UASInterface.this, false);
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

    /**
     * Always null.
     */
    public String getOptionalName() {
        return null;
    }

    public void returnToHome(final ActionCallback callback) {
        // Active tasks are cancelled before the go-home request, and stay cancelled even if the
        // request fails.
        cancelActiveTasks();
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
        // The listener is registered again on every call until virtualStickState is non-null.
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

    /**
     * Always a new 60..110 range, independent of aircraft state.
     */
    public IntMinMax getFixedAltitudeRange() {
        return new IntMinMax(60, 110);
    }

    public List<String> getEmptyStringList() {
        return new ArrayList<>();
    }

    /**
     * Runs taskRunnable on a new thread, after virtual sticks are on. If sticks were off, the
     * thread starts only once enabling succeeds; on failure it never starts, and the caller's
     * callback gets the error.
     */
    public final void runVirtualStickTask(final TaskType taskType, @NonNull final Runnable taskRunnable,
            @Nullable final ActionCallback callback) {
        // Snapshot of cachedCount taken before the thread starts. The cleanup at the end of the
        // thread runs only if cachedCount still equals this value, so a later task that changes
        // the count keeps the sticks it needs.
        final int taskId = cachedCount;
        // A task already being current clears flying before the new one is set up.
        if (currentTaskType != null) {
            flying = false;
        }
        boolean enabled = isVirtualStickEnabled();
        // OR-assignment: connected can only be set here, never cleared. It becomes true when
        // sticks were off before this task.
        connected |= !enabled;

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Tasks hold the shared lock for their whole run, so two task threads never
                // interleave their setup, runnable and cleanup.
                synchronized (UASInterface.getLock(UASInterface.this)) {
                    LogHelper.logDebug("GOv5/UASInterface",
                            "runVirtualStickTask " + taskId + " - thread started");
                    UASInterface.setCurrentTaskType(UASInterface.this, taskType);
                    IVirtualStickManager vsm = VirtualStickManager.getInstance();
                    // 1 when advanced stick mode is already on, 0 when off.
                    int advancedModeOn = UASInterface.queryAdvancedStickMode(UASInterface.this) ? 1 : 0;
                    // XOR with 1 inverts the bit: the stored flag is 1 only when advanced mode was
                    // off and this thread turns it on.
                    UASInterface.setAdvancedModeFlag(UASInterface.this, advancedModeOn ^ 1);
                    if (advancedModeOn == 0) {
                        vsm.setVirtualStickAdvancedModeEnabled(true);
                    }
                    taskRunnable.run();

                    // Equal only if no other task changed cachedCount while taskRunnable ran.
                    // Otherwise the current task type and temporary modes are left alone.
                    if (UASInterface.getCachedCount(UASInterface.this) == taskId) {
                        UASInterface.setCurrentTaskType(UASInterface.this, null);
                        UASInterface.completeTask(UASInterface.this);
                        if (UASInterface.isTempAdvancedMode(UASInterface.this)) {
                            vsm.setVirtualStickAdvancedModeEnabled(false);
                            UASInterface.setTempAdvancedMode(UASInterface.this, false);
                        }
                        if (UASInterface.isTempVirtualSticks(UASInterface.this)) {
                            LogHelper.logDebug("GOv5/UASInterface", "runVirtualStickTask " + taskId +
                                    " - disabling temp virtual sticks");
                            UASInterface.this.setVirtualStick(false);
                            UASInterface.setTempVirtualSticks(UASInterface.this, false);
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
        if (!enabled) {
            LogHelper.logDebug("GOv5/UASInterface", "runVirtualStickTask " + taskId +
                    " - enabling temp virtual sticks");
            setVirtualStickEnabled(true, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onSuccess() {
                    // The thread is started from the enable callback, so taskRunnable never runs
                    // before sticks report enabled.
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
                    // The caller's callback is told first, then the failure is reported.
                    UASInterface.reportTaskFailure(UASInterface.this,
                            "Quick Task failed: " + DjiUtils.describeError(error));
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
     * Advanced mode is changed only after sticks succeed and only when it differs from
     * advancedEnabled. A failure to set sticks is ignored silently.
     */
    public final void setVirtualSticksAndMode(boolean enableSticks, final boolean advancedEnabled) {
        setVirtualStickEnabled(enableSticks, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                if (advancedEnabled != UASInterface.queryAdvancedStickMode(UASInterface.this)) {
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
        return channelIndex;
    }

    public Boolean getDefaultFlag() {
        return false;
    }

    public final void savePhoto(String path, CommonCallbacks.CompletionCallback callback) {
        // A null path means nothing to save. Here callback is called without a null check, so it
        // must be non-null; the other branch tolerates null.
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
                // Saving continues inside EnableMediaSaveCallback once the media manager is
                // enabled.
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

    /**
     * A null satellite count reads as 0.
     */
    public Integer getSatelliteCount() {
        return satelliteCount != null ? satelliteCount : 0;
    }

    public final void sendLightStateUpdate(final DJILightType type) {
        // Light states are read now, at call time, not when the registered callback later invokes
        // listeners.
        final boolean frontLed = isFrontLedOn();
        final boolean state;
        switch (type) {
            case AUX_TOP:
            case AUX_BOTTOM:
                state = isAuxLightOn(type);
                break;
            case BEACON:
                state = isBeaconOn();
                break;
            // Types other than AUX_TOP, AUX_BOTTOM and BEACON always report false.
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
            public void invoke(DjiRemote listener) throws RemoteException {
                listener.sendLightState(type, state, frontLed);
            }
        };
        GOv5Service.registerUasCallback(cb);
    }

    public void setHomeSet(boolean set) {
        homeSet = set;
    }

    /**
     * Builds a snapshot from the getters below. Any exception is logged and the partly filled info
     * is still returned, with fields after the failing step left at their defaults.
     */
    public DJIAirLinkInfo getAirLinkInfo() {
        final DJIAirLinkInfo info = new DJIAirLinkInfo();
        try {
            // One-shot: a true value is reported once as linkConnected and then reset to false, so
            // the next call reports false unless something sets it again.
            if (distanceLimitEnabled) {
                distanceLimitEnabled = false;
                info.linkConnected = true;
            } else {
                info.linkConnected = false;
            }
            info.linkEnabled = isLinkEnabled();
            info.autoMode = isAutoMode();
            info.gimbalOnline = isGimbalOnline();
            info.connected = isConnected();

            AirLinkType aType = getAirLinkType();
            info.deviceName = aType != null ? aType.name() : null;
            // Fields are filled from the getters named on each line, whatever the field names say.
            // Readers of DJIAirLinkInfo must use the same mapping.
            info.signalStrength = this.getChannelNumber();

            IntMinMax bwInfo = getZoomRange();
            // Missing ranges give 0 for both min and max.
            info.channelId = bwInfo != null ? bwInfo.getMin() : 0;
            info.frequencyBand = bwInfo != null ? bwInfo.getMax() : 0;
            info.centerFreq = getPitch();

            DoubleMinMax downInfo = getAltitudeRange();
            info.downlinkRate = downInfo != null ? downInfo.getMin() : 0d;
            info.latency = downInfo != null ? downInfo.getMax() : 0d;

            List<FrequencyInterferenceInfo> interferenceInfos = getInterferenceInfoList();
            ArrayList<String> sChannelList = new ArrayList<>();
            if (interferenceInfos != null) {
                for (FrequencyInterferenceInfo interferenceInfo : interferenceInfos) {
                    // Each entry is "from|to|rssi", for example 10|20|-70.
                    sChannelList.add(
                            interferenceInfo.getFrequencyFrom()
                                    + "|"
                                    + interferenceInfo.getFrequencyTo()
                                    + "|"
                                    + interferenceInfo.getRssi());
                }
            }
            info.chanModeOptions = sChannelList;

            IntMinMax bealInfo = getFixedAltitudeRange();
            // getFixedAltitudeRange always returns 60..110, so bandwidth is 60 and
            // bandwidthOptions is 110.
            info.bandwidth = bealInfo != null ? bealInfo.getMin() : 0;
            info.bandwidthOptions = bealInfo != null ? bealInfo.getMax() : 0;

            FrequencyBand fBand = getFrequencyBand();
            info.firmwareVersion = fBand != null ? fBand.name() : null;

            List<FrequencyBand> fBands = getFrequencyBandRange();
            ArrayList<String> stringFrequencyBands = new ArrayList<>();
            if (fBands != null) {
                for (FrequencyBand band : fBands) {
                    stringFrequencyBands.add(band.name());
                }
            }
            info.firmwareHistory = stringFrequencyBands;

            ChannelSelectionMode cMode = getChannelSelectionMode();
            info.hardwareVersion = cMode != null ? cMode.name() : null;

            // The cast needs an ArrayList at runtime. Any other List type throws
            // ClassCastException, which the catch swallows, leaving the later fields unset.
            info.freqBand = (ArrayList<String>) this.getChannelSelectionModes();

            Bandwidth bandwidth = getBandwidth();
            info.freqBandOptions = bandwidth != null ? bandwidth.name() : null;
            info.chanMode = (ArrayList<String>) this.getBandwidthOptions();
            info.freqPointRanges = getChannelIndex();

            IntMinMax freInfo = getFrequencyPointRange();
            info.freqPointIndex = freInfo != null ? freInfo.getMin() : 0;
            info.bandwidthIndex = freInfo != null ? freInfo.getMax() : 0;
        } catch (Exception e) {
            LogHelper.logDebug("GOv5/UASInterface", "ATAKGoV5 getAirLinkInfo exception: " + e.getLocalizedMessage());
        }
        return info;
    }

    /**
     * Returns 0..5; null, UNKNOWN, LEVEL_NONE and LEVEL_0 give 0.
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
            // LEVEL_10 is capped to 5, the top of the returned range.
            case LEVEL_10:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Does nothing with its argument.
     */
    public void clearReserved(boolean clear) {
    }

    public void setMissionEnabled(boolean enabled) {
        isMissionEnabled = enabled;
    }
}
