/*
 * Bridges the plugin and a separately running companion service over Android binder IPC, in both
 * directions. Inbound, the DjiRemote.Stub held in callbackStub receives service events and routes
 * them to the DjiUasPlatform found in StatusList, to static DJIMonitor handlers, to the current
 * platform monitor or settings screen, and to shared preferences. Outbound, nearly every command
 * and query forwards to the DjiAtakInterface proxy stored in aidlService, and returns a fixed
 * fallback when the proxy is null or the call throws RemoteException. The proxy is set in
 * onServiceConnected, which also registers callbackStub. A later notifyProduct callback runs
 * resetConnectionState, which reads the stick modes again through onInitialize, and then refresh
 * checks permissions. The inherited currentRcMode, targetRcMode, cachedDoubleValue and
 * broadcasting hold the state these paths share.
 */
package com.galdetix.android.uastool.dji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import talvator.UASTool.ControllerHub;
import talvator.UASTool.DjiReflector;
import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.DjiV5Defaults;
import talvator.UASTool.RcStickModeAdapter;

import com.galdetix.android.atakgov5.dji.DjiAtakInterface;
import com.galdetix.android.atakgov5.dji.DjiRemote;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkInfo;
import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.dji.gimbal.DJIGimbalInfo;
import com.galdetix.android.uastool.dji.lrf.LRFData;
import com.galdetix.android.uastool.dji.payload.DJIPayloadIndex;
import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;
import com.galdetix.android.uastool.dji.settings.DJIRCPairScreen;
import com.galdetix.android.uastool.dji.settings.DJISettingsScreen;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalData;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a connection to the ATAKGo v5 service.
 */
public class ATAKGoServiceConnectionV5 extends ATAKGoServiceConnection {
    /**
     * Log tag used by every Log call in this class, including the calls inside the callback stub,
     * so all connection messages can be filtered together.
     */
    private static final String TAG = "ATAKGoServiceConnectionV5";
    /** aidl interface version that is expected */
    private static final int AIDL_INTERFACE_VERSION = 20;
    /**
     * Fixed task identifier passed with each task callback to the airframe, so every task event
     * from this connection carries the same id whichever service callback produced it.
     */
    private static final String TASK_ID = "task.atak_go_service_connection_v5";
    /**
     * Proxy to the remote service. It stays null until onServiceConnected runs, and the outbound
     * methods test it first, so calls made before binding return their fallback instead of
     * throwing.
     */
    private DjiAtakInterface aidlService;

