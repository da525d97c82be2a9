/*
 * Connects the tool's platform API to a remote aircraft service over Android binder IPC through
 * IDjiAtakInterface, and expects interface version 12 from it. onServiceConnected wraps the
 * binder, registers for process-death notice, checks the version and registers the ITelemListener
 * stub. The remote side then pushes telemetry, diagnostics, task progress and button events, which
 * the stub passes to the DjiUasPlatform entry in StatusList, to DJIMonitor, to the drop-down
 * receiver and to shared preferences. Most outgoing methods are thin wrappers that check the
 * service field, forward the call, and on RemoteException toast and/or log and return a fixed
 * fallback. Features this interface version lacks either log a warning and return a neutral value
 * or throw UnsupportedOperationException. On each platform connection the stub resets cached
 * state, reads the controller stick mode again and may prompt to change it, and checks that
 * permissions were granted in the companion app.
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
import talvator.UASTool.DjiUasPlatform;
import talvator.UASTool.IntParser;
import talvator.UASTool.RcStickModeAdapter;

import com.galdetix.android.atakgo.dji.IDjiAtakInterface;
import com.galdetix.android.atakgo.dji.ITelemListener;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.UASItem;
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
import com.galdetix.android.uastool.tasks.route.OrbitPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * ATAKGoServiceConnection for the v4 ATAKGo DJI service, which expects
 * IDjiAtakInterface AIDL version 12.
 */
public class ATAKGoServiceConnectionV4 extends ATAKGoServiceConnection {
    private final static String LOG_TAG = "ATAKGoServiceConnectionV4";
    /**
     * Compared with getInterfaceVersionNumber in onServiceConnected; a mismatch only produces a
     * warning toast and log entry, and the connection continues.
     */
    private final static int AIDL_VERSION = 12;
    /**
     * Passed as the first argument to every UASItem task callback in the listener, so the item can
     * tell which connection reported the task event.
     */
    private final static String TASK_ID = "task.atak_go_service_connection_v4";

    /**
     * Null until onServiceConnected assigns it. Most forwarding methods test it first and return
     * their fallback when it is null. Synchronized methods hold this instance's lock for the whole
     * remote call, so they run one at a time; the unsynchronized ones (camera, zoom, quick
     * actions, gimbal steering) can run alongside them.
     */
    private IDjiAtakInterface service;

