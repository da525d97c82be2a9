/*
 * Adapts a drone platform to the tool's generic UAS item for two variants, picked by the detail
 * tag passed at construction: DETAIL_TAG_V4 or "_DJIV5_". That tag decides capabilities, layouts,
 * gimbal snapping and camera mode handling. Nearly every command and reading looks up the service
 * connection from DJIMonitor on each call; when it is null, the method does nothing or returns a
 * fixed default, so a missing link never raises an error to the caller. Two single-thread
 * schedulers run at 10 Hz after a 1 s delay: one streams the four virtual stick values while the
 * virtual joystick is on, and the other drains queued gimbal stick commands while the stick moves.
 * createAircraftItem and updateGeoref share altitudeOffset, which comes from map elevation or the
 * home point and turns height above ground into altitude.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.dji.ATAKGoServiceConnection;
import com.galdetix.android.uastool.dji.DJIMonitor;
import com.galdetix.android.uastool.dji.DJIMonitorV4;
import com.galdetix.android.uastool.dji.airlink.DJIAirLinkInfo;
import com.galdetix.android.uastool.dji.camera.DJICameraSettings;
import com.galdetix.android.uastool.dji.gimbal.DJIGimbalInfo;
import com.galdetix.android.uastool.dji.lrf.LRFData;
import com.galdetix.android.uastool.dji.misc.DJIHealthScreen;
import com.galdetix.android.uastool.dji.settings.DJIRCPairScreen;
import com.galdetix.android.uastool.dji.settings.DJISettingsScreen;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIBase;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.TaskWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalData;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.UASHealthIndicator;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.SelectEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.TextEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.ToggleEdit;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.PrefDefaults;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Both variants share this class. super.detailTag holds DETAIL_TAG_V4 or "_DJIV5_", and each
 * switch on it handles any other value in its own default branch, which differs from method to
 * method.
 */
public class DjiUasPlatform extends UASItem implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        CameraSettingsListener {


    public static final String PLATFORM_NAME = "DJI";
    /**
     * Detail tag of the V4 variant. The V5 variant uses the literal "_DJIV5_" everywhere, so a
     * change to either string must be made at every comparison against it.
     */
    public final static String DETAIL_TAG_V4 = "_DJI_";

    /**
     * Telemetry streaming period in milliseconds.
     */
    private static final long TELEMETRY_PERIOD_MS = 100; // 10Hz
    private static final long TELEMETRY_DELAY_MS = 1000;  // 1 sec initial delay

    // Gimbal stick command rate
    private static final long GIMBAL_PERIOD_MS = 100; // 10Hz command rate
    private static final long GIMBAL_DELAY_MS = 1000; // 1 sec initial delay
    /**
     * Gains and rate limit for gimbal stick control. startGimbalStickControl resets them to 50, 1
     * and 100, then replaces them from the gimbal info when the connection has it.
     */
    private Double stickGainX;
    private Double stickGainY;
    private Double stickMaxRate;
    /**
     * Attitude captured when stick control starts. Each MOVE then overwrites these with the raw
     * stick x (yaw) and y (pitch), and that pair is what gets queued.
     */
    private Double stickBasePitch;
    private Double stickBaseYaw;
    /**
     * Previous stick position. The next event compares its sign with this one, so a reversed
     * direction discards commands that are still queued.
     */
    private float lastStickX;
    private float lastStickY;
    /**
     * Last stick action. The gimbal scheduler sends a queued command only while this is MOVE, so
     * commands still queued after an UP or STOP are not sent.
     */
    private GimbalStickWidget.StickAction gimbalStickState;

    /**
     * Commands waiting for the gimbal scheduler, as (yaw, pitch) pairs. Each start creates a new
     * queue and stop sets it to null, so null means stick control is off and MOVE events are
     * dropped.
     */
    private ConcurrentLinkedQueue<Pair<Double, Double>> stickCommandQueue;

    TextEdit maxAltitudeEditor;
    SelectEdit selectEditor;
    ToggleEdit visionToggleEditor;

    /**
     * Error list from the previous handleErrorCodes call. Codes already present here are not
     * reported again, so an error that persists across updates is posted only once.
     */
    private List<Pair<Integer, String>> errorCodeList = null;
    private long lastErrorListTime = 0;
    /**
     * Codes removed from every incoming error list before reporting; initListeners fills this
     * list.
     */
    private final ArrayList<Integer> ignoredErrorCodes = new ArrayList<>();

    /**
     * Value returned by getVfovLimit until setVfovLimit replaces it.
     */
    private Float vfovLimit = 8000.f;
    /**
     * Matches the 500.0 default of value.route.agl.max in initConfigValues; setMaxAgl keeps the
     * field and the config value in step.
     */
    protected Float maxAglMeters = 500.f;

    /**
     * Throttle state for the telemetry failure message posted by createAircraftItem.
     */
    private boolean errorReported = false;
    private long lastErrorTime = 0;
    /**
     * itemFlag of the previous aircraft item. Ground elevation is looked up again unless both this
     * flag and the current one are set.
     */
    private boolean lastItemFlag = false;
    /**
     * Ground or home altitude that is added to height above ground. createAircraftItem writes it
     * from map elevation, and applyHomePoint writes it from a home point with a valid altitude.
     * Readers treat 0 or NaN as unknown.
     */
    private double altitudeOffset = 0.;

    /**
     * Changed only through setRecordingState, which runs after the service has accepted a toggle.
     */
    private boolean recordingActive = false;
    /**
     * Filled lazily by getThermalData and refreshed when the thermal units preference changes.
     */
    private String thermalUnitsCache = null;
    /**
     * Latest laser position stored by setExternalPosition and read by getExternalPosition. The
     * AtomicReference lets the two exchange it without locking; null means no external position.
     */
    private AtomicReference<LaserInfo> externalPositionRef = new AtomicReference<>(null);
    /**
     * Last zoom ratio used to scale the aircraft item's x and y.
     */
    private float zoomRatio = 1.f;
    /**
     * Context and preferences come from the drop-down receiver singleton during construction, so
     * the receiver must exist before any instance is built.
     */
    private final Context appContext;
    private final SharedPreferences prefs;

    // The virtual stick positions (left h/v, right h/v) pushed periodically to the service while
    // the virtual joystick is on
    private final ScheduledExecutorService telemetryScheduler =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null exactly while the stick push is scheduled; isFlightControlActive reports this
     * state.
     */
    private Future<?> telemetryTask = null;
    /**
     * Latest four stick values. setGeorefData writes them and the push task reads them on the
     * scheduler thread. They start at 0, so a push that runs before any stick input sends zeros.
     */
    private float georefPitch = 0;
    private float georefRoll = 0;
    private float georefHeading = 0;
    private float georefFov = 0;

    /**
     * A separate scheduler, so gimbal stick commands are drained independently of the stick push.
     */
    private final ScheduledExecutorService gimbalScheduler =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null while gimbal commands are being drained; startGimbalStickControl schedules a new
     * task only when this is null.
     */
    private Future<?> gimbalTask = null;

    /**
     * @param item      the map item
     * @param detailTag the detail tag flag passed to the base
     */
    public DjiUasPlatform(ar item, boolean detailTag) {
        // Forwards with v5Version false, so this instance takes the V4 tag.
        this(item, detailTag, false);
    }

    /**
     * @param uid       the uid for the item
     * @param name      the name for the item
     * @param detailTag the detail tag flag passed to the base
     */
    public DjiUasPlatform(String uid, String name, boolean detailTag) {
        // Forwards with v5Version false, so this instance takes the V4 tag and PLATFORM_NAME as
        // its platform type.
        this(uid, name, detailTag, false);
    }

    /**
     * @param mapItem   the map item
     * @param prefTag   the detail tag flag passed to the base
     * @param v5Version flag indicating the platform is DJIV5
     */
    public DjiUasPlatform(ar mapItem, boolean prefTag, boolean v5Version) {
        // The tag passed here becomes super.detailTag, which every variant switch below depends
        // on.
        super(mapItem, prefTag, v5Version ? "_DJIV5_" : DETAIL_TAG_V4);
        appContext = UASToolDropDownReceiver.getInstance().getContext();
        prefs = UASToolDropDownReceiver.getPrefs();
        // Runs after prefs is assigned, because registering the listener needs the preferences.
        initListeners();
    }

    /**
     * @param uasuid    the uid for the item
     * @param name      the name for the item
     * @param prefTag   the detail tag flag passed to the base
     * @param v5Version flag indicating the platform is DJIV5
     */
    public DjiUasPlatform(String uasuid, String name, boolean prefTag, boolean v5Version) {
        // Besides the tag, the base receives "DJIV5" as the platform type for V5 and PLATFORM_NAME
        // otherwise.
        super(v5Version ? "_DJIV5_" : DETAIL_TAG_V4, uasuid, name, v5Version ? "DJIV5" : PLATFORM_NAME, prefTag);
        appContext = UASToolDropDownReceiver.getInstance().getContext();
        prefs = UASToolDropDownReceiver.getPrefs();
        initListeners();
    }

    private void initListeners() {
        // From here on, changes to the receiver's preferences reach onSharedPreferenceChanged on
        // this instance.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Error codes that are never reported to the user
        ignoredErrorCodes.add(0);
        ignoredErrorCodes.add(7001);

    }

