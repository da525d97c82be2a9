package com.galdetix.android.uastool;

import talvator.UASTool.UiPrefManager;
import talvator.UASTool.UIConstants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import android.graphics.Bitmap;

import com.galdetix.android.dropdown.DropDownReceiver;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.UASToolPager;
import com.galdetix.android.uastool.pagers.video_ui.ThermalOverlay;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.quickbar.Quickbar;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tflite.ObjectDetectionManager;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.conversions.Span;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.EudFollowController;
import talvator.UASTool.GstVideoManager;
import talvator.UASTool.MissionTaskOverlayManager;
import talvator.UASTool.NumberParser;
import talvator.UASTool.UASInterfaceManager;
import talvator.UASTool.TimestampedLabel;
import talvator.UASTool.VideoMapOverlayManager;
import talvator.UASTool.VideoUtil;
import talvator.UASTool.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plug-in's drop-down: one instance, made by the plug-in's map component and reached
 * everywhere through getInstance(). It holds the plug-in context, the shared preferences, the
 * pager with its control fragment, the selected aircraft and its platform monitor, and shows the
 * plug-in's toasts (each kept in the toast log).
 */
public class UASToolDropDownReceiver extends DropDownReceiver {

    public static final String TAG = "UASToolDropDownReceiver";

    /** Opens the drop-down. */
    public static final String SHOW_PLUGIN = "com.galdetix.android.uastool.SHOW_PLUGIN";
    /** Closes the drop-down. */
    public static final String HIDE_PLUGIN = "com.galdetix.android.uastool.HIDE_PLUGIN";

    /** Toasts logged since the toast log was last shown. */
    public static int unreadToastCount = 0;
    /** Messages (status texts from vehicles) not read yet. */
    public static int unreadMessageCount = 0;
    /** Lets the controls act even when the item is not directly connected. */
    public static boolean forceControlMode = false;

    private static final int MAX_TOAST_LOGS = 200;

    private static UASToolDropDownReceiver instance;
    private static Context appContext;

    private static final List<TimestampedLabel> toastLogs = new ArrayList<>();
    private static final List<LogUpdateListener> logListeners =
            new CopyOnWriteArrayList<>();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final Context pluginContext;
    private final MapView mapView;
    private final List<StatusObserver> statusObservers = new CopyOnWriteArrayList<>();
    private final List<ReceiverListener> receiverListeners = new CopyOnWriteArrayList<>();
    private final List<UASItem> items = new CopyOnWriteArrayList<>();

    private View rootView;
    private UASToolPager pager;
    private UASItem selectedItem;
    private PlatformMonitor platformMonitor;
    private boolean fullScreen = false;
    private boolean visible = false;
    private String taskingText = "";
    private final java.util.Map<Integer, View> shownLayouts = new java.util.HashMap<>();
    private int activeVideoWidget = -1;
    private boolean mapToolActive = false;
    private boolean monitorMode = false;
    private boolean hudVisible = true;

    /**
     * Observers of the plug-in's state: each hears what it overrides. The first name of each pair
     * is the one called; its default hands on to the second.
     */
    public interface StatusObserver {
        /** The selected item or its state changed. */
        default void onStatusChanged() {
            onRefresh();
        }

        default void onRefresh() {
        }

        /** Video recording started or stopped. */
        default void onRecordingChanged(boolean isRecording) {
        }

        /** The video connection on screen changed state. */
        default void onConnectionStateChanged(Reflector.ConnectionState state) {
            onReflectorEvent(state);
        }

        default void onReflectorEvent(Reflector.ConnectionState state) {
        }

        /** The controls were locked or unlocked. */
        default void onStateUpdated(boolean locked) {
        }

    }

    /**
     * Listeners of the drop-down's refresh requests and video state.
     */
    public interface ReceiverListener {
        default void onRefreshRequested(boolean refreshAll) {
        }

        /** The video connection on screen changed state. */
        default void setConnectionState(Reflector.ConnectionState state) {
            onVideoStateChanged(state);
        }

        default void onVideoStateChanged(Reflector.ConnectionState state) {
        }
    }

    /**
     * Hears that the toast log changed.
     */
    public interface LogUpdateListener {
        void onLogsUpdated();
    }

    public UASToolDropDownReceiver(final MapView mapView, final Context pluginContext) {
        super(mapView);
        this.mapView = mapView;
        this.pluginContext = pluginContext;
        appContext = mapView.getContext();
        instance = this;
        detectionManager = new ObjectDetectionManager();
        // loads the UI settings (colours, widgets shown) before any video widget is attached
        UiPrefManager.getInstance();
        UIConstants.initialize(pluginContext);
    }

    /**
     * Returns the one drop-down, or null before the plug-in has started.
     */
    public static UASToolDropDownReceiver getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------ preferences