    /**
     * Callback object that onServiceConnected hands to registerListener and that onBind returns;
     * its methods are invoked by the remote process, so they arrive on binder threads rather than
     * the UI thread.
     */
    protected final ITelemListener.Stub listener = new ITelemListener.Stub() {

        // Remote notice that the attached accessories changed; all handling lives in the drop-down
        // receiver's static hook.
        @Override
        public void accessoriesChanged() {
            UASToolDropDownReceiver.onAccessoriesChanged();
        }

        // Remote request for a camera shot. It needs the DjiUasPlatform entry in StatusList; with
        // no such entry it only shows a toast.
        @Override
        public void doCamerashot() {
            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);

            if (item != null) {

                UASToolDropDownReceiver.getInstance().doCamerashot(item);

            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_camerashot_no_uas));
            }
        }

        // Two preconditions are checked in order: an aircraft entry must exist, then the operator
        // control fragment must be available from the control pager. Each missing piece gets its
        // own toast, and the map shot runs only when both are present.
        @Override
        public void doMapshot() {

            final UASItem uas = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);
            if (uas != null) {

                final ControlFragment cf = UASToolDropDownReceiver
                        .getInstance().getControlPager()
                        .getOperatorControlFragment();

                if (cf != null) {
                    UASToolDropDownReceiver.getInstance()
                            .doMapshot(uas,
                                    cf);
                } else {
                    UASToolDropDownReceiver.toast(
                            appContext.getString(PluginResources.StringIds.unable_to_perform_mapshot_no_control_fragment));
                }

            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_perform_mapshot_no_uas));
            }
        }

        // Text and duration are passed through unchanged; what the duration value means is decided
        // by toastWithDuration.
        @Override
        public void doToast(final String toast, final int duration) {

            UASToolDropDownReceiver.toastWithDuration(toast, duration);
        }

        // Unlike the other handlers, the lookup result goes to dropPOI without a null check, so
        // dropPOI receives null when no aircraft entry is listed.
        @Override
        public void dropPOI() {
            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);
            UASToolDropDownReceiver.getInstance().dropPOI(item);
        }

        // The result reaches the settings screen only if a DJISettingsScreen is the screen
        // currently showing; on any other screen the result is dropped.
        @Override
        public void formatInternalDone(String error) {
            UASToolScreen screen = UASToolDropDownReceiver.getInstance().getScreenPager()
                    .getCurrentFragment().getCurrentScreen();
            if (screen instanceof DJISettingsScreen)
                ((DJISettingsScreen) screen)
                        .onFormatInternalDone(error);
        }

        // Same routing as formatInternalDone, carrying the result of the SD card format.
        @Override
        public void formatSDCardDone(String error) {
            UASToolScreen screen = UASToolDropDownReceiver.getInstance()
                    .getScreenPager().getCurrentFragment().getCurrentScreen();
            if (screen instanceof DJISettingsScreen)
                ((DJISettingsScreen) screen)
                        .onFormatSDCardDone(error);
        }

        // Forwarded to the static DJIMonitor handler; nothing is cached in this class.
        @Override
        public void onCameraSettingsChanged(
                DJICameraSettings cameraSettings) {
            DJIMonitor.onCameraSettingsChanged(cameraSettings);
        }

        // Converts the remote list of diagnostic strings into (code, message) pairs and hands them
        // to the aircraft entry. If no aircraft entry exists, the whole batch is discarded.
        @Override
        public void onDiagnosticInfoUpdate(List<String> errs) {
            DjiUasPlatform uas = StatusList.getInstance()
                    .findByType(DjiUasPlatform.class);
            if (uas != null) {
                // Parse the int code from the beginning of the string
                List<Pair<Integer, String>> formattedErrs = new ArrayList<>();
                for (String str : errs) {
                    // The limit of 2 splits only at the first space, so the rest of the message
                    // keeps its own spaces: "E12 Motor stalled" gives "E12" and "Motor stalled".
                    String[] split = str.split(" ", 2);
                    // The leading token is handed to IntParser with 0 as its second argument;
                    // IntParser alone decides the code for a token that is not numeric.
                    int code = IntParser.parseInt(split[0], 0);
                    // A string with no space, such as "Calibrate", yields a single token, so its
                    // message becomes the empty string.
                    formattedErrs.add(new Pair<>(code, split.length > 1 ? split[1] : ""));
                }
                uas.handleErrorCodes(formattedErrs);
            }
        }

        // Ignored; the home location is not tracked by this connection.
        @Override
        public void onHomeUpdate(double lat, double lng) {
        }

        // Both the previous and the new state are forwarded, so the monitor can react to the
        // transition itself.
        @Override
        public void onLightStateChanged(DJILightType light,
                boolean old,
                boolean newState) {
            DJIMonitor.onLightStateChanged(light, old, newState);
        }

        @Override
        public void onLinkZoomChanged(boolean toZoom) {
            DJIMonitor.onLinkZoomChanged(toZoom);
        }

        // Stores the reading in the static cache shared through the base class.
        // resetConnectionState clears it to null, so a reading from an earlier connection does not
        // survive a reconnect.
        @Override
        public void onObstacleRangeUpdate(double meters) {
            ATAKGoServiceConnection.cachedDoubleValue.set(meters);
        }

        @Override
        public void onPhysicalJoystickMoved(int throttle, int pitch,
                int roll,
                int yaw) {
            // Joystick movements should be able to cancel a manual GPS lock.
            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);
            if (item != null) {
                // If we have a locked GPS point, immediately cancel it.
                if (item.getManualGpsPoint() != null) {
                    UASToolDropDownReceiver.toastResource(
                            PluginResources.StringIds.manual_gps_mode_canceled);
                    item.setManualGpsPoint(null);
                }
            } else {
                // With no aircraft entry there is no manual GPS point to cancel, so the move is
                // only logged.
                Log.d(LOG_TAG, "DJI failed to report physical joystick moved");
            }
        }

        // Called by the remote side once an aircraft platform is up; it refreshes this connection
        // first and then passes the platform limits and accuracy figures to the monitor.
        @Override
        public void onPlatformConnected(String name, String version,
                boolean isUAS, float recHAcc, float recVAcc,
                float maxFPVAlt, float maxFPVNoGpsAlt, float maxFPVNoGpsDist,
                float maxGoHomeHeight) {
            // The reset must come first: it clears the cached obstacle range and RC mode and reads
            // the stick mode again before refresh checks permissions, so a stale mode is never
            // compared.
            ATAKGoServiceConnectionV4.this.resetConnectionState();
            ATAKGoServiceConnectionV4.this.refresh();
            PlatformMonitor monitor = UASToolDropDownReceiver.getInstance()
                    .getPlatformMonitor();
            // Only a DJIMonitorV4 receives the connection details; any other monitor type leaves
            // them unused.
            if (monitor instanceof DJIMonitorV4) {
                ((DJIMonitorV4) monitor).onPlatformConnected(name, version,
                        isUAS, recHAcc, recVAcc, maxFPVAlt, maxFPVNoGpsAlt, maxFPVNoGpsDist,
                        maxGoHomeHeight);
            }
        }

        // Only marks the monitor disconnected; the binder, the listener registration and the
        // service field are left as they are.
        @Override
        public void onPlatformDisconnected() {
            PlatformMonitor monitor = UASToolDropDownReceiver.getInstance()
                    .getPlatformMonitor();
            if (monitor instanceof DJIMonitorV4) {
                ((DJIMonitor) monitor).setConnected(false);
            }
        }

        // Ignored; position reaches the base class through tryTelemUpdate instead.
        @Override
        public void onPositionUpdate(double lat, double lng, double alt,
                double time) {
        }

        // Ignored; sensor angles are not used by this connection.
        @Override
        public void onSensorAngleUpdate(double pitch, double yaw,
                double roll) {
        }

        // Ignored; field-of-view updates are not used by this connection.
        @Override
        public void onSensorFieldOfViewUpdate(double diagonal,
                double horizontal) {
        }

        // This handler and the three that follow pass speaker file events straight to static
        // DJIMonitor handlers, without any state kept here.
        @Override
        public void onUASFileDeleted(final boolean success,
                String fileName,
                String errCode) {
            DJIMonitor.onUASFileDeleted(success, fileName, errCode);

        }

        @Override
        public void onUASFileLoadComplete(final boolean success,
                final String who) {
            DJIMonitor.onUASFileLoadComplete(success, who);

        }

        @Override
        public void onUASFileRefreshComplete(boolean success, String who) {
            DJIMonitor.onUASFileRefreshComplete(success, who);
        }

        @Override
        public void onUASFileStateChange(final String state) {
            DJIMonitor.onUASFileStateChange(state);
        }

        // Only the RC pairing screen cares about this event, and only while it is the current
        // screen.
        @Override
        public void onUASPairingStopped() {

            final UASToolScreen currentScreen = UASToolDropDownReceiver
                    .getInstance().getScreenPager()
                    .getCurrentFragment().getCurrentScreen();

            if (currentScreen instanceof DJIRCPairScreen) {
                ((DJIRCPairScreen) currentScreen).onPairingStopped();
            }
        }

        // Playing state, player and message are forwarded to the monitor unchanged.
        @Override
        public void onUASSoundPlaying(final boolean playing,
                final String player,
                final String message) {
            DJIMonitor.onUASSoundPlaying(playing, player, message);

        }

        // Forwarded to the monitor together with the name of the stopped sound.
        @Override
        public void onUASSoundStopped(boolean success, String soundName) {
            DJIMonitor.onUASSoundStopped(success, soundName);

        }

        // The aircraft entry's recording flag changes only through this callback. When no entry
        // exists the update is dropped with a warning, and the flag stays stale until a later
        // update arrives.
        @Override
        public void onVideoRecordStateUpdated(boolean isRecording) {
            DjiUasPlatform uas = StatusList.getInstance()
                    .findByType(DjiUasPlatform.class);
            if (uas == null) {
                Log.w(LOG_TAG, "Could not handle video record state update");
                return;
            }
            uas.setRecordingState(isRecording);
        }

        // Ignored; battery figures are not stored by this connection.
        @Override
        public void pushBatteryInfo(int percentage, int voltage) {
        }

        // The remote task id and result are passed through; TASK_ID tags this connection as the
        // source.
        @Override
        public void taskFinished_aidl(String taskId, String result) {
            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);

            if (item != null) {
                item.taskFinished(TASK_ID, taskId, result);
            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_finish_task_no_uas));
            }
        }

        // Preparation is followed at once by activation on the same item, so a task counts as
        // active as soon as the remote side reports it prepared, with no separate activation
        // signal.
        @Override
        public void taskPrepared_aidl(int index, String taskId) {

            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);

            if (item != null) {

                item.taskPrepared(TASK_ID, index, taskId);
                item.taskActivated(TASK_ID, taskId);
            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_prepare_task_no_uas));
            }
        }

        // A refusal is reported to the aircraft entry, or toasted when no entry exists.
        @Override
        public void taskRefused_aidl(String taskId) {

            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);

            if (item != null) {
                item.taskRefused(TASK_ID, taskId);
            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_refuse_task_no_uas));
            }
        }

        // Stage index and ids are forwarded unchanged, tagged with TASK_ID.
        @Override
        public void taskStageCompleted_aidl(int stageIndex,
                String taskId,
                String stageId) {

            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);

            if (item != null) {
                item.taskStageCompleted(TASK_ID, stageIndex, taskId, stageId);
            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_complete_task_stage_no_uas));
            }
        }

        // Mirrors taskStageCompleted_aidl for the start of a stage.
        @Override
        public void taskStageStarted_aidl(int stageIndex,
                String taskId,
                String stageId) {

            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);

            if (item != null) {
                item.taskStageStarted(TASK_ID, stageIndex, taskId, stageId);
            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_start_task_stage_no_uas));
            }
        }

        // The extra code value is forwarded as is; its meaning belongs to the item's
        // taskStageUpdate.
        @Override
        public void taskStageUpdate_aidl(int stageIndex,
                int code,
                String taskId,
                String stageId) {

            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);

            if (item != null) {
                item.taskStageUpdate(TASK_ID, stageIndex, code, taskId, stageId);
            } else {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.unable_to_update_task_stage_no_uas));
            }
        }

        // Flips the stored AR preference. The toast names the state being switched to, so it reads
        // the opposite of the current value: with the pref true the toast ends in "off" and false
        // is written.
        @Override
        public void toggleAR() {
            SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
            boolean isArOn = prefs
                    .getBoolean("uastool.pref_ui_ar_on",
                            PrefDefaults.UI_AR_ON);
            UASToolDropDownReceiver.toast(
                    appContext.getString(PluginResources.StringIds.augmented_reality_on_off)
                            + " " + (
                            isArOn ? appContext.getString(PluginResources.StringIds.off)
                                    : appContext.getString(PluginResources.StringIds.on)));
            // apply() writes asynchronously, so a read right after this returns the in-memory
            // value, but persistence to disk may lag.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("uastool.pref_ui_ar_on",
                    !isArOn);
            edit.apply();
        }

        // No-op without an aircraft entry or without a Reflector on it; otherwise the reflector's
        // stream is toggled.
        @Override
        public void toggleBroadcast() {
            final UASItem item = StatusList.getInstance().findByType(
                    DjiUasPlatform.class);
            if (item == null) {
                return;
            }
            final Reflector ref = item.getReflector();

            if (ref != null) {
                ref.toggleStream();
            }
        }

        // Same read-toast-invert-apply sequence as toggleAR, using the object detection preference
        // key and its own default.
        @Override
        public void toggleObjectDetect() {
            SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
            boolean isDetectionOn = prefs
                    .getBoolean("uastool.pref_ui_detection_on",
                            PrefDefaults.UI_DETECTION_ON);
            UASToolDropDownReceiver.toast(
                    appContext.getString(PluginResources.StringIds.object_detection_on_off)
                            + " " + (
                            isDetectionOn ? appContext.getString(PluginResources.StringIds.off)
                                    : appContext.getString(PluginResources.StringIds.on)));
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("uastool.pref_ui_detection_on",
                    !isDetectionOn);
            edit.apply();
        }

        // Delegates to the drop-down receiver; no state is kept here.
        @Override
        public void toggleScreen() {
            UASToolDropDownReceiver.getInstance().toggleScreen();
        }

        // The fixed English toast is shown before the event goes to ControllerHub, so the user
        // sees it even if the hub's handling is slow.
        @Override
        public void triggerLeft() {
            UASToolDropDownReceiver.toast("Left trigger");
            ControllerHub.getInstance()
                    .triggerLeft();

        }

        // Mirror of triggerLeft for the right trigger.
        @Override
        public void triggerRight() {
            UASToolDropDownReceiver.toast("Right trigger");
            ControllerHub.getInstance()
                    .triggerRight();
        }

        // In this class, the only path by which remote position and speed reach the base class is
        // this call to reportDjiState. The order is latitude, longitude, altitude, vertical speed,
        // horizontal speed, speed and heading.
        @Override
        public void tryTelemUpdate(double lat, double lng, double alt,
                double vSpeed, double hSpeed, double speed, double heading) {
            ATAKGoServiceConnectionV4.this.reportDjiState(lat, lng, alt, vSpeed, hSpeed, speed,
                    heading);

        }
    };

    /**
     * Returns the remote calibration status string; both a missing service and a RemoteException
     * yield "", the latter after a toast carrying the exception message.
     */
    @Override
    public synchronized String getGimbalCalibStatus() {
        if (service != null) {
            try {
                return service.getGimbalCalibStatus();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_gimbal_state)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Returns false when no service is bound or when the call fails; a failure is also toasted and
     * logged at debug level.
     */
    @Override
    public synchronized boolean getThermalIsoEnabled() {
        if (service != null) {
            try {
                return service.getThermalIsoEnabled();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_enabled)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get isotherm enabled: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Forwards the four floats to the remote joystickPosition method; setVirtualJoystickPosition
     * uses the same remote method with yaw, pitch, roll and throttle in those slots.
     */
    @Override
    public synchronized void sendJoystickPosition(final float value,
            final float minValue,
            final float maxValue,
            final float defaultValue) {
        if (service != null) {
            try {
                service.joystickPosition(value, minValue, maxValue,
                        defaultValue);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_send_joystick_position)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the remote reply string. null means either no service or a failed call, and the two
     * cases cannot be told apart.
     */
    @Override
    public synchronized String setConnLossBehav(final String behavior) {
        if (service != null) {
            try {
                return service.setConnLossBehav(behavior);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_conn_loss_behavior)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Same contract as setConnLossBehav: the remote reply string, or null on a missing service or
     * a failed call.
     */
    @Override
    public synchronized String setVisionPos(boolean newVal) {
        if (service != null) {
            try {
                return service.setVisionPos(newVal);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_vision_pos)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Always returns null after a warning; callers must handle the absent gimbal info.
     */
    @Override
    public synchronized DJIGimbalInfo getGimbalInfo() {
        Log.w(LOG_TAG,
                "getGimbalInfo not available in v4, returning null");
        return null;
    }

    /**
     * A fallback of 0 cannot be told from a real reading of 0, so callers needing that distinction
     * must check isConnected separately.
     */
    @Override
    public synchronized int getThermalIsoTempHigh() {
        if (service != null) {
            try {
                return service.getThermalIsoTempHigh();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_high)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get isotherm temp high: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Throws instead of logging, unlike most unsupported features here, so callers must catch
     * UnsupportedOperationException or avoid calling it.
     */
    @Override
    public synchronized void lockGimbal(boolean locked) {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * Fire-and-forget; a failure only shows a toast.
     */
    @Override
    public synchronized void setCurrentSound(String name) {
        if (service != null) {
            try {
                service.setCurrentSound(name);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_current_sound_on_uas)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the remote reply or null; the mode string is passed through without validation.
     */
    @Override
    public synchronized String setWiFiChannelMode(final String channelMode) {
        if (service != null) {
            try {
                return service.setWiFiChannelMode(channelMode);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_wifi_channel_mode)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * "" when no service is bound or the call fails.
     */
    @Override
    public synchronized String getGimbalMode() {
        if (service != null) {
            try {
                return service.getGimbalMode();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_gimbal_mode)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Same 0 fallback as the other isotherm getters, also logged at debug level on failure.
     */
    @Override
    public synchronized int getThermalIsoTempLow() {
        if (service != null) {
            try {
                return service.getThermalIsoTempLow();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_low)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get isotherm temp low: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Fire-and-forget request to the remote side; the outcome is not returned here.
     */
    @Override
    public synchronized void loadSound(String name) {
        if (service != null) {
            try {
                service.loadSound(name);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_load_sound_to_uas)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Not synchronized, unlike most setters, so it can overlap other remote calls; a failure is
     * toasted and logged.
     */
    @Override
    public void setDiscreetModeEnabled(boolean enabled) {
        if (service != null) {
            try {
                service.setDiscreetModeEnabled(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_adjust_spotlight_brightness)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set discreet mode state: ", e);
            }
        }
    }

    /**
     * The channel int is forwarded unchanged; the reply string or null is returned.
     */
    @Override
    public synchronized String setWiFiChannelNumber(final int channel) {
        if (service != null) {
            try {
                return service.setWiFiChannelNumber(channel);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_wifi_channel_number)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns 0 for both a missing service and a failure.
     */
    @Override
    public synchronized int getGoHomeAlt() {
        if (service != null) {
            try {
                return service.getGoHomeAlt();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_go_home_alt)
                        + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * Isotherm maximum, with the same 0 fallback and debug logging as the other isotherm getters.
     */
    @Override
    public synchronized int getThermalIsoTempMax() {
        if (service != null) {
            try {
                return service.getThermalIsoTempMax();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_max)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get isotherm temp max: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Not synchronized and log-only on failure, so no toast reaches the user.
     */
    @Override
    public void lookAtPoint(double lat, double lng) {
        if (service != null) {
            try {
                service.lookAtPoint(lat, lng);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to look at point: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setDownwardAvoid(final boolean enabled) {
        if (service != null) {
            try {
                return service.setDownwardAvoid(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_horiz_avoid)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the remote reply or null; the rate string is passed through as is.
     */
    @Override
    public synchronized String setWiFiDataRate(final String dataRate) {
        if (service != null) {
            try {
                return service.setWiFiDataRate(dataRate);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_wifi_data_rate)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the remote percentage, or 0 when none is available.
     */
    @Override
    public synchronized int getGoHomeBattPct() {
        if (service != null) {
            try {
                return service.getGoHomeBattPct();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_go_home_battery)
                        + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * Isotherm mid value, 0 when not available.
     */
    @Override
    public synchronized int getThermalIsoTempMid() {
        if (service != null) {
            try {
                return service.getThermalIsoTempMid();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_mid)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get isotherm temp mid: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Latitude and longitude are forwarded exactly as given; any interpretation as a delta happens
     * on the remote side. A failure is only logged.
     */
    @Override
    public void lookAtPointDelta(double lat, double lng) {
        if (service != null) {
            try {
                service.lookAtPointDelta(lat, lng);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to look at point delta: ", e);
            }
        }
    }

    /**
     * No-op apart from the warning; the on flag is not stored.
     */
    @Override
    public synchronized void setGimbalLinked(final boolean on) {
        Log.w(LOG_TAG,
                "setGimbalLinked not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setWiFiFrequencyBand(final String freqBand) {
        if (service != null) {
            try {
                return service.setWiFiFrequencyBand(freqBand);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_wifi_freq_band)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * "" when no status is available.
     */
    @Override
    public synchronized String getGyroCalibStatus() {
        if (service != null) {
            try {
                return service.getGyroCalibStatus();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_gyro_state)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Isotherm minimum, 0 when not available.
     */
    @Override
    public synchronized int getThermalIsoTempMin() {
        if (service != null) {
            try {
                return service.getThermalIsoTempMin();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_min)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get isotherm temp min: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * No-op for this interface version.
     */
    @Override
    public void openPayloadPanel() {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * No-op; the mode is neither forwarded nor stored.
     */
    @Override
    public synchronized void setGimbalMode(String mode) {
        Log.w(LOG_TAG,
                "setGimbalMode not available in v4");
    }

    /**
     * The password string goes to the remote service unchanged; the reply or null is returned.
     */
    @Override
    public synchronized String setWiFiPassword(final String password) {
        if (service != null) {
            try {
                return service.setWiFiPassword(password);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_wifi_password)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * "" when no gyro state is available.
     */
    @Override
    public synchronized String getGyroState() {
        if (service != null) {
            try {
                return service.getGyroState();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_gyro_state)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Falls back to "Celsius" rather than null or "", so callers get a label even with no service
     * or a failed call.
     */
    @Override
    public synchronized String getThermalIsoTempUnits() {
        if (service != null) {
            try {
                return service.getThermalIsoTempUnits();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_isotherm_temp_units)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get isotherm temp units: ", e);
                return "Celsius";
            }
        }
        return "Celsius";
    }

    /**
     * No-op for this interface version; the index is ignored.
     */
    @Override
    public void selectPayload(DJIPayloadIndex index) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * No-op; the position is not forwarded.
     */
    @Override
    public synchronized void setGimbalPosition(String position) {
        Log.w(LOG_TAG,
                "setGimbalPosition not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setWiFiSSID(final String ssid) {
        if (service != null) {
            try {
                return service.setWiFiSSID(ssid);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_wifi_ssid)
                        + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns false both when avoidance is off and when it cannot be read.
     */
    @Override
    public synchronized boolean getHorizAvoid() {
        if (service != null) {
            try {
                return service.getHorizAvoid();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_horiz_avoid)
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Always null after a warning.
     */
    @Override
    public synchronized String getThermalMSMode() {
        Log.w(LOG_TAG, "getThermalMSMode not available in v4, returning null");
        return null;
    }

    /**
     * No-op for this interface version.
     */
    @Override
    public void setPayloadChannel(int channel) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * No-op; the speed value is dropped.
     */
    @Override
    public synchronized void setGimbalSpeed(int speed) {
        Log.w(LOG_TAG,
                "setGimbalSpeed not available in v4");
    }

    /**
     * The mode int is forwarded; a failure is only logged.
     */
    @Override
    public void setZoomContinuous(final int mode) {
        if (service != null) {
            try {
                service.setZoomContinuous(mode);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to set zoom continuous: ", e);
            }
        }
    }

    /**
     * Throws UnsupportedOperationException; callers must guard against it.
     */
    @Override
    public synchronized String[] getPhotoFormats() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * Always null after a warning.
     */
    @Override
    public synchronized String[] getThermalMSModes() {
        Log.w(LOG_TAG,
                "getThermalMSModes not available in v4, returning null");
        return null;
    }

    /**
     * No-op for this interface version.
     */
    @Override
    public void setPayloadMode(int mode) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Returns the remote reply or null; the altitude is passed in whatever unit the caller uses.
     */
    @Override
    public synchronized String setGoHomeAlt(final int altitude) {
        if (service != null) {
            try {
                return service.setGoHomeAlt(altitude);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_go_home_alt)
                        + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void showGimbalOverlay(boolean show) {
        Log.w(LOG_TAG,
                "Not a feature in v4");
    }

    /**
     * Throws UnsupportedOperationException, like getPhotoFormats.
     */
    @Override
    public synchronized String getPhotoFormat() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * Always null after a warning.
     */
    @Override
    public synchronized String getThermalMSType() {
        Log.w(LOG_TAG,
                "getThermalMSType not available in v4, returning null");
        return null;
    }

    /**
     * No-op for this interface version.
     */
    @Override
    public void setPayloadLevel(int level) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setGoHomeBattPct(int percent) {
        if (service != null) {
            try {
                return service.setGoHomeBattPct(percent);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext
                                .getString(PluginResources.StringIds.failed_to_set_go_home_battery)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void showRadarOverlay(boolean show) {
        Log.w(LOG_TAG,
                "Not a feature in v4");
    }

    /**
     * Throws UnsupportedOperationException.
     */
    @Override
    public synchronized String[] getPhotoRatios() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * Always null after a warning.
     */
    @Override
    public synchronized String[] getThermalMSTypes() {
        Log.w(LOG_TAG,
                "getThermalMSTypes not available in v4, returning null");
        return null;
    }

    /**
     * No-op for this interface version.
     */
    @Override
    public void nextPayloadMode() {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Forwards the new home coordinates and returns the remote reply or null.
     */
    @Override
    public synchronized String setHomePosition(final double newLat,
            final double newLon) {
        if (service != null) {
            try {
                return service.setHomePosition(newLat, newLon);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_home_position)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Throws UnsupportedOperationException and is not synchronized.
     */
    @Override
    public void shutdownPayload() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * Fetches the range finder data and rewrites its error code into display text in place.
     * "TOO_CLOSE" becomes "Too Close", and "NORMAL" becomes null so callers treat it as no error.
     * Any other code is left unchanged.
     */
    @Override
    public synchronized LRFData getLRFData() {
        if (service != null) {
            try {
                LRFData data = service.getLRFData();
                // A null result from the remote side is returned as is without mapping.
                if (data != null) {
                    if (data.error.equals("TOO_CLOSE")) {
                        data.error = "Too Close";
                    } else if (data.error.equals("TOO_FAR")) {
                        data.error = "Too Far";
                    } else if (data.error.equals("NO_SIGNAL")) {
                        data.error = "No Signal";
                    } else if (data.error.equals("NORMAL")) {
                        // Clearing the field, rather than storing a label, is how a normal reading
                        // is marked as error-free.
                        data.error = null;
                    }
                }
                return data;
            } catch (final RemoteException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getThermalMetering() {
        if (service != null) {
            try {
                return service.getThermalMetering();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_metering)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set get thermal metering: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * No-op for this interface version.
     */
    @Override
    public void previousPayloadMode() {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setHorizAvoid(final boolean enabled) {
        if (service != null) {
            try {
                return service.setHorizAvoid(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_horiz_avoid)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Starts the calibration remotely and returns at once; a failure is toasted.
     */
    @Override
    public synchronized void startAccelCalib() {
        if (service != null) {
            try {
                service.startAccelCalib();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_start_accel_calib)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * The failure toast uses fixed English text instead of a string resource.
     */
    @Override
    public synchronized boolean getLRFOn() {
        if (service != null) {
            try {
                return service.getLRFOn();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast("DJI failed to get LRFOn: " + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * null when no palette can be read, after a toast and a debug log.
     */
    @Override
    public synchronized String getThermalPalette() {
        if (service != null) {
            try {
                return service.getThermalPalette();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_palette)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get thermal palette: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * No-op; the command string is dropped.
     */
    @Override
    public void sendPayloadCommand(String command) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Fire-and-forget; a failure is toasted with fixed English text.
     */
    @Override
    public synchronized void setLRFOn(final boolean newState) {
        if (service != null) {
            try {
                service.setLRFOn(newState);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast("DJI failed to setLRFOn: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Sets the base-class restart flag without taking this instance's lock.
     */
    @Override
    public void enableRestart() {
        restartAllowed.set(true);
    }

    /**
     * Returns 0 when no threshold can be read.
     */
    @Override
    public synchronized int getLandNowBattPct() {
        if (service != null) {
            try {
                return service.getLandNowBattPct();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_land_now_battery)
                                + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * The single-palette getter works, but listing palettes throws UnsupportedOperationException.
     */
    @Override
    public synchronized String[] getThermalPalettes() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * No-op; the data string is dropped.
     */
    @Override
    public void sendPayloadData(String data) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setLandNowBattPct(final int newBattVal) {
        if (service != null) {
            try {
                return service.setLandNowBattPct(newBattVal);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_land_now_battery)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Starts compass calibration remotely; stopCompassCalib ends it.
     */
    @Override
    public synchronized void startCompassCalib() {
        if (service != null) {
            try {
                service.startCompassCalib();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_start_compass_calib)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getLandProt() {
        if (service != null) {
            try {
                return service.getLandProt();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_land_prot)
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Always null after a warning.
     */
    @Override
    public synchronized String getThermalPiPPosition() {
        Log.w(LOG_TAG,
                "getThermalPiPPosition not available in v4, returning null");
        return null;
    }

    /**
     * Log-only on failure and unsynchronized; quickStop also routes here.
     */
    @Override
    public void pauseTask() {
        if (service != null) {
            try {
                service.pauseTask();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to pause task: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setLandProt(final boolean enabled) {
        if (service != null) {
            try {
                return service.setLandProt(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_land_prot)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Starts gimbal calibration remotely; a failure is toasted.
     */
    @Override
    public synchronized void startGimbalCalib() {
        if (service != null) {
            try {
                service.startGimbalCalib();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_start_gimbal_calib)
                                + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Always null after a warning.
     */
    @Override
    public synchronized String[] getThermalPiPPositions() {
        Log.w(LOG_TAG,
                "getThermalPiPPositions not available in v4, returning null");
        return null;
    }

    /**
     * The pitch value is forwarded unchanged; a failure is only logged.
     */
    @Override
    public void pitchGimbal(double pitch) {
        if (service != null) {
            try {
                service.pitchGimbal(pitch);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to pitch gimbal: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setLightBridgeChannelMode(final String channelMode) {
        if (service != null) {
            try {
                return service.setLightBridgeChannelMode(channelMode);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_lightbridge_channel_mode)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Starts gyro calibration remotely; a failure is toasted.
     */
    @Override
    public synchronized void startGyroCalib() {
        if (service != null) {
            try {
                service.startGyroCalib();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_start_gyro_calib)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * null when no ROI can be read.
     */
    @Override
    public synchronized String getThermalROI() {
        if (service != null) {
            try {
                return service.getThermalROI();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_roi)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get thermal roi: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Steering variant of pitchGimbal; the value is forwarded unchanged.
     */
    @Override
    public void pitchGimbalSteer(double pitch) {
        if (service != null) {
            try {
                service.pitchGimbalSteer(pitch);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to pitch gimbal steer: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setLightBridgeChannelNumber(final int channel) {
        if (service != null) {
            try {
                return service.setLightBridgeChannelNumber(channel);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_lightbridge_channel_number)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Throws UnsupportedOperationException.
     */
    @Override
    public synchronized void startPayloadCalib() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * "" when no mode can be read.
     */
    @Override
    public synchronized String getLightBridgeChannelMode() {
        if (service != null) {
            try {
                return service.getLightBridgeChannelMode();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_lightbridge_channel_mode)
                                + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Throws UnsupportedOperationException, although getThermalROI works.
     */
    @Override
    public synchronized String[] getThermalROIs() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * Asks the remote side to play the named sound; playback state comes back through the
     * listener's sound callbacks.
     */
    @Override
    public synchronized void playSound(final String name) {
        if (service != null) {
            try {
                service.playSound(name);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_play_sound_on_uas)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setLightBridgeDataRate(final String newRate) {
        if (service != null) {
            try {
                return service.setLightBridgeDataRate(newRate);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_lightbridge_data_rate)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike most wrappers, this one also toasts when no service is bound, so the user learns that
     * pairing cannot start. The listener's onUASPairingStopped callback informs the pairing
     * screen.
     */
    @Override
    public synchronized void startRCPairing() {
        if (service != null) {
            try {
                service.startRCPairing();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.failed_to_start_rc_pairing) + e
                                .getLocalizedMessage());
            }
        } else {
            UASToolDropDownReceiver.toast(
                    appContext.getString(PluginResources.StringIds.unable_to_start_rc_pairing));
        }
    }

    /**
     * -1 marks no channel available, since 0 could be a real channel.
     */
    @Override
    public synchronized int getLightBridgeChannelNumber() {
        if (service != null) {
            try {
                return service.getLightBridgeChannelNumber();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_lightbridge_channel_number)
                                + e.getLocalizedMessage());
                return -1;
            }
        }
        return -1;
    }

    /**
     * The catch block has no return of its own; after the toast and the log it falls through to
     * the shared null return.
     */
    @Override
    public synchronized String getThermalScene() {
        if (service != null) {
            try {
                return service.getThermalScene();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_scene)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get thermal scene: ", e);
            }
        }
        return null;
    }

    /**
     * Shows JoystickModeDialog when the controller's stick mode differs from the target mode. It
     * is a no-op while either mode is still unknown.
     */
    @Override
    protected void promptRcModeChange(Context context) {
        // Each value is read once into a local, so the null checks and the comparison see the same
        // pair even if another thread changes the references in between.
        final Integer targetMode = targetRcMode.get();
        final Integer currentMode = currentRcMode.get();
        // The map view's context is cast to Activity to reach runOnUiThread, so that context must
        // be an Activity. The dialog is posted because this can be reached from a binder callback
        // thread.
        if (targetMode != null && currentMode != null
                && !targetMode.equals(currentMode)) {
            ((Activity) MapView.getMapView().getContext())
                    .runOnUiThread(new JoystickModeDialog(this, context,
                            targetMode));
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setLightBridgeFrequencyBand(final String freqBand) {
        if (service != null) {
            try {
                return service.setLightBridgeFrequencyBand(freqBand);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_lightbridge_freq_band)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Combined steering is not forwarded; yawGimbalSteer and pitchGimbalSteer are the working
     * per-axis paths.
     */
    @Override
    public void steerGimbal(double yaw, double pitch) {

        Log.w(LOG_TAG, "steerGimbal not available in v4");
    }

    /**
     * On failure the catch falls through, so both a missing service and an error return {-1, -1}.
     */
    @Override
    public synchronized int[] getLightBridgeChannelNumberRange() {
        if (service != null) {
            try {
                return service.getLightBridgeChannelNumberRange();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_lightbridge_channel_number_range)
                                + e.getLocalizedMessage());
            }
        }
        return new int[] { -1, -1 };
    }

    /**
     * Throws UnsupportedOperationException, although getThermalScene works.
     */
    @Override
    public synchronized String[] getThermalScenes() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * The altitude int is forwarded; a failure is only logged.
     */
    @Override
    public void quickAltitude(int altitude) {
        if (service != null) {
            try {
                service.quickAltitude(altitude);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to quick altitude: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setLightBridgeTransmissionMode(final String newMode) {
        if (service != null) {
            try {
                return service.setLightBridgeTransmissionMode(newMode);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_lightbridge_transmission_mode)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Asks the remote service to stop itself; the binding and the service field are not touched
     * here.
     */
    @Override
    public void stopAtakGo() {
        if (service != null) {
            try {
                service.stopAtakGo();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to stop ATAKGo: ", e);
            }
        }
    }

    /**
     * "" when no rate can be read.
     */
    @Override
    public synchronized String getLightBridgeDataRate() {
        if (service != null) {
            try {
                return service.getLightBridgeDataRate();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_lightbridge_data_rate)
                                + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Returns false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getUpwardAvoid() {
        if (service != null) {
            try {
                return service.getUpwardAvoid();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_upward_avoid)
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Log-only on failure, with no toast.
     */
    @Override
    public void quickLanding() {
        if (service != null) {
            try {
                service.quickLanding();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to quick landing: ", e);
            }
        }
    }

    /**
     * Early return when no service is bound; a failure is both toasted and logged.
     */
    @Override
    public synchronized void setLightState(DJILightType light, boolean enable) {

        if (service == null)
            return;

        try {
            service.setLightState(light, enable);
        } catch (final RemoteException e) {
            UASToolDropDownReceiver
                    .toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_spotlight)
                            + e.getLocalizedMessage());
            Log.d(LOG_TAG,
                    "DJI failed to toggle spotlight: " + e.getLocalizedMessage(),
                    e);
        }
    }

    /**
     * Counterpart of enableRestart and likewise unsynchronized.
     */
    @Override
    public void disableRestart() {
        restartAllowed.set(false);
    }

    /**
     * "" when no band can be read.
     */
    @Override
    public synchronized String getLightBridgeFrequencyBand() {
        if (service != null) {
            try {
                return service.getLightBridgeFrequencyBand();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_lightbridge_freq_band)
                                + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Log-only, with a 0.0F fallback that cannot be told from a real zero rate.
     */
    @Override
    public float getVideoDataRate() {
        if (service != null) {
            try {
                return service.getVideoDataRate();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get video data rate: ", e);
                return 0.0F;
            }
        }
        return 0.0F;
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void quickRTH() {
        if (service != null) {
            try {
                service.quickRTH();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to quick RTH: ", e);
            }
        }
    }

    /**
     * Logged at debug level only on failure; the user sees nothing.
     */
    @Override
    public synchronized void setLinkZoomEnabled(boolean enabled) {
        if (service != null) {
            try {
                service.setLinkZoomEnabled(enabled);
            } catch (final RemoteException e) {
                Log.d(LOG_TAG, "Failed to set link zoom enabled: ", e);
            }
        }
    }

    /**
     * Stops compass calibration; a failure is toasted.
     */
    @Override
    public synchronized void stopCompassCalib() {
        if (service != null) {
            try {
                service.stopCompassCalib();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_stop_compass_calib)
                                + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Like the channel range getters, the catch falls through, so failure and no service both give
     * the one-element array {"none"}.
     */
    @Override
    public synchronized String[] getLightBridgeFrequencyBands() {
        if (service != null) {
            try {
                return service.getLightBridgeFrequencyBands();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_lightbridge_freq_bands)
                                + e.getLocalizedMessage());
            }
        }
        return new String[] { "none" };
    }

    /**
     * -1L marks unavailable, so it can be told apart from a recording time of 0.
     */
    @Override
    public long getVideoRecordTime() {
        if (service != null) {
            try {
                return service.getVideoRecordTime();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get video record time: ", e);
                return -1L;
            }
        }
        return -1L;
    }

    /**
     * A quick stop is a pause: it calls pauseTask, not stopTask, so the task can still be resumed.
     */
    @Override
    public void quickStop() {
        pauseTask();
    }

    /**
     * Returns the level reported back by the remote side, or 0 when unavailable.
     */
    @Override
    public synchronized int setMSXLevel(final int level) {
        if (service != null) {
            try {
                return service.setMSXLevel(level);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_msx_level)
                                + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * Also toasts when no service is bound, matching startRCPairing.
     */
    @Override
    public synchronized void stopRCPairing() {
        if (service != null) {
            try {
                service.stopRCPairing();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(
                        appContext.getString(PluginResources.StringIds.failed_to_stop_rc_pairing) + e
                                .getLocalizedMessage());
            }
        } else {
            UASToolDropDownReceiver.toast(
                    appContext.getString(PluginResources.StringIds.unable_to_stop_rc_pairing));
        }
    }

    /**
     * "" when no mode can be read.
     */
    @Override
    public synchronized String getLightBridgeTransmissionMode() {
        if (service != null) {
            try {
                return service.getLightBridgeTransmissionMode();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_lightbridge_transmission_mode)
                                + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Returns false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getVisionPos() {
        if (service != null) {
            try {
                return service.getVisionPos();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_vision_pos)
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * The altitude int is forwarded; a failure is only logged.
     */
    @Override
    public void quickTakeoff(int altitude) {
        if (service != null) {
            try {
                service.quickTakeoff(altitude);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to quick takeoff: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setMaxAltitude(final int altitude) {
        if (service != null) {
            try {
                return service.setMaxAltitude(altitude);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_max_altitude)
                        + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Stops the remote sound; a failure is toasted.
     */
    @Override
    public synchronized void stopSound() {
        if (service != null) {
            try {
                service.stopSound();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_stop_sound_on_uas)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Unsynchronized and debug-log only on failure, returning false.
     */
    @Override
    public boolean getLinkZoomEnabled() {
        if (service != null) {
            try {
                return service.getLinkZoomEnabled();
            } catch (final RemoteException e) {
                Log.d(LOG_TAG, "Failed to get link zoom enabled: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * "" when no mode can be read.
     */
    @Override
    public synchronized String getWiFiChannelMode() {
        if (service != null) {
            try {
                return service.getWiFiChannelMode();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_wifi_channel_mode)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Throws UnsupportedOperationException.
     */
    @Override
    public synchronized void rebootPayload() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setMaxDistance(final int dist) {
        if (service != null) {
            try {
                return service.setMaxDistance(dist);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_set_max_distance)
                        + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Log-only on failure; unlike quickStop, this ends the task instead of pausing it.
     */
    @Override
    public void stopTask() {
        if (service != null) {
            try {
                service.stopTask();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to stop task: ", e);
            }
        }
    }

    /**
     * null both for no service and for a failed query, so callers must check before iterating.
     */
    @Override
    public synchronized List<String> getLoadedSoundNames() {
        if (service != null) {
            try {
                return service.getLoadedSoundNames();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext
                                .getString(PluginResources.StringIds.failed_to_query_loaded_sound_names)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * -1 marks no channel available.
     */
    @Override
    public synchronized int getWiFiChannelNumber() {
        if (service != null) {
            try {
                return service.getWiFiChannelNumber();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_wifi_channel_number)
                                + e.getLocalizedMessage());
                return -1;
            }
        }
        return -1;
    }

    /**
     * No-op; the key is ignored.
     */
    @Override
    public void readPayloadValue(String key) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setOcuSyncChannelBandwidth(final String bandwidth) {
        if (service != null) {
            try {
                return service.setOcuSyncChannelBandwidth(bandwidth);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_ocusync_channel_bandwidth)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Log-only on failure; canSwitchCamera reports whether switching is possible.
     */
    @Override
    public void switchToNextCamera() {
        if (service != null) {
            try {
                service.switchToNextCamera();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to switch to next camera: ", e);
            }
        }
    }

    /**
     * The key and value pair is forwarded unchanged; a failure is logged at debug level only.
     */
    @Override
    public void actionCustom(final String key,
            final String value) {
        if (service != null) {
            try {
                service.actionCustom(key, value);
            } catch (RemoteException e) {
                Log.d(LOG_TAG, "Failed to set action custom: ", e);
            }
        }
    }

    /**
     * 0 when no level can be read.
     */
    @Override
    public synchronized int getMSXLevel() {
        if (service != null) {
            try {
                return service.getMSXLevel();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_msx_level)
                        + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * The fallback is a one-element array {-1}, unlike the two-element ranges returned by the
     * range getters.
     */
    @Override
    public synchronized int[] getWiFiChannelNumbers() {
        if (service != null) {
            try {
                return service.getWiFiChannelNumbers();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_wifi_channel_numbers)
                                + e.getLocalizedMessage());
            }
        }
        return new int[] { -1 };
    }

    /**
     * Asks the remote side to rebuild its sound list; a failure is toasted.
     */
    @Override
    public synchronized void refreshSoundList() {
        if (service != null) {
            try {
                service.refreshSoundList();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_refresh_sound_list)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setOcuSyncChannelMode(final String newMode) {
        if (service != null) {
            try {
                return service.setOcuSyncChannelMode(newMode);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_ocusync_channel_mode)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Log-only on failure; canSwitchLens reports whether switching is possible.
     */
    @Override
    public void switchToNextLens() {
        if (service != null) {
            try {
                service.switchToNextLens();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "DJI failed to switch lenses: ", e);
            }
        }
    }

    /**
     * false for both motors off and unknown state.
     */
    @Override
    public boolean areMotorsOn() {
        if (service != null) {
            try {
                return service.areMotorsOn();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get are motors on: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * 0 when no limit can be read.
     */
    @Override
    public synchronized int getMaxAltitude() {
        if (service != null) {
            try {
                return service.getMaxAltitude();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_max_altitude)
                                + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * "" when no rate can be read.
     */
    @Override
    public synchronized String getWiFiDataRate() {
        if (service != null) {
            try {
                return service.getWiFiDataRate();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_wifi_data_rate)
                                + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Asks the remote service to register this client; a failure is toasted.
     */
    @Override
    public synchronized void register(boolean force) {
        if (service != null) {
            try {
                service.register();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_register)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setOcuSyncChannelNumber(final int channel) {
        if (service != null) {
            try {
                return service.setOcuSyncChannelNumber(channel);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_ocusync_channel_number)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * The three strings are forwarded in the same order; their meaning is defined by the remote
     * interface.
     */
    @Override
    public void takeCameraPicture(String first, String second, String third) {
        if (service != null) {
            try {
                service.takeCameraPicture(first, second, third);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to take picture: ", e);
            }
        }
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public boolean canSwitchCamera() {
        if (service != null) {
            try {
                return service.canSwitchCamera();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get can switch camera: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * 0 when no limit can be read.
     */
    @Override
    public synchronized int getMaxDistance() {
        if (service != null) {
            try {
                return service.getMaxDistance();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_max_distance)
                        + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * "" when no band can be read.
     */
    @Override
    public synchronized String getWiFiFrequencyBand() {
        if (service != null) {
            try {
                return service.getWiFiFrequencyBand();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_wifi_freq_band)
                                + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void resetGimbal() {
        if (service != null) {
            try {
                service.resetGimbal();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to reset gimbal: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setOcuSyncFrequencyBand(final String channelFreqBand) {
        if (service != null) {
            try {
                return service.setOcuSyncFrequencyBand(channelFreqBand);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_ocusync_freq_band)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * A failure is both toasted and logged; nothing is returned, so callers cannot see the new
     * state here.
     */
    @Override
    public synchronized void toggleThermal() {
        if (service != null) {
            try {
                service.toggleThermal();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_thermal_camera)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to toggle thermal camera: ", e);
            }

        }

    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public boolean canSwitchLens() {
        if (service != null) {
            try {
                return service.canSwitchLens();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "DJI failed to get can switch lens: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Falls back to 20 rather than 0 when no service is bound or the call fails, so callers still
     * get a usable upper bound for the given radius.
     */
    @Override
    public int getMaxOrbitSpeed(int radius) {
        if (service != null) {
            try {
                return service.getMaxOrbitSpeed(radius);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get max orbit speed: ", e);
                return 20;
            }
        }
        return 20;
    }

    /**
     * "" when no password can be read.
     */
    @Override
    public synchronized String getWiFiPassword() {
        if (service != null) {
            try {
                return service.getWiFiPassword();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_wifi_password)
                                + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Counterpart of pauseTask and quickStop; log-only on failure.
     */
    @Override
    public void resumeTask() {
        if (service != null) {
            try {
                service.resumeTask();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to resume task: ", e);
            }
        }
    }

    /**
     * Channel, the two ints and the name are forwarded in order; a failure is only logged.
     */
    @Override
    public void setPWM(int channel,
            int first,
            int second,
            String name) {
        if (service != null) {
            try {
                service.setPWM(channel, first, second, name);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to set PWM: ", e);
            }
        }
    }

    /**
     * Returns the remote boolean, with false also standing for failure.
     */
    @Override
    public synchronized boolean toggleThermalMetering() {
        if (service != null) {
            try {
                return service.toggleThermalMetering();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_thermal_metering)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set toggle thermal metering: ",
                        e);
                return false;
            }
        }
        return false;
    }

    /**
     * Throws UnsupportedOperationException.
     */
    @Override
    public synchronized void cancelOperation() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * 0.0F fallback, the same as getVideoDataRate and getMinVideoDataRate.
     */
    @Override
    public float getMaxVideoDataRate() {
        if (service != null) {
            try {
                return service.getMaxVideoDataRate();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get max video data rate: ", e);
                return 0.0F;
            }
        }
        return 0.0F;
    }

    /**
     * "" when no SSID can be read.
     */
    @Override
    public synchronized String getWiFiSSID() {
        if (service != null) {
            try {
                return service.getWiFiSSID();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_wifi_ssid)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public void rollGimbal(final double roll) {
        Log.w(LOG_TAG,
                "rollGimbal not available in v4");

    }

    /**
     * No-op; the index and both values are dropped.
     */
    @Override
    public void setPayloadPosition(DJIPayloadIndex index, int first, int second) {
        Log.w(LOG_TAG,
                "Not available in v4");
    }

    /**
     * Only sends the toggle; the aircraft entry's recording flag is updated by the
     * onVideoRecordStateUpdated callback, not here.
     */
    @Override
    public void toggleVideoRecord() {
        if (service != null) {
            try {
                service.toggleVideoRecord();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to toggle video record: ", e);
            }
        }

    }

    /**
     * Reads the controller's current stick mode, works out the target mode from the saved
     * preference, and prompts when the two differ. It runs from resetConnectionState on each
     * platform connection.
     */
    @Override
    protected synchronized void onInitialize(Context context) {
        try {
            int rcMode = service.getRcMode();
            // Stored before the target is worked out, so promptRcModeChange sees a non-null
            // current mode.
            currentRcMode.set(rcMode);
            // The stored label is mapped back to a mode, and the adapter's default label is used
            // when the key was never saved.
            RcStickModeAdapter.RcStickMode preferredMode = RcStickModeAdapter.RcStickMode.fromLabel(
                    UASToolDropDownReceiver.getSharedPrefs().getString("uastool.dji.pref_rc_mode",
                            RcStickModeAdapter.RcStickMode.getDefault().toString()));
            // A label fromLabel does not recognise gives null, and targetRcMode then keeps
            // whatever it held before, for example a value set by setRcMode.
            if (preferredMode != null) {
                targetRcMode.set(preferredMode.getCode());
            }
            Integer targetMode = targetRcMode.get();
            // Prompts only on a real mismatch; with no target known nothing is shown.
            // promptRcModeChange repeats the check on its own reads.
            if (targetMode != null && !targetMode.equals(rcMode)) {
                promptRcModeChange(context);
            }
        } catch (RemoteException e) {
            Log.d(LOG_TAG, "DJI failed to check rc mode: ", e);
        }
    }

    /**
     * 0.0F fallback; log-only on failure.
     */
    @Override
    public float getMinVideoDataRate() {
        if (service != null) {
            try {
                return service.getMinVideoDataRate();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get min video data rate: ", e);
                return 0.0F;
            }
        }
        return 0.0F;
    }

    /**
     * Falls back to 1.0F rather than 0, matching getZoomMax and getZoomMin.
     */
    @Override
    public float getZoomLevel() {
        if (service != null) {
            try {
                return service.getZoomLevel();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get zoom level: ", e);
                return 1.0F;
            }
        }
        return 1.0F;
    }

    /**
     * Sends a quick task to the remote service. When the route type is 1 and its item at index 1
     * is an OrbitPoint, it also computes the point on the orbit circle nearest the aircraft as the
     * destination; otherwise both coordinates stay NaN.
     */
    @Override
    public void runQuickTask(UASRoute route, UASItem uasItem) {
        if (service != null) {
            double destLat = Double.NaN;
            double destLng = Double.NaN;
            if (route.getRouteType() == 1) {
                ar orbitItem = route.getRouteItem(1);
                if (orbitItem instanceof OrbitPoint) {
                    GeoPoint origin = orbitItem.getPoint();
                    GeoPoint acftLocation = uasItem.getLocation();

                    // Bearing from the orbit center toward the aircraft
                    final double bearing = Math.toDegrees(Math.atan2(
                            (acftLocation.getLongitude() - origin.getLongitude())
                                    * Math.cos(Math.toRadians(origin.getLatitude())),
                            acftLocation.getLatitude() - origin.getLatitude()));

                    final double orbit = ((OrbitPoint) orbitItem)
                            .getRadius();
                    // Going out one radius from the centre along that bearing lands on the circle
                    // at the point closest to the aircraft's current direction.
                    GeoPoint result = GeoCalculations.pointAtDistance(origin,
                            bearing,
                            orbit);
                    destLat = result.getLatitude();
                    destLng = result.getLongitude();
                }
            }
            // The call is made even when no orbit point was found, in which case NaN stands for no
            // precomputed destination.
            try {
                service.runQuickTask(route, destLat, destLng);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to run quick task: ", e);
            }
        }
    }

    /**
     * Maps the int mode to the remote string: 1 becomes "REPEAT_SINGLE" and every other value,
     * including 0 and negatives, becomes "SINGLE_ONCE".
     */
    @Override
    public synchronized void setPlayMode(int mode) {
        if (service != null) {
            try {
                service.setPlayMode(
                        mode == 1 ? "REPEAT_SINGLE" : "SINGLE_ONCE");
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_play_mode)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * A failure is toasted and logged; nothing is returned.
     */
    @Override
    public synchronized void turnOnThermalMetering() {
        if (service != null) {
            try {
                service.turnOnThermalMetering();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_turn_on_thermal_metering)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to turn on thermal metering: ", e);
            }
        }

    }

    /**
     * Asks the remote service whether its permissions were accepted, and if not, offers to open
     * the companion app. Any exception in the query or the dialog setup is caught at the bottom
     * and logged, so refresh never throws.
     */
    @Override
    public void refresh() {
        try {
            boolean ready = service.isPermissionsAccepted();
            Log.d(LOG_TAG, "DJI permissions accepted: " + ready);
            if (!ready) {
                final Context context = MapView.getMapView()
                        .getContext();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(
                                MapView.getMapView().getContext())
                                        .setTitle(
                                                appContext.getString(PluginResources.StringIds.open_atakgo))
                                        .setMessage(
                                                appContext.getString(PluginResources.StringIds.open_atakgo_no_perm))
                                        .setPositiveButton(
                                                appContext.getString(PluginResources.StringIds.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog2,
                                                            int which) {
                                                        dialog2.dismiss();
                                                        try {
                                                            // An explicit component is set, so the launch
                                                            // targets that package and activity directly and
                                                            // fails if they are not installed.
                                                            Intent launchIntent = new Intent();
                                                            launchIntent
                                                                    .setComponent(
                                                                            new ComponentName(
                                                                                    "com.galdetix.android.atakgo.dji",
                                                                                    "com.galdetix.android.atakgo.main.AtakGoActivator"));
                                                            MapView
                                                                    .getMapView()
                                                                            .getContext()
                                                                            .startActivity(
                                                                                    launchIntent);
                                                        } catch (
                                                                Exception exception) {
                                                            UASToolDropDownReceiver.toast(
                                                                    appContext.getString(PluginResources.StringIds.could_not_launch_atakgo)
                                                                            + exception
                                                                                    .getLocalizedMessage());
                                                            Log.d(LOG_TAG,
                                                                    "DJI could not launch ATAKGo: "
                                                                            + exception
                                                                                    .getLocalizedMessage(),
                                                                    exception);
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(
                                                appContext.getString(PluginResources.StringIds.ignore),
                                                null)
                                        .create().show();
                    }
                });
            }
        } catch (Exception exception) {
            Log.d(LOG_TAG, "DJI failed to request platform telemetry: ",
                    exception);
        }
    }

    /**
     * 1.0F fallback; log-only on failure.
     */
    @Override
    public float getZoomMax() {
        if (service != null) {
            try {
                return service.getZoomMax();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get zoom max: ", e);
                return 1.0F;
            }
        }
        return 1.0F;
    }

    /**
     * The route is sent whole, with no destination computed here, unlike runQuickTask.
     */
    @Override
    public void runRouteTask(UASRoute route) {

        if (service != null) {
            try {
                service.runRouteTask(route);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to run route task: ", e);
            }
        }
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setPrecLand(final boolean enabled) {
        if (service != null) {
            try {
                return service.setPrecLand(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_prec_land)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Asks the remote side to delete the sound; the result arrives through the listener's
     * onUASFileDeleted callback.
     */
    @Override
    public synchronized void deleteSound(String name) {
        if (service != null) {
            try {
                service.deleteSound(name);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_delete_sound_file_from_uas)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * "" when no bandwidth can be read.
     */
    @Override
    public synchronized String getOcuSyncChannelBandwidth() {
        if (service != null) {
            try {
                return service.getOcuSyncChannelBandwidth();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_ocusync_channel_bandwidth)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * 1.0F fallback; log-only on failure.
     */
    @Override
    public float getZoomMin() {
        if (service != null) {
            try {
                return service.getZoomMin();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get zoom min: ", e);
                return 1.0F;
            }
        }
        return 1.0F;
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setActiveAvoid(final boolean enabled) {
        if (service != null) {
            try {
                return service.setActiveAvoid(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_active_avoid)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * The target is recorded before the remote call, so it survives a missing service or a failed
     * call and promptRcModeChange compares against it later.
     */
    @Override
    public synchronized void setRcMode(int mode) {
        targetRcMode.set(mode);
        if (service != null) {
            try {
                service.setRcMode(mode);
            } catch (final RemoteException e) {
                Log.d(LOG_TAG, "DJI failed to set RC mode: ", e);
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_rc_mode));
            }
        }
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean usesYUV() {
        if (service != null) {
            try {
                return service.usesYUV();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_usesyuv)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Starts the format; the listener's formatInternalDone passes the result string to the
     * settings screen if it is showing.
     */
    @Override
    public synchronized void formatInternalStart() {
        if (service != null) {
            try {
                service.formatInternalStart();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_start_internal_storage_format)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Falls through to {"none"} on failure, like the other band lists.
     */
    @Override
    public synchronized String[] getOcuSyncChannelBandwidths() {
        if (service != null) {
            try {
                return service.getOcuSyncChannelBandwidths();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_ocusync_channel_bandwidths)
                                + e.getLocalizedMessage());
            }
        }
        return new String[] { "none" };
    }

    /**
     * Returns a boxed Boolean so that null can mean unknown, distinct from false, when no service
     * is bound or the call fails.
     */
    @Override
    public synchronized Boolean hasLRF() {
        if (service != null) {
            try {
                return service.hasLRF();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast("DJI failed to get hasLRF: "
                        + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void setAirLinkBandwidth(final String value) {
        Log.w(LOG_TAG,
                "setAirLinkBandwidth not available in v4");
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setResFPS(final String newRes) {
        if (service != null) {
            try {
                return service.setResFPS(newRes);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_res_fps)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Sends yaw, pitch, roll and throttle in that order through joystickPosition, the same remote
     * method sendJoystickPosition uses. Unsynchronized and log-only on failure.
     */
    @Override
    public void setVirtualJoystickPosition(float yaw,
            float pitch,
            float roll,
            float throttle) {
        if (service != null) {
            try {
                service.joystickPosition(yaw, pitch, roll, throttle);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set virtual joystick position: ", e);
            }
        }
    }

    /**
     * Starts the format; the listener's formatSDCardDone passes the result string to the settings
     * screen if it is showing.
     */
    @Override
    public synchronized void formatSDCardStart() {
        if (service != null) {
            try {
                service.formatSDCardStart();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_start_sd_card_format)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * "" when no mode can be read.
     */
    @Override
    public synchronized String getOcuSyncChannelMode() {
        if (service != null) {
            try {
                return service.getOcuSyncChannelMode();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_ocusync_channel_mode)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean hasLandingGear() {
        if (service != null) {
            try {
                return service.hasLandingGear();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_check_for_landing_gear)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void setAirLinkChannelMode(final String value) {
        Log.w(LOG_TAG,
                "setAirLinkChannelMode not available in v4");
    }

    /**
     * Returns the remote boolean; false also stands for a missing service or a failed call.
     */
    @Override
    public synchronized boolean setRestrictLandingGear(final boolean on) {
        if (service != null) {
            try {
                return service.setRestrictLandingGear(on);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_restrict_landing_gear)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Counterpart of pitchGimbal for yaw; a failure is only logged.
     */
    @Override
    public void yawGimbal(double yaw) {
        if (service != null) {
            try {
                service.yawGimbal(yaw);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to yaw gimbal: ", e);
            }
        }
    }

    /**
     * "" when no status can be read.
     */
    @Override
    public synchronized String getAccelCalibStatus() {
        if (service != null) {
            try {
                return service.getAccelCalibStatus();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_accel_state)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * -1 marks no channel available.
     */
    @Override
    public synchronized int getOcuSyncChannelNumber() {
        if (service != null) {
            try {
                return service.getOcuSyncChannelNumber();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_ocusync_channel_number)
                                + e.getLocalizedMessage());
                return -1;
            }
        }
        return -1;
    }

    /**
     * Early return of false when no service is bound; the type is forwarded unchanged.
     */
    @Override
    public synchronized boolean hasLight(DJILightType type) {
        if (service == null)
            return false;

        try {
            return service.hasLight(type);
        } catch (final RemoteException e) {
            UASToolDropDownReceiver
                    .toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_LEDs)
                            + e.getLocalizedMessage());
            Log.d(LOG_TAG, "DJI failed to toggle LEDs: ", e);
            return false;
        }
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void setAirLinkFrequencyBand(final String value) {
        Log.w(LOG_TAG,
                "setAirLinkFrequencyBand not available in v4");
    }

    /**
     * Volume and enable flag are forwarded together; a failure is toasted.
     */
    @Override
    public synchronized void setSpeakerVolume(final int volume,
            final boolean enable) {
        if (service != null) {
            try {
                service.setSpeakerVolume(volume, enable);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_speaker_volume)
                                + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Steering variant of yawGimbal.
     */
    @Override
    public void yawGimbalSteer(double yaw) {
        if (service != null) {
            try {
                service.yawGimbalSteer(yaw);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to yaw gimbal steer: ", e);
            }
        }
    }

    /**
     * "" when no state can be read.
     */
    @Override
    public synchronized String getAccelState() {
        if (service != null) {
            try {
                return service.getAccelState();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_accel_state)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Falls through to {-1, -1} on failure, like the other range getters.
     */
    @Override
    public synchronized int[] getOcuSyncChannelNumberRange() {
        if (service != null) {
            try {
                return service.getOcuSyncChannelNumberRange();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_ocusync_channel_number_range)
                                + e.getLocalizedMessage());
            }
        }
        return new int[] { -1, -1 };
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean hasLightBridge() {
        if (service != null) {
            try {
                return service.hasLightBridge();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_has_light_bridge)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void setAirLinkFrequencyPoint(final Integer value) {
        Log.w(LOG_TAG,
                "setAirLinkFrequencyPoint not available in v4");
    }

    /**
     * A failure is both toasted and logged.
     */
    @Override
    public synchronized void setSpotlightBrightness(int brightness) {
        if (service != null) {
            try {
                service.setSpotlightBrightness(brightness);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_adjust_spotlight_brightness)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to adjust spotlight brightness: ", e);
            }
        }
    }

    /**
     * Log-only on failure; getZoomLevel reads the result.
     */
    @Override
    public void zoomIn() {
        if (service != null) {
            try {
                service.zoomIn();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to zoom in: ", e);
            }
        }
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getActiveAvoid() {
        if (service != null) {
            try {
                return service.getActiveAvoid();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_active_avoid)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * "" when no band can be read.
     */
    @Override
    public synchronized String getOcuSyncFrequencyBand() {
        if (service != null) {
            try {
                return service.getOcuSyncFrequencyBand();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_ocusync_freq_band)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * The failure toast uses fixed English text.
     */
    @Override
    public synchronized boolean hasMSX() {
        if (service != null) {
            try {
                return service.hasMSX();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast("DJI failed to check hasMSX: "
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the remote boolean; false also covers a missing service or a failed call.
     */
    @Override
    public synchronized boolean setAllowTakeoff(final boolean on) {
        if (service != null) {
            try {
                return service.setAllowTakeoff(on);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.dji_set_allow_takeoff_failed)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * A failure is both toasted and logged.
     */
    @Override
    public synchronized void setThermalGain(String gain) {
        if (service != null) {
            try {
                service.setThermalGain(gain);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_gain)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set thermal gain: ", e);
            }
        }
    }

    /**
     * Counterpart of zoomIn.
     */
    @Override
    public void zoomOut() {
        if (service != null) {
            try {
                service.zoomOut();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to zoom out: ", e);
            }
        }
    }

    /**
     * Always null after a warning.
     */
    @Override
    public synchronized DJIAirLinkInfo getAirLinkInfo() {
        Log.w(LOG_TAG,
                "getAirLinkInfo not available in v4, returning null");
        return null;
    }

    /**
     * Falls through to {"none"} on failure.
     */
    @Override
    public synchronized String[] getOcuSyncFrequencyBands() {
        if (service != null) {
            try {
                return service.getOcuSyncFrequencyBands();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_ocusync_freq_bands)
                                + e.getLocalizedMessage());
            }
        }
        return new String[] { "none" };
    }

    /**
     * Used by resetConnectionState to decide whether ControllerHub is told about an OSDK
     * connection; a failure is logged at debug level and returns false.
     */
    @Override
    public boolean hasOSDK() {
        if (service != null) {
            try {
                return service.hasOSDK();
            } catch (final RemoteException e) {
                Log.d(LOG_TAG, "DJI failed to get has OSDK: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * The callsign is forwarded unchanged; a failure is only logged.
     */
    @Override
    public void setCallsign(String callsign) {
        if (service != null) {
            try {
                service.setCallsign(callsign);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to set callsign: ", e);
            }
        }
    }

    /**
     * Returns the remote boolean; false also covers a missing service or a failed call.
     */
    @Override
    public synchronized boolean setThermalIsoEnabled(boolean enabled) {
        if (service != null) {
            try {
                return service.setThermalIsoEnabled(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_enabled)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set isotherm enabled: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * null when no service is bound or the call fails.
     */
    @Override
    public IAircraftItem getAircraftItem() {
        if (service != null) {
            try {
                return service.getAircraftItem();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get aircraft item: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the remote string, or null when none is available.
     */
    @Override
    public synchronized String getPlayMode() {
        if (service != null) {
            try {
                return service.getPlayMode();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_play_mode)
                        + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean hasOcuSync() {
        if (service != null) {
            try {
                return service.hasOcuSync();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_has_ocu_sync)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void setCameraAELock(boolean locked) {
        if (service != null) {
            try {
                service.setCameraAELock(locked);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set aelock: ", e);
            }
        }
    }

    /**
     * Returns the value echoed back by the remote side, or 0.
     */
    @Override
    public synchronized int setThermalIsoTempHigh(int temp) {
        if (service != null) {
            try {
                return service.setThermalIsoTempHigh(temp);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_temp_high)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set isotherm temp high: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the listener stub as the binder for clients that bind to this connection.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return listener;
    }

    /**
     * Wraps the raw binder, registers for death notice, checks the interface version and registers
     * the listener, in that order. A RemoteException at any of those steps skips the rest, but the
     * service field stays set.
     */
    @Override
    public void onServiceConnected(final ComponentName className,
            final IBinder rawService) {
        Log.d(LOG_TAG, "DJI service connected: " + className.getClassName());

        // Assigned before any remote call, so the wrappers can use the service as soon as this
        // line runs, even while the version check is still in progress.
        this.service = IDjiAtakInterface.Stub.asInterface(rawService);

        try {
            // Registers this object to be notified if the remote process dies; the flags value 0
            // is the usual choice.
            rawService.linkToDeath(this, 0);

            final int aidlVersion;

            aidlVersion = service.getInterfaceVersionNumber();
            Log.d(LOG_TAG,
                    "DJI IDjiAtakInterface AIDL Version: " + aidlVersion);

            // A mismatch only warns; the listener is still registered and calls proceed against
            // the other interface version.
            if (aidlVersion != AIDL_VERSION) {
                UASToolDropDownReceiver.toast(appContext.getString(
                        PluginResources.StringIds.warning_aidl_version_mismatch,
                        aidlVersion, AIDL_VERSION));
                Log.d(LOG_TAG, "DJI AIDL Version of IDjiAtakInterface is "
                        + aidlVersion + " but we are expecting "
                        + AIDL_VERSION + " !");
            }

            // Remote callbacks reach the listener stub only after this registration.
            service.registerListener(listener);

        } catch (final RemoteException e) {
            Log.d(LOG_TAG, "Error calling remote service", e);
        }
    }

    /**
     * Always null after a warning.
     */
    @Override
    public List<DJIPayloadInfo> getAllPayloads() {
        Log.w(LOG_TAG,
                "Not available in v4");
        return null;
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getPrecLand() {
        if (service != null) {
            try {
                return service.getPrecLand();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_prec_land)
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Always false after a warning.
     */
    @Override
    public synchronized boolean hasPiP() {
        Log.w(LOG_TAG,
                "hasPiP not available in v4, returning false");
        return false;
    }

    /**
     * The string is forwarded unchanged; a failure is only logged.
     */
    @Override
    public void setCameraExpComp(final String exposureCompensation) {
        if (service != null) {
            try {
                service.setCameraExpComp(exposureCompensation);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set expcomp: ", e);
            }
        }
    }

    /**
     * Returns the value echoed back by the remote side, or 0.
     */
    @Override
    public synchronized int setThermalIsoTempLow(int temp) {
        if (service != null) {
            try {
                return service.setThermalIsoTempLow(temp);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_temp_low)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set isotherm temp low: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the remote boolean; false also covers a missing service or a failed call.
     */
    @Override
    public synchronized boolean getAllowTakeoff() {
        if (service != null) {
            try {
                return service.getAllowTakeoff();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.dji_get_allow_takeoff_failed)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Logs both failure paths at debug level, including a missing service, and returns null for
     * each.
     */
    @Override
    public synchronized String getRCType() {
        if (service != null) {
            try {
                return service.getRCType();
            } catch (final RemoteException e) {
                Log.d(LOG_TAG,
                        "DJI failed to get RC type: " + e.getLocalizedMessage(),
                        e);
                return null;
            }
        }
        Log.d(LOG_TAG, "DJI failed to get RC type: null service connection");
        return null;
    }

    /**
     * Fully silent on failure, with no toast and no log.
     */
    @Override
    public synchronized boolean hasSpeaker() {
        if (service != null) {
            try {
                return service.hasSpeaker();
            } catch (final RemoteException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void setCameraExpMode(final String exposureMode) {
        if (service != null) {
            try {
                service.setCameraExpMode(exposureMode);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set expmode: ", e);
            }
        }
    }

    /**
     * Returns the value echoed back by the remote side, or 0.
     */
    @Override
    public synchronized int setThermalIsoTempMid(int temp) {
        if (service != null) {
            try {
                return service.setThermalIsoTempMid(temp);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_isotherm_temp_mid)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set isotherm temp mid: ", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * null when no service is bound or the call fails.
     */
    @Override
    public DJICameraSettings getCameraSettings() {
        if (service != null) {
            try {
                return service.getCameraSettings();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get camerasettings: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the remote string, or null when none is available.
     */
    @Override
    public synchronized String getResFPS() {
        if (service != null) {
            try {
                return service.getResFPS();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_res_fps)
                        + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Debug log only on failure, returning false.
     */
    @Override
    public synchronized boolean hasThermalCamera() {
        if (service != null) {
            try {
                return service.hasThermalCamera();
            } catch (final RemoteException e) {
                Log.d(LOG_TAG, "DJI failed to query thermal camera: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void setCameraFocusMode(String focusMode) {
        if (service != null) {
            try {
                service.setCameraFocusMode(focusMode);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set focusmode: ", e);
            }
        }
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void setThermalMSMode(String mode) {
        Log.w(LOG_TAG,
                "setThermalMSMode not available in v4");
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public boolean getCanContinuousZoom() {
        if (service != null) {
            try {
                return service.getCanContinuousZoom();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get can continuous zoom: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * null when no list is available, so callers must check before iterating.
     */
    @Override
    public synchronized List<String> getResFPSList() {
        if (service != null) {
            try {
                return service.getResFPSList();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_res_fps_list)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean hasWiFi() {
        if (service != null) {
            try {
                return service.hasWiFi();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_has_wifi)
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * The int is forwarded unchanged; a failure is only logged.
     */
    @Override
    public void setCameraFocusRing(int focusRing) {
        if (service != null) {
            try {
                service.setCameraFocusRing(focusRing);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set focusring: ", e);
            }
        }
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void setThermalMSType(String type) {
        Log.w(LOG_TAG,
                "setThermalMSType not available in v4");
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public boolean getCanZoom() {
        if (service != null) {
            try {
                return service.getCanZoom();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get can zoom: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * The localized failure text goes to the debug log instead of a toast.
     */
    @Override
    public synchronized boolean getRestrictLandingGear() {
        if (service != null) {
            try {
                return service.getRestrictLandingGear();
            } catch (final RemoteException e) {
                Log.d(LOG_TAG,
                        appContext.getString(PluginResources.StringIds.failed_to_get_restrict_landing_gear)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Channel, value and name are forwarded in order; a failure is only logged.
     */
    @Override
    public void initPWM(int channel,
            int value,
            String name) {
        if (service != null) {
            try {
                service.initPWM(channel, value, name);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to init PWM: ", e);
            }
        }
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void setCameraISO(String iso) {
        if (service != null) {
            try {
                service.setCameraISO(iso);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set iso: ", e);
            }
        }
    }

    /**
     * A failure is both toasted and logged.
     */
    @Override
    public synchronized void setThermalPalette(String palette) {
        if (service != null) {
            try {
                service.setThermalPalette(palette);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_palette)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set thermal palette: ", e);
            }
        }
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getCollAvoid() {
        if (service != null) {
            try {
                return service.getCollAvoid();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_coll_avoid)
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Always 0 after a warning.
     */
    @Override
    public synchronized int getSatelliteCnt() {
        Log.w(LOG_TAG,
                "getSatelliteCnt not available in v4, returning 0");
        return 0;
    }

    /**
     * Runs first in onPlatformConnected. It notifies ControllerHub when OSDK is present, clears
     * the cached obstacle range and current RC mode, and then calls onInitialize to read the stick
     * mode again.
     */
    @Override
    protected void resetConnectionState() {

        if (hasOSDK()) {
            ControllerHub.getInstance()
                    .onOsdkConnected();
        }

        // Clear cached values
        ATAKGoServiceConnection.cachedDoubleValue.set(null);
        // Cleared before onInitialize so that, if the remote read fails, promptRcModeChange sees
        // null and stays quiet instead of comparing a mode from the previous aircraft.
        currentRcMode.set(null);
        // Query the controller's RC mode again
        onInitialize(MapView.getMapView().getContext());
    }

    /**
     * Empty; the mode is ignored.
     */
    @Override
    public void setCameraMode(String mode) {
    }

    /**
     * No-op apart from the warning.
     */
    @Override
    public synchronized void setThermalPiPPosition(String position) {
        Log.w(LOG_TAG,
                "setThermalPiPPosition not available in v4");
    }

    /**
     * "" when no status can be read.
     */
    @Override
    public synchronized String getCompassCalibStatus() {
        if (service != null) {
            try {
                return service.getCompassCalibStatus();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_compass_calib_status)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Always 0 after a warning.
     */
    @Override
    public synchronized int getSatelliteStrength() {
        Log.w(LOG_TAG,
                "getSatelliteStrength not available in v4, returning 0");
        return 0;
    }

    /**
     * The failure toast uses fixed English text; false covers both a missing service and an error.
     */
    @Override
    public synchronized boolean isConnected() {
        if (service != null) {
            try {
                return service.isConnected();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast("DJI failed to get isConnected: "
                        + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void setCameraResFrameRate(String resFrameRate) {
        if (service != null) {
            try {
                service.setCameraResFrameRate(resFrameRate);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set resframerate: ", e);
            }
        }
    }

    /**
     * A failure is both toasted and logged.
     */
    @Override
    public synchronized void setThermalROI(String roi) {
        if (service != null) {
            try {
                service.setThermalROI(roi);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_roi)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set thermal ROI: ", e);
            }
        }
    }

    /**
     * "" when no state can be read.
     */
    @Override
    public synchronized String getCompassState() {
        if (service != null) {
            try {
                return service.getCompassState();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_compass_state)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * 0 when no volume can be read.
     */
    @Override
    public synchronized int getSpeakerVolume() {
        if (service != null) {
            try {
                return service.getSpeakerVolume();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_speaker_volume)
                        + e.getLocalizedMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * Unsynchronized; returns false when no service is bound or the call fails.
     */
    @Override
    public boolean isDiscreetModeEnabled() {
        if (service == null)
            return false;

        try {
            return service.isDiscreetModeEnabled();
        } catch (final RemoteException e) {
            UASToolDropDownReceiver
                    .toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_LEDs)
                            + e.getLocalizedMessage());
            Log.d(LOG_TAG, "DJI failed to get discreet mode state: ", e);
            return false;
        }
    }

    /**
     * Log-only on failure.
     */
    @Override
    public void setCameraShutterSpeed(String shutterSpeed) {
        if (service != null) {
            try {
                service.setCameraShutterSpeed(shutterSpeed);
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to set shutterspeed: ", e);
            }
        }
    }

    /**
     * A failure is both toasted and logged.
     */
    @Override
    public synchronized void setThermalScene(String scene) {
        if (service != null) {
            try {
                service.setThermalScene(scene);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_thermal_scene)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to set thermal scene: ", e);
            }
        }
    }

    /**
     * "" when no behaviour can be read.
     */
    @Override
    public synchronized String getConnLossBehav() {
        if (service != null) {
            try {
                return service.getConnLossBehav();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_get_conn_loss_behavior)
                        + e.getLocalizedMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * null when no data can be read for the given id.
     */
    @Override
    public synchronized ThermalData getThermalMeterData(String id) {
        if (service != null) {
            try {
                return service.getThermalMeterData(id);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_data)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get thermal data: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * false for both grounded and unknown.
     */
    @Override
    public boolean isFlying() {
        if (service != null) {
            try {
                return service.isFlying();
            } catch (final RemoteException e) {
                Log.e(LOG_TAG, "Failed to get is flying: ", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Empty; nothing is reset.
     */
    @Override
    public void resetCameraSettings() {
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setUpwardAvoid(final boolean enabled) {
        if (service != null) {
            try {
                return service.setUpwardAvoid(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_upward_avoid)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean getDownwardAvoid() {
        if (service != null) {
            try {
                return service.getDownwardAvoid();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver.toast(appContext.getString(PluginResources.StringIds.failed_to_horiz_avoid)
                        + " " + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * null when no gain can be read.
     */
    @Override
    public synchronized String getThermalGain() {
        if (service != null) {
            try {
                return service.getThermalGain();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_thermal_gain)
                                + e.getLocalizedMessage());
                Log.d(LOG_TAG, "DJI failed to get thermal gain: ", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Early return of false when no service is bound.
     */
    @Override
    public synchronized boolean isLightOn(DJILightType type) {
        if (service == null)
            return false;

        try {
            return service.isLightOn(type);
        } catch (final RemoteException e) {
            UASToolDropDownReceiver
                    .toast(appContext.getString(PluginResources.StringIds.failed_to_toggle_LEDs)
                            + e.getLocalizedMessage());
            Log.d(LOG_TAG, "DJI failed to toggle LEDs: ", e);
            return false;
        }
    }

    /**
     * Empty; nothing is synchronised.
     */
    @Override
    public void syncCameraSettings() {
    }

    /**
     * Log-only on failure; getMinVideoDataRate and getMaxVideoDataRate give the remote bounds.
     */
    @Override
    public void setVideoDataRate(float rate) {
        if (service != null) {
            try {
                service.setVideoDataRate(rate);
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "Failed to set video data rate: ", e);
            }
        }
    }

    /**
     * Falls back to "UNKNOWN" rather than null or "".
     */
    @Override
    public synchronized String getFileListState() {
        if (service != null) {
            try {
                return service.getFileListState();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_get_speaker_file_list_state)
                                + e.getLocalizedMessage());
                return "UNKNOWN";
            }
        }
        return "UNKNOWN";
    }

    /**
     * Throws UnsupportedOperationException, although getThermalGain works.
     */
    @Override
    public synchronized String[] getThermalGains() {
        throw new UnsupportedOperationException("Not available in v4");
    }

    /**
     * false when no service is bound or the call fails.
     */
    @Override
    public synchronized boolean isSoundPlaying() {
        if (service != null) {
            try {
                return service.isSoundPlaying();
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_check_if_sound_file_is_playing_on_uas)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the remote reply or null.
     */
    @Override
    public synchronized String setCollAvoid(final boolean enabled) {
        if (service != null) {
            try {
                return service.setCollAvoid(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_coll_avoid)
                                + e.getLocalizedMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the remote boolean; false also covers a missing service or a failed call.
     */
    @Override
    public synchronized boolean setVirtualStickMode(final boolean enabled) {
        if (service != null) {
            try {
                return service.setVirtualStickMode(enabled);
            } catch (final RemoteException e) {
                UASToolDropDownReceiver
                        .toast(appContext.getString(PluginResources.StringIds.failed_to_set_virtual_joystick_mode)
                                + e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }
}
