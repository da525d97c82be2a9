package com.galdetix.android.uastool.dji;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import talvator.UASTool.CameraSettingsListener;
import talvator.UASTool.DjiUasPlatform;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.enums.DJILightType;
import com.galdetix.android.uastool.dji.payload.DJIPayloadIndex;
import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.coremap.log.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches for a DJI aircraft through an ATAKGo companion app: binds the companion's service with
 * an {@link ATAKGoServiceConnection} and hands the service's events to the widgets that listen
 * for them. One DJI monitor runs at a time; its connection is the one the DJI widgets talk to.
 */
public abstract class DJIMonitor extends PlatformMonitor {
    private static final String TAG = "DJIMonitor";

    /** Application id of the v4 companion app (ATAKGo). */
    public static final String ATAKGO_V4_PACKAGE = "com.galdetix.android.atakgo.dji";
    /** Application id of the v5 companion app (ATAKGo v5). */
    public static final String ATAKGO_V5_PACKAGE = "com.galdetix.android.atakgov5.dji";

    /** A light's state changed, or the discreet mode (all lights off). */
    public interface Listener {
        void onLightStateChanged(DJILightType type, boolean enabled, boolean discreet);
    }

    /** The camera's link zoom (zoom and thermal lens follow each other) was switched. */
    public interface LinkZoomListener {
        void onLinkZoomChanged(boolean enabled);
    }

    /** The speaker (megaphone) reports its state. */
    public interface StatusListener {
        void onSpeakerStatus(int volume, int playMode, int workMode, String status);
    }

    /** A payload's widget values or its description changed. */
    public interface PayloadListener {
        void onPayloadStatus(DJIPayloadIndex index, int[] values, String hint);

        void onPayloadInfo(DJIPayloadIndex index, DJIPayloadInfo info);
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final List<LinkZoomListener> linkZoomListeners = new CopyOnWriteArrayList<>();
    private static final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<PayloadListener> payloadListeners = new CopyOnWriteArrayList<>();
    private static final List<CameraSettingsListener> cameraSettingsListeners = new CopyOnWriteArrayList<>();

    /** The running monitor, null when no DJI monitor runs. */
    private static volatile DJIMonitor current;

    /** The connection to the companion's service; it exists while the monitor runs. */
    protected ATAKGoServiceConnection connection;
    /** Whether the service is bound. */
    protected volatile boolean bound;
    /** Whether the service reports a connected aircraft. */
    protected volatile boolean connected;

    protected DJIMonitor(Context context, String name) {
        super(context, name);
    }

    /** @return the package of the companion app this monitor binds */
    protected abstract String getServicePackage();

    /** @return the class name of the companion's service */
    protected abstract String getServiceClass();

    /** @return a new connection to the companion's service */
    protected abstract ATAKGoServiceConnection createConnection();

    /** @return the version of the companion app this monitor binds, 4 or 5 */
    protected abstract int getVersion();

    /**
     * @return the connection of the running DJI monitor while its service is bound, else null
     */
    public static ATAKGoServiceConnection getConnection() {
        final DJIMonitor m = current;
        return m != null && m.bound ? m.connection : null;
    }

    /** @see #getConnection() */
    public static ATAKGoServiceConnection getServiceConnection() {
        return getConnection();
    }

    /** @return the running DJI monitor, or null */
    public static DJIMonitor getCurrent() {
        return current;
    }

    /**
     * Binds the companion's service. Binding is refused (and logged) when the companion app is
     * not installed.
     */
    @Override
    public void start(boolean poll) {
        current = this;
        if (connection == null)
            connection = createConnection();
        final Intent intent = new Intent().setComponent(
                new ComponentName(getServicePackage(), getServiceClass()));
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
            Log.e(TAG, "DJI failed to bind " + getServiceClass(), e);
        }
        Log.d(TAG, "DJI bind " + getServiceClass() + ": " + bound);
    }