    /**
     * The map app's default shared preferences, where every plug-in setting is kept.
     */
    public static SharedPreferences getSharedPrefs() {
        Context c = appContext;
        if (c == null && instance != null)
            c = instance.pluginContext;
        if (c == null)
            c = MapView.getMapView().getContext();
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static SharedPreferences getPrefs() {
        return getSharedPrefs();
    }

    public static SharedPreferences getPreferences() {
        return getSharedPrefs();
    }

    public static SharedPreferences getSharedPreferences() {
        return getSharedPrefs();
    }

    public static String getPluginString(int id) {
        return instance == null ? "" : instance.pluginContext.getString(id);
    }

    // ------------------------------------------------------------------ toasts and messages

    /**
     * Shows a toast on the UI thread and keeps it in the toast log. Empty messages are dropped.
     */
    public static void toast(final String message, final int duration) {
        if (TextUtils.isEmpty(message))
            return;
        Log.d(TAG, "toast: " + message);
        addToastLog(message);
        final Context c = instance != null ? instance.pluginContext : appContext;
        if (c == null)
            return;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, message, duration == Toast.LENGTH_LONG
                        ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void toast(int resId) {
        toast(getPluginString(resId));
    }

    public static void showToast(String message) {
        toast(message);
    }

    public static void showToast(String message, int duration) {
        toast(message, duration);
    }

    public static void showToast(int resId) {
        toast(resId);
    }

    public static void showMessage(String message) {
        toast(message);
    }

    public static void showMessage(int resId) {
        toast(resId);
    }

    /** A message with a title is shown as a dialog. */
    public static void showMessage(String title, String text) {
        if (instance != null)
            instance.showHelp(title, text);
        else
            toast(text);
    }

    public static void showMessageRes(int resId) {
        toast(resId);
    }

    public static void toastResource(int resId) {
        toast(resId);
    }

    public static void showToastId(int resId) {
        toast(resId);
    }

    public static void notifyUserRes(int resId) {
        toast(resId);
    }

    public static void displayMessage(String message) {
        toast(message);
    }

    public static void displayToast(String message) {
        toast(message);
    }

    public static void displayToast(String message, int duration) {
        toast(message, duration);
    }

    public static void showToastWithDuration(String message, int duration) {
        toast(message, duration);
    }

    public static void showToastDuration(String message, int duration) {
        toast(message, duration);
    }

    public static void toastWithDuration(String message, int duration) {
        toast(message, duration);
    }

    public static void showTimedMessage(String message, int duration) {
        toast(message, duration);
    }

    public static void showToastMessage(String message) {
        toast(message);
    }

    public static void notifyUser(String message) {
        toast(message);
    }

    public static void showHint(String message) {
        toast(message);
    }

    /** Errors are logged as errors and shown long. */
    public static void showError(String message) {
        Log.e(TAG, message);
        toast(message, Toast.LENGTH_LONG);
    }

    public static void reportError(String message) {
        showError(message);
    }

    public static void logAlert(String message) {
        showError(message);
    }

    /** Goes to the toast log only, without a toast. */
    public static void logMessage(String message) {
        Log.d(TAG, message);
        addToastLog(message);
    }

    /** Spoken announcements are shown as toasts: the plug-in has no speech output. */
    public static void speak(String message) {
        toast(message);
    }

    private static void addToastLog(String message) {
        synchronized (toastLogs) {
            toastLogs.add(0, new TimestampedLabel(System.currentTimeMillis(), message));
            while (toastLogs.size() > MAX_TOAST_LOGS)
                toastLogs.remove(toastLogs.size() - 1);
            unreadToastCount++;
        }
        for (LogUpdateListener l : logListeners)
            l.onLogsUpdated();
    }

    /**
     * A copy of the toast log, newest first.
     */
    public static List<TimestampedLabel> getToastLogs() {
        synchronized (toastLogs) {
            return new ArrayList<>(toastLogs);
        }
    }

    public static void clearToastLogs() {
        synchronized (toastLogs) {
            toastLogs.clear();
            unreadToastCount = 0;
        }
        for (LogUpdateListener l : logListeners)
            l.onLogsUpdated();
    }

    public static void addLogUpdateListener(LogUpdateListener l) {
        if (l != null && !logListeners.contains(l))
            logListeners.add(l);
    }

    public static void removeLogUpdateListener(LogUpdateListener l) {
        logListeners.remove(l);
    }

    private static void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            uiHandler.post(r);
    }

    // ------------------------------------------------------------------ units

    /**
     * The altitude unit the map's "alt_unit_pref" names: "1" meters, anything else feet.
     */
    public static Span getAltitudeUnits() {
        return NumberParser.altitudeUnit();
    }

    public static Span getAltitudeUnit() {
        return getAltitudeUnits();
    }

    public static Span getAltitudeSpan() {
        return getAltitudeUnits();
    }

    /**
     * "MSL" or "HAE", as the map's "alt_display_pref" says (MSL when unset).
     */
    public static String getAltitudeReference() {
        return getSharedPrefs().getString("alt_display_pref", "MSL");
    }

    /**
     * Altitudes relative to the launch point (height above launch) when the "alt_display_agl"
     * preference is on.
     */
    public static boolean isRelativeAltitude() {
        return getSharedPrefs().getBoolean("alt_display_agl", false);
    }

    public static boolean useHalAltitude() {
        return isRelativeAltitude();
    }

    /** Height above launch is shown for an item that has a home point. */
    public static boolean isHalAltitude(UASItem item) {
        return isRelativeAltitude() && item != null && item.getHomePoint() != null;
    }

    /**
     * The point's altitude (held as HAE; above the geoid for MSL) in the preferred unit, rounded
     * to whole units, with the unit's abbreviation and the reference, e.g. "328 ft MSL"; "---"
     * for an unknown altitude.
     */
    public static String formatAltitude(GeoPoint point) {
        if (point == null || Double.isNaN(point.getAltitude()))
            return "---";
        return formatAltitude("MSL".equals(getAltitudeReference()) ? EGM96.getMSL(point) : point.getAltitude())
                + " " + getAltitudeReference();
    }

    /**
     * Meters in the preferred unit with its abbreviation, e.g. 100 m gives "328 ft" in feet.
     */
    public static String formatAltitude(double meters) {
        return NumberParser.formatAltitude(meters);
    }

    /**
     * The range unit index of the map's "rab_rng_units_pref": 0 feet, 1 meters, 2 nautical
     * miles.
     */
    public static int getDistanceUnitPref() {
        return NumberParser.distanceUnit();
    }

    public static int getRangeUnit() {
        return getDistanceUnitPref();
    }

    public static int getRangeSpanValue() {
        return getDistanceUnitPref();
    }

    public static Span getDistanceUnits() {
        switch (getDistanceUnitPref()) {
            case 1:
                return Span.METER;
            case 2:
                return Span.NAUTICALMILE;
            default:
                return Span.FOOT;
        }
    }

    /** The speed unit index of "speed_unit_pref" (0 when unset or unreadable). */
    public static int getSpeedUnit() {
        return NumberParser.speedUnit();
    }

    public static int getSpeedUnits() {
        return getSpeedUnit();
    }

    /**
     * The prefix of generated vehicle callsigns: the "uastool.pref_callsign" preference, or
     * "UAS" when unset.
     */
    public static String getCallsignPrefix() {
        String prefix = getSharedPrefs().getString("uastool.pref_callsign", null);
        return TextUtils.isEmpty(prefix) ? "UAS" : prefix;
    }

    // ------------------------------------------------------------------ state and views

    public Context getPluginContext() {
        return pluginContext;
    }

    public Context getContext() {
        return pluginContext;
    }

    /** The map app's context. */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * The pager shown in the drop-down, built on first use from the plug-in's
     * "operator_control_layout" (an UASToolPager with the id "operator_pager", or the layout's
     * root itself).
     */
    public UASToolPager getPager() {
        if (pager == null)
            createView();
        return pager;
    }

    public UASToolPager getMainPager() {
        return getPager();
    }

    public UASToolPager getControlPager() {
        return getPager();
    }

    public UASToolPager getActiveScreen() {
        return getPager();
    }

    public UASToolPager getFragmentPager() {
        return getPager();
    }

    public UASToolPager getFragmentHost() {
        return getPager();
    }

    public static UASToolPager getVideoHolder() {
        return instance == null ? null : instance.getPager();
    }

    public static ControlFragment getControlFragment() {
        UASToolPager p = getVideoHolder();
        return p == null ? null : p.getOperatorControlFragment();
    }

    /** The control fragment, when it shows the given item. */
    public static ControlFragment getControlFragment(UASItem item) {
        ControlFragment cf = getControlFragment();
        if (cf == null || item == null || cf.getSelectedUASItem() != item)
            return null;
        return cf;
    }

    /** The fragment that shows the item, or null when another item is shown. */
    public static UASToolFragment getFragmentForItem(UASItem item) {
        UASToolPager p = getVideoHolder();
        if (p == null || item == null || p.getUASItem() != item)
            return null;
        return p.getCurrentFragment();
    }

    private void createView() {
        LayoutInflater inflater = LayoutInflater.from(pluginContext);
        try {
            rootView = inflater.inflate(PluginResources.Layout.uas_tool_layout, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "the plug-in's drop-down layout cannot be shown", e);
            rootView = new android.widget.FrameLayout(pluginContext);
            return;
        }
        View v = rootView.findViewById(PluginResources.ViewIds.operator_pager);
        if (v instanceof UASToolPager)
            pager = (UASToolPager) v;
        else if (rootView instanceof UASToolPager)
            pager = (UASToolPager) rootView;
        if (pager != null && selectedItem != null)
            pager.setUASItem(selectedItem);
    }

    public View getRootView() {
        if (rootView == null)
            createView();
        return rootView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (SHOW_PLUGIN.equals(action)) {
            showDropDown();
        } else if (HIDE_PLUGIN.equals(action)) {
            closeDropDown();
        }
    }

    /**
     * Shows the pager as a half-width drop-down (full width in full-screen mode).
     */
    public void showDropDown() {
        View v = getRootView();
        if (fullScreen)
            showDropDown(v, 1.0, 1.0, 1.0, 1.0, false, false, null);
        else
            showDropDown(v, 0.5, 1.0, 1.0, 0.5, false, false, null);
        visible = true;
        if (pager != null)
            pager.onShown();
        // the video UI collapsed as it left the window to be shown again: at full size it expands again
        if (fullScreen && getVideoUI() != null)
            getVideoUI().onExpand();
    }

    public void hideDropDown() {
        closeDropDown();
    }

    @Override
    public void closeDropDown() {
        super.closeDropDown();
        visible = false;
    }

    public boolean isDropDownVisible() {
        return visible;
    }

    public boolean isDropDownOpen() {
        return visible;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isFullSizeUi() {
        return fullScreen;
    }

    /** Switches between the half and the full size drop-down; reshows it when open. */
    public void toggleScreen() {
        fullScreen = !fullScreen;
        if (visible)
            showDropDown();
        VideoUIBase ui = getVideoUI();
        if (ui != null && fullScreen)
            ui.onExpand();
        else if (ui != null)
            ui.onCollapse();
    }

    // ------------------------------------------------------------------ items

    /**
     * Makes the item the selected one and shows it in the pager.
     */
    public void setSelectedItem(UASItem item) {
        if (item != selectedItem) {
            // the radios' signal and a game controller's input go to the selected item
            com.galdetix.android.uastool.radio.RadioDiscovery.getInstance().stop();
            if (item != null) {
                com.galdetix.android.uastool.radio.RadioDiscovery.getInstance().start(item);
                talvator.UASTool.JoystickListener.getInstance().setVehicle(item);
            } else {
                talvator.UASTool.JoystickListener.dispose();
            }
        }
        selectedItem = item;
        if (item != null && !items.contains(item))
            items.add(item);
        if (pager != null)
            pager.setUASItem(item);
        UASInterfaceManager.getInstance().setUASItem(item);
        if (quickbar != null)
            quickbar.post(quickbar::refreshLayout);
        notifyStatusChanged();
    }

    public static UASItem getActiveUAS() {
        return instance == null ? null : instance.selectedItem;
    }

    public UASItem getSelectedItem() {
        return selectedItem;
    }

    public List<UASItem> getItems() {
        return new ArrayList<>(items);
    }

    public void removeItem(UASItem item) {
        items.remove(item);
        if (selectedItem == item)
            setSelectedItem(null);
    }

    /**
     * The platform the user picked ("uastool.pref_platform_detect"), e.g. "MAVLink".
     */
    public static String getSelectedPlatform() {
        return getSharedPrefs().getString("uastool.pref_platform_detect", null);
    }

    public static String getDefaultPlatform() {
        String p = getSelectedPlatform();
        return TextUtils.isEmpty(p) ? "MAVLink" : p;
    }

    public PlatformMonitor getPlatformMonitor() {
        return platformMonitor;
    }

    /** Stops the running platform monitor, if another one, and starts the given one. */
    public void setPlatformMonitor(PlatformMonitor monitor) {
        if (platformMonitor != null && platformMonitor != monitor)
            platformMonitor.stopMonitoring();
        platformMonitor = monitor;
    }

    public String getCallsign() {
        return selectedItem == null ? null : selectedItem.getCallsign();
    }

    public static void setTaskingText(String text) {
        if (instance != null)
            instance.taskingText = text == null ? "" : text;
        notifyStatus();
    }

    public String getTaskingText() {
        return taskingText;
    }

    // ------------------------------------------------------------------ observers and refresh

    public void addStatusObserver(StatusObserver o) {
        if (o != null && !statusObservers.contains(o))
            statusObservers.add(o);
    }

    public void removeStatusObserver(StatusObserver o) {
        statusObservers.remove(o);
    }

    public void addReceiverListener(ReceiverListener l) {
        if (l != null && !receiverListeners.contains(l))
            receiverListeners.add(l);
    }

    public void removeReceiverListener(ReceiverListener l) {
        receiverListeners.remove(l);
    }

    public void notifyStatusChanged() {
        for (StatusObserver o : statusObservers)
            o.onStatusChanged();
    }

    public void notifyRecordingChanged(boolean recording) {
        for (StatusObserver o : statusObservers)
            o.onRecordingChanged(recording);
    }

    public void notifyLockChanged(boolean locked) {
        for (StatusObserver o : statusObservers)
            o.onStateUpdated(locked);
    }

    private static void notifyStatus() {
        if (instance != null)
            instance.notifyStatusChanged();
    }

    /**
     * Refreshes the pager's current fragment and tells every observer and listener, on the UI
     * thread.
     */
    public static void refreshUi() {
        final UASToolDropDownReceiver ddr = instance;
        if (ddr == null)
            return;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (ddr.pager != null && ddr.pager.getCurrentFragment() != null)
                    ddr.pager.refreshCurrent();
                ddr.notifyStatusChanged();
                for (ReceiverListener l : ddr.receiverListeners)
                    l.onRefreshRequested(true);
            }
        });
    }

    public static void refresh() {
        refreshUi();
    }

    public static void refreshView() {
        refreshUi();
    }

    public static void refreshViews() {
        refreshUi();
    }

    public static void refreshGimbalControls() {
        refreshUi();
    }

    public static void refreshAccessories() {
        refreshUi();
    }

    public static void onAccessoriesChanged() {
        refreshUi();
    }

    public static void onCameraPacket() {
        notifyStatus();
    }

    public static void onRecordingStopped() {
        if (instance != null)
            instance.notifyRecordingChanged(false);
    }

    public static void onRemoteControlEnabled() {
        refreshUi();
    }

    public static void onRemoteControlRequested() {
        toast("Remote control requested");
        refreshUi();
    }


    // ------------------------------------------------------------------ contexts and owner

    /** The map app's context, for dialogs and host resources. */
    public Context getHostContext() {
        return appContext;
    }

    /** Plug-in dialogs are built with the plug-in context. */
    public Context getDialogOwner() {
        return pluginContext;
    }

    /** Video reflectors are built with the plug-in context. */
    public Context getReflectorContext() {
        return pluginContext;
    }

    public SharedPreferences getDefaultPrefs() {
        return getSharedPrefs();
    }

    /** This device's callsign on the map. */
    public String getDefaultName() {
        return mapView.getDeviceCallsign();
    }

    /** This device's uid: the owner of the tasks made here. */
    public String getOwnerUid() {
        return mapView.getDeviceUid();
    }

    public String getTaskOwner() {
        return getOwnerUid();
    }

    public String getDefaultOwner() {
        return getOwnerUid();
    }

    /** The map's coordinate display format ("coord_display_pref"). */
    public CoordinateFormat getCoordinateFormat() {
        CoordinateFormat f = CoordinateFormat.find(getSharedPrefs().getString("coord_display_pref", "MGRS"));
        return f != null ? f : CoordinateFormat.MGRS;
    }

    // ------------------------------------------------------------------ pages and layouts

    public UASToolPager getScreenPager() {
        return getPager();
    }

    /** The fragment on display in the pager. */
    public UASToolFragment getCurrentPage() {
        UASToolPager p = getPager();
        return p == null ? null : p.getCurrentFragment();
    }

    /** The page that shows the video: the control fragment. */
    public UASToolFragment getVideoPage() {
        return getControlFragment();
    }

    /**
     * The layout the controls are added to: the control fragment's column (its first child, which
     * holds the video's frame), else the pager.
     */
    public ViewGroup getControlLayout() {
        ControlFragment cf = getControlFragment();
        return cf != null ? (ViewGroup) cf.getChildAt(0) : getPager();
    }

    /**
     * Shows the plug-in layout over the controls; a layout already shown is brought to front.
     */
    public View showLayout(int layoutId) {
        View v = shownLayouts.get(layoutId);
        ViewGroup parent = getControlLayout();
        if (parent == null)
            return null;
        // over the video, in the frame that holds it (below it, in the control layout's column, it gets no room)
        VideoUIBase ui = getVideoUI();
        if (ui != null && ui.getParent() instanceof android.widget.FrameLayout)
            parent = (ViewGroup) ui.getParent();
        if (v == null) {
            v = LayoutInflater.from(pluginContext).inflate(layoutId, parent, false);
            shownLayouts.put(layoutId, v);
        }
        if (v.getParent() == null)
            parent.addView(v);
        v.setVisibility(View.VISIBLE);
        v.bringToFront();
        return v;
    }

    public View showWidgetLayout(int layoutId) {
        return showLayout(layoutId);
    }

    public View showEditLayout(int layoutId) {
        return showLayout(layoutId);
    }

    /** Removes a layout shown with showLayout. */
    public void hideWidget(int layoutId) {
        View v = shownLayouts.remove(layoutId);
        if (v != null && v.getParent() instanceof ViewGroup)
            ((ViewGroup) v.getParent()).removeView(v);
    }

    /** Removes the layout shown with showLayout whose view this is. */
    public void hideWidget(View view) {
        if (shownLayouts.values().remove(view) && view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    /** Closes the layouts shown with showLayout that lie over the view (a drawer opened under them). */
    public void hideLayoutsOver(View view) {
        android.graphics.Rect over = new android.graphics.Rect(), shown = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(over))
            return;
        for (View v : new java.util.ArrayList<>(shownLayouts.values()))
            if (v.isShown() && v.getGlobalVisibleRect(shown) && android.graphics.Rect.intersects(over, shown))
                hideWidget(v);
    }

    /**
     * Shows the video widget of that layout in the sidebar beside the video, in place of the one
     * shown before; -1 closes the one shown.
     */
    public void setActiveVideoWidget(int index) {
        int shown = activeVideoWidget;
        activeVideoWidget = index;
        if (index >= 0)
            talvator.UASTool.SideBarManager.showSidebar(index);
        else if (shown >= 0)
            talvator.UASTool.SideBarManager.hideSidebar(-1);
    }

    public int getActiveVideoWidget() {
        return activeVideoWidget;
    }

    /**
     * Back first takes the open more menu a level up (closing it at its top), else goes to the
     * screen before in the current fragment, else closes the layout shown last over the video
     * (showLayout brings it to the front), else closes the open right or bottom drawer; false
     * when there was none of these.
     */
    public boolean onBackButtonPressed() {
        if (com.galdetix.android.uastool.moremenu.MoreMenuManager.getInstance().hideIfShowing())
            return true;
        UASToolFragment f = getCurrentPage();
        if (f != null && f.goBack())
            return true;
        ViewGroup frame = getVideoUI() == null ? null : (ViewGroup) getVideoUI().getParent();
        for (int i = frame == null ? -1 : frame.getChildCount() - 1; i >= 0; i--) {
            View v = frame.getChildAt(i);
            if (v.isShown() && shownLayouts.containsValue(v)) {
                hideWidget(v);
                return true;
            }
        }
        return com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager.getInstance().closeAnyDrawer();
    }

    // ------------------------------------------------------------------ modes

    public boolean isFullSizeButtons() {
        return fullScreen;
    }

    public boolean showsFullSizeButtons() {
        return fullScreen;
    }

    public boolean useFullSizeButtons() {
        return fullScreen;
    }

    public boolean isFullSizeUI() {
        return fullScreen;
    }

    public boolean isFullUiMode() {
        return fullScreen;
    }

    public boolean isExpanded() {
        return fullScreen;
    }

    public void toggleFullScreen() {
        toggleScreen();
    }

    public void toggleFullscreen() {
        toggleScreen();
    }

    public void exitFullScreen() {
        if (fullScreen)
            toggleScreen();
    }

    public boolean isLandscape() {
        return pluginContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether a map tool (a point pick, a drawing) of the plug-in is running. */
    public boolean isMapToolActive() {
        return mapToolActive;
    }

    public boolean isToolActive() {
        return mapToolActive;
    }

    public void setMapToolActive(boolean active) {
        mapToolActive = active;
    }

    public void endMapTool() {
        mapToolActive = false;
    }

    public void endTool() {
        endMapTool();
    }

    /** Monitor mode: the aircraft is watched, not controlled. */
    public boolean isMonitorMode() {
        return monitorMode;
    }

    public void setMonitorMode(boolean on) {
        monitorMode = on;
        refreshUi();
    }

    public void exitMonitorMode() {
        setMonitorMode(false);
    }

    public boolean isHudVisible() {
        return hudVisible;
    }

    public boolean isOsdVisible() {
        return hudVisible;
    }

    public void hideHud() {
        hudVisible = false;
        refreshUi();
    }

    /** The full-size drop-down covers the map (the video UI then shows the mini-map). */
    public boolean isMapHidden() {
        return visible && fullScreen;
    }

    /** Shows the map beside the video: the full-size drop-down goes back to half size. */
    public void showMap() {
        if (isMapHidden())
            toggleScreen();
    }

    /**
     * Swaps map and video: from the mini-map the map comes out beside the half-size video, with
     * MapSwap's swap view on it ("uastool.MINIMAP_SWAP_WIDGET"); from that view the video goes back
     * to full size with the mini-map.
     */
    public void swapMinimap() {
        boolean toMap = isMapHidden();
        toggleScreen();
        if (!visible)
            showDropDown();
        getSharedPrefs().edit().putBoolean("uastool.MINIMAP_SWAP_WIDGET", toMap).apply();
    }

    public void setRecordingState(boolean recording) {
        notifyRecordingChanged(recording);
    }

    public void setRecordEnabled(boolean enabled) {
        notifyRecordingChanged(enabled);
    }

    // ------------------------------------------------------------------ dialogs

    /**
     * Shows a dialog with the title and text and an OK button, on the map's activity.
     */
    public void showHelp(final String title, final String text) {
        final Context c = appContext;
        if (c == null)
            return;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(c).setTitle(title).setMessage(text)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public void showHelpDialog(String title, String text) {
        showHelp(title, text);
    }

    public void showInfoDialog(String title, String text) {
        showHelp(title, text);
    }

    public void showMessageDialog(String title, String text) {
        showHelp(title, text);
    }

    public void showHintDialog(String title, String text) {
        showHelp(title, text);
    }

    public void showToolTip(String title, String text) {
        showHelp(title, text);
    }

    public void showDescription(String title, String text) {
        showHelp(title, text);
    }

    public void showDetailDialog(String title, String text) {
        showHelp(title, text);
    }

    public void showDialog(String title, String text) {
        showHelp(title, text);
    }

    public void showHint(String title, String text) {
        showHelp(title, text);
    }

    public void onCogWheelLongClick(String title, String text) {
        showHelp(title, text);
    }

    // ------------------------------------------------------------------ item changes

    /** Refreshes the views when the item is the selected one. */
    public void refreshItem(UASItem item) {
        if (item != null && item == selectedItem)
            refreshUi();
    }

    public void refreshUASItem(UASItem item) {
        refreshItem(item);
    }

    public void refreshUas(UASItem item) {
        refreshItem(item);
    }

    public void notifyUASItemChanged(UASItem item) {
        refreshItem(item);
    }

    public void onCustomTaskStarted(UASItem item) {
        refreshItem(item);
    }

    /**
     * Restarts the platform monitor, so that changed connection settings take effect.
     */
    public void restartConnection() {
        PlatformMonitor m = platformMonitor;
        if (m != null) {
            m.stopMonitoring();
            m.startMonitoring(false);
        }
        refreshUi();
    }

    public void reconnect() {
        restartConnection();
    }

    public void applyConnectionSettings() {
        restartConnection();
    }

    public void onConnectionSettingsChanged() {
        restartConnection();
    }

    public void reloadConfig() {
        restartConnection();
    }

    public void reloadSensors() {
        restartConnection();
    }

    public void refreshDevices() {
        restartConnection();
    }

    public void refreshPlatform() {
        restartConnection();
    }

    public void onSensorPreferenceChanged() {
        restartConnection();
    }

    public void onSdkServiceDisconnected() {
        toast("Companion app service disconnected");
        refreshUi();
    }

    // ------------------------------------------------------------------ parts the drop-down holds

    /**
     * Keeps the visibility of the mission button of the video screens: shown while a mission is
     * open, and told to the listeners when it changes.
     */
    public static class MissionController {
        public final List<ViewUtils.OnValueListener> missionVisibilityListeners =
                new CopyOnWriteArrayList<>();
        private int missionVisibility = View.GONE;

        public int getMissionVisibility() {
            return missionVisibility;
        }

        public void setMissionVisibility(int visibility) {
            if (visibility == missionVisibility)
                return;
            missionVisibility = visibility;
            for (ViewUtils.OnValueListener l : missionVisibilityListeners)
                l.onValue(visibility);
        }

        /** The opened top bar is told the current visibility of the mission button. */
        public void onTopBarOpened() {
            for (ViewUtils.OnValueListener l : missionVisibilityListeners)
                l.onValue(missionVisibility);
        }

        public void onTopBarClosed() {
        }
    }

    /** Draws the video of the items it is enabled for on the map. */
    public static class VideoMapController {
        private final java.util.Map<UASItem, VideoMapOverlayManager> overlays =
                new java.util.concurrent.ConcurrentHashMap<>();

        public boolean isEnabled() {
            return !overlays.isEmpty();
        }

        public void enable(UASItem item) {
            if (item == null || overlays.containsKey(item))
                return;
            VideoMapOverlayManager m = new VideoMapOverlayManager(item, VideoUtil.createVideoConsumer());
            if (m.start())
                overlays.put(item, m);
        }

        public void disable(UASItem item) {
            VideoMapOverlayManager m = item == null ? null : overlays.remove(item);
            if (m != null)
                m.stop();
        }

        public void disableAll() {
            for (UASItem item : new ArrayList<>(overlays.keySet()))
                disable(item);
        }
    }

    /** The GStreamer playback of the control page's video; the player is made on first use. */
    public static class VideoManager {
        private final Context context;
        private GstVideoManager player;

        VideoManager(Context context) {
            this.context = context;
        }

        public synchronized GstVideoManager getPlayer() {
            if (player == null)
                player = new GstVideoManager(context);
            return player;
        }

        /** Stops the playback, if any. */
        public synchronized void stop() {
            if (player != null)
                player.stopPlayback(null);
        }
    }

    private static final VideoMapController videoMapController = new VideoMapController();
    private final MissionController missionController = new MissionController();
    private final List<Reflector> reflectors = new CopyOnWriteArrayList<>();
    private ObjectDetectionManager detectionManager;
    private MoreMenuContainer moreMenuContainer;
    private Quickbar quickbar;
    private MissionTaskOverlayManager waypointManager;
    private MissionTask waypointMission;
    private Reflector.ConnectionState connectionState = Reflector.ConnectionState.STOPPED;
    private EudFollowController followController;

    private VideoManager videoManager;

    public VideoManager getVideoManager() {
        if (videoManager == null)
            videoManager = new VideoManager(pluginContext);
        return videoManager;
    }

    public static VideoMapController getVideoMapController() {
        return videoMapController;
    }

    public MissionController getMissionController() {
        return missionController;
    }

    /** The object detection of the video: made when the plug-in starts, disposed when it stops. */
    public ObjectDetectionManager getObjectDetectionManager() {
        return detectionManager;
    }

    public ObjectDetectionManager getDetectionManager() {
        return getObjectDetectionManager();
    }

    public ObjectDetectionManager getDetectorManager() {
        return getObjectDetectionManager();
    }

    public MoreMenuContainer getMoreMenuContainer() {
        if (moreMenuContainer == null) {
            // the menu's layout, over the drop-down's page, closed until opened
            ViewGroup root = (ViewGroup) getRootView();
            moreMenuContainer = (MoreMenuContainer) LayoutInflater.from(pluginContext)
                    .inflate(PluginResources.Layout.plugin_menu_container, root, false);
            moreMenuContainer.setVisibility(View.GONE);
            root.addView(moreMenuContainer);
        }
        return moreMenuContainer;
    }

    public Quickbar getQuickbar() {
        if (quickbar == null)
            quickbar = new Quickbar(pluginContext);
        return quickbar;
    }

    public Quickbar getQuickBar() {
        return getQuickbar();
    }

    /**
     * The waypoints on the map of the selected item's mission (made anew when the mission
     * changes), or null while it has none.
     */
    public MissionTaskOverlayManager getWaypointManager() {
        UASItem item = selectedItem;
        MissionTask mission = item == null ? null : item.getMissionTask(MissionTask.MissionType.MISSION);
        if (mission != waypointMission) {
            if (waypointManager != null)
                waypointManager.clear();
            waypointManager = mission == null ? null : new MissionTaskOverlayManager(mission);
            waypointMission = mission;
        }
        return waypointManager;
    }

    /** The items of the platforms the monitors found. */
    public List<UASItem> getPlatformRegistry() {
        return items;
    }

    /** The altitude unit index: 0 feet, 1 meters. */
    public int getType() {
        return getAltitudeUnits() == Span.METER ? 1 : 0;
    }

    public void setFollowController(EudFollowController controller) {
        EudFollowController old = followController;
        if (old != null && old != controller) {
            // cleared first: a stopping controller hands itself back here (setFollowController(null))
            followController = null;
            old.stop();
        }
        followController = controller;
    }
    // ------------------------------------------------------------------ video

    /** The drop-down hosts the items' video reflectors. */
    public UASToolDropDownReceiver getReflectorHost() {
        return this;
    }

    public UASToolDropDownReceiver getReflectorManager() {
        return getReflectorHost();
    }

    public void registerReflector(Reflector r) {
        if (r != null && !reflectors.contains(r)) {
            reflectors.add(r);
            addReceiverListener(r);
        }
    }

    public void unregisterReflector(Reflector r) {
        reflectors.remove(r);
        removeReceiverListener(r);
    }

    /** The state of the video connection on screen; the observers hear of each change. */
    public void updateConnectionState(Reflector.ConnectionState state) {
        if (state == null || state == connectionState)
            return;
        connectionState = state;
        if (state == Reflector.ConnectionState.FAILED)
            toast("Video connection failed");
        for (ReceiverListener l : receiverListeners)
            l.setConnectionState(state);
        for (StatusObserver o : statusObservers)
            o.onConnectionStateChanged(state);
        notifyStatusChanged();
    }

    public void setConnectionState(Reflector.ConnectionState state) {
        updateConnectionState(state);
    }

    public Reflector.ConnectionState getConnectionState() {
        return connectionState;
    }

    /** The name the video is broadcast under: the callsign of this device. */
    public String getStreamName() {
        String n = getSharedPrefs().getString("uastool.pref_stream_name", null);
        return TextUtils.isEmpty(n) ? getDefaultName() : n;
    }

    public VideoUIBase getVideoUI() {
        UASToolPager p = getPager();
        return p == null ? null : p.getVideoUI();
    }

    public ArOverlayView getArOverlayView() {
        ControlFragment cf = getControlFragment();
        return cf == null ? null : cf.getArOverlay();
    }

    public ThermalOverlay getThermalOverlay() {
        ControlFragment cf = getControlFragment();
        return cf == null ? null : cf.getThermalOverlay();
    }

    /** Shows the video screen with the layout (a plug-in layout id) for the selected item. */
    public void setVideoUILayout(int layoutId) {
        if (layoutId != 0)
            showLayout(layoutId);
        refreshUi();
    }

    /** Selects the item and opens its video on the control page. */
    public void playVideo(UASItem item) {
        selectUas(item);
        if (item != null) {
            if (item.getReflector() != null)
                item.getReflector().setStreaming(true);
            item.setStreaming(true);
        }
        showDropDown();
    }

    public void closeVideoWidget(UASItem item) {
        if (item != null)
            item.setStreaming(false);
        if (activeVideoWidget >= 0)
            setActiveVideoWidget(-1);
        refreshUi();
    }

    // ------------------------------------------------------------------ items on screen

    public void selectUas(UASItem item) {
        setSelectedItem(item);
    }

    public void updateUasItem(UASItem item) {
        if (item == selectedItem && pager != null)
            pager.setUASItem(item);
        refreshItem(item);
    }

    /** Centres the map on the item. */
    public void panTo(UASItem item) {
        GeoPoint p = item == null ? null : item.getLocation();
        if (p != null)
            mapView.getMapController().panTo(p, true);
    }

    /** Drops a point of interest where the item's camera looks (else where the item is). */
    public void dropPOI(UASItem item) {
        if (item == null)
            return;
        GeoPoint p = item.getTargetPoint() != null ? item.getTargetPoint() : item.getLocation();
        if (p == null) {
            toast("No position to drop a point at");
            return;
        }
        Marker m = new Marker(p, java.util.UUID.randomUUID().toString());
        m.setType("b-m-p-s-p-i");
        m.setTitle(item.getCallsign() + " POI");
        mapView.getRootGroup().addItem(m);
        toast("Point dropped: " + m.getTitle());
    }

    public void dropPoi(UASItem item) {
        dropPOI(item);
    }

    /** The folder name of an imaging session of the item: its callsign and the time. */
    public static String getSessionTarget(UASItem item) {
        String name = item == null || item.getCallsign() == null ? "uas" : item.getCallsign();
        return name.replaceAll("\\W+", "_") + "_"
                + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new java.util.Date());
    }

    /** The connection of the connected vehicle of the uid, or null. */
    public ControllerContext getConnection(String uid) {
        if (uid == null)
            return null;
        for (UASItem i : UASItem.getAllItems())
            if (uid.equals(i.getUid()) && i.isConnected())
                return i.getController();
        return null;
    }

    public ControllerContext getUasConnection(String uid) {
        return getConnection(uid);
    }

    // ------------------------------------------------------------------ snapshots

    /** Saves a picture of the map for the item. */
    public static void takeMapshot(UASItem item) {
        if (instance != null)
            instance.doMapshot(item, getControlFragment());
    }

    public void takeMapshot(UASItem item, ControlFragment fragment) {
        doMapshot(item, fragment);
    }

    /**
     * A picture of the item's video, saved and dropped on the map as a marker at the centre of
     * the video's footprint (as a detection's mapshot is); without an item, of the selected one.
     */
    public void doMapshot(UASItem item, ControlFragment fragment) {
        if (item == null)
            item = selectedItem;
        Bitmap b = drawView(fragment == null ? null : fragment.getVideoUI());
        java.io.File f = b == null ? null : handleBitmap(item, b, false);
        talvator.UASTool.FieldOfView fov = item == null ? null : item.getFieldOfView();
        if (f == null || fov == null || !fov.isValid()) {
            toast(f == null ? "No video to take a mapshot of" : "No footprint to place the mapshot at");
            return;
        }
        double lat = 0, lon = 0;
        for (GeoPoint c : fov.getCorners()) {
            lat += c.getLatitude() / 4;
            lon += c.getLongitude() / 4;
        }
        String uid = java.util.UUID.randomUUID().toString();
        com.galdetix.android.maps.ar marker = new com.galdetix.android.maps.ar(new GeoPoint(lat, lon), uid);
        marker.setType("b-i-x-i");
        marker.setTitle(f.getName());
        marker.setMetaString("callsign", f.getName());
        marker.setMetaString("imageFile", f.getAbsolutePath());
        marker.setMetaBoolean("removable", true);
        com.galdetix.android.maps.MapGroup group = mapView.getRootGroup().findGroup("UAS");
        (group == null ? mapView.getRootGroup() : group).addItem(marker);
        marker.persist(mapView.getMapEventDispatcher(), null, getClass());
    }

    /** Saves a picture of the item's video screen. */
    public void doCamerashot(UASItem item) {
        ControlFragment cf = getControlFragment(item);
        Bitmap b = drawView(cf == null ? null : cf.getVideoUI());
        if (b == null) {
            toast("No video to take a picture of");
            return;
        }
        handleBitmap(item, b, true);
    }

    private static Bitmap drawView(View v) {
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0)
            return null;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }

    /**
     * Writes the picture as a PNG named after the item, the kind (camera or map) and the time into
     * the plug-in's picture folder, and says where.
     */
    public java.io.File handleBitmap(UASItem item, Bitmap bitmap, boolean camera) {
        if (bitmap == null)
            return null;
        java.io.File dir = new java.io.File(appContext.getExternalFilesDir(null), "uastool/snapshots");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            toast("Cannot write to " + dir);
            return null;
        }
        String name = getSessionTarget(item) + (camera ? "_camera" : "_map") + ".png";
        java.io.File f = new java.io.File(dir, name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            toast("Saved " + f.getName());
            return f;
        } catch (java.io.IOException e) {
            Log.e(TAG, "cannot save " + f, e);
            toast("Cannot save " + f.getName());
            return null;
        }
    }

    // ------------------------------------------------------------------ screens and drawers

    /** Shows the layout as a drawer for the item (the item is selected first). */
    public void showDrawer(int layoutId, UASItem item) {
        if (item != null && item != selectedItem)
            setSelectedItem(item);
        View v = showLayout(layoutId);
        // a widget shown for the item (battery details, radio status) is bound to it
        if (v instanceof VideoWidget)
            ((VideoWidget) v).bindItem(item);
    }

    public void hideDrawer(int layoutId) {
        hideWidget(layoutId);
    }

    public void showView(int layoutId) {
        showDropDown();
        showLayout(layoutId);
    }

    private void showNamedLayout(String name, UASItem item) {
        int id = pluginContext.getResources().getIdentifier(name, "layout", pluginContext.getPackageName());
        if (id == 0) {
            toast("Not available: " + name.replace('_', ' '));
            return;
        }
        showDrawer(id, item);
    }

    /**
     * Shows the layout's screen for the item on the current page, which attaches it before it
     * shows; a layout that is no screen is shown as a drawer. The message log gets the toast log.
     */
    private void showScreenLayout(int layoutId, UASItem item) {
        UASToolFragment page = getCurrentPage();
        View v = LayoutInflater.from(pluginContext).inflate(layoutId, page, false);
        if (v instanceof com.galdetix.android.uastool.toastlog.ToastLogScreen)
            ((com.galdetix.android.uastool.toastlog.ToastLogScreen) v).setLogs(getToastLogs());
        if (page == null || !(v instanceof UASToolScreen)) {
            showDrawer(layoutId, item);
            return;
        }
        if (item != null && item != selectedItem)
            setSelectedItem(item);
        page.setCurrentScreen((UASToolScreen) v, item, page);
    }

    public void openMission(UASItem item) {
        showMissionEditor(item);
    }

    /**
     * Opens the item's mission manager on the page on display: the MAVLink one (mission, fence
     * and rally tabs) for a MAVLink vehicle, else the generic one.
     */
    public void showMissionEditor(UASItem item) {
        UASToolFragment page = getCurrentPage();
        if (page == null)
            return;
        int layout = item instanceof talvator.UASTool.MAVLinkUASItem
                ? PluginResources.Layout.mavlink_tasks_layout : PluginResources.Layout.generic_tasks_layout;
        page.setCurrentScreen((UASToolScreen) LayoutInflater.from(pluginContext).inflate(layout, page, false),
                item, page);
        missionController.setMissionVisibility(View.VISIBLE);
    }

    public void showGeofenceManager() {
        showScreenLayout(PluginResources.Layout.geofence_manager, selectedItem);
    }

    public void showBatteryDetails(int layoutId, UASItem item) {
        showDrawer(layoutId, item);
    }

    public void showRadioStatus(int layoutId, UASItem item) {
        showDrawer(layoutId, item);
    }

    public void showGestureControls() {
        showScreenLayout(PluginResources.Layout.video_touch_controls_settings_screen, selectedItem);
    }

    public void showGimbalControls() {
        showScreenLayout(PluginResources.Layout.gimbal_settings_layout, selectedItem);
    }

    public void showMessageLog(UASItem item) {
        showScreenLayout(PluginResources.Layout.toastlog_layout, item);
    }

    public void showFlightLog() {
        showScreenLayout(PluginResources.Layout.flight_log_layout, selectedItem);
    }

    /** Sends a chat message to the contact of the uid (to all with a null uid). */
    public void sendMessage(String message, String uid) {
        if (TextUtils.isEmpty(message))
            return;
        Intent i = new Intent("com.galdetix.android.chat.SEND_MESSAGE");
        i.putExtra("message", message);
        if (uid != null)
            i.putExtra("uid", uid);
        AtakBroadcast.getInstance().sendBroadcast(i);
    }

    public void addListener(ReceiverListener l) {
        addReceiverListener(l);
    }

    public void removeListener(ReceiverListener l) {
        removeReceiverListener(l);
    }

    @Override
    protected void disposeImpl() {
        com.galdetix.android.uastool.radio.RadioDiscovery.getInstance().stop();
        talvator.UASTool.JoystickListener.dispose();
        if (detectionManager != null)
            detectionManager.dispose();
        detectionManager = null;
        videoMapController.disableAll();
        if (videoManager != null)
            videoManager.stop();
        if (waypointManager != null)
            waypointManager.clear();
        waypointManager = null;
        waypointMission = null;
        setFollowController(null);
        if (platformMonitor != null)
            platformMonitor.stopMonitoring();
        platformMonitor = null;
        UiPrefManager.release();
        talvator.UASTool.SideBarManager.clearSidebar();
        statusObservers.clear();
        receiverListeners.clear();
        items.clear();
        if (instance == this) {
            instance = null;
            appContext = null;
        }
    }
}