    /**
     * Binder object the remote service calls into. The same instance is returned from onBind and
     * passed to registerCallback, so the service reaches these methods either way. Calls from
     * another process arrive on binder threads, not on the main thread.
     */
    protected final DjiRemote.Stub callbackStub = new DjiRemote.Stub() {

        // toggles the LRF overlay preference
        @Override
        public void toggleLrf() {
            final SharedPreferences sharedPrefs = UASToolDropDownReceiver.getSharedPrefs();
            // Reads the stored flag, falling back to PrefDefaults.UI_LRF_ON when the key was never
            // written. The toast names the new state, so a stored true shows "off" and writes
            // false, and a stored false shows "on" and writes true.
            boolean oldPref = sharedPrefs.getBoolean("uastool.pref_ui_lrf_on", PrefDefaults.UI_LRF_ON);
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.lrf) + " " + appContext.getString(oldPref ? PluginResources.StringIds.off : PluginResources.StringIds.on));
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("uastool.pref_ui_lrf_on", !oldPref);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next getBoolean on these prefs already sees the flipped value.
            editor.apply();
        }

        @Override
        public void taskProgress(int taskIndex, int currentProgressInt64, int totalProgress, String multiMediaPath) {
            // Forwards the progress to the static DJIMonitor handler unchanged. No scaling or
            // percentage is computed on this side.
            DJIMonitor.onTaskProgress(taskIndex, currentProgressInt64, totalProgress, multiMediaPath);
        }

        // whether the zoom dial drives the IR lens
        @Override
        public boolean isZoomDialIRLensEnabled() {
            // Read fresh on every call with a default of true, so a changed preference applies to
            // the next query from the service without reconnecting.
            return UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.djiv5.pref_zoom_dial_ir_lens", true);
        }

        @Override
        public void onPayloadWidgetValuesChanged(DJIPayloadIndex payloadIndex, int[] data, String source) {
            // The data array goes to DJIMonitor as received, together with the payload index and
            // the source label that tell the handler where it came from.
            DJIMonitor.onPayloadData(payloadIndex, data, source);
        }

        @Override
        public void accessoriesChanged() {
            // The callback carries no data, so refreshAccessories is told only that something
            // changed.
            UASToolDropDownReceiver.refreshAccessories();
        }

        @Override
        public void onPayloadInfoChanged(DJIPayloadIndex payloadIndex, DJIPayloadInfo info) {
            DJIMonitor.onPayloadInfo(payloadIndex, info);
        }

        // whether the video frame rate should be limited
        @Override
        public boolean isLimitFpsEnabled() {
            // Unlike the two zoom dial flags, which default to true, this flag defaults to
            // DjiV5Defaults.LIMIT_FPS when it was never written.
            return UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.djiv5.pref_limit_fps", DjiV5Defaults.LIMIT_FPS);
        }

        @Override
        public void takeShot() {
            // findByType yields null when StatusList holds no DjiUasPlatform. In that case no shot
            // is attempted and only a toast is shown.
            final UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                UASToolDropDownReceiver.getInstance().doCamerashot(airframe);
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_camerashot_no_uas));
            }
        }

        @Override
        public void takeMapshot() {
            // The mapshot path first needs the aircraft entry and then the operator control
            // fragment. Each missing piece gets its own toast, so the user sees which one blocked
            // the mapshot.
            final UASItem uasItem = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (uasItem != null) {
                // The fragment is fetched through the control pager each time, so a fragment that
                // is not currently available yields null and the toast below.
                final ControlFragment controlFragment = UASToolDropDownReceiver.getInstance().getControlPager().getOperatorControlFragment();
                if (controlFragment != null) {
                    UASToolDropDownReceiver.getInstance().doMapshot(uasItem, controlFragment);
                } else {
                    UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_perform_mapshot_no_control_fragment));
                }
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_perform_mapshot_no_uas));
            }
        }

        @Override
        public void showToast(String msg, int duration) {
            // The duration comes from the service and is passed through untouched.
            UASToolDropDownReceiver.toast(msg, duration);
        }

        @Override
        public void dropPoi() {
            final UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            // Unlike takeShot, no null check guards the lookup, so a null airframe is passed on to
            // dropPOI when no DjiUasPlatform is listed.
            UASToolDropDownReceiver.getInstance().dropPOI(airframe);
        }

        @Override
        public void notifyInternalStorageFormatted(String statusMsg) {
            // called when internal memory format finished
            UASToolScreen current = UASToolDropDownReceiver.getInstance().getMainPager().getCurrentFragment().getCurrentScreen();
            // Only a DJISettingsScreen that is currently shown gets the result. If the user has
            // moved to another screen, the status message is not delivered anywhere.
            if (current instanceof DJISettingsScreen)
                ((DJISettingsScreen) current).onFormatInternalDone(statusMsg);
        }

        @Override
        public void onSdCardFormatDone(String statusMsg) {
            // called when SDCard format finished
            UASToolScreen current = UASToolDropDownReceiver.getInstance().getMainPager().getCurrentFragment().getCurrentScreen();
            // Same routing as the internal storage case: the SD card result reaches the settings
            // screen only if that screen is the current one.
            if (current instanceof DJISettingsScreen)
                ((DJISettingsScreen) current).onFormatSDCardDone(statusMsg);
        }

        @Override
        public void onProgress(int progress, int total) {
            final UASItem uasItem = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (uasItem != null) {
                // Progress reaches the airframe's reflector only when that reflector is a
                // DjiReflector. Other reflector types, or a missing airframe, leave the update
                // unused.
                if (uasItem.getReflector() instanceof DjiReflector)
                    ((DjiReflector) uasItem.getReflector()).updateProgress(progress, total);
            }
        }

        @Override
        public void notifyProduct(String uid, String model) {
            // Clears the per-connection state and reads the stick modes again before anything
            // else, so the monitor below learns of the new product only after currentRcMode holds
            // the new connection's mode.
            resetConnectionState();

            // The qualified call reaches the outer class's refresh, which may show the permissions
            // dialog when the service reports that permissions are not accepted.
            ATAKGoServiceConnectionV5.this.refresh();

            Log.d(TAG, "DJI v5 new connection:\n" +
                    "---UID: " + uid + "\n" +
                    "---Model: " + model);

            final PlatformMonitor pm = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
            // Only a DJIMonitorV5 monitor learns the uid and model. Any other monitor type is just
            // logged, and the new connection is not announced to it.
            if (pm instanceof DJIMonitorV5) {
                ((DJIMonitorV5) pm).onNewConnection(uid, model);
            } else {
                Log.d(TAG, "DJI platform monitor is NOT correct");
            }
        }

        @Override
        public void updateAttitude(float pitch, float roll, float yaw, float throttle, float throttleTarget, float altitudeRate) {
            final UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            // Attitude values go straight to the airframe. Without a listed DjiUasPlatform the
            // update is discarded with no log.
            if (airframe != null) {
                airframe.updateAttitude(pitch, roll, yaw, throttle, throttleTarget, altitudeRate);
            }
        }

        @Override
        public void pushCameraSettings(DJICameraSettings settings) {
            DJIMonitor.onCameraSettingsChanged(settings);
        }

        @Override
        public void updateDeviceHealth(List<String> entries) {
            final DjiUasPlatform uasItem = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (uasItem != null) {
                // Each entry is expected as a code token, one space, then text. split with a limit
                // of 2 keeps any further spaces inside the text, so "0x1F abc def" becomes the
                // pair (31, "abc def").
                List<Pair<Integer, String>> pairs = new ArrayList<>();

                for (String str : entries) {

                    String[] parts = str.split(" ", 2);
                    int code = 0;
                    try {
                        // Integer.decode accepts decimal, hex with a 0x, 0X or # prefix, and octal
                        // with a leading zero, so "17", "0x11" and "021" all give 17. A token it
                        // cannot parse leaves the code at 0 and still keeps the entry.
                        code = Integer.decode(parts[0]);
                    } catch (NumberFormatException ignored) {
                    }
                    pairs.add(new Pair<>(code, parts[1]));
                }
                // The whole list goes over in one call, so the airframe receives all entries of
                // this report together rather than one by one.
                uasItem.handleErrorCodes(pairs);
            }
        }

        @Override
        public void sendLightState(DJILightType type, boolean isOn, boolean frontLedOn) {
            DJIMonitor.onLightStateChanged(type, isOn, !frontLedOn);
        }

        @Override
        public void pushLinkZoom(boolean enabled) {
            DJIMonitor.onLinkZoomChanged(enabled);
        }

        @Override
        public void updateObstacleDistance(double meters) {
            // Stores the distance in the static cachedDoubleValue of the ATAKGoServiceConnection
            // class. resetConnectionState sets it back to null, which happens on each
            // notifyProduct.
            ATAKGoServiceConnection.cachedDoubleValue.set(meters);
        }

        @Override
        public void notifyJoystickMoved(int leftStickX, int leftStickY, int rightStickX, int rightStickY) {
            final UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                // Moving a physical stick cancels a pending manual GPS target and shows a toast.
                // If no target is set, nothing happens for this aircraft.
                if (airframe.getManualGpsTarget() != null) {
                    UASToolDropDownReceiver.toast(PluginResources.StringIds.manual_gps_mode_canceled);
                    airframe.setManualGpsTarget(null);
                }
            } else {
                Log.d(TAG, "DJI failed to report physical joystick moved");
            }
        }

        @Override
        public void notifyNoProduct() {
            final PlatformMonitor pm = UASToolDropDownReceiver.getInstance().getPlatformMonitor();
            // Only a DJIMonitorV5 monitor is marked disconnected. Unlike notifyProduct, no
            // connection state such as the stick modes or cached distance is cleared here.
            if (pm instanceof DJIMonitorV5) {
                ((DJIMonitorV5) pm).setConnected(false);
            }
        }

        @Override
        public void onUASFileDeleted(boolean success, String errorMsg, String filename) {
            // This callback and the next three file callbacks forward their results unchanged to
            // static DJIMonitor handlers, including any error text from the service.
            DJIMonitor.onUASFileDeleted(success, errorMsg, filename);
        }

        @Override
        public void onUASFileLoadComplete(boolean success, String name) {
            DJIMonitor.onUASFileLoadComplete(success, name);
        }

        @Override
        public void onUASFileRefreshComplete(boolean success, String errorMsg) {
            DJIMonitor.onUASFileRefreshComplete(success, errorMsg);
        }

        @Override
        public void onUASFileStateChange(String state) {
            DJIMonitor.onUASFileStateChange(state);
        }

        @Override
        public void notifyPairingStopped() {
            UASToolScreen current = UASToolDropDownReceiver.getInstance().getMainPager().getCurrentFragment().getCurrentScreen();
            // The pairing stop reaches a DJIRCPairScreen only while that screen is displayed.
            // Otherwise the event has no effect here.
            if (current instanceof DJIRCPairScreen)
                ((DJIRCPairScreen) current).onPairingStopped();
        }

        @Override
        public void onUASSoundPlaying(boolean playing, String soundName, String errorMsg) {
            // Sound start and stop results go to DJIMonitor together with the service's error
            // text, unchanged.
            DJIMonitor.onUASSoundPlaying(playing, soundName, errorMsg);
        }

        @Override
        public void onUASSoundStopped(boolean success, String errorMsg) {
            DJIMonitor.onUASSoundStopped(success, errorMsg);
        }

        @Override
        public void onVideoRecordStateUpdated(boolean isRecording) {
            // receive updates about the state that the camera is in.
            final DjiUasPlatform airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            // Without a listed DjiUasPlatform the record state cannot be stored, so it is logged
            // as a warning and dropped.
            if (airframe == null) {
                Log.w(TAG, "Could not handle video record state update");
                return;
            }
            airframe.setRecordingState(isRecording);
        }

        // whether the zoom dial switches lenses
        @Override
        public boolean isZoomDialLensSwitchEnabled() {
            return UASToolDropDownReceiver.getSharedPrefs().getBoolean("uastool.djiv5.pref_zoom_dial_lens_switch", true);
        }

        @Override
        public void taskFinished(String status, String details) {
            UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                // Task results are tagged with TASK_ID. When no airframe is listed, the outcome is
                // only toasted and not stored.
                airframe.taskFinished(TASK_ID, status, details);
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_finish_task_no_uas));
            }
        }

        @Override
        public void taskPrepared_aidl(int stageCount, String isDeployed) {
            UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                // The same isDeployed string goes to taskPrepared and then to taskDeployed, so one
                // service callback drives two airframe updates in that order.
                airframe.taskPrepared(TASK_ID, stageCount, isDeployed);
                airframe.taskDeployed(TASK_ID, isDeployed);
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_prepare_task_no_uas));
            }
        }

        @Override
        public void taskRefused(String reason) {
            UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                // The refusal reason is passed through as given. The stage callbacks below follow
                // the same pattern: forward with TASK_ID, or toast their own message when no
                // airframe is listed.
                airframe.taskRefused(TASK_ID, reason);
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_refuse_task_no_uas));
            }
        }

        @Override
        public void taskStageCompleted_aidl(int stageIndex, String isDeployed, String flightMode) {
            UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                // Stage index, deployment string and flight mode are forwarded unchanged. No check
                // is made that stages arrive in order.
                airframe.taskStageCompleted(TASK_ID, stageIndex, isDeployed, flightMode);
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_complete_task_stage_no_uas));
            }
        }

        @Override
        public void taskStageStarted_aidl(int stageIndex, String isDeployed, String flightMode) {
            UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                airframe.taskStageStarted(TASK_ID, stageIndex, isDeployed, flightMode);
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_start_task_stage_no_uas));
            }
        }

        @Override
        public void taskStageUpdate_aidl(int stageIndex, int finishedUnitCount, String currentStatus, String monitoredUnit) {
            UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                // finishedUnitCount and the status strings pass through unchanged. No counting or
                // validation is done on this side.
                airframe.taskStageUpdate(TASK_ID, stageIndex, finishedUnitCount, currentStatus, monitoredUnit);
            } else {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_update_task_stage_no_uas));
            }
        }

        @Override
        public void toggleAr() {
            final SharedPreferences sharedPrefs = UASToolDropDownReceiver.getSharedPrefs();
            // Same toggle pattern as toggleLrf(): a stored false shows "on" and writes true.
            boolean oldPref = sharedPrefs.getBoolean("uastool.pref_ui_ar_on", PrefDefaults.UI_AR_ON);
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.augmented_reality_on_off) + " " + appContext.getString(oldPref ? PluginResources.StringIds.off : PluginResources.StringIds.on));
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("uastool.pref_ui_ar_on", !oldPref);
            editor.apply();
        }

        @Override
        public void toggleBroadcast() {
            final UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            // A missing airframe and an airframe without a reflector both make this a no-op, with
            // no toast or log.
            final Reflector uasItem = airframe != null ? airframe.getReflector() : null;
            if (uasItem != null) {
                uasItem.toggleStream();
            }
        }

        @Override
        public void toggleObjectDetection() {
            final SharedPreferences sharedPrefs = UASToolDropDownReceiver.getSharedPrefs();
            // Same toggle pattern as toggleLrf(): a stored false shows "on" and writes true.
            boolean oldPref = sharedPrefs.getBoolean("uastool.pref_ui_detection_on", PrefDefaults.UI_DETECTION_ON);
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.object_detection_on_off) + " " + appContext.getString(oldPref ? PluginResources.StringIds.off : PluginResources.StringIds.on));
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("uastool.pref_ui_detection_on", !oldPref);
            editor.apply();
        }

        @Override
        public void toggleScreen() {
            // Screen toggling is left entirely to the receiver's toggleScreen. The service sends
            // no arguments with it.
            UASToolDropDownReceiver.getInstance().toggleScreen();
        }

        @Override
        public void updateTelemetry(double latitude, double longitude, double altitude, double pitch, double yaw, double horizontalFov, double verticalFov) {
            // The qualifier is needed because an unqualified updateTelemetry inside the stub would
            // resolve to this same stub method and call itself again. With it, the outer class's
            // method receives the values.
            ATAKGoServiceConnectionV5.this.updateTelemetry(latitude, longitude, altitude, yaw, pitch, horizontalFov, verticalFov);
        }

        @Override
        public void updateMegaphoneStatus(int volume, int playMode, int workMode, String status) {
            // Volume, play mode, work mode and status text go to DJIMonitor's speaker handler as
            // received.
            DJIMonitor.onSpeakerStatus(volume, playMode, workMode, status);
        }

        @Override
        public void setGimbalCapabilities(float minPitch, float maxPitch, float minYaw, float maxYaw, float minRoll, float maxRoll) {
            final UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (airframe != null) {
                // The int casts truncate toward zero, so a limit of -90.7 becomes -90 and 30.9
                // becomes 30. Only the pitch and yaw limits are passed to setGimbalLimits.
                airframe.setGimbalLimits((int) minPitch, (int) maxPitch, (int) minYaw, (int) maxYaw);
            }
        }

        @Override
        public void setVideoSize(int width, int height) {
            final UASItem airframe = StatusList.getInstance().findByType(DjiUasPlatform.class);
            // Both the airframe and its reflector must exist. The new frame size then goes to
            // mediaSizeChanged.
            if (airframe != null && airframe.getReflector() != null) {
                airframe.getReflector().mediaSizeChanged(width, height);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns callbackStub to any client that binds to this component. It is the same object
        // that onServiceConnected later registers with the service.
        return callbackStub;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        Log.d(TAG, "DJI service connected: " + className.getClassName());

        // asInterface wraps the raw binder in a DjiAtakInterface proxy. All outbound remote calls
        // in this class go through the stored result.
        aidlService = DjiAtakInterface.Stub.asInterface(service);
        try {
            // linkToDeath registers this object as the death recipient, so the binder framework
            // notifies it if the service process dies. If the binder is already dead, this throws
            // RemoteException and the version check and registration below are skipped.
            service.linkToDeath(this, 0);

            int version = aidlService.getInterfaceVersionNumber();
            Log.d(TAG, "DJI IDjiAtakInterfaceV5 AIDL version: " + version);
            // A version mismatch only warns with a toast and a log. The connection is still used
            // and the callback is still registered.
            if (version != AIDL_INTERFACE_VERSION) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.warning_aidl_version_mismatch, version, AIDL_INTERFACE_VERSION));
                Log.d(TAG, "DJI AIDL Version of IDjiAtakInterfaceV5 is " + version + " but we are expecting " + AIDL_INTERFACE_VERSION + " !");
            }

            // Registers the same stub that onBind hands out, so the service can deliver the
            // DjiRemote callbacks.
            aidlService.registerCallback(callbackStub);
        } catch (RemoteException re) {
            // Any RemoteException from linking, the version query or registration ends here, and
            // aidlService keeps the proxy set above.
            Log.e(TAG, "DJI exception calling remote service: ", re);
        }
    }

    @Override
    protected synchronized void onInitialize(Context context) {
        // Check the RC mode reported by the service against the stored preference.

        try {
            // currentRcMode receives the mode reported by the service, not the user's stored
            // choice.
            int mode = aidlService.getRcMode();
            currentRcMode.set(mode);
            // The preference falls back to the default mode's label when the key was never
            // written. When fromLabel gives null, targetRcMode keeps whatever value it held
            // before.
            RcStickModeAdapter.RcStickMode rcStickMode = RcStickModeAdapter.RcStickMode.fromLabel(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.djiv5.pref_rc_mode", RcStickModeAdapter.RcStickMode.getDefault().toString()));
            if (rcStickMode != null) {
                targetRcMode.set(rcStickMode.getCode());
            }

            Integer target = targetRcMode.get();
            if (target != null) {
                target.equals(mode);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to check rc mode: ", e);
        }
    }

    @Override
    protected void promptRcModeChange(Context context) {
        // Prompts only when both modes are known and differ. A null current mode, as left by a
        // failed getRcMode after resetConnectionState, never shows the dialog.
        Integer target = targetRcMode.get();
        Integer current = currentRcMode.get();
        // The dialog is posted to the UI thread of the Activity that owns the map view, and it
        // receives the target mode to offer.
        if (target != null && current != null && !target.equals(current)) {
            ((Activity) MapView.getMapView().getContext())
                    .runOnUiThread(new JoystickModeDialog(this, context, target));
        }
    }

    @Override
    protected void resetConnectionState() {
        // Order matters. The controller hub is reset while the service can still answer hasOSDK.
        // Cached values are cleared next. Only then does onInitialize fill the stick modes again.
        // Clearing currentRcMode first means a failed getRcMode leaves it null. That keeps
        // promptRcModeChange from prompting on a mode from the previous connection.
        if (hasOSDK()) {
            ControllerHub.getInstance().reset();
        }
        // cachedDoubleValue is a static field, so clearing it affects the value seen through any
        // ATAKGoServiceConnection, not just this instance.
        ATAKGoServiceConnection.cachedDoubleValue.set(null);
        currentRcMode.set(null);
        // onInitialize is synchronized, so this call waits until no other synchronized method of
        // this instance holds the lock.
        onInitialize(MapView.getMapView().getContext());
    }

    @Override
    public void refresh() {
        try {
            // No null check comes before this call. A null aidlService raises
            // NullPointerException, which the catch of Exception below logs in the same way as a
            // failed remote call.
            boolean permissionsAccepted = aidlService.isPermissionsAccepted();
            Log.d(TAG, "DJI permissions accepted: " + permissionsAccepted);
            // Only the not-accepted case shows anything. When permissions are accepted, only the
            // log line above is produced.
            if (!permissionsAccepted) {
                ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built with the map view's context because a dialog needs
                        // an Activity window. appContext only supplies the strings.
                        AlertDialog.Builder atakDialog = new AlertDialog.Builder(MapView.getMapView().getContext())
                                .setTitle(appContext.getString(PluginResources.StringIds.open_atakgo))
                                .setMessage(appContext.getString(PluginResources.StringIds.open_atakgo_no_perm))
                                .setPositiveButton(appContext.getString(PluginResources.StringIds.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                dialog.dismiss();
                                                try {
                                                    Intent intent = new Intent();
                                                    // An explicit component names the companion app's UI
                                                    // activity directly. If that activity cannot be
                                                    // started, startActivity throws and the catch below
                                                    // toasts the reason.
                                                    intent.setComponent(new ComponentName(
                                                            "com.galdetix.android.atakgov5.dji",
                                                            "com.galdetix.android.atakgov5.ui.UIActivity"));
                                                    MapView.getMapView().getContext().startActivity(intent);
                                                } catch (Exception e) {
                                                    UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.could_not_launch_atakgo) + e.getLocalizedMessage());
                                                    Log.d(TAG, "DJI could not launch ATAKGo: " + e.getLocalizedMessage(), e);
                                                }
                                            }
                                        })
                                .setNegativeButton(appContext.getString(PluginResources.StringIds.ignore), null);

                        // The negative button was given a null listener, so "ignore" just closes
                        // the dialog without launching anything.
                        AlertDialog altDialog = atakDialog.create();
                        altDialog.show();
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, remote or local, ends here with a log only. No retry is scheduled.
            Log.d(TAG, "DJI failed to request platform telemetry: ", e);
        }
    }

    @Override
    public void actionCustom(String action, String value) {
        // Like most outbound methods, this one returns quietly when the service is not bound. A
        // RemoteException from the call is logged rather than rethrown, so the caller does not see
        // the failure.
        if (aidlService == null) return;
        try {
            aidlService.actionCustom(action, value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set action custom: ", e);
        }
    }

    @Override
    public synchronized void checkFirmware() {
        // synchronized makes this call wait for the instance lock, so it cannot overlap any other
        // synchronized method of this connection, including slow remote queries.
        if (aidlService == null) return;
        try {
            aidlService.checkFirmware();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to check firmware: ", e);
        }
    }

    @Override
    public synchronized void formatInternalStart() {
        if (aidlService == null) return;
        try {
            aidlService.formatInternalStart();
        } catch (RemoteException e) {
            // A failure to start the format is toasted with the exception text. Completion is
            // reported later through notifyInternalStorageFormatted on the stub.
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_start_internal_storage_format) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void formatSDCardStart() {
        if (aidlService == null) return;
        try {
            aidlService.formatSDCardStart();
        } catch (RemoteException e) {
            // Completion arrives later through onSdCardFormatDone. Only a failure to start is
            // reported here.
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_start_sd_card_format) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized String getAccessoryInfo() {
        // Throws instead of returning a fallback, so callers must either avoid this method on this
        // connection or catch UnsupportedOperationException.
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getAccessoryType() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public void pauseTask() {
        // Not synchronized, so this call does not wait for the instance lock held by the
        // synchronized queries, and a task command can go out while such a query is in progress.
        if (aidlService == null) return;
        try {
            aidlService.pauseTask();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to pause task: ", e);
        }
    }

    @Override
    public void resetGimbal() {
        if (aidlService == null) return;
        try {
            // Gimbal reset is sent without taking the instance lock. A failure is logged at error
            // level and not shown to the user.
            aidlService.resetGimbal();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to reset gimbal: ", e);
        }
    }

    @Override
    public void megaphoneCancelLoad() {
        if (aidlService == null) return;
        try {
            // Cancelling a load gives no feedback on this side. The service reports file events
            // through the file callbacks on the stub.
            aidlService.megaphoneCancelLoad();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone cancel load value: ", e);
        }
    }

    @Override
    public void stopTaskNow() {
        if (aidlService == null) return;
        try {
            aidlService.stopTaskNow();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone start play value: ", e);
        }
    }

    @Override
    public void megaphoneStopPlay() {
        if (aidlService == null) return;
        try {
            aidlService.megaphoneStopPlay();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone stop play value: ", e);
        }
    }

    @Override
    public void selectPayload(DJIPayloadIndex payloadIndex) {
        if (aidlService == null) return;
        try {
            aidlService.pausePayload(payloadIndex);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone payloadIndex value: ", e);
        }
    }

    @Override
    public void setConverterAudioFile(String playMode) {
        if (aidlService == null) return;
        try {
            aidlService.setConverterAudioFile(playMode);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set converter audiofile value: ", e);
        }
    }

    @Override
    public void setPayloadName(String playMode) {
        if (aidlService == null) return;
        try {
            // The name string is forwarded untouched. No null or empty check happens before the
            // remote call.
            aidlService.setPayloadName(playMode);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone upload text value: ", e);
        }
    }

    @Override
    public void setCameraExpComp(String value) {
        if (aidlService == null) return;
        try {
            // Camera exposure values travel as strings and are not validated or parsed before the
            // remote call. Failures are only logged at debug level.
            aidlService.setCameraExpComp(value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera exp comp: ", e);
        }
    }

    @Override
    public void setFileName(String playMode) {
        if (aidlService == null) return;
        try {
            aidlService.setFileName(playMode);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone upload audiofile value: ", e);
        }
    }

    @Override
    public synchronized void loadSound(String playMode) {
        if (aidlService == null) return;
        try {
            // A failed send is toasted. A completed load is reported later through
            // onUASFileLoadComplete on the stub.
            aidlService.loadSound(playMode);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_load_sound_to_uas) + e.getLocalizedMessage());
        }
    }

    @Override
    public void setCameraExpMode(String value) {
        if (aidlService == null) return;
        try {
            // Like the other camera setters, this one is not synchronized and passes the string
            // through, so the service decides whether the value is valid.
            aidlService.setCameraExpMode(value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera exp mode: ", e);
        }
    }

    @Override
    public void setCameraFocusMode(String value) {
        if (aidlService == null) return;
        try {
            aidlService.setCameraFocusMode(value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera focus mode: ", e);
        }
    }

    @Override
    public void setCameraISO(String value) {
        if (aidlService == null) return;
        try {
            // ISO travels as a string, so the service is the only place that interprets the value.
            aidlService.setCameraISO(value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera iso: ", e);
        }
    }

    @Override
    public void setCameraShutterSpeed(String value) {
        if (aidlService == null) return;
        try {
            // A rejected or failed shutter speed leaves only a debug log, with no toast for the
            // user.
            aidlService.setCameraShutterSpeed(value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera shutter speed: ", e);
        }
    }

    @Override
    public void setFlightMode(int index) {
        if (aidlService == null) return;
        try {
            // The index is forwarded as is, and its meaning is defined by the service.
            aidlService.setFlightMode(index);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone volume value: ", e);
        }
    }

    @Override
    public void selectCamera(int zoomValue) {
        if (aidlService == null) return;
        try {
            aidlService.selectCamera(zoomValue);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone workmode value: ", e);
        }
    }

    @Override
    public void setCameraFocusRing(int index) {
        if (aidlService == null) return;
        try {
            // The focus ring position goes over as a plain int without a range check on this side.
            aidlService.setCameraFocusRing(index);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera focus ring: ", e);
        }
    }

    @Override
    public void setLandingMode(int playMode) {
        if (aidlService == null) return;
        try {
            // The int argument is forwarded unchanged to setLandingMode.
            aidlService.setLandingMode(playMode);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set megaphone playmode value: ", e);
        }
    }

    @Override
    public void quickTakeoff(int playMode) {
        if (aidlService == null) return;
        try {
            // The int argument is forwarded unchanged. Takeoff confirmation is not read back here.
            aidlService.quickTakeoff(playMode);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to quick takeoff: ", e);
        }
    }

    @Override
    public void yawGimbalSteer(double value) {
        if (aidlService == null) return;
        try {
            // The steer variants and the plain yaw and pitch calls below differ only in which
            // remote method receives the value. No conversion is applied on this side.
            aidlService.yawGimbalSteer(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to yaw gimbal steer: ", e);
        }
    }

    @Override
    public void resumeTask() {
        if (aidlService == null) return;
        try {
            aidlService.resumeTask();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to resume task: ", e);
        }
    }

    @Override
    public void zoomOut() {
        if (aidlService == null) return;
        try {
            // A single zoom step request. The resulting level can be read back with getZoomLevel.
            aidlService.zoomOut();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to zoom out: ", e);
        }
    }

    @Override
    public void quickLanding() {
        if (aidlService == null) return;
        try {
            // Sent without taking the instance lock, so a landing request does not wait behind
            // synchronized settings queries.
            aidlService.quickLanding();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to quick landing: ", e);
        }
    }

    @Override
    public void lookAtPointDelta(double lat, double lng) {
        if (aidlService == null) return;
        try {
            // The latitude and longitude deltas go over as doubles without range checks.
            aidlService.lookAtPointDelta(lat, lng);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to look at point delta: ", e);
        }
    }

    @Override
    public void startTask() {
        if (aidlService == null) return;
        try {
            // Starts the task held by the service. Progress and stage events come back through the
            // task callbacks on the stub, tagged with TASK_ID.
            aidlService.startTask();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to snap gimbal: ", e);
        }
    }

    @Override
    public void yawGimbal(double value) {
        if (aidlService == null) return;
        try {
            aidlService.yawGimbal(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to yaw gimbal: ", e);
        }
    }

    @Override
    public void pitchGimbal(double value) {
        if (aidlService == null) return;
        try {
            // The pitch value is forwarded unchanged. Gimbal limits received through
            // setGimbalCapabilities are not applied here.
            aidlService.pitchGimbal(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to pitch gimbal: ", e);
        }
    }

    @Override
    public void pitchGimbalSteer(double value) {
        if (aidlService == null) return;
        try {
            aidlService.pitchGimbalSteer(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to pitch gimbal steer: ", e);
        }
    }

    @Override
    public void rollGimbal(double value) {
        if (aidlService == null) return;
        try {
            aidlService.rollGimbal(value);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to roll gimbal: ", e);
        }
    }

    @Override
    public void lookAtPoint(double lat, double lng) {
        if (aidlService == null) return;
        try {
            // Coordinates are sent as given, and the service does the aiming.
            aidlService.lookAtPoint(lat, lng);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to look at point: ", e);
        }
    }

    @Override
    public void takeCameraPicture(String category, String action, String label) {
        if (aidlService == null) return;
        try {
            // The three strings are forwarded in order, and none of them is checked for null here.
            aidlService.takeCameraPicture(category, action, label);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to take picture: ", e);
        }
    }

    @Override
    public synchronized void setAirLinkBandwidth(String value) {
        if (aidlService == null) return;
        try {
            aidlService.setAirLinkBandwidth(value);
        } catch (RemoteException e) {
            // Air link failures are only logged at debug level, without a stack trace, unlike the
            // thermal setters below, which also toast.
            Log.d(TAG, "DJI failed to set airlink bandwidth: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setThermalMSType(String value) {
        if (aidlService == null) return;
        try {
            aidlService.setThermalMSType(value);
        } catch (RemoteException e) {
            // Thermal setters show a toast with the exception text and log the stack trace, so the
            // user learns the change was not sent.
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_mstype) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set thermal ms type: ", e);
        }
    }

    @Override
    public void setCameraResFrameRate(String value) {
        if (aidlService == null) return;
        try {
            // Resolution and frame rate travel as one string value, passed through unparsed.
            aidlService.setCameraResFrameRate(value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera res frame rate: ", e);
        }
    }

    @Override
    public synchronized void deleteSound(String value) {
        if (aidlService == null) return;
        try {
            // A successful deletion is reported later through onUASFileDeleted. Only a failed send
            // is toasted here.
            aidlService.deleteSound(value);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_delete_sound_file_from_uas) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setAirLinkChannelMode(String value) {
        if (aidlService == null) return;
        try {
            // The channel mode string is passed through, and failures are only logged.
            aidlService.setAirLinkChannelMode(value);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set airlink chan mode: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setAirLinkFrequencyBand(String value) {
        if (aidlService == null) return;
        try {
            // The public method name and the remote name differ, and the value is passed to
            // setAirLinkFreqBand unchanged.
            aidlService.setAirLinkFreqBand(value);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set airlink freq band: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void setVideoDataRate(float rate) {
        // No remote call is made for this in this connection. The value is discarded after a
        // warning log.
        Log.w(TAG, "setVideoDataRate not available in v5");
    }

    @Override
    public float getVideoDataRate() {
        Log.w(TAG, "getVideoDataRate not available in v5, returning 0");
        // The rate reads as 0 whatever the aircraft reports, with a warning log on each call.
        return 0.0F;
    }

    @Override
    public synchronized void refreshSoundList() {
        if (aidlService == null) return;
        try {
            // A completed refresh is reported later through onUASFileRefreshComplete. Only a
            // failure to send the request is toasted here.
            aidlService.refreshSoundList();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_refresh_sound_list) + e.getLocalizedMessage());
        }
    }

    @Override
    public void setGimbalAngles(float z, float x, float y, float t) {
        if (aidlService == null) return;
        try {
            aidlService.setVelocity(z, x, y, t);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set virtual joystick position: ", e);
        }
    }

    @Override
    public synchronized void setSpeakerVolume(int cellIndex, boolean enabled) {
        if (aidlService == null) return;
        try {
            // cellIndex and enabled are forwarded as is. A failure is toasted with the exception
            // text.
            aidlService.setSpeakerVolume(cellIndex, enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_speaker_volume) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setLightState(DJILightType type, boolean enabled) {
        if (aidlService == null) return;
        try {
            // A failed call toasts and logs with the stack trace. Light state updates from the
            // service arrive separately through sendLightState on the stub.
            aidlService.setLightState(type, enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_spotlight) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set light state: " + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public synchronized boolean isLightOn(DJILightType type) {
        if (aidlService == null) return false;
        try {
            // Returns false both when the light is off and when its state cannot be read, so false
            // alone does not prove the light is off.
            return aidlService.isLightOn(type);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_LEDs) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get light state: ", e);
            return false;
        }
    }

    @Override
    public synchronized void setThermalGain(String value) {
        if (aidlService == null) return;
        try {
            // The gain is a string chosen from values the service lists through getThermalGains. A
            // failure is toasted and logged.
            aidlService.setThermalGain(value);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_gain) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set thermal gain: ", e);
        }
    }

    @Override
    public synchronized void setThermalROI(String value) {
        if (aidlService == null) return;
        try {
            // The ROI string is passed through. getThermalROIs supplies the names the service
            // knows.
            aidlService.setThermalROI(value);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_roi) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set thermal ROI: ", e);
        }
    }

    @Override
    public void setDiscreetModeEnabled(boolean enabled) {
        if (aidlService == null) return;
        try {
            // Not synchronized, unlike most setters of this kind. A failure toasts and logs with
            // the stack trace.
            aidlService.setDiscreetModeEnabled(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_adjust_spotlight_brightness) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set discreet mode state: ", e);
        }
    }

    @Override
    public void setCameraNightSceneMode(String value) {
        if (aidlService == null) return;
        try {
            aidlService.setCameraNightSceneMode(value);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera night scene mode: ", e);
        }
    }

    @Override
    public void setCameraModePhoto() {
        if (aidlService == null) return;
        try {
            // Photo and video mode switches take no argument. The current mode is not tracked on
            // this side.
            aidlService.setCameraModePhoto();
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera to photo mode: ", e);
        }
    }

    @Override
    public void setCameraModeVideo() {
        if (aidlService == null) return;
        try {
            aidlService.setCameraModeVideo();
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera to video mode: ", e);
        }
    }

    @Override
    public void stopTask() {
        if (aidlService == null) return;
        try {
            // A stop request for the current task. The outcome comes back through the task
            // callbacks.
            aidlService.stopTask();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to stop task: ", e);
        }
    }

    @Override
    public void startWaypointMission() {
        // Shares pauseTask's remote call and sends nothing of its own.
        pauseTask();
    }

    @Override
    public void quickAltitude(int index) {
        if (aidlService == null) return;
        try {
            // The index is passed through. Its meaning as an altitude choice is decided by the
            // service.
            aidlService.quickAltitude(index);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to quick altitude: ", e);
        }
    }

    @Override
    public void stopAtakGo() {
        if (aidlService == null) return;
        try {
            // Sends the companion service a stop request. The binder link is left in place and
            // aidlService keeps its value.
            aidlService.stopAtakGo();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to stop ATAKGo: ", e);
        }
    }

    @Override
    public void toggleVideoRecord() {
        if (aidlService == null) return;
        try {
            // The record state is not tracked here. onVideoRecordStateUpdated later reports the
            // outcome to the airframe.
            aidlService.toggleVideoRecord();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to toggle video record: ", e);
        }
    }

    @Override
    public void switchToNextCamera() {
        if (aidlService == null) return;
        try {
            // Switching cameras and switching lenses are separate remote calls. canSwitchCamera
            // and canSwitchLens report whether each is possible.
            aidlService.switchToNextCamera();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to switch to next camera: ", e);
        }
    }

    @Override
    public void switchToNextLens() {
        if (aidlService == null) return;
        try {
            aidlService.switchToNextLens();
        } catch (RemoteException e) {
            Log.e(TAG, "DJI failed to switch lenses: ", e);
        }
    }

    @Override
    public synchronized void rebootAircraft() {
        if (aidlService == null) return;
        try {
            // Errors are only logged, so a reboot request that fails to send gives the user no
            // visible feedback.
            aidlService.rebootAircraft();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to reboot aircraft: ", e);
        }
    }

    @Override
    public void setPWM(int start, int stop, int pwm, String load) {
        if (aidlService == null) return;
        try {
            // start, stop, pwm and load go to the service positionally, without range checks.
            aidlService.setPWM(start, stop, pwm, load);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set PWM: ", e);
        }
    }

    @Override
    public void setPayloadValue(DJIPayloadIndex payloadIndex, int key, int value) {
        if (aidlService == null) return;
        try {
            // payloadIndex selects the payload, and key and value are opaque integers to this
            // class.
            aidlService.setPayloadValue(payloadIndex, key, value);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set payload value: ", e);
        }
    }

    @Override
    public synchronized void setNote(String text) {
        if (aidlService == null) return;
        try {
            // The note text is forwarded unchanged. A failure is logged at debug level only.
            aidlService.setNote(text);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set gimbal position: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setThermalPipPosition(String position) {
        if (aidlService == null) return;
        try {
            // The position string is passed through. A failure toasts and logs like the other
            // thermal setters.
            aidlService.setThermalPipPosition(position);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_pipposition) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set thermal pip position: ", e);
        }
    }

    @Override
    public synchronized void setArmed(boolean armed) {
        if (aidlService == null) return;
        try {
            // The armed flag is forwarded as is. isArmed reads it back from the service.
            aidlService.setArmed(armed);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set zoom dial lens switch enabled: ", e);
        }
    }

    @Override
    public synchronized void setMute(boolean muted) {
        if (aidlService == null) return;
        try {
            // The mute flag is forwarded unchanged. A failure is logged but not toasted.
            aidlService.setMute(muted);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set zoom dial ir lens enabled: ", e);
        }
    }

    @Override
    public synchronized void setThermalScene(String scene) {
        if (aidlService == null) return;
        try {
            // The scene name is passed through. getThermalScenes lists the names the service
            // accepts.
            aidlService.setThermalScene(scene);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_scene) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set thermal scene: ", e);
        }
    }

    @Override
    public synchronized void setThermalMSMode(String mode) {
        if (aidlService == null) return;
        try {
            aidlService.setThermalMSMode(mode);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_msmode) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set thermal ms mode: ", e);
        }
    }

    @Override
    public synchronized void setThermalPalette(String palette) {
        if (aidlService == null) return;
        try {
            // The palette name is passed through unchanged. A failure toasts and logs.
            aidlService.setThermalPalette(palette);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_palette) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set thermal palette: ", e);
        }
    }

    @Override
    public void initPWM(int output, int input, String additional) {
        if (aidlService == null) return;
        try {
            // output, input and additional go to initPWM positionally. A failure is logged at
            // error level.
            aidlService.initPWM(output, input, additional);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to init PWM: ", e);
        }
    }

    @Override
    public synchronized void setGimbalMode(String mode) {
        if (aidlService == null) return;
        try {
            // The gimbal mode string is forwarded. getGimbalMode reads the current value back.
            aidlService.setGimbalMode(mode);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set gimbal mode: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setAutoMode(boolean enabled) {
        if (aidlService == null) return;
        try {
            // The flag is forwarded unchanged. A failure is logged at debug level with its stack
            // trace.
            aidlService.setAutoMode(enabled);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to limit FPS: ", e);
        }
    }

    @Override
    public synchronized int getGoHomeAlt() {
        if (aidlService == null) return 0;
        try {
            // Returns 0 both without a service and after a failure, so 0 is also the value seen
            // for an altitude that could not be read.
            return aidlService.getGoHomeAlt();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_go_home_alt) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public synchronized int getLandNowBattPct() {
        if (aidlService == null) return 0;
        try {
            // The battery percentage getters share the fallback of 0, which callers see whenever
            // the service is missing or failing.
            return aidlService.getLandNowBattPct();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_land_now_battery) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public synchronized int getGoHomeBattPct() {
        if (aidlService == null) return 0;
        try {
            return aidlService.getGoHomeBattPct();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_go_home_battery) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public synchronized boolean getThermalIsoEnabled() {
        if (aidlService == null) return false;
        try {
            // false covers disabled, no service and failure alike, and only the failure case
            // toasts.
            return aidlService.getThermalIsoEnabled();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_enabled) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isotherm enabled: ", e);
            return false;
        }
    }

    @Override
    public synchronized int getThermalIsoTempLow() {
        if (aidlService == null) return 0;
        try {
            // The isotherm temperature getters return 0 as their fallback, and each failure toasts
            // and logs.
            return aidlService.getThermalIsoTempLow();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_low) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isotherm temp low: ", e);
            return 0;
        }
    }

    @Override
    public synchronized int getThermalIsoTempMax() {
        if (aidlService == null) return 0;
        try {
            return aidlService.getThermalIsoTempMax();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_max) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isotherm temp max: ", e);
            return 0;
        }
    }

    @Override
    public synchronized int getThermalIsoTempMid() {
        if (aidlService == null) return 0;
        try {
            return aidlService.getThermalIsoTempMid();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_mid) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isotherm temp mid: ", e);
            return 0;
        }
    }

    @Override
    public synchronized int getMaxAltitude() {
        if (aidlService == null) return 0;
        try {
            // Limits read as 0 when they cannot be fetched. The matching setters further down
            // return null rather than the new value.
            return aidlService.getMaxAltitude();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_max_altitude) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public synchronized int getMaxDistance() {
        if (aidlService == null) return 0;
        try {
            return aidlService.getMaxDistance();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_max_distance) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public synchronized int getThermalIsoTempMin() {
        if (aidlService == null) return 0;
        try {
            return aidlService.getThermalIsoTempMin();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_min) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isotherm temp min: ", e);
            return 0;
        }
    }

    @Override
    public synchronized int getMSXLevel() {
        if (aidlService == null) return 0;
        try {
            // The MSX level reads as 0 without a service or on failure.
            return aidlService.getMSXLevel();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_msx_level) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public synchronized int setMSXLevel(int level) {
        if (aidlService == null) return 0;
        try {
            aidlService.setMSXLevel(level);
            // Echoes the requested level on success rather than reading it back, so the returned
            // value only shows that the call was sent.
            return level;
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_msx_level) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public int getMaxOrbitSpeed(int index) {
        // Falls back to 20 rather than 0, both without a service and after a failure.
        if (aidlService == null) return 20;
        try {
            return aidlService.getMaxOrbitSpeed(index);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get max orbit speed: ", e);
            return 20;
        }
    }

    @Override
    public synchronized int setThermalIsoTempMid(int channel) {
        if (aidlService == null) return 0;
        try {
            aidlService.setThermalIsoTempMid(channel);
            // Returns its argument after a successful send, and 0 otherwise. The aircraft does not
            // confirm the value.
            return channel;
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_temp_mid) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set isotherm temp mid: ", e);
            return 0;
        }
    }

    @Override
    public synchronized int setThermalIsoTempHigh(int mode) {
        if (aidlService == null) return 0;
        try {
            aidlService.setThermalIsoTempHigh(mode);
            return mode;
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_temp_high) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set isotherm temp high: ", e);
            return 0;
        }
    }

    @Override
    public synchronized int setThermalIsoTempLow(int slot) {
        if (aidlService == null) return 0;
        try {
            aidlService.setThermalIsoTempLow(slot);
            return slot;
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_temp_low) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set isotherm temp low: ", e);
            return 0;
        }
    }

    @Override
    public synchronized boolean setThermalIsoEnabled(boolean enabled) {
        if (aidlService == null) return false;
        try {
            aidlService.setThermalIsoEnabled(enabled);
            // On success returns the requested flag. Without a service or on failure it returns
            // false, which matches a successful disable.
            return enabled;
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_enabled) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set isotherm enabled: ", e);
            return false;
        }
    }

    @Override
    public synchronized boolean getHorizAvoid() {
        if (aidlService == null) return false;
        try {
            return aidlService.getHorizAvoid();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_horiz_avoid) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public boolean getLinkZoomEnabled() {
        if (aidlService == null) return false;
        try {
            // Not synchronized, and a failure is only logged. pushLinkZoom on the stub is the
            // other way this state reaches the plugin.
            return aidlService.getLinkZoomEnabled();
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to get link zoom enabled: ", e);
            return false;
        }
    }

    @Override
    public synchronized boolean isArmed() {
        if (aidlService == null) return false;
        try {
            return aidlService.isArmed();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("DJI failed to check hasPiP: " + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public boolean canSwitchLens() {
        if (aidlService == null) return false;
        try {
            // The service decides whether the lens can switch. false also results from a missing
            // service or failure.
            return aidlService.canSwitchLens();
        } catch (RemoteException e) {
            Log.e(TAG, "DJI failed to get can switch lens: ", e);
            return false;
        }
    }

    @Override
    public boolean hasOSDK() {
        if (aidlService == null) return false;
        try {
            // resetConnectionState relies on this result: without a service, or on failure, it
            // returns false and the ControllerHub reset is skipped.
            return aidlService.hasOSDK();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get has OSDK: ", e);
            return false;
        }
    }

    @Override
    public synchronized String getGimbalCalibStatus() {
        if (aidlService == null) return "";
        try {
            // The string getters here differ in their fallback. This one returns an empty string,
            // while getThermalScene and others return null, so callers must handle both.
            return aidlService.getGimbalCalibStatus();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_gimbal_state) + e.getLocalizedMessage());
            return "";
        }
    }

    @Override
    public synchronized String getStorageMode() {
        if (aidlService == null) return "";
        try {
            return aidlService.getStorageMode();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_imu_calib_status) + e.getLocalizedMessage());
            return "";
        }
    }

    @Override
    public synchronized String getThermalScene() {
        // Returns null when the scene cannot be read, not an empty string.
        if (aidlService == null) return null;
        try {
            return aidlService.getThermalScene();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_scene) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal scene: ", e);
            return null;
        }
    }

    @Override
    public synchronized String getGimbalMode() {
        if (aidlService == null) return "";
        try {
            // The gimbal mode falls back to an empty string, matching getGimbalCalibStatus.
            return aidlService.getGimbalMode();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_gimbal_mode) + e.getLocalizedMessage());
            return "";
        }
    }

    @Override
    public synchronized String getHomePoint() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getHomeStatus() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setPrecLand(boolean enabled) {
        if (aidlService == null) return null;
        try {
            // The String result never carries data from the service. It is null on success, on
            // failure and without a service.
            aidlService.setPrecLand(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_prec_land) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setCollAvoid(boolean enabled) {
        if (aidlService == null) return null;
        try {
            aidlService.setCollAvoid(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_coll_avoid) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String getThermalIsoTempUnits() {
        // "Celsius" is returned without a service and after a failure, so a missing or failing
        // service still yields a unit string.
        if (aidlService == null) return "Celsius";
        try {
            return aidlService.getThermalIsoTempUnits();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_units) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isotherm temp units: ", e);
        }
        return "Celsius";
    }

    @Override
    public synchronized String setHorizAvoid(boolean enabled) {
        if (aidlService == null) return null;
        try {
            // Like the other avoidance setters, this one returns null on all paths. The result
            // shows nothing about success.
            aidlService.setHorizAvoid(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_horiz_avoid) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setDownwardAvoid(boolean enabled) {
        if (aidlService == null) return null;
        try {
            aidlService.setDownwardAvoid(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_horiz_avoid) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setUpwardAvoid(boolean enabled) {
        if (aidlService == null) return null;
        try {
            aidlService.setUpwardAvoid(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_upward_avoid) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setVisionPos(boolean enabled) {
        if (aidlService == null) return null;
        try {
            // The flag is forwarded. Reading it back needs getVisionPos.
            aidlService.setVisionPos(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_vision_pos) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setLandProt(boolean enabled) {
        if (aidlService == null) return null;
        try {
            aidlService.setLandProt(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_land_prot) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setResFPS(String newRes) {
        if (aidlService == null) return null;
        try {
            // The resolution string is forwarded unchanged. getResFPSList gives the values the
            // service lists.
            aidlService.setResFPS(newRes);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_res_fps) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setConnLossBehav(String behavior) {
        // Returns the requested behavior on every path, including failure, so the result does not
        // show whether the service accepted it.
        if (aidlService == null) return behavior;
        try {
            aidlService.setConnLossBehav(behavior);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_conn_loss_behavior) + e.getLocalizedMessage());
        }
        return behavior;
    }

    @Override
    public synchronized String setHomePosition(double latitude, double longitude) {
        if (aidlService == null) return null;
        try {
            // Unlike the other setters here, this one passes back the service's own string result.
            // null also results when there is no service or the call fails.
            return aidlService.setHomePosition(latitude, longitude);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_home_position) + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public synchronized String setGoHomeAlt(int altitude) {
        if (aidlService == null) return null;
        try {
            // Returns null on all paths. getGoHomeAlt reads the stored altitude back.
            aidlService.setGoHomeAlt(altitude);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_go_home_alt) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setMaxAltitude(int altitude) {
        if (aidlService == null) return null;
        try {
            aidlService.setMaxAltitude(altitude);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_max_altitude) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setMaxDistance(int distance) {
        if (aidlService == null) return null;
        try {
            aidlService.setMaxDistance(distance);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_max_distance) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String setActiveAvoid(boolean enabled) {
        if (aidlService == null) return null;
        try {
            aidlService.setActiveAvoid(enabled);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_active_avoid) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String getThermalROI() {
        if (aidlService == null) return null;
        try {
            // A failure toasts and logs, then falls through to the final null return.
            return aidlService.getThermalROI();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_roi) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal roi: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getPresetNames() {
        // The array getters return null when data is unavailable, not an empty array, so callers
        // must check for null before iterating.
        if (aidlService == null) return null;
        try {
            return aidlService.getPresetNames();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("Failed to get thermal pip positions" + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal pip positions: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getRouteNames() {
        if (aidlService == null) return null;
        try {
            return aidlService.getRouteNames();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_imu_states) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String[] getLogFiles() {
        if (aidlService == null) return null;
        try {
            return aidlService.getLogFiles();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("Failed to get thermal ms modes" + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal ms modes: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getThermalROIs() {
        if (aidlService == null) return null;
        try {
            return aidlService.getThermalROIs();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("Failed to get thermal rois" + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal rois: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getPayloadNames() {
        if (aidlService == null) return null;
        try {
            return aidlService.getPayloadNames();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("Failed to get thermal ms types" + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal ms types: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getSoundNames() {
        if (aidlService == null) return null;
        try {
            return aidlService.getSoundNames();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_imu_states) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized String[] getThermalScenes() {
        if (aidlService == null) return null;
        try {
            return aidlService.getThermalScenes();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("Failed to get thermal scenes" + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal scenes: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getFileNames() {
        if (aidlService == null) return null;
        try {
            return aidlService.getFileNames();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("Failed to get thermal palettes" + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal palettes: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getThermalGains() {
        if (aidlService == null) return null;
        try {
            return aidlService.getThermalGains();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("Failed to get thermal gains" + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal gains: ", e);
        }
        return null;
    }

    @Override
    public synchronized String getCompassCalibStatus() {
        if (aidlService == null) return "";
        try {
            return aidlService.getCompassCalibStatus();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_compass_calib_status) + e.getLocalizedMessage());
            return "";
        }
    }

    @Override
    public synchronized List<String> getLoadedSoundNames() {
        if (aidlService == null) return null;
        try {
            // A List result with a null fallback. An empty list can only come from the service
            // itself.
            return aidlService.getLoadedSoundNames();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_query_loaded_sound_names) + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public synchronized String getRCType() {
        // Logs the unbound case explicitly instead of returning silently, and never toasts.
        if (aidlService == null) {
            Log.d(TAG, "DJI failed to get RC type: null service connection");
            return null;
        }
        try {
            return aidlService.getRCType();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get RC type: " + e.getLocalizedMessage(), e);
        }
        return null;
    }

    @Override
    public synchronized String getResFPS() {
        if (aidlService == null) return null;
        try {
            // The current resolution string, or null without a service or after a toasted failure.
            return aidlService.getResFPS();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_res_fps) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized List<String> getResFPSList() {
        if (aidlService == null) return null;
        try {
            // The list of resolution strings the service offers, or null when it cannot be read.
            return aidlService.getResFPSList();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_res_fps_list) + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public synchronized String getPlayMode() {
        if (aidlService == null) return null;
        try {
            // The play mode string as the service reports it. setPlayMode writes it as "LOOP" or
            // "SINGLE".
            return aidlService.getPlayMode();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_play_mode) + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public synchronized boolean getPrecLand() {
        if (aidlService == null) return false;
        try {
            return aidlService.getPrecLand();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_prec_land) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized int getSatelliteCount() {
        // Zero satellites is returned both for a missing service and for a failure, and each case
        // logs its own message.
        if (aidlService != null) {
            try {
                return aidlService.getSatelliteCount();
            } catch (RemoteException e) {
                Log.d(TAG, "DJI failed to get satellite count: " + e.getLocalizedMessage(), e);
            }
        } else {
            Log.d(TAG, "DJI failed to get satellite count: null service connection");
        }
        return 0;
    }

    @Override
    public synchronized int getSatelliteStrength() {
        if (aidlService != null) {
            try {
                return aidlService.getSatelliteStrength();
            } catch (RemoteException e) {
                Log.d(TAG, "DJI failed to get satellite strength: " + e.getLocalizedMessage(), e);
            }
        } else {
            Log.d(TAG, "DJI failed to get satellite strength: null service connection");
        }
        return 0;
    }

    @Override
    public synchronized int getSpeakerVolume() {
        if (aidlService == null) return 0;
        try {
            // The speaker volume reads as 0 when the service is missing or the call fails.
            return aidlService.getSpeakerVolume();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_speaker_volume) + e.getLocalizedMessage());
            return 0;
        }
    }

    @Override
    public synchronized ThermalData getThermalData(String source) {
        if (aidlService == null) return null;
        try {
            // The source string chooses which thermal data the service returns. null means
            // unavailable.
            return aidlService.getThermalData(source);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_data) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal data: ", e);
            return null;
        }
    }

    @Override
    public synchronized String getAircraftSerial() {
        if (aidlService == null) return null;
        try {
            // The serial string from the service, or null when it cannot be read.
            return aidlService.getAircraftSerial();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_msmode) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal ms mode: ", e);
        }
        return null;
    }

    @Override
    public synchronized String getCompassState() {
        if (aidlService == null) return "";
        try {
            // The compass state falls back to an empty string, not null.
            return aidlService.getCompassState();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_compass_state) + e.getLocalizedMessage());
            return "";
        }
    }

    @Override
    public synchronized String getConnLossBehav() {
        if (aidlService == null) return "";
        try {
            // An empty string stands for an unknown behavior here, while setConnLossBehav returns
            // the requested value.
            return aidlService.getConnLossBehav();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_conn_loss_behavior) + e.getLocalizedMessage());
            return "";
        }
    }

    @Override
    public synchronized String getThermalGain() {
        if (aidlService == null) return null;
        try {
            return aidlService.getThermalGain();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_gain) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal gain: ", e);
        }
        return null;
    }

    @Override
    public synchronized String getFileListState() {
        // "UNKNOWN" is the fallback state text when the list state cannot be read.
        if (aidlService == null) return "UNKNOWN";
        try {
            return aidlService.getFileListState();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_speaker_file_list_state) + e.getLocalizedMessage());
        }
        return "UNKNOWN";
    }

    @Override
    public synchronized String getCallsign() {
        if (aidlService == null) return null;
        try {
            // The callsign as the service holds it. setCallsign writes it.
            return aidlService.getCallsign();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_mstype) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal ms type: ", e);
        }
        return null;
    }

    @Override
    public synchronized String getThermalPalette() {
        if (aidlService == null) return null;
        try {
            return aidlService.getThermalPalette();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_palette) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal palette: ", e);
        }
        return null;
    }

    // Calls the companion serves under its binder's names (GOv5Service.ServiceBinder).

    @Override
    public synchronized String[] getThermalPalettes() {
        if (aidlService == null) return null;
        try {
            return aidlService.getLogEntries(); // the thermal lens's palette range
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get thermal palettes: ", e);
        }
        return null;
    }

    @Override
    public synchronized void setGimbalSpeed(int speed) {
        if (aidlService == null) return;
        try {
            // The speed int is forwarded unchanged, and a failure is logged at debug level.
            aidlService.setGimbalSpeed(speed);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set gimbal speed: ", e);
        }
    }

    @Override
    public synchronized void setSpeakerWorkMode(int workMode) {
        if (aidlService == null) return;
        try {
            aidlService.setDelay(workMode); // the megaphone's work mode
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set speaker work mode: ", e);
        }
    }

    @Override
    public synchronized void startSpeakerPlayback() {
        if (aidlService == null) return;
        try {
            aidlService.startMission(); // the megaphone starts playing
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to start speaker playback: ", e);
        }
    }

    @Override
    public synchronized String getImuCalibrationState() {
        if (aidlService == null) return null;
        try {
            return aidlService.getStatusText(); // the calibration state's name
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get IMU calibration state: ", e);
        }
        return null;
    }

    @Override
    public synchronized String[] getImuCalibrationOrientations() {
        if (aidlService == null) return null;
        try {
            return aidlService.getMissionNames(); // the orientations calibrated so far
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get IMU calibration orientations: ", e);
        }
        return null;
    }

    @Override
    public synchronized float getBatteryPercent() {
        if (aidlService == null) return 0f;
        try {
            // The service's charge value is returned as a float. It is 0 without a service or on
            // failure.
            return aidlService.getChargeRemaining();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get battery percent: ", e);
        }
        return 0f;
    }

    @Override
    public float getBatteryVoltage() {
        // Reads the voltage from the aircraft item fetched through getAircraftItem, with one
        // remote call per invocation. Not synchronized, so it does not take the instance lock.
        final IAircraftItem item = getAircraftItem();
        // NaN and a missing item both give 0f. A batteryVoltage of 15.2 returns 15.2f, and NaN
        // returns 0f.
        return item != null && !Double.isNaN(item.batteryVoltage) ? (float) item.batteryVoltage : 0f;
    }

    @Override
    public synchronized String getAlarmSound() {
        if (aidlService == null) return null;
        try {
            // The alarm sound name, or null when unavailable.
            return aidlService.getAlarmSound();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_pipposition) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get thermal pip position: ", e);
        }
        return null;
    }

    @Override
    public synchronized String setLandNowBattPct(int newBattVal) {
        if (aidlService == null) return null;
        try {
            // Returns null on all paths. getLandNowBattPct reads the stored level back.
            aidlService.setLandNowBattPct(newBattVal);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_land_now_battery) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public synchronized DJIGimbalInfo getGimbalInfo() {
        if (aidlService == null) return null;
        try {
            // Gimbal info arrives as a DJIGimbalInfo object from the service. A failure logs only
            // the message, without the stack trace.
            return aidlService.getGimbalInfo();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get gimbal info: " + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public DJICameraSettings getCameraSettings() {
        if (aidlService == null) return null;
        try {
            // Not synchronized. Camera settings can also arrive unprompted through
            // pushCameraSettings on the stub.
            return aidlService.getCameraSettings();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get camera settings: ", e);
            return null;
        }
    }

    @Override
    public synchronized LRFData getLRFData() {
        if (aidlService == null) return null;
        try {
            return aidlService.getLRFData();
        } catch (RemoteException e) {
            // The only getter here that handles a RemoteException with no toast or log, returning
            // null.
            return null;
        }
    }

    @Override
    public synchronized boolean getLRFOn() {
        if (aidlService == null) return false;
        try {
            // The LRF state as the aircraft reports it, separate from the LRF overlay preference
            // flipped by toggleLrf on the stub.
            return aidlService.getLRFOn();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("DJI failed to get LRFOn: " + e.getLocalizedMessage());
            Log.e(TAG, "DJI failed to get LRFOn: ", e);
            return false;
        }
    }

    @Override
    public synchronized void setLRFOn(boolean on) {
        if (aidlService == null) return;
        try {
            // A failure toasts the exception text but is not logged.
            aidlService.setLRFOn(on);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("DJI failed to setLRFOn: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized Boolean hasLRF() {
        if (aidlService == null) return null;
        try {
            // Boxed Boolean: null means unknown, from no service or a failed call, which is
            // distinct from a reported false.
            return aidlService.hasLRF();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("DJI failed to get hasLRF: " + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public synchronized boolean getLandProt() {
        if (aidlService == null) return false;
        try {
            return aidlService.getLandProt();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_land_prot) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean hasLight(DJILightType type) {
        if (aidlService == null) return false;
        try {
            // false stands for no such light, no service, or a failed call.
            return aidlService.hasLight(type);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_LEDs) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get light: ", e);
            return false;
        }
    }

    @Override
    public synchronized boolean hasMSX() {
        if (aidlService == null) return false;
        try {
            // Catches Exception, not just RemoteException, so runtime failures inside the call
            // also end in a toast, a log and false.
            return aidlService.hasMSX();
        } catch (Exception e) {
            UASToolDropDownReceiver.toast("DJI failed to check hasMSX: " + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to check hasMSX: " + e.getLocalizedMessage(), e);
            return false;
        }
    }

    @Override
    public synchronized boolean isRecording() {
        if (aidlService == null) return false;
        try {
            // Also used by toggleThermalMetering to report state after toggling. false covers no
            // service and failure.
            return aidlService.isRecording();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_metering) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set get thermal metering: ", e);
        }
        return false;
    }

    @Override
    public synchronized boolean getActiveAvoid() {
        if (aidlService == null) return false;
        try {
            // The avoidance getters return false as their fallback, the same as a disabled
            // setting.
            return aidlService.getActiveAvoid();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_active_avoid) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean getUpwardAvoid() {
        if (aidlService == null) return false;
        try {
            return aidlService.getUpwardAvoid();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_upward_avoid) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean hasLandingGear() {
        if (aidlService == null) return false;
        try {
            // false stands for no landing gear as well as for a failed query.
            return aidlService.hasLandingGear();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_check_for_landing_gear) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean hasThermalCamera() {
        if (aidlService == null) return false;
        try {
            // A failure is logged at debug level only, without a toast.
            return aidlService.hasThermalCamera();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to query thermal camera: ", e);
            return false;
        }
    }

    @Override
    public synchronized boolean getCollAvoid() {
        if (aidlService == null) return false;
        try {
            return aidlService.getCollAvoid();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_coll_avoid) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public boolean getCanZoom() {
        if (aidlService == null) return false;
        try {
            // Zoom capability flags are not synchronized and only log failures.
            return aidlService.getCanZoom();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get can zoom: ", e);
            return false;
        }
    }

    @Override
    public boolean isFlying() {
        if (aidlService == null) return false;
        try {
            // false is the fallback, so an unreadable flight state reads the same as being on the
            // ground.
            return aidlService.isFlying();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get is flying: ", e);
            return false;
        }
    }

    @Override
    public synchronized boolean getVisionPos() {
        if (aidlService == null) return false;
        try {
            return aidlService.getVisionPos();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_vision_pos) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean getAllowTakeoff() {
        if (aidlService == null) return false;
        try {
            // false also results from no service or failure, and a failure toasts.
            return aidlService.getAllowTakeoff();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.dji_get_allow_takeoff_failed) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public boolean isDiscreetModeEnabled() {
        if (aidlService == null) return false;
        try {
            // Not synchronized. A failure toasts, logs, and falls through to the false at the end.
            return aidlService.isDiscreetModeEnabled();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_LEDs) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get discreet mode state: ", e);
        }
        return false;
    }

    @Override
    public synchronized boolean getRestrictLandingGear() {
        if (aidlService == null) return false;
        try {
            return aidlService.getRestrictLandingGear();
        } catch (RemoteException e) {
            // A failure is only logged, with the resource string as the log text, and no toast is
            // shown.
            Log.d(TAG, appContext.getString(PluginResources.StringIds.failed_to_get_restrict_landing_gear) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean setRestrictLandingGear(boolean restrict) {
        if (aidlService == null) return false;
        try {
            aidlService.setRestrictLandingGear(restrict);
            // true means the call reached the service without a RemoteException, not that the
            // aircraft confirmed the change.
            return true;
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_restrict_landing_gear) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean isConnected() {
        if (aidlService == null) return false;
        try {
            // Reports the service's own view of the connection. A failure toasts and returns
            // false, the same as disconnected.
            return aidlService.isConnected();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast("DJI failed to get isConnected: " + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isConnected: " + e.getLocalizedMessage(), e);
            return false;
        }
    }

    @Override
    public boolean getCanContinuousZoom() {
        if (aidlService == null) return false;
        try {
            return aidlService.getCanContinuousZoom();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get can continuous zoom: ", e);
            return false;
        }
    }

    @Override
    public boolean areMotorsOn() {
        if (aidlService == null) return false;
        try {
            // false is returned when the motor state cannot be read, as well as when the motors
            // are off.
            return aidlService.areMotorsOn();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get are motors on: ", e);
            return false;
        }
    }

    @Override
    public synchronized boolean getDownwardAvoid() {
        if (aidlService == null) return false;
        try {
            return aidlService.getDownwardAvoid();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_horiz_avoid) + " " + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean isSoundPlaying() {
        if (aidlService == null) return false;
        try {
            // Playback state as the service reports it. Start and stop events also arrive through
            // onUASSoundPlaying and onUASSoundStopped.
            return aidlService.isSoundPlaying();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_check_if_sound_file_is_playing_on_uas) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean usesYUV() {
        if (aidlService == null) return false;
        try {
            // false is returned for both a missing service and a failed query, with a toast only
            // in the failure case.
            return aidlService.usesYUV();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_usesyuv) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public synchronized void setLedMode(int speed) {
        if (aidlService == null) return;
        try {
            // The int goes to setLedMode unchanged. A failure is logged at debug level only.
            aidlService.setLedMode(speed);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set gimbal speed: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setGimbalLimit(float yaw, float pitch, float roll, float speed) {
        if (aidlService == null) return;
        try {
            aidlService.setVelocity(yaw, pitch, roll, speed);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_send_joystick_position) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setCurrentSound(String playMode) {
        if (aidlService == null) return;
        try {
            // The sound name is forwarded, and a failure is toasted.
            aidlService.setCurrentSound(playMode);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_current_sound_on_uas) + e.getLocalizedMessage());
        }
    }

    @Override
    public void setCameraAELock(boolean locked) {
        if (aidlService == null) return;
        try {
            aidlService.setCameraAELock(locked);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set camera AE lock: ", e);
        }
    }

    @Override
    public synchronized void playSound(String playMode) {
        if (aidlService == null) return;
        try {
            // Playback events come back through the sound callbacks on the stub.
            aidlService.playSound(playMode);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_play_sound_on_uas) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void stopSound() {
        if (aidlService == null) return;
        try {
            aidlService.stopSound();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_stop_sound_on_uas) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setSoundLoop(boolean enabled) {
        if (aidlService == null) return;
        try {
            // The loop flag is forwarded, and a failure is only logged.
            aidlService.setSoundLoop(enabled);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set gimbal linked: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setAirLinkFrequencyPoint(Integer index) {
        if (aidlService == null) return;
        try {
            // The boxed index is passed as given, including a null.
            aidlService.setAirLinkFrequencyPoint(index);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set airlink frequency point: " + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setLinkZoomEnabled(boolean enabled) {
        if (aidlService == null) return;
        try {
            // The push path pushLinkZoom and the getter getLinkZoomEnabled both reflect what this
            // sets.
            aidlService.setLinkZoomEnabled(enabled);
        } catch (RemoteException e) {
            Log.d(TAG, "Failed to set link zoom enabled: ", e);
        }
    }

    @Override
    public synchronized void setRcMode(int mode) {
        // targetRcMode is updated before the null check, so the chosen mode is remembered even
        // while unbound and promptRcModeChange can compare against it later.
        targetRcMode.set(mode);
        if (aidlService == null) return;
        try {
            aidlService.setRcMode(mode);
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to set RC mode: ", e);
            // This toast omits the exception text, unlike most failure toasts in this class.
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_rc_mode));
        }
    }

    @Override
    public synchronized boolean setVirtualStickMode(boolean enabled) {
        if (aidlService == null) return false;
        try {
            // true only means the remote call did not throw.
            aidlService.setVirtualStickMode(enabled);
            return true;
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_virtual_joystick_mode) + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public void startBroadcast() {
        // Only the inherited broadcasting flag changes. No remote call is made for starting or
        // stopping a broadcast.
        broadcasting.set(true);
    }

    @Override
    public void stopBroadcast() {
        broadcasting.set(false);
    }

    @Override
    public void quickRTH() {
        if (aidlService == null) return;
        try {
            // Return-to-home is sent without taking the instance lock, and a failure is logged at
            // error level.
            aidlService.quickRTH();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to quick RTH: ", e);
        }
    }

    @Override
    public synchronized void startCompassCalib() {
        if (aidlService == null) return;
        try {
            // Calibration progress is read separately, for example through getCompassCalibStatus
            // and getCompassState.
            aidlService.startCompassCalib();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_start_compass_calib) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void startGimbalCalib() {
        if (aidlService == null) return;
        try {
            aidlService.startGimbalCalib();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_start_gimbal_calib) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void startRCPairing() {
        // RC pairing differs from the other start calls: a missing service is reported with its
        // own toast instead of returning silently.
        if (aidlService != null) {
            try {
                aidlService.startRCPairing();
            } catch (RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_start_rc_pairing) + e.getLocalizedMessage());
            }
        } else {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_start_rc_pairing));
        }
    }

    @Override
    public synchronized void stopCompassCalib() {
        if (aidlService == null) return;
        try {
            aidlService.stopCompassCalib();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_stop_compass_calib) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void stopRCPairing() {
        if (aidlService != null) {
            try {
                // Stopping pairing uses the same toast-on-missing-service rule as starting it. The
                // service reports the end through notifyPairingStopped.
                aidlService.stopRCPairing();
            } catch (RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_stop_rc_pairing) + e.getLocalizedMessage());
            }
        } else {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.unable_to_stop_rc_pairing));
        }
    }

    @Override
    public void uploadRoute(UASRoute route, UASItem airframe) {
        if (aidlService == null) return;
        try {
            // Only the route goes to the service. A failure is logged at error level.
            aidlService.uploadRoute(route);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to run quick task: ", e);
        }
    }

    @Override
    public synchronized void startIMUCalib() {
        if (aidlService == null) return;
        try {
            // IMU calibration progress can be read through getImuCalibrationState and
            // getImuCalibrationOrientations.
            aidlService.startIMUCalib();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_start_imu_calib) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void setPlayMode(int index) {
        if (aidlService == null) return;
        try {
            // Index 1 maps to "LOOP", and any other value, including 0 or a negative number, maps
            // to "SINGLE".
            aidlService.setPlayMode(index == 1 ? "LOOP" : "SINGLE");
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_play_mode) + e.getLocalizedMessage());
        }
    }

    @Override
    public synchronized void turnOnThermalMetering() {
        if (aidlService == null) return;
        try {
            aidlService.turnOnThermalMetering();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_turn_on_thermal_metering) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to turn on thermal metering: ", e);
        }
    }

    @Override
    public synchronized void toggleThermal() {
        if (aidlService == null) return;
        try {
            // A failure toasts and logs with the stack trace. The camera state is not read back
            // here.
            aidlService.toggleThermal();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_thermal_camera) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to toggle thermal camera: ", e);
        }
    }

    @Override
    public synchronized void setSpotlightBrightness(int index) {
        if (aidlService == null) return;
        try {
            // The brightness index is forwarded unchanged, and a failure toasts and logs.
            aidlService.setSpotlightBrightness(index);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_adjust_spotlight_brightness) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set spotlight brightness: ", e);
        }
    }

    @Override
    public void zoomIn() {
        if (aidlService == null) return;
        try {
            aidlService.zoomIn();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to zoom in: ", e);
        }
    }

    @Override
    public synchronized String setGoHomeBattPct(int level) {
        if (aidlService == null) return null;
        try {
            // Returns null on all paths. getGoHomeBattPct reads the stored level back.
            aidlService.setGoHomeBattPct(level);
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_go_home_battery) + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    public List<DJIPayloadInfo> getPayloadInfoList() {
        if (aidlService == null) return null;
        try {
            // The payload list as the service builds it, or null. Changes also arrive through
            // onPayloadInfoChanged on the stub.
            return aidlService.getPayloadInfoList();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get all payload info: ", e);
            return null;
        }
    }

    @Override
    public boolean canSwitchCamera() {
        if (aidlService == null) return false;
        try {
            return aidlService.canSwitchCamera();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get can switch camera: ", e);
            return false;
        }
    }

    @Override
    public void setZoomContinuous(int settings) {
        if (aidlService == null) return;
        try {
            // The int is passed straight to setZoomContinuous, and getCanContinuousZoom reports
            // whether this mode is available.
            aidlService.setZoomContinuous(settings);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set zoom continuous: ", e);
        }
    }

    @Override
    public void setCallsign(String criteria) {
        if (aidlService == null) return;
        try {
            aidlService.setCallsign(criteria);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set callsign: ", e);
        }
    }

    @Override
    public synchronized boolean setAllowTakeoff(boolean checked) {
        if (aidlService != null) {
            try {
                // Returns the service's own answer. false also results from a missing service or a
                // failed call.
                return aidlService.setAllowTakeoff(checked);
            } catch (RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.dji_set_allow_takeoff_failed) + e.getLocalizedMessage());
            }
        }
        return false;
    }

    @Override
    public float getMaxVideoDataRate() {
        // Constant 0 with a warning log. No remote call backs this value.
        Log.w(TAG, "getMaxVideoDataRate not available in v5, returning 0");
        return 0.0F;
    }

    @Override
    public float getZoomMax() {
        // The zoom getters fall back to 1 rather than 0 when the service is missing or fails.
        if (aidlService == null) return 1;
        try {
            return aidlService.getZoomMax();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get zoom max: ", e);
            return 1;
        }
    }

    @Override
    public float getVerticalSpeed() {
        // Constant 0 with a warning log. No remote call backs this value.
        Log.w(TAG, "getMinVideoDataRate not available in v5, returning 0");
        return 0.0F;
    }

    @Override
    public float getZoomMin() {
        if (aidlService == null) return 1;
        try {
            return aidlService.getZoomMin();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get zoom min: ", e);
            return 1;
        }
    }

    @Override
    public float getZoomLevel() {
        if (aidlService == null) return 1;
        try {
            return aidlService.getZoomLevel();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get zoom level: ", e);
            return 1;
        }
    }

    @Override
    public void setZoomRatio(float zoomFactor) {
        if (aidlService == null) return;
        try {
            // The zoom factor is forwarded unchanged, with no clamp to getZoomMin or getZoomMax on
            // this side.
            aidlService.setZoomRatio(zoomFactor);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set zoom ratio: ", e);
        }
    }

    @Override
    public long getVideoRecordTime() {
        // -1 marks an unavailable record time, distinct from any real reading of 0.
        if (aidlService == null) return -1;
        try {
            return aidlService.getVideoRecordTime();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get video record time: ", e);
            return -1;
        }
    }

    @Override
    public void runRouteTask(UASRoute route) {
        if (aidlService == null) return;
        try {
            // Runs the given route on the service. Task events return through the stub's task
            // callbacks.
            aidlService.runRouteTask(route);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to run route task: ", e);
        }
    }

    @Override
    public void steerGimbal(double pitch, double yaw) {
        if (aidlService == null) return;
        try {
            // Pitch and yaw are sent in one call, unlike the separate pitchGimbal and yawGimbal
            // commands.
            aidlService.steerGimbal(pitch, yaw);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to steer gimbal: ", e);
        }
    }

    @Override
    public synchronized int getThermalIsoTempHigh() {
        if (aidlService == null) return 0;
        try {
            // A failure toasts, logs, and falls through to the final 0.
            return aidlService.getThermalIsoTempHigh();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_high) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to get isotherm temp high: ", e);
        }
        return 0;
    }

    @Override
    public synchronized boolean toggleThermalMetering() {
        // Toggles metering and then reports its state through isRecording, which asks the
        // service's isRecording. Without a service the toggle is skipped and that nested call
        // returns false. A failed toggle is toasted, but the state query still runs. Java monitors
        // are reentrant, so calling another synchronized method of this instance while holding its
        // lock does not block.
        if (aidlService == null) return isRecording();
        try {
            aidlService.toggleThermalMetering();
        } catch (RemoteException e) {
            UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_thermal_metering) + e.getLocalizedMessage());
            Log.d(TAG, "DJI failed to set toggle thermal metering: ", e);
        }
        return isRecording();
    }

    @Override
    public synchronized boolean isCameraValid() {
        // Constant false with no remote call, whatever the connection state.
        return false;
    }

    @Override
    public IAircraftItem getAircraftItem() {
        if (aidlService == null) return null;
        try {
            // Returns the service's aircraft item. getBatteryVoltage builds on this result.
            return aidlService.getAircraftItem();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to get aircraft item: ", e);
            return null;
        }
    }

    @Override
    public synchronized DJIAirLinkInfo getAirLinkInfo() {
        if (aidlService == null) return null;
        try {
            // Air link details come back as one DJIAirLinkInfo object, or null without a service
            // or on failure.
            return aidlService.getAirLinkInfo();
        } catch (RemoteException e) {
            Log.d(TAG, "DJI failed to get airlink info: " + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public synchronized String getLandingGearState() {
        // From here on each method throws UnsupportedOperationException, so a caller reaching one
        // on this connection gets an unchecked exception instead of a fallback.
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized int getLedBrightness() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized int[] getLedColor() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getLensType() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getLightMode() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String[] getLightModes() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getLinkQuality() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getNightSceneMode() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String[] getNightSceneModes() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getPhotoFormat() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized int getPhotoInterval() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized int[] getPhotoIntervals() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getPhotoMode() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String[] getPhotoModes() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getWhiteBalance() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized int getWhiteBalanceTemp() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized int[] getWhiteBalanceTemps() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getWifiBand() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getWifiChannel() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getWifiName() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String getWifiSsid() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized boolean hasLiveView() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized boolean hasPayload() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized boolean hasZoomCamera() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized void requestControl(boolean enabled) {
        // Even this void command throws rather than doing nothing, so callers cannot rely on it
        // being a safe no-op.
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setLandingGearMode(String mode) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setLedBrightness(int brightness) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setLedColor(String color) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setLedPattern(String pattern) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setLensType(String lensType) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setNightMode(String mode) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setObstacleAction(String action) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setOrbitSpeed(int speed) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setOutputMode(String mode) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setWhiteBalance(String whiteBalance) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setWhiteBalanceTemp(int temperature) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setWifiBand(String band) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setWifiChannel(String channel) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setWifiName(String name) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized String setWifiSsid(String ssid) {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized void startAutoRecord() {
        throw new UnsupportedOperationException("Not available in v5");
    }

    @Override
    public synchronized void startHotspot() {
        // Last of the unsupported methods. Like the others, it throws before any use of
        // aidlService.
        throw new UnsupportedOperationException("Not available in v5");
    }
}