    @Override
    public void stop() {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "DJI service was not bound");
            }
        }
        bound = false;
        setConnected(false);
        if (current == this)
            current = null;
    }

    /**
     * Marks the aircraft connected or lost; a lost aircraft's items are reported disconnected.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
        if (!connected) {
            for (UASItem item : getPlatforms())
                uasDisconnected(item);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Reports the DJI item of the aircraft uid: the one already found, or a new one (v5 items
     * carry the v5 detail tag).
     */
    protected DjiUasPlatform connectItem(String uid, String name) {
        DjiUasPlatform item = null;
        for (UASItem found : getPlatforms()) {
            if (found instanceof DjiUasPlatform && uid.equals(found.getUid()))
                item = (DjiUasPlatform) found;
        }
        if (item == null) {
            item = StatusList.getInstance().findByType(DjiUasPlatform.class);
            if (item == null || !uid.equals(item.getUid())) {
                item = new DjiUasPlatform(uid, name, true, getVersion() == 5);
                StatusList.getInstance().add(item);
                addCameraSettingsListener(item); // the camera's mode decides what takePicture does
            }
        }
        connected = true;
        uasConnected(item);
        return item;
    }

    /** The bound service went away (disconnected or its process died). */
    static void onServiceLost(ATAKGoServiceConnection lost) {
        final DJIMonitor m = current;
        if (m != null && m.connection == lost) {
            m.bound = false;
            m.setConnected(false);
        }
    }

    /** Sends a command intent (video preview, PiP) to the running companion's service. */
    public static void broadcast(Intent intent) {
        final DJIMonitor m = current;
        if (m == null) {
            Log.d(TAG, "DJI no companion to send " + intent.getAction() + " to");
            return;
        }
        intent.setComponent(new ComponentName(m.getServicePackage(), m.getServiceClass()));
        try {
            m.context.startService(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "DJI failed to send " + intent.getAction(), e);
        }
    }

    /** @return the companion app's package for version 4 or 5, or null */
    private static String packageOf(int version) {
        switch (version) {
            case 4:
                return ATAKGO_V4_PACKAGE;
            case 5:
                return ATAKGO_V5_PACKAGE;
            default:
                return null;
        }
    }

    private static Context hostContext() {
        final DJIMonitor m = current;
        if (m != null)
            return m.context;
        final UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        return ddr != null ? ddr.getContext() : null;
    }

    /** @return whether the companion app of the version (4 or 5) is installed */
    public static boolean isAtakGoAvailable(int version) {
        final String pkg = packageOf(version);
        final Context ctx = hostContext();
        if (pkg == null || ctx == null)
            return false;
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the companion app of the version (4 or 5). */
    public static void launchAtakGo(int version) {
        final String pkg = packageOf(version);
        final Context ctx = hostContext();
        final Intent launch = pkg != null && ctx != null
                ? ctx.getPackageManager().getLaunchIntentForPackage(pkg) : null;
        if (launch == null) {
            UASToolDropDownReceiver.toast("ATAKGo v" + version + " is not installed");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(launch);
    }

    /** Unlocking (fly zones, licences) is done in the companion app: it is opened. */
    public static void unlock(int version) {
        launchAtakGo(version);
    }

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static void removeListener(Listener l) {
        listeners.remove(l);
    }

    public static void addLinkZoomListener(LinkZoomListener l) {
        linkZoomListeners.add(l);
    }

    public static void removeLinkZoomListener(LinkZoomListener l) {
        linkZoomListeners.remove(l);
    }

    public static void addStatusListener(StatusListener l) {
        statusListeners.add(l);
    }

    public static void removeStatusListener(StatusListener l) {
        statusListeners.remove(l);
    }

    public static void addPayloadListener(PayloadListener l) {
        payloadListeners.add(l);
    }

    public static void removePayloadListener(PayloadListener l) {
        payloadListeners.remove(l);
    }

    public static void addCameraSettingsListener(CameraSettingsListener l) {
        cameraSettingsListeners.add(l);
    }

    public static void removeCameraSettingsListener(CameraSettingsListener l) {
        cameraSettingsListeners.remove(l);
    }

    public static void onLightStateChanged(DJILightType type, boolean enabled, boolean discreet) {
        for (Listener l : listeners)
            l.onLightStateChanged(type, enabled, discreet);
    }

    public static void onLinkZoomChanged(boolean enabled) {
        for (LinkZoomListener l : linkZoomListeners)
            l.onLinkZoomChanged(enabled);
    }

    public static void onSpeakerStatus(int volume, int playMode, int workMode, String status) {
        for (StatusListener l : statusListeners)
            l.onSpeakerStatus(volume, playMode, workMode, status);
    }

    public static void onPayloadData(DJIPayloadIndex index, int[] values, String hint) {
        for (PayloadListener l : payloadListeners)
            l.onPayloadStatus(index, values, hint);
    }

    public static void onPayloadInfo(DJIPayloadIndex index, DJIPayloadInfo info) {
        for (PayloadListener l : payloadListeners)
            l.onPayloadInfo(index, info);
    }

    public static void onCameraSettingsChanged(DJICameraSettings settings) {
        for (CameraSettingsListener l : cameraSettingsListeners)
            l.onCameraSettingsChanged(settings);
    }

    /** Posts a status line on the DJI item, if there is one. */
    private static void post(String status) {
        final DjiUasPlatform item = StatusList.getInstance().findByType(DjiUasPlatform.class);
        if (item != null)
            item.postStatus(status);
        else
            Log.d(TAG, status);
    }

    /** Progress of a task's media (download of a shot, upload of a sound). */
    public static void onTaskProgress(int taskIndex, int current, int total, String path) {
        post("Task " + taskIndex + ": " + current + "/" + total + (path != null ? " " + path : ""));
    }

    public static void onUASFileDeleted(boolean success, String errorMsg, String filename) {
        post(success ? "Deleted " + filename : "Failed to delete " + filename + ": " + errorMsg);
    }

    public static void onUASFileLoadComplete(boolean success, String name) {
        post(success ? "Loaded " + name : "Failed to load " + name);
    }

    public static void onUASFileRefreshComplete(boolean success, String errorMsg) {
        post(success ? "File list refreshed" : "Failed to refresh the file list: " + errorMsg);
    }

    public static void onUASFileStateChange(String state) {
        post("Files: " + state);
    }

    public static void onUASSoundPlaying(boolean playing, String soundName, String errorMsg) {
        post(playing ? "Playing " + soundName
                : "Failed to play " + soundName + (errorMsg != null ? ": " + errorMsg : ""));
    }

    public static void onUASSoundStopped(boolean success, String errorMsg) {
        post(success ? "Sound stopped" : "Failed to stop the sound: " + errorMsg);
    }
}