    /**
     * @return the value shown in the max altitude editor, 555 when not connected
     */
    private int getVisibleSatelliteCount() {
        int retval = 555;
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            retval = dji.getMaxAltitude();
        }
        return retval;
    }

    private UASRoute toHalRoute(UASRoute route, double base) {
        // Works on a copy, so the task's route keeps its AGL form. The copy's name gains "-HAL"
        // (for example "Survey" becomes "Survey-HAL"), and its base height is narrowed to float.
        UASRoute halRoute = route.copy(route.getName() + "-HAL", false);
        halRoute.setBaseHeight((float) base);
        return halRoute;
    }

    private boolean isVisionPositioningOn() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        // Returns false both when disconnected and when the connection reports vision positioning
        // off, so without a connection the toggle editor opens unchecked.
        return dji != null && dji.getVisionPos();
    }

    private void refreshConnectionState() {
        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null)
            connection.getCanContinuousZoom();

    }

    /**
     * Refresh the LRF capability from the connection
     */
    private void refreshLrfCapability() {
        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null) {
            // A null answer leaves the capability unchanged, so the false set by initCapabilities
            // stays until the connection reports a value.
            Boolean enabled = connection.hasLRF();
            if(enabled != null)
                homeLock.put("capability.lrf", enabled);
        }
    }

    /**
     * Video data rate is only available on V4
     */
    private void refreshVideoDataRateCapability() {
        boolean enabled;
        // Once refreshCapabilities runs, this overrides the true set by initCapabilities: V4 keeps
        // true, while V5 and unknown tags get false.
        switch(super.detailTag) {
            case DETAIL_TAG_V4: {
                enabled = true;
            } break;
            case "_DJIV5_": {
                enabled = false;
            } break;
            default: {
                enabled = false;
                Log.d(LOG_TAG, "DJI unknown DETAIL_TAG: " + super.detailTag);
            } break;
        }
        homeLock.put("capability.video.datarate", enabled);
    }

    /**
     * Points the gimbal at the requested point.
     */
    private void pointGimbalAtPoint(PointRequest req){
        // The bearing from the aircraft and the distance to the point are passed to lookAtPoint. A
        // status is posted only when a connection received the command.
        final GeoPoint point = req.getPoint();
        final double groundByPlatform = getAircraftLocation().bearingTo(
                point);
        final double slantDistance = NumberParser.distanceBetween(
                getAircraftLocation(), point);

        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.lookAtPoint(slantDistance, groundByPlatform);
            postStatus("Executing gimbal control FOV task");
        }
    }

    /**
     *
     * @param maxAltitude altitude
     */
    private void setMaxAltitude(String maxAltitude) {
        // The value arrives as text from the editor. "" gives a status; "12a" fails to parse,
        // posts the exception message and returns; "120" sends 120 and reports it. Without a
        // connection a valid value is dropped with no status.
        if(maxAltitude.isEmpty()) {
            postStatus("Failed to saveMaxAlt: null value");
            Log.d(LOG_TAG, "Failed to saveMaxAlt: null value");
        } else {
            int jniVal;
            try {
                jniVal = Integer.parseInt(maxAltitude);
            } catch(NumberFormatException nfe) {
                postStatus("Failed to saveMaxAlt: " + nfe.getLocalizedMessage());
                Log.d(LOG_TAG, "Failed to saveMaxAlt: " + nfe.getLocalizedMessage(), nfe);
                return;
            }
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                dji.setMaxAltitude(jniVal);
                postStatus("Max altitude set to " + jniVal);
                Log.d(LOG_TAG, "DJI max altitude set to " + jniVal);
            }
        }
    }

    /**
     * @param enabled vision positioning on/off
     */
    private void setVisionPositioning(boolean enabled) {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            dji.setVisionPos(enabled);
            postStatus("Vision positioning set to " + enabled);
            Log.d(LOG_TAG, "DJI vision positioning set to " + enabled);
        }
    }

    /**
     * Starts the telemetry streaming to the Service.
     */
    private void startTelemetryPushing() {
        // Returning when a task already exists keeps repeated enable calls from scheduling a
        // second push.
        if (telemetryTask != null)
            return;
        // Pushes the latest stick positions to the service, first 1 s after starting and then every
        // 100 ms (10 Hz). The connection is looked up on each tick, so streaming can begin before
        // the service connects.
        telemetryTask = telemetryScheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
                        // A tick with no connection sends nothing, and the schedule keeps running.
                        if (dji != null) {
                            dji.setGimbalAngles(
                                    georefPitch,
                                    georefRoll,
                                    georefHeading,
                                    georefFov);
                        }
                    }
                },
                TELEMETRY_DELAY_MS,
                TELEMETRY_PERIOD_MS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the telemetry streaming to the Service.
     */
    private void stopTelemetryPushing() {
        if (telemetryTask != null) {
            // cancel(false) lets a push that is already running finish. Clearing the reference
            // lets a later start schedule again.
            telemetryTask.cancel(false);
            telemetryTask = null;
        }
    }

    private void updateGimbalInfo() {
        // The int casts drop fractions toward zero, so a limit of -90.7 becomes -90. Without a
        // connection nothing is updated and the base keeps its previous limits.
        DJIGimbalInfo gimbalInfo = getGimbalInfo();
        if (gimbalInfo != null) {
            // The companion sends the gimbal's attitude range as pitch/rollAngle (yaw min/max)
            // and yawAngle/pitchSpeed (pitch min/max), see GimbalController.getGimbalInfo.
            setGimbalLimits((int) gimbalInfo.yawAngle, (int) gimbalInfo.pitchSpeed,
                    (int) gimbalInfo.pitch, (int) gimbalInfo.rollAngle);
        }
    }

    /**
     * Cancels the running task and any active flight commands
     */
    private void cancelActiveTasks() {
        // The steps run in order. Progress is cleared, the service is told to stop, and the task
        // is completed as CANCELLED only if it has a response. Finally the current task is cleared
        // in every case, so it is gone even if it never got a response.
        setTaskProgress(null, -1, null);
        clearFlightCommands();
        Task currentTask = this.getCurrentTask();
        if (currentTask != null && currentTask.getResponse() != null) {
            completeTask(currentTask, TaskResponse.Status.CANCELLED);
        }
        clearCurrentTask();
    }

    /**
     * Shows the drawer editor for the max altitude
     *
     * @param drawerViewFactory factory
     */
    private void showMaxAltitudeEditor(Drawer.DrawerViewFactory drawerViewFactory) {
        // The field is reset before the drawer is built, so an editor from an earlier drawer is
        // not saved. onViewCreated fills it only when the view is a TextEdit, and it is shown with
        // getVisibleSatelliteCount's value.
        maxAltitudeEditor = null;

        drawerViewFactory.createView(Drawer.DrawerSide.BOTTOM, PluginResources.Layout.drawer_textedit, new DrawerEdit.DrawerEditCallback() {
            @Override
            public View onViewCreated(View view) {
                if (view instanceof TextEdit) {
                    maxAltitudeEditor = (TextEdit) view;
                    maxAltitudeEditor.setValue(getVisibleSatelliteCount());
                    maxAltitudeEditor.setTitle(appContext.getString(PluginResources.StringIds.max_altitude));
                } else {
                    postStatus("ERROR onSetView not TextEdit: " + view.getClass().getSimpleName());
                    Log.d(LOG_TAG, "ERROR onSetView not TextEdit: " + view.getClass().getSimpleName());
                }
                return view;
            }

            @Override
            public void onSaved() {
                // Saving sends the edited text through setMaxAltitude and drops the editor
                // reference.
                if (maxAltitudeEditor != null) {
                    setMaxAltitude(maxAltitudeEditor.getValue());
                    maxAltitudeEditor = null;
                } else {
                    postStatus("ERROR onSave null TextEdit");
                    Log.d(LOG_TAG, "ERROR onSave null TextEdit");
                }
            }

            @Override
            public void onClosed() {
                if (maxAltitudeEditor != null) {
                    setMaxAltitude(maxAltitudeEditor.getValue());
                    maxAltitudeEditor = null;
                } else {
                    postStatus("ERROR onSaveAndClose null TextEdit");
                    Log.d(LOG_TAG, "ERROR onSaveAndClose null TextEdit");
                }
            }

            @Override
            public void onCancel() {
                // Cancel discards the edit without sending anything.
                maxAltitudeEditor = null;
            }

            @Override
            public void onError(String msg) {
                postStatus("ERROR: " + msg);
                Log.d(LOG_TAG, "ERROR: " + msg);
                maxAltitudeEditor = null;
            }
        });
    }

    /**
     * Shows the drawer editor for vision positioning
     *
     * @param drawerViewFactory factory
     */
    private void showVisionPositioningEditor(Drawer.DrawerViewFactory drawerViewFactory) {
        // Unlike the altitude editor, this reference is kept after save, close and cancel; it is
        // replaced only when the next drawer opens.
        visionToggleEditor = null;

        drawerViewFactory.createView(Drawer.DrawerSide.BOTTOM, PluginResources.Layout.drawer_toggleedit, new DrawerEdit.DrawerEditCallback() {
            @Override
            public View onViewCreated(View view) {
                if (view instanceof ToggleEdit) {
                    visionToggleEditor = (ToggleEdit) view;
                    visionToggleEditor.setValue(isVisionPositioningOn());
                    visionToggleEditor.setTitle(appContext.getString(PluginResources.StringIds.vision_positioning));
                } else {
                    postStatus("ERROR onSetView not ToggleEdit: " + view.getClass().getSimpleName());
                    Log.d(LOG_TAG, "ERROR onSetView not ToggleEdit: " + view.getClass().getSimpleName());

                }
                return view;
            }

            @Override
            public void onSaved() {
                if (visionToggleEditor != null) {
                    setVisionPositioning(visionToggleEditor.getValue());
                } else {
                    postStatus("ERROR onSave null ToggleEdit");
                    Log.d(LOG_TAG, "ERROR onSave null ToggleEdit");
                }
            }

            @Override
            public void onClosed() {
                if (visionToggleEditor != null) {
                    setVisionPositioning(visionToggleEditor.getValue());
                } else {
                    postStatus("ERROR onSaveAndClose null ToggleEdit");
                    Log.d(LOG_TAG, "ERROR onSaveAndClose null ToggleEdit");
                }
            }

            // Nothing to undo here, because the toggle sends its value only on save or close.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String msg) {
                postStatus("ERROR: " + msg);
                Log.d(LOG_TAG, "ERROR: " + msg);
            }
        });
    }

    private void clearFlightCommands() {
        // Uses stopTask, the same call that onDisconnect and stopPlatformTask make.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            dji.stopTask();
        }
    }

    public double getAltitudeOffset() {
        return altitudeOffset;
    }

    @Override
    public boolean supportsGimbalSnap() {
        switch(super.detailTag) {
            case "_DJIV5_":
                return false;
            case DETAIL_TAG_V4:
            default:
                return true;
        }
    }

    public static HashMap<String, String> getTelemetryKeyTypes() {
        // Builds a new map on each call, so callers may change it; all six keys are typed
        // "String".
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("homelat", "String");
        keys.put("homelon", "String");
        keys.put("gimbalpitch", "String");
        keys.put("gimbalroll", "String");
        keys.put("gimbalyaw", "String");
        keys.put("spoiuid", "String");

        return keys;
    }

    @Override
    public void onTaskRefused(String status, String reason) {
        super.onTaskRefused(status, reason);
        if(this.getCurrentTask() != null) {
            endTask(this.getCurrentTask(), false);
            postStatusLevel("Task refused - " + reason, 1);
        } else {
            postStatusLevel("Task refused, but no task running", 1);
        }
    }


    @Override
    public boolean isReadyToFly() {
        // The base conditions must hold and the connection must report motors on; without a
        // connection the platform is not ready.
        if(!super.isReadyToFly()) {
            return false;
        }

        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            return dji.areMotorsOn();
        } else {
            return false;
        }
    }

    @Override
    public boolean isFullyDisconnected() {
        // A busy gimbal counts as still connected, so this is true only when neither the link nor
        // gimbal activity is reported.
        return !isAircraftLinked() && !isGimbalBusy();
    }

    @Override
    public boolean isAircraftLinked() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        // Without a connection the aircraft counts as unlinked.
        return dji != null && dji.getCanZoom();
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();

        // With a connection, the current task is cleared after the cancel step below, so the
        // cancel step sees the running task.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            dji.stopTask();
        }

        // Without a connection the task is still completed as CANCELLED, but it stays set as the
        // current task.
        Task currentTask = this.getCurrentTask();
        if(currentTask != null &&
                currentTask.getResponse() != null)
            completeTask(currentTask, TaskResponse.Status.CANCELLED);
        if(dji != null)
            clearCurrentTask();
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // The DJI menu's editors open in the video UI's drawers.
        VideoUIBase videoUI = UASToolDropDownReceiver.getInstance().getVideoUI();
        if (!(videoUI instanceof Drawer.DrawerViewFactory))
            return;
        // Menu ids other than these two are ignored.
        if (item.getItemId() == PluginResources.ViewIds.djimenu_fr_maxalt)
            showMaxAltitudeEditor((Drawer.DrawerViewFactory) videoUI);
        else if (item.getItemId() == PluginResources.ViewIds.djimenu_fa_visionpos)
            showVisionPositioningEditor((Drawer.DrawerViewFactory) videoUI);
    }

    @Override
    public HealthScreen createHealthScreen(LayoutInflater layoutInflater) {
        // Inflated with no parent; the layout's root must be a DJIHealthScreen or the cast fails.
        return (DJIHealthScreen) layoutInflater.inflate(PluginResources.Layout.dji_health_layout, null);
    }

    @Override
    public SettingsScreen createSettingsScreen(LayoutInflater layoutInflater) {
        // Each variant has its own layout. An unknown tag posts a status and returns null, which
        // callers must handle.
        switch(super.detailTag) {
            case DETAIL_TAG_V4:
                return (DJISettingsScreen) layoutInflater.inflate(PluginResources.Layout.dji_settings_layout, null);
            case "_DJIV5_":
                return (DJISettingsScreen) layoutInflater.inflate(PluginResources.Layout.dji_settings_v5_layout, null);
            default:
                postStatus("Failed to get DJI settings screen - unknown platform: " + super.detailTag);
                Log.d(LOG_TAG, "DJI failed to get DJI settings screen - unknown platform: " + super.detailTag);
                return null;
        }
    }

    @Override
    public UASHealthIndicator.Level getHealthStatus() {
        // Fixed at GOOD whatever the connection state.
        return UASHealthIndicator.Level.GOOD;
    }

    @Override
    public void onTaskFinished(String status, String reason, String json) {
        // Mirrors onTaskRefused: the base runs first, then any current task is ended with false
        // and a level-1 status is posted.
        super.onTaskFinished(status, reason, json);
        if(this.getCurrentTask() != null) {
            endTask(this.getCurrentTask(), false);
            postStatusLevel("Task finished - " + reason, 1);
        } else {
            postStatusLevel("Task finished, but no task running", 1);
        }
    }

    @Override
    protected void onTaskCancelled(Task tsk) {
        // Cancelling a task pauses it on the service; startTaskPlatform calls resumeTask.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            dji.pauseTask();
        }
    }

    @Override
    protected void startTaskPlatform(Task tsk) {
        // Starting a task sends resumeTask; routes themselves go to the service through
        // uploadRoute.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.resumeTask();
        }
    }

    @Override
    protected Task.TaskState stopPlatformTask(boolean cancel) {
        // The cancel flag is not used. The service is told to stop, and the task is reported as
        // STORED either way.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.stopTask();
        }
        return Task.TaskState.STORED;
    }

    @Override
    public void dispatchTask(Task tsk) {
        // Hands the task to the base queue instead of starting it here.
        queueTask(tsk);
    }

    @Override
    public double getHorizontalFov() {
        // Reads sensor:fov from the map item. A stored 62.5 is returned as is; the -1 default, any
        // negative value, NaN or a missing map item all give 0.
        if(getMapItem() != null) {
            double hfov = getMapItem().getMetaDouble("sensor:fov", -1);
            if(hfov >= 0 && !Double.isNaN(hfov)) {
                return hfov;
            }
        }
        return 0;
    }

    @Override
    public double getVerticalFov() {
        // Same rules as getHorizontalFov, reading sensor:vfov.
        if(getMapItem() != null) {
            double vfov = getMapItem().getMetaDouble("sensor:vfov", -1);
            if(vfov >= 0 && !Double.isNaN(vfov)) {
                return vfov;
            }
        }
        return 0;
    }

    @Override
    public boolean hasAircraftLink() {
        return isAircraftLinked();
    }

    @Override
    public boolean isRecordingEnabled() {
        // Reports the local flag, which setRecordingState keeps in step with the toggles the
        // service accepted.
        return recordingActive;
    }

    /*
        Point on the ground reported by the laser range finder
     */
    @Override
    public GeoPoint getLrfPoint() {
        GeoPoint ret = null;

        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        LRFData pt = null;
        if(dji != null) {
            pt = dji.getLRFData();
        }

        // A "No Signal" error or any missing target coordinate rejects the reading. Any other
        // error text with all three coordinates present still yields a point. A rejected reading
        // is logged and null is returned.
        if( pt != null &&
                (pt.error == null || !pt.error.equals("No Signal"))
                && pt.targetLat != null && pt.targetLon != null && pt.targetAlt != null) {
            ret = new GeoPoint(pt.targetLat, pt.targetLon, pt.targetAlt);
        } else {
            if(pt != null) {
                Log.d(LOG_TAG, "DJI LRF point error: " + pt.error);
            }
        }
        return ret;
    }

    /**
     * @return the range reported by the laser range finder, 0 on error
     */
    @Override
    public double getLrfRange() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        LRFData data = null;
        if(dji != null) {
            data = dji.getLRFData();
        }
        if(data != null) {
            // Only "Too Close" and "Too Far" reject the distance; "No Signal" still returns
            // targetDist when it is present. A rejected or absent distance is logged and gives 0.
            if(data.error == null || !data.error.equals("Too Close") && !data.error.equals("Too Far")) {
                if(data.targetDist != null) {
                    return data.targetDist;
                }
            }
            Log.d(LOG_TAG, "DJI LRF range error: " + data.error);
            return 0.;
        }
        return 0.;
    }

    @Override
    public GeoPoint getExternalPosition() {
        // Builds a new GeoPoint from the latest stored laser info on each call, or returns null
        // when none has been set.
        LaserInfo info = externalPositionRef.get();
        if(info != null) {
            return new GeoPoint(info.getLatitude(), info.getLongitude(), info.getAltitude());
        }
        return null;
    }

    @Override
    public String getPlatformName() {
        // Returns PLATFORM_NAME for both variants; createAircraftItem sets "DJIV5" on the item for
        // V5.
        return PLATFORM_NAME;
    }

    @Override
    public String getPlatformVersion() {
        // Always empty.
        return "";
    }

    @Override
    public PlatformMonitor createMonitor() {
        // Creates a V4 monitor for either variant, using the receiver's context and preferences.
        return new DJIMonitorV4(UASToolDropDownReceiver.getInstance().getContext(), UASToolDropDownReceiver.getPrefs());
    }

    @Override
    public List<CameraSpec> getCameraProfiles() {
        // Adds four fixed profiles after the entries in the list the base returned, and returns
        // that same list.
        List<CameraSpec> ret = super.getCameraProfiles();

        ret.add(new CameraSpec("MavicPro", 6.3, 4.7, 26, true));
        ret.add(new CameraSpec("Mavic2Dual-EO",  6.3, 4.7, 24, true));
        ret.add(new CameraSpec("Mavic2Zoom-FullZoomOut",  6.3, 4.7, 24, true));
        ret.add(new CameraSpec("Mavic2Zoom-FullZoomIn",  6.3, 4.7, 48, true));

        return ret;
    }

    @Override
    public int getStreamIndex() {
        return -1;
    }

    /**
     *
     * @param index the stream index
     * @return the step size, 20 when not connected
     */
    @Override
    public int getStepSize(int index) {
        // Passes the index to the connection's getMaxOrbitSpeed. Without a connection the step is
        // 20, which matches the orbit speed default in initConfigValues.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            return dji.getMaxOrbitSpeed(index);
        } else {
            return 20;
        }
    }

    @Override
    public int getSignalIcon(boolean shadow) {
        // The thresholds on _radio:rssi are 75, 50 and 25: 80 gives level 3, 60 level 2, 30 level
        // 1, and 10 or a missing value (default 0) level 0. With no map item, the plain signal_0
        // is returned even when a shadow icon was requested.
        int signalIconId = PluginResources.Drawables.signal_0;
        if(mapItem != null) {
            int signalStrength = mapItem.getMetaInteger("_radio:rssi", 0);
            if (signalStrength >= 75) {
                signalIconId = shadow ? PluginResources.Drawables.signal_3_shadow : PluginResources.Drawables.signal_3;
            } else if (signalStrength >= 50) {
                signalIconId = shadow ? PluginResources.Drawables.signal_2_shadow : PluginResources.Drawables.signal_2;
            } else if (signalStrength >= 25) {
                signalIconId = shadow ? PluginResources.Drawables.signal_1_shadow : PluginResources.Drawables.signal_1;
            } else {
                signalIconId = shadow ? PluginResources.Drawables.signal_0_shadow : PluginResources.Drawables.signal_0;
            }
        }
        return signalIconId;
    }

    /**
     * Takes a picture when the camera is in photo mode, otherwise shows a toast.
     */
    @Override
    public void captureImage() {
        // A picture is taken only in PHOTO mode, with three nulls passed for every shot. Both
        // failure cases show toasts instead of status lines.
        if(cameraMode == CameraMode2.PHOTO) {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if (dji != null) {
                dji.takeCameraPicture(null, null, null);
            } else {
                UASToolDropDownReceiver.showToast("DJI take picture failed: no connection to service");
            }
        } else {
            UASToolDropDownReceiver.showToast("Camera is not in photo mode");
        }
    }

    /**
     * Set the camera to photo mode
     */
    @Override
    public void setPhotoMode() {
        // The local mode always changes, but only V5 tells the service; on V4 only the local mode
        // changes.
        cameraMode = CameraMode2.PHOTO;
        switch(super.detailTag) {
            case "_DJIV5_": {
                ATAKGoServiceConnection dji = DJIMonitor.getConnection();
                if(dji != null) {
                    dji.setCameraModePhoto();
                }
            } break;
            default:
                break;
        }
    }

    /**
     * Set the camera to video mode
     */
    @Override
    public void switchToVideoMode() {
        // Same pattern as setPhotoMode: the local mode always changes, and only V5 sends
        // setCameraModeVideo.
        cameraMode = CameraMode2.VIDEO;
        switch(super.detailTag) {
            case "_DJIV5_": {
                ATAKGoServiceConnection dji = DJIMonitor.getConnection();
                if(dji != null) {
                    dji.setCameraModeVideo();
                }
            } break;
            default:
                break;
        }
    }

    /*
        Toggles the current camera mode.  If the camera mode is currently photo then
        the camera is reset to be a video camera and vice versa.
     */
    @Override
    public void switchCameraMode() {
        // Toggling happens only on V5; on V4 and unknown tags the call does nothing.
        switch(super.detailTag) {
            case "_DJIV5_": {
                if(cameraMode == CameraMode2.PHOTO) {
                    switchToVideoMode();
                } else {
                    setPhotoMode();
                }
            } break;
            default:
                break;
        }
    }

    public int getDjiV5Code() {
        // Returns 5 for every instance, whatever the tag; getDetailVersion derives the version
        // from the tag instead.
        return 5;
    }

    /**
     *
     * @param index the new gimbal mode
     *
     */
    public void setGimbalMode(String index) {
        // An empty mode posts a status and is not sent. Any other text is passed to the service
        // unchanged, and nothing happens without a connection.
        if(index.isEmpty()) {
            postStatus("Failed to setGimbalMode: null value");
            Log.d(LOG_TAG, "Failed to setGimbalMode: null value");
        } else {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                dji.setGimbalMode(index);
            }
        }
    }

    public void setGimbalSpeed(int speed) {
        // Accepts 1 to 100 inclusive; 0 or 101 is rejected with a status and never sent.
        if(speed >= 1 && speed <= 100) {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                dji.setGimbalSpeed(speed);
            }
        } else {
            postStatus("Failed to setGimbalSpeed: null value");
            Log.d(LOG_TAG, "Failed to setGimbalSpeed: null value");
        }
    }

    /**
     * Uploads or starts the route, converting an AGL route to HAL first
     */
    @Override
    protected void uploadRoute(RouteTask rt) {
        // A route not in HAL form needs a base height. Without one a status is posted and nothing
        // reaches the service; otherwise a HAL copy replaces the route locally before it is sent.
        UASRoute route = rt.getRoute();
        if(!route.isHalAltitude()) {
            Double base = route.getBaseHeight();
            if(base == null) {
                postStatus("Unable to convert AGL route to HAL.");
                return;
            }
            route = toHalRoute(route, base);
        }

        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            // In upload mode the route is sent with this object as the callback; otherwise it is
            // handed to runRouteTask.
            if(rt.isUpload()) {
                dji.uploadRoute(route, this); // this is a callback
            } else {
                dji.runRouteTask(route);
            }
        }
    }

    @Override
    public double getBaseHeightAgl() {
        return super.getBaseHeightAgl();
    }

    @Override
    public double getBaseFocusDistance() {
        return super.getBaseFocusDistance();
    }

    @Override
    public double getBaseSlantRange() {
        return super.getBaseSlantRange();
    }

    @Override
    public double getBaseGroundDistance() {
        return super.getBaseGroundDistance();
    }

    @Override
    public void validateRouteAltitudes(UASRoute route,
                                       final ValidationReport report,
                                       UASItem.ActionCallback callback) {
        // warn about SAFELY points that would be too low along their leg
        double[] lengths = route.getDistances();

        // lengths is indexed by each point's position in the list, so getDistances must give at
        // least one entry per point. Only SAFELY points are checked, against home altitude and leg
        // length. A clearance below 0, such as -12, adds a warning naming the point, and the
        // base's checks run afterwards.
        int i = 0;
        List<UASPoint> pointList = route.getPointList();
        for (UASPoint point : pointList) {
            if(point.getSafetyMode() == UASPoint.SafetyMode.SAFELY) {
                double subLength = lengths[i];
                double clearance = point.computeClearance(getHomeLocation().
                        getAltitude(), subLength);
                if (clearance < 0) {
                    String msg = String.format(
                            "Route point %d \"%s\" too low (%s) increase altitude or change go to mode to \"Point to Point\"",
                            point.getIndex(),
                            point.getName(),
                            NumberParser.formatDistance(clearance));
                    Log.e(LOG_TAG, msg);
                    report.addMessage(msg, ValidationReport.Severity.WARN);
                }
            }
            i++;
        }

        super.validateRouteAltitudes(route, report, callback);
    }

    @Override
    public double getHomeAltitude() {
        // Only a connected platform reports a home altitude, read from the connection's static
        // cache; otherwise, or when the cache is null, the result is 0.
        if(isPlatformConnected()) {
            Double val = ATAKGoServiceConnection.getCachedDoubleValue();
            if(val != null) {
                return val;
            } else {
                return 0.;
            }
        } else {
            return 0.;
        }
    }

    /**
     * Get the time of the last update received from platform or reflector.
     *
     * @return the last update time, -1 if unknown
     */
    @Override
    public long getLastUpdateTime() {
        // While recording, the video record time is used; otherwise the reflector's time. A
        // missing connection while recording gives -1 without trying the reflector.
        if(isRecordingEnabled()) {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                return dji.getVideoRecordTime();
            }
        } else {
            Reflector reflector = getReflector();
            if(reflector != null) {
                return reflector.getLastUpdateTime();
            }
        }

        return -1;
    }

    @Override
    public void resetAircraft() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            dji.zoomOut();
        }
    }

    @Override
    public void restartAircraft() {
        // Sends a reboot request; without a connection nothing happens and no status is posted.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            dji.rebootAircraft();
        }
    }

    @Override
    public int getFlightModeCode() {
        // Without a connection the flight mode code is 0.
        int ret = 0;
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            ret = dji.getFlightMode();
        }
        return ret;
    }

    @Override
    public int getFlightStatusCode() {
        // Without a connection the flight status code is 0.
        int ret = 0;
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            ret = dji.getFlightStatus();
        }
        return ret;
    }


    @Override
    public UASItem createInstance(ar item, boolean prefs) {
        // Uses the two-argument constructor, so the new item is always the V4 variant, whatever
        // this instance's tag.
        return new DjiUasPlatform(item, prefs);
    }

    /**
     * @return the config view for this specific UAS
     */
    @Override
    public UASConfigSelectorView createConfigSelector() {
        // The label tells the user whether the support app for PLATFORM_NAME is installed. The
        // startup warning preference is suppressed each time the view is built, and a list of
        // supported aircraft is appended as a second TextView.
        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getContext());
        UASConfigSelectorView cfgView = (UASConfigSelectorView) inflater.inflate(PluginResources.Layout.config_no_additional_settings, null);
        TextView uasView = (TextView)cfgView.findViewById(PluginResources.ViewIds.config_TextView);

        SettingsManager settings = SettingsManager.getInstance();
        boolean added = settings.isSupportAppInstalled(PLATFORM_NAME);
        uasView.setText(added ? "No Additional Settings" : "Install or update support apps");

        suppressPreference("uastool.dji.pref_dont_show_startup_warning");

        TextView tv = new TextView(UASToolDropDownReceiver.getInstance().getContext());
        cfgView.addView(tv);
        tv.setText("DJI Supported Platforms:\n" +
                "\tSpark Series\n" +
                "\tMavic Series\n" +
                "\t\tMini SE\n" +
                "\t\tMavic Air\n" +
                "\t\tMavic Mini\n" +
                "\tMavic 2 Series\n" +
                "\t\tMavic 2 Enterprise Dual\n" +
                "\t\tMavic 2 Enterprise\n" +
                "\t\tMavic 2 Enterprise Advanced\n" +
                "\t\tMavic Air 2\n" +
                "\t\tMavic Air 2s\n" +
                "\t\tMavic Pro\n" +
                "\t\tMavic Mini 2\n" +
                "\tPhantom Series\n" +
                "\t\tPhantom 3 4K\n" +
                "\t\tP4 Multispectral\n" +
                "\t\tPhantom 4 RTK (No-Monitor RC)\n" +
                "\t\tPhantom 4 Pro v2\n" +
                "\t\tPhantom 4 Pro\n" +
                "\t\tPhantom 4 Advanced\n" +
                "\t\tPhantom 4\n" +
                "\t\tPhantom 3 Professional\n" +
                "\t\tPhantom 3 Advanced\n" +
                "\t\tPhantom 3 Standard\n" +
                "\t\tPhantom 3 4k\n" +
                "\tInspire Series\n" +
                "\t\tInspire 1\n" +
                "\t\tInspire 1 Pro\n" +
                "\t\tInspire 2\n" +
                "\tMatrice 200 Series\n" +
                "\t\tM200 V2\n" +
                "\t\tM210 V2\n" +
                "\t\tM210 RTK V2");

        return cfgView;
    }

    /*
        sets the frequency band of the airlink
     */
    public void setAirLinkFrequencyBand(String val) {
        // As in the other air link setters, empty input only posts a status, and valid input is
        // dropped without a connection.
        if (val.isEmpty()) {
            postStatus("Failed to setAirLinkFreqBand: null value");
            Log.d(LOG_TAG, "Failed to setAirLinkFreqBand: null value");
        } else {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if (dji != null) {
                dji.setAirLinkFrequencyBand(val);
            }
        }
    }

    /**
     * @param val the gimbal position
     */
    public void setGimbalPosition(String val) {
        if (val.isEmpty()) {
            postStatus("Failed to setGimbalPosition: null value");
            Log.d(LOG_TAG, "Failed to setGimbalPosition: null value");
        } else {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if (dji != null) {
                dji.setNote(val);
            }
        }
    }

    /*
        sets the channel mode of the airlink
     */
    public void setAirLinkChannelMode(String val) {
        if (val.isEmpty()) {
            postStatus("Failed to setAirLinkChanMode: null value");
            Log.d(LOG_TAG, "Failed to setAirLinkChanMode: null value");
        } else {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if (dji != null) {
                dji.setAirLinkChannelMode(val);
            }
        }
    }

    /*
        sets the frequency point of the airlink
     */
    public void setAirLinkFrequencyPoint(Integer val) {
        // This setter takes an Integer, so the rejected case is null rather than empty text.
        if (val == null) {
            postStatus("Failed to setAirLinkFreqPoint: null value");
            Log.d(LOG_TAG, "Failed to setAirLinkFreqPoint: null value");
        } else {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if (dji != null) {
                dji.setAirLinkFrequencyPoint(val);
            }
        }
    }

    /**
     * Set the bandwidth to use for the airlink
     */
    public void setAirLinkBandwidth(String val) {
        if(val.isEmpty()) {
            postStatus("Failed to setAirLinkBandwidth: null value");
            Log.d(LOG_TAG, "Failed to setAirLinkBandwidth: null value");
        } else {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if (dji != null) {
                dji.setAirLinkBandwidth(val);
            }
        }
    }

    public void setAirLinkEnabled(boolean enabled) {
        // No input check: the flag goes straight to the service when a connection exists.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.setAirLinkEnabled(enabled);
        }
    }

    /**
     * Returns null both without a connection and when the service has no info, so callers must
     * check.
     */
    public DJIAirLinkInfo getAirLinkInfo() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            return dji.getAirLinkInfo();
        }
        return null;
    }

    public String getAircraftModel() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            return dji.getCallsign();
        }
        return null;
    }

    /**
     * Without a connection the aircraft counts as not flying.
     */
    public boolean isFlying() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            return dji.isFlying();
        }
        return false;
    }

    /**
     * Shows the remote controller pairing screen
     */
    @Override
    public void showRcPairScreen() {
        // The pairing screen replaces the current screen of the fragment being shown, with this
        // item attached.
        LayoutInflater inflater = LayoutInflater.from(appContext);
        DJIRCPairScreen rcPairScreen = (DJIRCPairScreen) inflater.inflate(PluginResources.Layout.dji_rc_pair_screen, null);
        UASToolFragment pager = UASToolDropDownReceiver.getInstance().getFragmentHost().getCurrentFragment();
        pager.setCurrentScreen(rcPairScreen, this, pager);
    }

    /**
     * @return battery voltage, 0 when not connected
     */
    @Override
    public float getBatteryVoltage() {
        // Returns 0 without a connection, so a reading of 0 V and a missing connection look the
        // same to callers.
        float ret = 0;
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            ret = dji.getBatteryVoltage();
        }
        return ret;
    }

    @Override
    public float getThrottleLevel() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        float ret = 0;
        if(dji != null) {
            ret = dji.getVerticalSpeed();
        }
        return ret;
    }

    @Override
    public float getBatteryPercent() {
        // Returns 0 without a connection; getBatteryLevel builds on this value.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        float ret = 0;
        if(dji != null) {
            ret = dji.getBatteryPercent();
        }
        return ret;
    }

    /** The charge the companion reports (percent) as the 0..1 level that the battery bar shows. */
    @Override
    public double getBatteryLevel() {
        // 85 percent gives 0.85, and a disconnected platform gives 0.
        return getBatteryPercent() / 100.0;
    }

    /**
     * The satellites the companion reports, kept as the item's count (which its GPS fix reads) for
     * the GPS widget; -1 (no GPS widget) while not connected.
     */
    @Override
    public int getSatelliteCount() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        // Also writes the inherited satelliteCount, so each call refreshes the base's value; -1
        // marks a missing connection.
        satelliteCount = dji != null ? dji.getSatelliteCount() : -1;
        return satelliteCount;
    }

    @Override
    public boolean hasGpsInfo() {
        // True for any count of 0 or more from a connection, including 0.
        return getSatelliteCount() >= 0;
    }

    /** The GPS signal level (0..5) the companion reports, which the GPS widget's bar shows. */
    @Override
    public int getGpsSignalStrength() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        // Returns -1 when there is no connection.
        return dji != null ? dji.getSatelliteStrength() : -1;
    }

    /** A tap on the GPS widget opens the DJI GPS drawer. */
    @Override
    public int getGpsEditLayoutId() {
        return getGpsDrawerLayout();
    }

    @Override
    public float getAirSpeed() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        float ret = 1;
        if(dji != null) {
            ret = dji.getZoomMax();
        }
        return ret;
    }

    @Override
    public float getFocusDistance() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        float ret = 1;
        if(dji != null) {
            ret = dji.getZoomMin();
        }
        return ret;
    }

    @Override
    public float getZoomRatio() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        // Returns 1 without a connection, which leaves the divisions in createAircraftItem and
        // updateGeoref unchanged.
        float ret = 1.f;
        if(dji != null) {
            ret = dji.getZoomLevel();
        }
        return ret;
    }

    @Override
    public float getGimbalMaxAngle() {
        float ret = 0.f;
        if(isPlatformConnected()) {
            ret = ATAKGoServiceConnection.getAircraftAltitude();
        }

        return ret;
    }

    @Override
    public float getMaxAgl() {
        return maxAglMeters;
    }

    @Override
    public void setMaxAgl(Float maxAgl) {
        // The value is stored locally and also written as text to value.route.agl.max, so 120.0f
        // becomes "120.0".
        maxAglMeters = maxAgl;
        setConfigValue("value.route.agl.max", String.valueOf(maxAgl));
    }

    @Override
    public float getVfovLimit() {
        return vfovLimit;
    }

    @Override
    public void setVfovLimit(Float limit) {
        vfovLimit = limit;
    }

    @Override
    public int getButtonBarLayout() {
        // The platform's own button bar is used only while connected; otherwise the base layout is
        // used.
        if(isPlatformConnected()) {
            return PluginResources.Layout.video_ui_op_dji_buttonbar;
        }
        return super.getButtonBarLayout();
    }

    @Override
    public int getCameraSettingsLayout() {
        return PluginResources.Layout.video_ui_dji_camera_settings;
    }

    @Override
    public int getGpsDrawerLayout() {
        return PluginResources.Layout.dji_drawer_gps_edit;
    }

    /** The video UI's link widget is the air link widget where the platform has one. */
    @Override
    public int getLinkLayout() {
        return getAirLinkWidgetLayout();
    }

    /** The more menu offers the platform's settings screen. */
    @Override
    public List<PluginMenuItem> getMenuItems() {
        // The base's items come first, and the platform settings entry follows them.
        List<PluginMenuItem> items = super.getMenuItems();
        items.add(platformSettingsMenuItem(PluginResources.StringIds.dji_platform_settings));
        // and the DJI menu's entries (flight assistance, flight restrictions), each handed to
        // onMenuItemSelected
        PopupMenu djiMenu = new PopupMenu(appContext, MapView.getMapView());
        djiMenu.getMenuInflater().inflate(PluginResources.Menu.djimenu_more, djiMenu.getMenu());
        // The PopupMenu only inflates the menu resource and is never shown. Only entries inside
        // submenus become items, so a top-level entry without a submenu adds nothing.
        for (int i = 0; i < djiMenu.getMenu().size(); i++) {
            Menu group = djiMenu.getMenu().getItem(i).getSubMenu();
            for (int j = 0; group != null && j < group.size(); j++) {
                final MenuItem entry = group.getItem(j);
                PluginMenuItem item = new PluginMenuItem();
                item.text = String.valueOf(entry.getTitle());
                // Each click closes the more menu, then routes the entry through
                // onMenuItemSelected, which acts only when the video UI is a drawer factory.
                item.onClick = new Runnable() {
                    @Override
                    public void run() {
                        MoreMenuManager.getInstance().hideMenu();
                        onMenuItemSelected(entry);
                    }
                };
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getAirLinkWidgetLayout() {
        // Only V5 has an air link widget; -1 means none, and getLinkLayout passes that value on.
        switch(super.detailTag) {
            case "_DJIV5_":
                return PluginResources.Layout.video_ui_dji_airlink_widget;
            default:
                return -1;
        }
    }

    @Override
    public int getAirLinkDrawerLayout() {
        // Same rule as the widget layout: a drawer exists for V5 only, and -1 otherwise.
        switch(super.detailTag) {
            case "_DJIV5_":
                return PluginResources.Layout.dji_drawer_airlink_edit;
            default:
                return -1;
        }
    }

    @Override
    public boolean supportsTasks() {
        return true;
    }

    /**
     * Refreshes in order: connection state, then the video data rate flag for the tag, then the
     * LRF flag. It runs on every camera settings change.
     */
    public void refreshCapabilities() {
        refreshConnectionState();
        refreshVideoDataRateCapability();
        refreshLrfCapability();
    }

    @Override
    public void onCameraSettingsChanged(DJICameraSettings settings) {
        // Capabilities are refreshed even when settings is null. On V5 the locked flag picks the
        // mode, locked giving PHOTO and unlocked VIDEO; V4 ignores the settings.
        refreshCapabilities();

        if(settings != null) {
            switch(super.detailTag) {
                case "_DJIV5_": {
                    if(settings.locked) {
                        cameraMode = CameraMode2.PHOTO;
                    } else  {
                        cameraMode = CameraMode2.VIDEO;
                    }
                }
                default:
                    break;
            }
        }
    }

    /**
     * Builds the aircraft item from the latest service telemetry.
     *
     * @return the aircraft item, or null when not connected or on error
     */
    @Override
    public IAircraftItem createAircraftItem() {

        final ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        IAircraftItem msg = null;
        if(dji != null) {
            msg = dji.getAircraftItem();
        }
        if (msg != null) {
            try {
                // The item's title is always set to the display name.
                msg.title = displayName;

                PointD pixelOffset = getPixelOffset();
                // When both pixel offsets are positive they replace x and y. Otherwise x and y are
                // divided by the zoom ratio, so x = 40 at zoom 2 becomes 20; a zero or negative
                // ratio leaves them unchanged.
                if(pixelOffset != null && pixelOffset.x > 0 && pixelOffset.y > 0) {
                    msg.x = pixelOffset.x;
                    msg.y = pixelOffset.y;
                } else {
                    zoomRatio = getZoomRatio();
                    if (zoomRatio > 0) {
                        msg.x = msg.x / zoomRatio;
                        msg.y = msg.y / zoomRatio;
                    }
                }

                // the item holds the position, speed and attitude the companion reports (unlike v4's reportDjiState,
                // no v5 push gives it one), so it is ready: the Widgets menu shows its toggles
                updateLocation(new GeoPoint(msg.latitude, msg.longitude, msg.altitude), msg.speed,
                        msg.heading, msg.yaw, msg.pitch, false);
                // roll is stored after updateLocation. A valid lastPosition then overrides the
                // item's latitude and longitude, and its altitude too when that altitude is valid.
                roll = msg.roll;
                if (lastPosition != null && lastPosition.isValid()) {
                    msg.latitude = lastPosition.getLatitude();
                    msg.longitude = lastPosition.getLongitude();
                    if (lastPosition.isAltitudeValid()) {
                        msg.altitude = lastPosition.getAltitude();
                    }
                }

                // Recompute the ground elevation unless the flag stayed set
                if ((!msg.itemFlag || !lastItemFlag)
                        && (!Double.isNaN(msg.latitude) && !Double.isNaN(msg.longitude))) {
                    // The cases: flags false then true recomputes, true then true keeps the old
                    // offset, and NaN coordinates keep it with any flags. altitudeStale is cleared
                    // whenever a lookup is made.
                    altitudeStale = false;
                    altitudeOffset = NumberParser.elevationAt(msg.latitude,
                            msg.longitude);
                }

                // An offset of 0 or NaN (the map has no ground elevation there) is treated as
                // unknown, and the telemetry altitude is kept. Otherwise altitude is offset plus
                // height above ground: an offset of 120 and a height of 30 give 150.
                if(altitudeOffset != 0 && !Double.isNaN(altitudeOffset)) {
                    msg.altitude = altitudeOffset + msg.heightAboveGround;
                }
                // Stored after the check, so the next item compares against this one.
                lastItemFlag = msg.itemFlag;

                // the aircraft's home, which the companion reports with its state
                if (!Double.isNaN(msg.homeLatitude) && !Double.isNaN(msg.homeLongitude))
                    setHomePosition(new GeoPoint(msg.homeLatitude, msg.homeLongitude, msg.homeAltitude));
                aircraftBuilder.applyPosition(msg);
                aircraftBuilder.applyMotion(msg);

                // The field of view is built once and reused until it is missing or unset.
                if(fieldOfView == null || fieldOfView.isUnset()) {
                    fieldOfView = buildFieldOfView();
                }

                aircraftBuilder.applyFieldOfView(msg, fieldOfView);
                // platformType tells the variants apart on the item: "DJIV5" for V5 and
                // PLATFORM_NAME for every other tag.
                msg.platformType = super.detailTag.equals("_DJIV5_") ? "DJIV5" : PLATFORM_NAME;
            } catch(Exception e) {
                Log.e(LOG_TAG, "DJI failed to get AircraftItem: ", e);

                // Any exception drops the whole item. The first failure always posts; later ones
                // post only if more than 5000 ms have passed since the previous failure, which
                // lastErrorTime records every time. Failures at 0, 3000 and 9000 ms post at 0 and
                // 9000 only.
                long nowTime = System.currentTimeMillis();
                if(!errorReported) {
                    errorReported = true;
                    postStatus("Failed to request platform telemetry");
                } else if(nowTime - lastErrorTime > 5000){
                    postStatus("Failed to request platform telemetry");
                }
                lastErrorTime = nowTime;
                return null;
            }
        }

        // Also null when there is no connection or the service has no item.
        return msg;
    }

    @Override
    public ThermalData getThermalData() {
        // The units are read once, then served from the cache until the preference listener
        // refreshes them.
        if(thermalUnitsCache == null) {
            thermalUnitsCache = getThermalUnits();
        }

        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        ThermalData data = null;
        if(dji != null) {
            data = dji.getThermalData(thermalUnitsCache);
        }
        return data;
    }

    @Override
    public void startCotProducer() {
        // isCotRunning is checked outside the lock and cotProducer again inside it. A second
        // caller that passes the outer check then finds the producer already set and creates none.
        if(!isCotRunning()) {
            synchronized (this) {
                if(cotProducer == null) {
                    Log.d(LOG_TAG, "Starting the Cot Producer");
                    cotProducer = new UASItem.CotProducer(this);
                    cotProducer.start();
                }
            }
        } else {
            Log.d(LOG_TAG, "Reflector Local CoT already running");
        }
    }

    @Override
    public void stopCotProducer() {
        if(isCotRunning()) {
            synchronized (this) {
                if (cotProducer != null) {
                    Log.d(LOG_TAG, "Stopping the Cot Producer");
                    // The producer is dropped, so a later start builds a new one.
                    cotProducer.shutdown();
                    cotProducer = null;
                }
            }
        }
    }

    /**
     * Marks the task progress active before passing the update on
     */
    @Override
    public void onTaskWidgetUpdate(String status, String details) {
        // A status with no matching progress is ignored and never reaches the base. A known one is
        // marked active first, so the base sees it as active.
        final TaskWidget.TaskProgress progress = getTaskProgress(status);
        if(progress == null)
            return;

        progress.active = true;
        super.onTaskWidgetUpdate(status, details);
    }

    /**
     * Snaps the gimbal between 0, -45 and -90 degrees pitch (V4) or asks the service to snap (V5)
     */
    @Override
    public void snapGimbal() {
        // On V4 the snap cycles by the current pitch. A pitch between -92 and -88 goes to 0; one
        // between -47 and -43 goes to -90; anything else, such as 0 or -30, goes to -45. Repeated
        // snaps therefore run 0, -45, -90, 0. V5 calls startTask on the service instead.
        switch(super.detailTag) {
            case DETAIL_TAG_V4: {
                if(getGimbalPitch() > -92 && getGimbalPitch() < -88) {
                    setGimbalPitch(0);
                } else if(getGimbalPitch() > -47 && getGimbalPitch() < -43) {
                    setGimbalPitch(-90);
                } else {
                    setGimbalPitch(-45);
                }
            } break;
            case "_DJIV5_": {
                ATAKGoServiceConnection dji = DJIMonitor.getConnection();
                if (dji != null) {
                    dji.startTask();
                }
            } break;
            default: {
                postStatus("ERROR snapGimbal unexpected tag " + super.detailTag);
                Log.d(LOG_TAG, "ERROR snapGimbal unexpected tag " + super.detailTag);
            } break;
        }
    }

    @Override
    public void resetGimbal() {
        // A disconnected platform uses the base reset. A connected one posts the resetting status
        // and calls stopTaskNow; nothing happens if the connection lookup returns null.
        if(!isPlatformConnected()) {
            super.resetGimbal();
            return;
        }
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            postStatus(appContext.getString(PluginResources.StringIds.resetting_gimbal));
            dji.stopTaskNow();
        }
    }

    /**
     * @param altitude the altitude
     */
    @Override
    public void quickTakeoff(double altitude) {
        // Active tasks are cancelled, then the new limit is sent (not the base's "not supported").
        // The value is rounded to an int, so 120.5 becomes 121.
        cancelActiveTasks();

        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null)
            connection.quickTakeoff((int)Math.round(altitude));
    }

    @Override
    public void changeAltitude(double altitude) {
        // This follows the same order as quickTakeoff, and the value is rounded the same way:
        // 60.4 becomes 60.
        cancelActiveTasks();

        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null)
            connection.quickAltitude((int)Math.round(altitude));
    }

    @Override
    public void returnToHome() {
        // Same order as quickTakeoff: active tasks are cancelled first, then the command is sent
        // when a connection exists.
        cancelActiveTasks();

        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null)
            connection.quickRTH();
    }

    @Override
    public void land() {
        // Cancels active tasks before requesting the landing, as the other quick commands do.
        cancelActiveTasks();

        ATAKGoServiceConnection connection = DJIMonitor.getConnection();
        if(connection != null)
            connection.quickLanding();
    }

    /**
     * The sticks as the joystick listener gives them (roll, pitch, yaw, throttle; down positive)
     * become the companion's virtual stick positions (left horizontal and vertical, right
     * horizontal and vertical; up positive), pushed while the virtual joystick is on.
     */
    @Override
    public void setStickValues(float[] sticks) {
        // Example: roll 0.2, pitch -0.5, yaw 0.1 and throttle 0.4 store 0.1, -0.4, 0.2 and 0.5 in
        // setGeorefData's four slots, which here carry stick positions.
        setGeorefData(sticks[2], -sticks[3], sticks[0], -sticks[1]);
    }

    /** The gamepad's sticks fly the aircraft while its virtual sticks are fed. */
    @Override
    public boolean isFlightControlActive() {
        return telemetryTask != null;
    }

    /**
     * Stores the virtual stick positions pushed to the service while the virtual joystick is on
     * (the companion's left horizontal, left vertical, right horizontal, right vertical).
     */
    @Override
    public void setGeorefData(float pitch, float roll, float heading, float fov) {
        georefPitch = pitch;
        georefRoll = roll;
        georefHeading = heading;
        georefFov = fov;
    }

    public void setExternalPosition(LaserInfo laserInfo) {
        // Passing null clears the position, after which getExternalPosition returns null.
        externalPositionRef.set(laserInfo);
    }

    @Override
    protected void updateGeoref(UASItem.GeorefData data) {
        // The field of view follows the same rule as the aircraft item: pixel offsets when both
        // are positive, otherwise hfov and vfov divided by the zoom ratio. For example, 60 at
        // ratio 3 gives 20.
        PointD pixelOffset = getPixelOffset();
        if(pixelOffset != null && pixelOffset.x > 0 && pixelOffset.y > 0) {
            data.hfov = pixelOffset.x;
            data.vfov = pixelOffset.y;
        } else {
            float ratio = getZoomRatio();
            if(ratio > 0) {
                data.hfov = data.hfov / ratio;
                data.vfov = data.vfov / ratio;
            }
        }

        // A valid tracked location replaces the latitude and longitude.
        GeoPoint location = getTrackedLocation();
        if(location != null && location.isValid()) {
            data.lat = location.getLatitude();
            data.lon = location.getLongitude();
        }

        // Altitude sources in order of preference: the tracked location's own valid altitude;
        // otherwise data.alt plus a known offset, such as 30 + 120 = 150; otherwise data.alt
        // unchanged, flagged to applyGeoref as unknown.
        double altitude = data.alt;
        boolean altitudeKnown = true;
        if(location != null && location.isValid() && location.isAltitudeValid()) {
            altitude = location.getAltitude();
        } else {
            double offset = getAltitudeOffset();
            if(!Double.isNaN(offset) && offset != 0) {
                altitude += offset;
            } else {
                altitudeKnown = false;
            }
        }

        // A NaN in position, altitude, pitch, heading or either field of view skips applyGeoref
        // and logs the values. The log shows data.alt, not the adjusted altitude.
        if(!Double.isNaN(data.lat) && !Double.isNaN(data.lon) && !Double.isNaN(altitude)
                && !Double.isNaN(data.pitch) && !Double.isNaN(data.heading)
                && !Double.isNaN(data.hfov) && !Double.isNaN(data.vfov)) {
            applyGeoref(new GeoPoint(data.lat, data.lon, altitude),
                    data.pitch, data.heading, data.hfov, data.vfov, altitudeKnown);
            return;
        }
        Log.d(LOG_TAG, "DJI bad georef data - LAT: " + data.lat + "  LON: " + data.lon + "  ALT: " + data.alt
                + "  PITCH: " + data.pitch + "  HEAD: " + data.heading + "  HFOV: " + data.hfov + "  VFOV: " + data.vfov);
    }

    /**
     * @param slantDistance the slant distance to the target
     * @param heading the bearing to the target
     */
    @Override
    protected void moveGimbalTo(double slantDistance, double heading) {
        // Passes the distance and heading straight to lookAtPoint.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.lookAtPoint(slantDistance, heading);
        }
    }

    /**
     *
     * @param lla the gimbal target location
     */
    @Override
    protected void pointGimbalAt(GeoPoint lla) {
        // Without a valid aircraft location no bearing can be formed, so nothing is sent.
        // Otherwise the bearing and straight-line distance to the target go to lookAtPoint.
        GeoPoint aircraftLocation = getAircraftLocation();
        if (aircraftLocation == null || !aircraftLocation.isValid()) {
            return;
        }

        final double groundByPlatform = getAircraftLocation().bearingTo(
                lla);
        final double slantDistance = NumberParser.distanceBetween(
                getAircraftLocation(), lla);

        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.lookAtPoint(slantDistance, groundByPlatform);
        }
    }

    /**
     * Converts the screen point to gimbal offsets using the current field of view
     */
    @Override
    protected void steerGimbalTo(PointD screenPoint) {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            // Offsets are computed from the screen point and both fields of view, then passed to
            // lookAtPointDelta as y then x. When the fields of view are unknown, both FOV
            // arguments are 0.
            PointD angles = NumberUtils2.getAngleOffsets(screenPoint, getHorizontalFov(), getVerticalFov());
            dji.lookAtPointDelta(angles.y, angles.x);
        }
    }

    @Override
    public void setHomePoint(GeoPoint point) {
        // Passes null as the result holder, so the service reply is posted as a status.
        applyHomePoint(point, null);
    }

    /**
     * Sets the home point; the service reply is stored in result when given, otherwise posted.
     */
    public void applyHomePoint(GeoPoint point, AtomicReference<String> result) {
        // The base stores the point first. A point with a valid altitude also becomes
        // altitudeOffset, which later aircraft items and georef use until the next elevation
        // lookup. A null point stops after the base call.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        super.setHomePoint(point);
        if(point != null) {
            if(point.isAltitudeValid()) {
                altitudeOffset = point.getAltitude();
            }
            String msg;
            if(dji != null) {
                msg = dji.setHomePosition(point.getLatitude(), point.getLongitude());
            } else {
                msg = appContext.getString(PluginResources.StringIds.no_uas_connected);
            }
            // With a result holder, the reply (or the no-connection text) is handed back instead
            // of posted. Without one, an empty reply is not posted.
            if(result != null) {
                result.set(msg);
                return;
            }
            if(!TextUtils.isEmpty(msg)) {
                postStatus(msg);
            }
        }
    }

    @Override
    public String getVideoUiTitle() {
        return VideoUIBase.getTitle(this);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void rollGimbal(double degrees) {
        // The support check comes first and may refresh the gimbal limits. The base call runs
        // before the service is asked to roll.
        if(isGimbalRollSupported()) {
            super.rollGimbal(degrees);
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if (dji != null) {
                dji.rollGimbal(degrees);
            }
        } else {
            Log.d(LOG_TAG, "Failed to roll gimbal: not supported by uas");
        }
    }

    @Override
    public void rotateGimbalYaw(double degrees) {
        // Unsupported yaw posts a localized status; supported yaw with no connection does nothing.
        if(isGimbalYawSupported()) {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                dji.yawGimbal(degrees);
            }
        } else {
            postStatus(appContext.getString(PluginResources.StringIds.dji_does_not_support_gimbal_yaw));
        }
    }

    @Override
    public void setGimbalYawSteer(float yawDegrees) {
        // Same checks as rotateGimbalYaw; the steer variant's status gains " (steer)".
        if(isGimbalYawSupported()) {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                dji.yawGimbalSteer(yawDegrees);
            }
        } else {
            postStatus(appContext.getString(PluginResources.StringIds.dji_does_not_support_gimbal_yaw) + " (steer)");
        }
    }

    /**
     * Set the gimbal's pitch as requested
     *
     * @param pitchDegrees the requested pitch
     */
    @Override
    public void setGimbalPitch(double pitchDegrees) {
        // Pitch is sent unchanged, unlike in the steer variant.
        if(isGimbalPitchSupported()) {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                dji.pitchGimbal(pitchDegrees);
            }
        } else {
            postStatus("This DJI UAS does not support gimbal pitch");
        }
    }

    @Override
    public void setGimbalPitchSteer(float pitchDegrees) {
        // The sign is flipped for the service, so a steer of 10 is sent as -10.
        if(isGimbalPitchSupported()) {
            ATAKGoServiceConnection dji = DJIMonitor.getConnection();
            if(dji != null) {
                dji.pitchGimbalSteer(-pitchDegrees);
            }
        } else {
            postStatus("This DJI UAS does not support gimbal pitch (steer)");
        }
    }


    /**
     * Sets the camera zoom level.
     *
     * @param zoomFactor the zoom factor
     */
    @Override
    public void setZoomLevel(float zoomFactor) {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.setZoomRatio(zoomFactor);
        }
    }

    /** Continuous zoom of the aircraft's camera by the rate's sign: in, out, 0 stops. */
    @Override
    public void setZoomRate(float rate) {
        // The base sees the full rate first; the service gets only its sign, so 0.7 becomes 1,
        // -0.2 becomes -1, and 0 stops.
        super.setZoomRate(rate);
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.setZoomContinuous((int) Math.signum(rate));
        }
    }

    /** One zoom step: the zoom lens's next gear. */
    @Override
    public void zoomIn() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.zoomIn();
        }
    }

    @Override
    public void zoomOut() {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.zoomOut();
        }
    }

    /**
     * Sets the camera focus distance
     *
     * @param focusDistance the focus distance
     */
    @Override
    public void setCameraFocus(float focusDistance) {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            dji.setZoomContinuous((int) focusDistance);
        }
    }

    @Override
    public void setFocusLandscape() {
        // No focus command is sent; the user only gets a status.
        postStatus(appContext.getString(PluginResources.StringIds.dji_has_not_impl_landscape_focus));
    }

    @Override
    public void setFocusMacro() {
        postStatus(appContext.getString(PluginResources.StringIds.dji_has_not_imp_macro_focus));
    }

    @Override
    public void unlockPlatform() {
        // An empty tag is refused. Otherwise the monitor receives 4, 5, or -1 for an unknown tag.
        if(TextUtils.isEmpty(super.detailTag)) {
            postStatus("Failed to unlock platform: null detail tag");
            Log.d(LOG_TAG, "DJI failed to unlock platform: null detail tag");
        } else {
            DJIMonitor.unlock(getDetailVersion());
        }
    }

    /**
     *
     * @return 4 for V4, 5 for V5, -1 otherwise
     */
    public int getDetailVersion() {
        int ret = -1;
        switch(super.detailTag) {
            case DETAIL_TAG_V4:
                ret = 4;
                break;
            case "_DJIV5_":
                ret = 5;
                break;
            default:
                Log.e(LOG_TAG, "Unknown detail tag");
                break;
        }
        return ret;
    }

    /**
     * Turns the virtual joystick on or off: the companion's virtual stick mode and the stick feed.
     *
     * @return always true
     */
    @Override
    public boolean setVirtualJoystickEnabled(boolean b) {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            // The service's stick mode changes only with a connection, but the push starts or
            // stops regardless, and each tick looks the connection up again.
            dji.setVirtualStickMode(b);
        }
        // The stick fields read by the pusher are set through setGeorefData.
        if (b) {
            startTelemetryPushing();
        } else {
            stopTelemetryPushing();
        }
        return true;
    }

    /**
     * Notified of changes to the <code>SharedPreferences</code>.
     *
     * @param prefs the preferences that changed
     * @param key   the key of the preference that changed, can be null
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only two keys are handled, and a null key is ignored. The LRF value is read from the
        // receiver's preferences, not from the instance passed in.
        if(key != null) {
            if (key.equals("uastool.pref_ui_lrf_on")) {
                setLrfEnabled(UASToolDropDownReceiver.getPrefs().getBoolean(
                        "uastool.pref_ui_lrf_on", PrefDefaults.LRF_ON_DEFAULT));
            } else if(key.equals("uastool.dji.thermal.units")) {
                thermalUnitsCache = getThermalUnits();
            }
        }
    }

    public String getThermalUnits() {
        // The first entry of the thermal units array resource is the default when the preference
        // is unset.
        String[] defaults = appContext.getResources().getStringArray(PluginResources.Array2.dji_thermal_units);
        return prefs.getString("uastool.dji.thermal.units", defaults[0]);
    }

    /**
     * Turn the LRF on or off
     *
     * @param enabled the lrf enabled state
     */
    public void setLrfEnabled(boolean enabled) {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if (dji != null) {
            // Without a connection the change is not sent; the preference listener sends it again
            // on the next change of the LRF key.
            dji.setLRFOn(enabled);
        }
    }

    /**
     *
     * @param enabled the requested recording state
     */
    @Override
    public void setRecording(boolean enabled) {
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        // Acts only with a connection and a real change of state. The recording state flips only
        // when the service call succeeds; otherwise a toast is shown.
        if (dji != null && recordingActive != enabled) {
            try {
                dji.toggleVideoRecord();
                setRecordingState(enabled);
            } catch(Exception ex) {
                UASToolDropDownReceiver.showToast("Unable to record on Aircraft: " + ex.getMessage());
            }
        }
    }

    /** The record button in video mode: the aircraft's camera starts or stops recording. */
    @Override
    public void toggleRecording() {
        // Requests the opposite of the local flag. Because the flag stays unchanged after a failed
        // toggle, the next call asks for the same state again.
        setRecording(!recordingActive);
    }

    @Override
    public Reflector createReflector(Context context) {
        // The new reflector is also stored in the inherited reflector field.
        return this.reflector = new DjiReflector(context, this);
    }

    /**
     * Stores the recording state and updates the record control when saving to the aircraft
     * @param s the recording state
     */
    public void setRecordingState(boolean s) {
        // An equal state returns without calling the base, so repeated calls with the same value
        // do not toggle it twice.
        if(recordingActive != s) {
            recordingActive = s;
            // the item's recording state, which the video UI's record control shows
            super.toggleRecording();
            // When batteryValue matches the save-to-aircraft key, the record control is also
            // told through setRecordEnabled.
            if(batteryValue.equals(Defaults.SaveMode.SAVE_TO_AIRCRAFT.key))
                UASToolDropDownReceiver.getInstance().setRecordEnabled(recordingActive);

        }
    }

    /**
     * Reports new error codes from the aircraft and removes ignored ones from the list
     * @param errorCodeList pairs of error code and message
     */
    public void handleErrorCodes(List<Pair<Integer, String>> errorCodeList) {
        // The list passed in is changed: ignored codes are removed from it before it becomes the
        // stored list. A code is posted only if the previous list lacked it. For example, previous
        // [12] and new [0, 12, 20 "Low"] removes 0, skips 12 and posts "Low (0x14)". A code that
        // disappears and later returns is posted again.
        Iterator<Pair<Integer, String>> pairIterator = errorCodeList.iterator();
        scrubLoop:
        while(pairIterator.hasNext()) {
            Pair<Integer, String> pair = pairIterator.next();
            if(ignoredErrorCodes.contains(pair.first)) {
                pairIterator.remove();
                continue;
            }
            if(this.errorCodeList != null) {
                for (Pair<Integer, String> item : this.errorCodeList) {
                    if (pair.first.equals(item.first)) {
                        // The label continues with the next incoming pair, not just the inner
                        // loop.
                        continue scrubLoop;
                    }
                }
            }

            postStatus(pair.second + " (0x" + Integer.toHexString(pair.first) + ")");
            Log.d(LOG_TAG, pair.second + " (0x" + Integer.toHexString(pair.first) + ")");
        }
        lastErrorListTime = System.currentTimeMillis();
        this.errorCodeList = errorCodeList;
    }

    @Override
    protected void initConfigValues() {
        // All values are stored as text, and the orbit speed units are ANGULAR. The gimbal bar
        // mode depends on the tag: CAMERA for V4 and unknown tags, STEER for V5.
        configValues.put("value.route.speed.min", "1.0");
        configValues.put("value.route.speed.max", "15.0");
        configValues.put("value.route.speed.default", "8.0");
        configValues.put("value.route.agl.min", "5.0");
        configValues.put("value.route.agl.max", "500.0");
        configValues.put("value.route.agl.default", "61.0");
        configValues.put("value.route.orbitradius.min", "5.0");
        configValues.put("value.route.orbitradius.max", "500.0");
        configValues.put("value.route.orbitradius.default", "10.0");
        configValues.put("value.route.orbitspeed.min", "1.0");
        configValues.put("value.route.orbitspeed.max", "50.0");
        configValues.put("value.route.orbitspeed.default", "20.0");
        configValues.put("value.route.orbitspeed.unitstype", "ANGULAR");
        configValues.put("value.route.orbitcount.min", "0");
        configValues.put("value.route.orbitcount.max", "1000");
        configValues.put("value.route.orbitcount.default", "1");
        switch(super.detailTag) {
            case DETAIL_TAG_V4:
                configValues.put("value.gimbalbar.mode", GimbalBarWidget.GimbalMode2.CAMERA.name());
                break;
            case "_DJIV5_":
                configValues.put("value.gimbalbar.mode", GimbalBarWidget.GimbalMode2.STEER.name());
                break;
            default:
                Log.d(LOG_TAG, "DJI unknown DETAIL_TAG: " + super.detailTag);
                configValues.put("value.gimbalbar.mode", GimbalBarWidget.GimbalMode2.CAMERA.name());
                break;
        }
    }

    @Override
    protected void initCapabilities() {
        // The base capabilities come first and are overwritten here. The V5 block must stay after
        // the shared entries because it overrides several of them, turning flight mode on and the
        // orbit features off. refreshCapabilities can later change video.datarate and lrf.
        super.initCapabilities();
        Boolean enabled = Boolean.TRUE;
        Boolean disabled = Boolean.FALSE;
        homeLock.put("capability.route.point.orbit", enabled);
        homeLock.put("cap.route.lookatpoint", enabled);
        homeLock.put("cap.route.takeoff", enabled);
        homeLock.put("capability.route.point.speed", enabled);
        homeLock.put("capability.route.point.altitude", enabled);
        homeLock.put("capability.route.point.heading", enabled);
        homeLock.put("capability.route.point.flightmode", disabled);
        homeLock.put("capability.route.point.gotomode", enabled);
        homeLock.put("capability.route.point.finishaction", enabled);
        homeLock.put("capability.route.point.orbit.radius", enabled);
        homeLock.put("capability.route.point.orbit.speed", enabled);
        homeLock.put("capability.route.point.orbit.count", enabled);
        homeLock.put("capability.route.point.orbit.clockwise", enabled);
        homeLock.put("capability.route.waypoint.action", enabled);
        homeLock.put("capability.zoom.camera", enabled);
        homeLock.put("capability.signal.strength", enabled);
        homeLock.put("capability.operator.ltclc", enabled);
        homeLock.put("capability.remote.ltclc", enabled);
        homeLock.put("capability.operator.ar", enabled);
        homeLock.put("capability.time.in.flight", enabled);
        com.galdetix.android.util.a.j();
        homeLock.put("capability.unlockable", enabled);
        homeLock.put("capability.settings", enabled);
        homeLock.put("capability.camera.shot", enabled);
        homeLock.put("capability.camera.settings", enabled);
        homeLock.put("capability.battery.voltage", enabled);
        homeLock.put("capability.obstacle.range", enabled);
        homeLock.put("capability.altitude", enabled);
        homeLock.put("capability.attitude", enabled);
        homeLock.put("capability.groundspeed", enabled);
        homeLock.put("capability.battery.level", enabled);
        homeLock.put("capability.heading", enabled);
        homeLock.put("capability.speed", enabled);
        homeLock.put("capability.hal", enabled);
        homeLock.put("capability.route.overlay.show", enabled);
        homeLock.put("capability.rotation.matrix.ar", enabled);
        homeLock.put("capability.thermal.metering", enabled);
        homeLock.put("capability.controller.pairing", enabled);
        homeLock.put("capability.video.datarate", enabled);
        homeLock.put("capability.joystick.virtual.dualsticks", enabled);
        homeLock.put("capability.joystick.virtual.buttons", disabled);
        homeLock.put("capability.health", disabled);
        homeLock.put("capability.gpswidget", enabled);
        homeLock.put("capability.gimbalstick", enabled);
        homeLock.put("capability.gimbal.focus", disabled);
        homeLock.put("capability.gimbal.snap", enabled);
        homeLock.put("capability.lrf", disabled);
        homeLock.put("capability.record", enabled);
        homeLock.put("capability.quick.altitude", enabled);
        homeLock.put("capability.quick.takeoff", enabled);
        homeLock.put("capability.quick.stop", enabled);
        homeLock.put("capability.quick.rth", enabled);
        homeLock.put("capability.quick.follow", enabled);
        homeLock.put("capability.quick.task", enabled);
        homeLock.put("capability.quick.orbit", enabled);
        homeLock.put("capability.remote.quick.task", enabled);
        homeLock.put("capability.task.newroute", enabled);
        homeLock.put("capability.task.existroute", enabled);
        homeLock.put("capability.task.perimeter", enabled);
        if(super.detailTag.equals("_DJIV5_")) {
            homeLock.put("capability.route.point.flightmode", enabled);
            homeLock.put("capability.route.point.gimbal.pitch", enabled);
            homeLock.put("capability.task.survey", disabled);
            homeLock.put("capability.quick.orbit", disabled);
            homeLock.put("capability.route.point.orbit", disabled);
            homeLock.put("capability.route.point.orbit.clockwise", disabled);
            homeLock.put("capability.route.point.orbit.count", disabled);
            homeLock.put("capability.route.point.orbit.radius", disabled);
            homeLock.put("capability.route.point.orbit.speed", disabled);
            homeLock.put("capability.route.point.gotomode", disabled);
            homeLock.put("cap.route.lookatpoint", disabled);
            homeLock.put("cap.route.takeoff", disabled);
            homeLock.put("capability.route.waypoint.action", disabled);
        }
    }

    @Override
    public void handleStopState(boolean stopped) {
        // The base handles the stop first. When streaming is off afterwards, both the gimbal drain
        // and the stick push are stopped.
        super.handleStopState(stopped);

        if(!streaming) {
            stopGimbalStickControl();
            stopTelemetryPushing();
        }
    }

    /**
     * Called when the gimbal stick starts a movement action; queued stick commands are
     * sent to the service at a fixed rate.
     */
    @Override
    protected void startGimbalStickControl() {
        // Gains get the defaults 50, 1 and 100, replaced by the gimbal info when available. The
        // queue is replaced on every start even while a task runs, so commands queued before the
        // start are dropped.
        DJIGimbalInfo gimbalInfo = getGimbalInfo();
        stickBasePitch = getGimbalPitch();
        stickBaseYaw = getGimbalYaw();
        this.stickGainX = 50.0;
        this.stickGainY = 1.0;
        this.stickMaxRate = 100.0;

        if(gimbalInfo != null) {
            this.stickGainX = (double)gimbalInfo.pitchLimit;
            this.stickGainY = (double)gimbalInfo.rollLimit;
            this.stickMaxRate = (double)gimbalInfo.index;
        }
        this.stickCommandQueue = new ConcurrentLinkedQueue<>();
        if(this.gimbalTask != null)
            return;
        // The first drain runs after 1 s, then one command every 100 ms, so at most 10 commands a
        // second reach the service.
        gimbalTask = gimbalScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The queue field is read on each tick, so the task uses whichever queue the
                // latest start created.
                Pair<Double, Double> pair = stickCommandQueue.poll();
                if (pair != null) {
                    ATAKGoServiceConnection conn = DJIMonitor.getConnection();
                    if (conn != null && gimbalStickState == GimbalStickWidget.StickAction.MOVE) {
                        conn.steerGimbal(pair.first, pair.second);
                    }
                }
            }
        }, GIMBAL_DELAY_MS, GIMBAL_PERIOD_MS, TimeUnit.MILLISECONDS);
    }


    /**
     * Called when the gimbal stick stops a movement action
     */
    @Override
    protected void stopGimbalStickControl() {
        // Clearing and nulling the queue makes MOVE events ignored until the next START.
        // cancel(false) lets a tick that is already running finish.
        if(stickCommandQueue != null) {
            stickCommandQueue.clear();
            stickCommandQueue = null;
        }
        if(gimbalTask != null) {
            gimbalTask.cancel(false);
            gimbalTask = null;
        }
    }

    /**
     * Called when the stick is moving or starting or stopping motion
     * @param x x value from the widget
     * @param y y value from the widget
     * @param action the stick action
     */
    @Override
    public void onGimbalStickMoved(float x, float y, GimbalStickWidget.StickAction action) {
        // Math.signum gives -1, 0 or 1, so x moving from 0.5 to -0.3 clears the queue, and so does
        // 0 to 0.2. y is compared only when the sign of x is unchanged.
        float lastX = lastStickX;
        float lastY = lastStickY;

        // drop queued movement when the stick direction changes
        if (Math.signum(x) != Math.signum(lastX)) {
            if (stickCommandQueue != null) {
                stickCommandQueue.clear();
            }
        } else if (Math.signum(y) != Math.signum(lastY)) {
            if (stickCommandQueue != null) {
                stickCommandQueue.clear();
            }
        }

        lastStickX = x;
        lastStickY = y;
        gimbalStickState = action;
        // START, STOP, UP and MOVE each have one branch; any other action only updates the stored
        // position and state.
        if(action == GimbalStickWidget.StickAction.START) {
            startGimbalStickControl();
        } else if(action == GimbalStickWidget.StickAction.STOP) {
            stopGimbalStickControl();
        } else if(action == GimbalStickWidget.StickAction.UP) {
            if(stickCommandQueue != null) {
                stickCommandQueue.clear();
            }
        } else if(action == GimbalStickWidget.StickAction.MOVE && stickCommandQueue != null) {
            // Each MOVE replaces the base yaw and pitch with the raw stick x and y, which are
            // queued as a (yaw, pitch) pair.
            stickBaseYaw = (double)x;
            stickBasePitch = (double)y;
            // When more than 1000 commands are waiting, the oldest is dropped before the new one
            // is added. The queue therefore holds at most 1001 commands, about 100 seconds of
            // draining at 10 per second.
            if(stickCommandQueue.size() > 1000) {
                stickCommandQueue.poll();
            }

            Double yaw = stickBaseYaw;
            Double pitch = stickBasePitch;
            Pair<Double, Double> xy = new Pair<>(yaw, pitch);
            stickCommandQueue.add(xy);
        }
    }

    /**
     * @return true if the service reports the gimbal busy
     */
    public boolean isGimbalBusy() {
        // Returns false without a connection, so isFullyDisconnected then depends on the link
        // state alone.
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            return dji.isGimbalBusy();
        }
        return false;
    }

    /**
     * @return true when gimbal supports pitch
     */
    @Override
    public boolean isGimbalPitchSupported() {
        // When the base reports no support, the gimbal limits are refreshed from the connection
        // and the base is asked again, so the first call after connecting can return true.
        if(!super.isGimbalPitchSupported()) {
            updateGimbalInfo();
        }
        return super.isGimbalPitchSupported();
    }

    public DJIGimbalInfo getGimbalInfo() {
        // Returns null without a connection or when the service has no info; updateGimbalInfo and
        // startGimbalStickControl both handle null.
        DJIGimbalInfo ret = null;
        ATAKGoServiceConnection dji = DJIMonitor.getConnection();
        if(dji != null) {
            ret = dji.getGimbalInfo();
        }
        return ret;
    }

    /**
     * @return true when gimbal supports yaw
     */
    @Override
    public boolean isGimbalYawSupported() {
        // Same refresh-then-recheck pattern as for pitch support.
        if(!super.isGimbalYawSupported()) {
            updateGimbalInfo();
        }
        return super.isGimbalYawSupported();
    }


    /**
     * @return true when gimbal supports roll
     */
    @Override
    public boolean isGimbalRollSupported() {
        // Same refresh-then-recheck pattern as for pitch and yaw support.
        if(!super.isGimbalRollSupported()) {
            updateGimbalInfo();
        }

        return super.isGimbalRollSupported();
    }
}
