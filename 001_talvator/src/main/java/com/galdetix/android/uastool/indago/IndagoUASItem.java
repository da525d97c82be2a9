/*
 * Connects a Kestrel telemetry link to the app's UASItem model. UI commands such as quick takeoff,
 * fly-to, altitude, land, return home, stop, gimbal steering, zoom, lights and arming become calls
 * on the current KestrelTelemetryThread. Telemetry coming back through three listeners updates the
 * map item, the route AGL limit and the quick-task capabilities. The link is not fixed at
 * construction: onKestrelChanged swaps it in, moves the listeners to it and starts the health
 * DataPoller thread if none is running. Quick tasks first cancel the active task and put the
 * vehicle into loiter, while currentRoute and quickFlyPoint carry state between route handling,
 * FOV centering and task resume.
 */
package com.galdetix.android.uastool.indago;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.Toast;

import talvator.UASTool.AircraftItemUpdater;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ConfigRequestMessage;
import talvator.UASTool.FlightState;
import talvator.UASTool.GuidanceMode;
import talvator.UASTool.HomePositionMessage;
import talvator.UASTool.IndagoReflector;
import talvator.UASTool.KestrelMessage;
import talvator.UASTool.KestrelTelemetryThread;
import talvator.UASTool.PluginMenuItem;
import talvator.UASTool.StringBox;
import talvator.UASTool.TelemetryPacket2;
import talvator.UASTool.UasItem;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.UASHealthIndicator;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.io.IOException;
import java.util.List;

public final class IndagoUASItem extends UASItem
{
    // logger
    private static final String TAG = "IndagoUASItem";

    // type prefix
    public static final String INDAGO_PREFIX = "_Indago_";

    // user facing UAS name
    public static final String NAME = "Indago";
    /**
     * Returned by getModelName; NAME is the shorter label passed to the superclass constructor.
     */
    public static final String MODEL_NAME = "Indago 3 (Kestrel)";

    // Kestrel variables
    public Thread messageThread = null;
    /**
     * Stays null until onKestrelChanged supplies a thread. Commands test it for null and usually
     * also call checkConnection before sending. Every listener and command goes through whatever
     * thread is stored here at the time of the call.
     */
    public KestrelTelemetryThread kestrelThread = null;

    // light control vars
    int lightIntensity;
    /**
     * Light intensity and visibility are updated only after the matching send to the vehicle
     * succeeds, so the getters return the last value that was actually sent.
     */
    String lightVisibility;

    // target coordinates
    private GeoPoint quickFlyPoint;

    // pending quick takeoff poller
    private Thread takeoffThread;

    /**
     * Field initializers run before this body, so kestrelThread is null here. The null check on
     * messageThread always passes, and registerListeners adds nothing. The listeners are attached
     * later, when onKestrelChanged hands over a thread.
     */
    public IndagoUASItem(String uas, String callsign, boolean isSim) {
        super(INDAGO_PREFIX, uas, callsign, NAME, isSim);
        if(messageThread == null) {
            messageThread = new Thread(new IndagoHealthScreen.DataPoller(this));
            messageThread.start();
        }
        registerListeners();
    }

    /**
     * For subclasses that pass their own name. No DataPoller is started and no listeners are
     * registered until onKestrelChanged runs.
     */
    protected IndagoUASItem(String uas, String callsign, String name, boolean isSim) {
        super(INDAGO_PREFIX, uas, callsign, name, isSim);
        // no kestrel or message thread needed here
    }

    /**
     * Used by createInstance to wrap an existing map item. Like the protected constructor, it
     * starts no poller, so messageThread stays null until onKestrelChanged.
     */
    public IndagoUASItem(ar item, boolean isSim) {
        super(item, isSim, INDAGO_PREFIX);
    }

    /**
     *   Listener that updates the map item whenever new telemetry is sent.
     */
    final KestrelTelemetryThread.MessageListener positionListener = new KestrelTelemetryThread.MessageListener(
            TelemetryPacket2.class)
    {

        // Runs on each TelemetryPacket2 from the Kestrel thread. It builds a GeoPoint from the
        // packet's home latitude and longitude and the barometric altitude converted by
        // EGM96.getHAE, then pushes it to the map item and to updateLocation.
        @Override
        public <T extends KestrelMessage> void onMessage(T msg) {
            // The listener is registered for TelemetryPacket2 only, but the generic signature
            // allows any KestrelMessage, so other types are ignored here.
            if (!(msg instanceof TelemetryPacket2)) {
                return;
            }

            final TelemetryPacket2 p = (TelemetryPacket2) msg;

            final UASItem uasItem = IndagoUASItem.this;
            if (uasItem != null) {
                final ar item = uasItem.getMapItem();
                final double msl = EGM96.getHAE(p.getHomeLatitude(),
                        p.getHomeLongitude(), p.getAltitudeBaro());
                GeoPoint geoPoint = new GeoPoint(p.getHomeLatitude(),
                        p.getHomeLongitude(), msl, 0.0, 0.0);
                if (item != null) {
                    // Locking on the map item keeps the point and the track:course value
                    // consistent for other threads that read the item under the same lock.
                    synchronized(uasItem.getMapItem()) {
                        item.setPoint(geoPoint);
                        item.setMetaDouble("track:course", p.getHeading());
                    }

                }
                // The final false marks this as the listener path. buildAircraftItem calls
                // updateLocation with true instead.
                uasItem.updateLocation(geoPoint, p.getGroundSpeed(), p.getCourse(), p.getHeading(), p.getPitch(), false);
                // The armed flag inherited from UASItem follows the armed state in each packet.
                armed = p.armed;
            }
            // Refreshed even when the map item is null, so the drop-down still picks up the new
            // location and armed state.
            UASToolDropDownReceiver.refresh();
        }
    };

    /**
     * Receives ConfigRequestMessage replies and forwards them to handleParamUpdate.
     */
    KestrelTelemetryThread.MessageListener paramListener = new KestrelTelemetryThread.MessageListener(ConfigRequestMessage.class) {
        @Override
        public <T extends KestrelMessage> void onMessage(T msg) {
            if (!(msg instanceof  ConfigRequestMessage))
                return;
            handleParamUpdate((ConfigRequestMessage) msg);
        }
    };

    /**
     * Receives the vehicle version string as a StringBox. handleVehicleVersion uses it to decide
     * whether quick tasks are enabled.
     */
    KestrelTelemetryThread.MessageListener versionListener = new KestrelTelemetryThread.MessageListener(StringBox.class) {
        @Override
        public <T extends KestrelMessage> void onMessage(T message) {
            if (!(message instanceof  StringBox))
                return;
            handleVehicleVersion((StringBox)message);
        }
    };

    /**
     * A version containing "Tether" leaves the quick-task capabilities as they are. Any other
     * version turns them on through enableQuickTaskCapabilities.
     */
    private void handleVehicleVersion(StringBox message) {
        Log.d(TAG,"Vehicle version: " + message.value);

        // check if the vehicle is tethered
        if (message.value.contains("Tether")) {
            Log.d(TAG,"Connected to tethered vehicle");
        } else {
            Log.d(TAG,"Connected to non-tethered vehicle");
            enableQuickTaskCapabilities();
        }
    }

    /**
     * The value is read from the params map with a short key and unboxed as a Float, so the
     * message must carry that key with a Float value.
     */
    private void handleParamUpdate(ConfigRequestMessage msg) {

        // update max AGL (parameter 45)
        float max_agl = (Float) msg.params.get((short) 45);
        setMaxAgl(max_agl);
    }

    /**
     * Math.round returns an int, which Float.toString widens back to a float. For example, 120.6f
     * becomes 121 and is stored as "121.0", replacing the "500" set in initDefaults.
     */
    public void setMaxAgl(float new_max) {
            putValue("value.route.agl.max", Float.toString(Math.round(new_max)));
    }

    /**
     * Both flags go into the homeLock capability map that initCapabilities also fills. They are
     * set only from the version listener for a vehicle without a tether.
     */
    public void enableQuickTaskCapabilities() {
        homeLock.put("capability.quick.task", true);
        homeLock.put("capability.remote.quick.task", true);
    }

    // Kestrel method for gimbal pitching
    @Override
    public void adjustSteerPitch(float y) {
        // this is gimbal pitch, which for Indago is Y axis of manual control pair
        short pitch = 0;
        // Yaw stays 0, so each pitch call also sends zero yaw in the same control pair.
        short yaw = 0;

        // Dead zone: stick values below 0.1 in magnitude are sent as zero pitch so small stick
        // noise does not move the gimbal.
        if (java.lang.Math.abs(y) < 0.1) {
            y = 0;
        }

        // The whole stick range is cut to a quarter, so the rate grows with the deflection. For
        // example, 1.0 becomes 0.25 and is sent as -8191, and 0.99 is sent as -8109.
        if (java.lang.Math.abs(y) <= 1) {
            y = y * 0.25f;
        }

        // getKestrelThread returns null and logs when the thread is missing or disconnected, so
        // the method returns without sending or showing a toast.
        try {
            KestrelTelemetryThread kt = getKestrelThread();
            if(kt == null) {
                Log.e(TAG, "adjust steer pitch, no kestrel thread");
                return;
            }
            // The sign is flipped so that pushing the stick up becomes a negative pitch value in
            // the short range.
            pitch = (short) ((y * 32767f) * -1f);
            kt.sendManualControlPair(yaw,pitch);
        } catch (IOException e) {
            Log.d(TAG, "Failed to steer gimbal pitch", e);
            UASToolDropDownReceiver.showToast("Failed to steer gimbal pitch",
                    Toast.LENGTH_SHORT);
        }
    }

    //Kestrel method for gimbal yaw
    @Override
    public void adjustSteerYaw(float x) {
        // Mirrors adjustSteerPitch with the same 0.1 dead zone, but without the quarter scaling or
        // the sign flip, and with pitch fixed at 0.
        short yaw = 0;
        if (java.lang.Math.abs(x) < 0.1) {
            x = 0;
        }

        KestrelTelemetryThread kt = getKestrelThread();
        if(kt == null) {
            Log.e(TAG, "adjustSteerYaw, no kestrel thread");
            return;
        }

        // Full scale maps to 32767. For example, x = 0.5 gives 16383.5, which the short cast
        // truncates to 16383.
        yaw = (short)(x * 32767f);

        try {
            kt.sendManualControlPair(yaw, (short) 0);
        } catch (IOException e) {
            Log.d(TAG, "Failed to steer gimbal yaw", e);
            UASToolDropDownReceiver.showToast("Failed to steer gimbal yaw",
                    Toast.LENGTH_SHORT);
        }
    }

    // Kestrel method for quick takeoff
    @Override
    public void quickTakeoff(final double altitude) {
        // The superclass runs first, then cancelActiveTask clears the target and any active task
        // before takeoff begins.
        super.quickTakeoff(altitude);
        cancelActiveTask();
        if (kestrelThread == null) {
            UASToolDropDownReceiver.showToast("No connected Indago UAS",
                    Toast.LENGTH_LONG);
            return;
        }
        // The vehicle is sent back through its sensor check. The poller below then waits for the
        // flight state to leave preflight.
        kestrelThread.restartSensorCheck();
        // Poller, checking every 100 ms. Once the state is no longer preflight it arms the motors
        // once, and when the state text reads "MOTOR ON" it commands the takeoff altitude and
        // exits.
        Thread t  = new Thread() {
            @Override
            public void run() {
                boolean sent = false;
                while( ! Thread.interrupted() ) {
                    final FlightState state = kestrelThread.getFlightState();
                    if( state != FlightState.FlightStatePreflight ) {
                        // The sent flag keeps armMotors from being called on every later poll
                        // while waiting for the motors to start.
                        if( !sent) {
                            armMotors(true);
                            sent = true;
                        }
                        if( state.statusText().equals( "MOTOR ON") ) {
                            kestrelThread.takeOffAtAltitude(altitude);
                            break;
                        }

                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Sleep clears the interrupt flag when it throws, so it is set again here,
                        // and the while test then ends the loop on the next pass.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        UASToolDropDownReceiver.showToast("Quick takeoff in progress...",
                Toast.LENGTH_SHORT);
        // Only one takeoff poller runs at a time. An older one is interrupted before the new
        // thread replaces it, and dispose interrupts whichever one is stored.
        if (takeoffThread != null) {
            takeoffThread.interrupt();
        }
        takeoffThread = t;
        t.start();
    }

    public void startMissionSimMode() {
        // Needs a live connection. Any exception from sending the flag is reported as a toast
        // rather than passed on.
        if (null != kestrelThread && kestrelThread.checkConnection()) {
            try {
                kestrelThread.sendMissionSimFlag();
            } catch (Exception e) {
                UASToolDropDownReceiver.showToast("Error turning on mission sim mode...",
                        Toast.LENGTH_SHORT);
            }
        } else {
            UASToolDropDownReceiver.showToast("No connected Indago UAS",
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean isAirborne() {
        // Delegates to checkAirborne, which is false whenever there is no Kestrel thread.
        return checkAirborne();
    }

    @Override
    public void updateHomePosition(GeoPoint gp) {
        // kestrelThread is not null-checked, so a missing thread throws inside the try and is
        // reported as the home-update error message. The superclass home is updated only after the
        // message is sent.
        try {
            HomePositionMessage hpm = new HomePositionMessage();
            // EGM96.getMSL gives the MSL altitude of the point, and the short cast drops the
            // fraction. For example, 312.8 is sent as 312.
            hpm.altitudeMsl = (short) EGM96.getMSL(gp);
            hpm.setLatitude(gp.getLatitude());
            hpm.setLongitude(gp.getLongitude());
            kestrelThread.sendMessage(hpm);
            super.updateHomePosition(gp);
        } catch (Exception e) {
            UASToolDropDownReceiver.showMessage("Error Updating Home Position");
            Log.d(TAG, "Could not update HomePosition", e);
        }
    }

    /**
     * The vehicle reports no home altitude (the home kept is the last one sent), so each map-tap
     * home goes at its tapped ground's.
     */
    @Override
    public double getHomeAltitude() {
        return Double.NaN;
    }

    /**
     * Each listener is removed from the current thread. onKestrelChanged calls this before
     * swapping threads, so the old thread stops delivering to this item.
     */
    public void unregisterListeners() {
        if (kestrelThread != null) {
            kestrelThread.removeListener(positionListener);
            kestrelThread.removeListener(paramListener);
            kestrelThread.removeListener(versionListener);
        }
    }


    @Override
    public boolean isReadyToArm() {
        // A missing thread gives a null state and therefore false.
        final FlightState state = kestrelThread != null ? kestrelThread
                .getFlightState() : null;
        if (state == null) {
            return false;
        } else {
            // Five flight states count as ready, including preflight and disarmed. Any other
            // state, or an unknown one, returns false.
            return state == FlightState.FlightStateManualReady ||
                    state == FlightState.FlightStateAutoReady||
                    state == FlightState.FlightStatePreflight||
                    state == FlightState.FlightStateSpoolUp ||
                    state == FlightState.FlightStateDisarmed;
        }
    }

    // Kestrel method for quick fly
    public void quickFlyTo(GeoPoint target, double altitude) {
        // Stored so that onTaskResumed can fly to the same point again after a task is resumed.
        quickFlyPoint = target;
        // Coordinates are narrowed to float before sending, which keeps about seven significant
        // digits.
        final float targetLongitude = (float) target.getLongitude();
        final float targetLatitude  = (float) target.getLatitude();

        // Without a connected thread, nothing is sent and no toast is shown. Only a failed send
        // reports the no-connection toast.
        if( kestrelThread != null && kestrelThread.checkConnection() ) {
            try {
                kestrelThread.sendPositionCommand(targetLatitude, targetLongitude);
                UASToolDropDownReceiver.showToast("Quick fly to in progress...",
                        Toast.LENGTH_SHORT);
            } catch (IOException e) {
                Log.d(TAG, "No connected Indago UAS", e);
                UASToolDropDownReceiver.showToast("No connected Indago UAS",
                        Toast.LENGTH_LONG);
            }

        }
    }

    @Override
    public int getRetryLimit() {
        return 15;
    }

    @Override
    public void manualControl(float[] stickValues) {
        // The field is copied into a local once, so the null check and the send both use the same
        // thread reference even if onKestrelChanged swaps it meanwhile.
        final KestrelTelemetryThread kt = kestrelThread;
        if( kt == null )
            return;

        // Needs at least four stick values, each scaled to the short range. For example, 0.5
        // becomes 16383, and the fourth is negated, so 0.5 there becomes -16383.
        final short a = (short) (stickValues[0] * 32767f);
        final short b = (short) (stickValues[1] * 32767f);
        final short c = (short) (stickValues[2] * 32767f);
        final short d = (short) ((stickValues[3]*32767f)*-1f);

        try {
            kt.sendManualControlAxes(a, b, c, d);
        } catch (Exception e) {
            Log.e(TAG, "Could not send manual control", e);
        }
    }

    @Override
    public double getHeading() {
        // NaN, not 0, signals "no heading": it is returned when there is no connection or when no
        // TelemetryPacket2 has been received yet.
        if(kestrelThread != null && kestrelThread.checkConnection()) {
            TelemetryPacket2 tp = kestrelThread.getTelemetry(TelemetryPacket2.class);
            if(tp == null) {
                return Double.NaN;
            }
            return tp.getHeading();
        } else {
            return Double.NaN;
        }
    }

    @Override
    public HealthScreen createHealthScreen(LayoutInflater inflater) {
        // Inflated with no parent view, and the cast requires the layout's root to be an
        // IndagoHealthScreen.
        return (IndagoHealthScreen) inflater.inflate(PluginResources.Layout.indago_health_layout, null);
    }

   @Override
    public PlatformMonitor createMonitor() {
        // Built from the drop-down receiver's context and shared preferences, so the receiver
        // instance must exist when this is called.
        return new IndagoMonitor(UASToolDropDownReceiver.getInstance().getContext(),
                UASToolDropDownReceiver.getPreferences());
    }

    @Override
    public double getAltitude() {
        // Returns 0 when no thread exists, rather than NaN as getHeading does.
        double altitude = 0;
        if (kestrelThread != null) {
            altitude = kestrelThread.getAltitude();
        }
        return altitude;
    }

    @Override
    public Reflector createReflector(Context pluginContext) {
        // Stored in the inherited reflector field as well as returned, so later code reading that
        // field sees this instance.
        reflector = new IndagoReflector(pluginContext, this);
        return reflector;
    }

    @Override
    public UASHealthIndicator.HealthLevel getHealthLevel() {
        // The static indicator is shared through IndagoHealthScreen. A value of -1 means no
        // reading, and any value outside 0 to 3 is logged and also gives NONE.
        int level = IndagoHealthScreen.getHealthIndicator();

        if(level!= -1) {
            switch (level) {
                case 0:
                    return UASHealthIndicator.HealthLevel.GOOD;
                case 1:
                    return UASHealthIndicator.HealthLevel.WARN;
                case 2:
                // Levels 2 and 3 both map to ERROR.
                case 3:
                    return UASHealthIndicator.HealthLevel.ERROR;
                default:
                    Log.d(TAG,"Invalid Health Indicator");
            }
        } else {
            return UASHealthIndicator.HealthLevel.NONE;
        }
        return UASHealthIndicator.HealthLevel.NONE;
    }

    @Override
    public void sendCommand(String command) {
        // Silently dropped when no connected thread exists. No toast or log is written.
        if (kestrelThread != null && kestrelThread.checkConnection()) {
            kestrelThread.sendCommandByName(command);
        }
    }

    @Override
    public UASItem createInstance(ar mapItem, boolean isSim) {
        return new IndagoUASItem(mapItem, isSim);
    }

    @Override
    public SettingsScreen createSettingsScreen(LayoutInflater inflater) {
        // As with the health screen, the layout root must be an IndagoSettingsScreen for the cast
        // to succeed.
        return (IndagoSettingsScreen) inflater.inflate(PluginResources.Layout.indago_settings_layout, null);
    }

    /** The more menu offers the platform's settings screen, in flight too, once the link is there. */
    @Override
    public List<PluginMenuItem> getMenuItems() {
        List<PluginMenuItem> items = super.getMenuItems();
        // This checks only that a thread exists, not checkConnection, so the item stays in the
        // menu after a link drop until the thread is cleared.
        if (kestrelThread != null)
            items.add(platformSettingsMenuItem(PluginResources.StringIds.indago_platform_settings));
        return items;
    }

    @Override
    public int getButtonBarLayout() {
        // The Indago button bar is used only while isIndagoActive is true. Otherwise the
        // superclass layout applies.
        return isIndagoActive() ? PluginResources.Layout.video_ui_op_indago_buttonbar : super.getButtonBarLayout();
    }

    @Override
    public Task.TaskState stopTask(boolean force) {
        // Loiter is commanded before the route is dropped. The force flag does not change the
        // steps, and the result is always STORED.
        returnToLoiter();
        clearRoute();
        UASToolDropDownReceiver.showMessage("Stopping Route Task");
        return Task.TaskState.STORED;
    }

    @Override
    public String getSourceUrl() {
        // Address and port come from shared preferences, falling back to the defaults written in
        // these calls, so an unset port gives port 3001.
        String addr = UASToolDropDownReceiver.getPreferences()
                .getString("uastool.indago.pref_src_ip", "224.100.10.10");
        String port = UASToolDropDownReceiver.getPreferences()
                .getString("uastool.indago.pref_src_port", "3001");

        // The UDP URL is built only while the link is active. Otherwise the superclass source is
        // used.
        if (this.isIndagoActive()) {
            return "udp://" + addr + ":" + port;
        }

        return super.getSourceUrl();
    }

    @Override
    public boolean supportsManualControl() {
        return true;
    }

    @Override
    public float getZoomScale() {
        // Starts at 1.0 and is replaced only by a positive zoom from UasItem telemetry. Any
        // exception while reading it is ignored, and 1.0 or the last read value is returned.
        float zoom = 1.0f;
        try {
            if (kestrelThread != null && kestrelThread.checkConnection()) {
                UasItem t = kestrelThread.getTelemetry(UasItem.class);
                if (t != null && t.zoom > 0)
                    zoom = t.zoom;
            }
        } catch(Exception ignored) {}
        return zoom;
    }

    @Override
    protected void initDefaults() {
        // Route defaults are strings in the homeSetDone map: the AGL minimum 5.0, maximum 500 and
        // default 50.0. setMaxAgl later overwrites the maximum from parameter 45.
        homeSetDone.put("value.route.agl.min", "5.0");
        homeSetDone.put("value.route.agl.max", "500");
        homeSetDone.put("value.route.agl.default", "50.0");
        // Enum names are stored, so readers must parse them back with valueOf on the same enum.
        homeSetDone.put("value.gimbalbar.mode", GimbalBarWidget.GimbalMode2.STEER.name());
        homeSetDone.put("capability.zoom.continuous", GimbalBarWidget.ZoomMode.CONTINUOUS.name());
    }

    @Override
    public void resetGimbal() {
        // When the link is not connected, getKestrelThread has already logged the error, and this
        // method logs again and returns with no toast.
        KestrelTelemetryThread kt = getKestrelThread();
        if(kt == null) {
            Log.e(TAG, "reset Gimbal Pitch and Yaw, no kestrel thread");
            return;
        }
        try {
            kt.resetGimbal();
        } catch (IOException e) {
            Log.d(TAG, "Failed to execute Gimbal reset command: ", e);
            UASToolDropDownReceiver.showToast(
                    "Failed to execute Gimbal reset command",
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public float getMaxRange() {
        // This method and getMinRange give the fixed range 0 to 100.
        return 100f;
    }

    @Override
    public float getMinRange() {
        return 0f;
    }

    @Override
    public UASConfigSelectorView createConfigSelectorView() {
        // Inflated from the drop-down receiver's context rather than a passed-in inflater, so that
        // instance must exist.
        LayoutInflater inflater = LayoutInflater.from(
                UASToolDropDownReceiver.getInstance().getContext());
        return (UASConfigSelectorView) inflater.inflate(
                PluginResources.Layout.uas_config_indago,
                null);
    }

    @Override protected void handleRouteTask(RouteTask task) {
        // The route name selects the action. Only "Quick WayPoint" is flown, "Quick Orbit" gets a
        // not-available toast, and any other name is rejected.
        String taskName = task.getRoute().getName();
        switch (taskName) {
            case "Quick WayPoint":
                // Only the first point is used, so the route must have at least one point.
                UASPoint uasPoint = task.getRoute().getPoints().get(0);
                GeoPoint nextPoint = uasPoint.getGeoPointMetaData().get();
                // The altitude is relative to home. For example, own 420 m and home 400 m give 20.
                double currentAltitude = getOwnLocation().getAltitude() - getHomeLocation().getAltitude();
                // cancelActiveTask clears currentRoute, so the route is recorded only after both
                // cancelling and quickFlyTo, or it would be wiped at once.
                cancelActiveTask();
                quickFlyTo(nextPoint, currentAltitude);
                currentRoute = task;
                break;
            case "Quick Orbit":
                UASToolDropDownReceiver.showToast(
                        "Quick orbit not available for this UAS platform", Toast.LENGTH_SHORT);
                break;
            default:
                UASToolDropDownReceiver.showToast(
                        "Invalid route task", Toast.LENGTH_SHORT);
                break;
        }
    }

    /** The sidebar's arm and disarm (and the item's toggle) go through the arm check below. */
    @Override
    public void setArmed(boolean arm, boolean force) {
        armMotors(arm);
    }

    @Override
    public void armMotors(boolean arm) {
        if (kestrelThread != null && kestrelThread.checkConnection()) {
            // Arming is allowed only in a known state past preflight. setPingEnabled carries the
            // arm or disarm request, and a send failure is only logged.
            if (kestrelThread.getFlightState() != FlightState.FlightStatePreflight
                    && kestrelThread.getFlightState() != FlightState.UnknownFlightState) {
                try {
                    kestrelThread.setPingEnabled(arm);
                } catch (IOException | InterruptedException e) {
                    Log.e(TAG, "error", e);
                }
                return;
            }
            // arming requires a completed sensor check, offer to open the settings screen
            new AlertDialogBuilder(this).setTitle("Sensor check not complete")
                    .setMessage("Sensor check must be complete before arming motors. To start sensor check, open the settings screen.")
                    .setPositiveButton("Open settings screen", new DialogInterface.OnClickListener() {
                        // Builds a fresh settings screen and shows it in the pager's current
                        // fragment, with this item as its owner.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Context context = UASToolDropDownReceiver.getInstance().getContext();
                            SettingsScreen screen = IndagoUASItem.this.createSettingsScreen(LayoutInflater.from(context));
                            UASToolFragment currentFragment = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment();
                            currentFragment.setCurrentScreen(screen, IndagoUASItem.this, currentFragment);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return;
        }
        // Reached only when there is no thread or it reports no connection. Both the arming path
        // and the dialog path return earlier.
        UASToolDropDownReceiver.showToast("No connected Indago UAS",
                Toast.LENGTH_LONG);
    }

    /** The route task being flown (set by handleRouteTask), or null. */
    private RouteTask currentRoute;

    private RouteTask getCurrentRoute() {
        return currentRoute;
    }

    /** Forgets the route being flown; the next route point (the target) is left as it is. */
    private void clearRoute() {
        currentRoute = null;
    }

    /** The Indago is the selected aircraft's link: its Kestrel thread is up and connected. */
    private boolean isIndagoActive() {
        return kestrelThread != null && kestrelThread.checkConnection();
    }

    /**
     * Clears the target, then commands loiter, then cancels the active task, then clears the
     * route. quickTakeoff, quickAltitude, quickLand, quickReturnHome and handleRouteTask all run
     * this before their own command.
     */
    private void cancelActiveTask() {
        // clear the next route point
        setTarget(null, -1, null);

        // return to loiter, in case quick fly is in progress
        returnToLoiter();

        // cancel active task
        Task task = getActiveTask();
        // A task without a uid is left unfinished, and only the route and target are cleared.
        if (task != null && task.getUid() != null) {
            finishTask(task, TaskResponse.Status.CANCELLED);
        }

        clearRoute();
    }

    @Override
    public void dispose() {
        // The takeoff poller is interrupted first, so it cannot arm or take off after disposal.
        if (takeoffThread != null) {
            takeoffThread.interrupt();
            takeoffThread = null;
        }
        // For items built without a poller, messageThread is null here. The resulting
        // NullPointerException is caught and logged, and the listeners are still removed.
        try {
            messageThread.interrupt();
            messageThread = null;
        } catch (Exception e) {
            Log.d(TAG, "Could not interrupt sendMessageThread");
        }
        unregisterListeners();
    }

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @Override
    protected void setFovCenter(GeoPoint targetCoords) {
        try {
            if (kestrelThread != null && kestrelThread.checkConnection()) {
                // The toast appears only while a route is being flown that has no sender.
                // Otherwise the command is sent silently.
                if (getCurrentRoute() != null && getCurrentRoute().getSender()==null) {
                    UASToolDropDownReceiver.showToast(
                            "Executing Gimbal Control FOV Center task.",
                            Toast.LENGTH_SHORT);
                }
                // Gimbal angles are requested toward the target's latitude, longitude and MSL
                // altitude from EGM96.getMSL.
                double altitude_msl = EGM96.getMSL(targetCoords);
                kestrelThread.sendGimbalAngles(targetCoords.getLatitude(), targetCoords.getLongitude(), altitude_msl);
            } else {
                UASToolDropDownReceiver.showToast(
                        "Failed to execute Gimbal Control FOV Center task.",
                        Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            Log.d(TAG, "Failed to execute LTCLCFOVCenterTask: ", e);
            UASToolDropDownReceiver.showToast(
                    "Failed to execute Gimbal Control FOV Center task.",
                    Toast.LENGTH_SHORT);
        }
    }

    @Override protected void setFovCenter(PointD pointD) {
        try {
            if (kestrelThread != null && kestrelThread.checkConnection()) {
                // The PointD coordinates are passed on as they are, as normalized levels.
                kestrelThread.sendNormalizedLevels(pointD.x, pointD.y);
            } else {
                UASToolDropDownReceiver.showToast(
                        "Failed to execute Gimbal Control FOV Center task.",
                        Toast.LENGTH_SHORT);
            }

        } catch (Exception e) {
            Log.d(TAG, "Failed to execute LTCLCFOVCenterTask: ", e);
            UASToolDropDownReceiver.showToast(
                    "Failed to execute Gimbal Control FOV Center task.",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Each call starts a new thread, so the send runs off the caller's thread and failures are
     * only logged.
     */
    @Override public void setZoom(final float zoom) {
        (new Thread(new Runnable() {
            @Override public void run() {
                final KestrelTelemetryThread kt = getKestrelThread();
                if (kt == null) {
                    Log.e(TAG, "ZOOM, no kestrel thread");
                    return;
                }
                try {
                    // Scaled like the stick values. For example, a zoom of 0.5 becomes 16383.
                    final short normZoom = (short) (zoom * 32767f);
                    kt.setManualControlValue(normZoom);
                } catch (IOException e) {
                    Log.d(TAG, "Failed to execute zoom command");
                }
            }
        })).start();
    }

    @Override public boolean supportsGimbalControl() {
        return true;
    }

    @Override public void updateGimbalControl(boolean startGimbal) {
        // The superclass runs first. When gimbal control stops, a vehicle status request is sent,
        // and any error is only logged.
        super.updateGimbalControl(startGimbal);
        try {
            if (kestrelThread != null && kestrelThread.checkConnection()) {
                if (!startGimbal) {
                    kestrelThread.sendVehicleStatusRequest();
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "Failed to update gimbal control: ", ex);
        }
    }

    /**
     * Many command paths use this instead of the field, so a disconnected link counts the same as
     * no thread, with an error logged each time.
     */
    public KestrelTelemetryThread getKestrelThread() {
        if(kestrelThread != null && kestrelThread.checkConnection()) {
            return kestrelThread;
        } else {
            Log.e(TAG,"Failed to retrieve Kestrel thread ");
            return null;
        }
    }

    public int getLightIntensity() { return lightIntensity; }

    public String getLightVisibility() { return lightVisibility; }

    /**
     * Returns null without a connected thread. Otherwise it returns the thread's getFlightMode
     * value.
     */
    public String getFirmwareVersion() {
        if (kestrelThread != null && kestrelThread.checkConnection()) {
            return kestrelThread.getFlightMode();
        } else {
            return null;
        }
    }

    @Override public void quickAltitude(double altitude) {
        super.quickAltitude(altitude);
        cancelActiveTask();
        if (kestrelThread != null && kestrelThread.checkConnection()) {
            try {
                // The short cast truncates the altitude. For example, 50.9 is sent as 50.
                kestrelThread.goToAltitude((short) altitude);
                UASToolDropDownReceiver.showToast("Quick altitude in progress...",
                        Toast.LENGTH_SHORT);
                // Returning here keeps the no-connection toast for the two failure cases: no link,
                // or a failed send.
                return;
            } catch (Exception e) {
                Log.d(TAG, "Could not change Altitude: ", e);
            }
        }
        UASToolDropDownReceiver.showToast("No connected Indago UAS",
                Toast.LENGTH_LONG);
    }

    @Override public void quickLand() {
        super.quickLand();
        cancelActiveTask();
        if (kestrelThread != null && kestrelThread.checkConnection()) {
            try {
                // Unlike quickAltitude, a send failure shows its own toast inside the catch and
                // then returns.
                kestrelThread.landNow();
                UASToolDropDownReceiver.showToast("Quick landing in progress...",
                        Toast.LENGTH_SHORT);
            } catch (Exception e) {
                Log.d(TAG, "No connected Indago UAS", e);
                UASToolDropDownReceiver.showToast("No connected Indago UAS",
                        Toast.LENGTH_LONG);
            }
            return;
        }
        UASToolDropDownReceiver.showToast("No connected Indago UAS",
                Toast.LENGTH_LONG);
    }

    @Override
    public void quickReturnHome() {
        super.quickReturnHome();

        cancelActiveTask();

        try {
            // No success toast is shown. A failed send falls through to the no-connection toast.
            if (kestrelThread != null && kestrelThread.checkConnection()) {
                kestrelThread.returnHome();
                return;
            }
        } catch (Exception e) {
            Log.d(TAG, "Could not Return to Home", e);
        }
        UASToolDropDownReceiver.showToast("No connected Indago UAS",
                Toast.LENGTH_LONG);
    }

    @Override
    public void quickStop() {
        super.quickStop();

        // return to loiter
        returnToLoiter();

        // clear out route
        clearRoute();

        // cancel the active task
        UASToolDropDownReceiver.showToast("Quick stop in progress...",
                Toast.LENGTH_SHORT);
        Task task = getActiveTask();
        // Finished as CANCELLED only when the task has a uid, the same rule as in
        // cancelActiveTask.
        if (task != null && task.getUid() != null) {
            finishTask(task, TaskResponse.Status.CANCELLED);
        }
    }


    @Override
    protected void onTaskStopped(Task task) {
        // Any stopped task leaves the vehicle in loiter.
        returnToLoiter();
    }

    @Override
    protected void onTaskResumed(Task task) {
        // Resumes only if quickFlyTo has stored a point, flying to it again at the current
        // altitude above home.
        if (quickFlyPoint == null) {
            return;
        }
        double currentAltitude = getOwnLocation().getAltitude() - getHomeLocation().getAltitude();
        quickFlyTo(quickFlyPoint, currentAltitude);
    }

    @Override
    protected void initCapabilities() {
        // Flags go into the homeLock capability map after the superclass defaults, so a key set
        // both here and in the superclass takes this value.
        super.initCapabilities();
        homeLock.put("capability.operator.ltclc", true);
        homeLock.put("capability.remote.ltclc", true);
        homeLock.put("capability.operator.ar", true);
        homeLock.put("capability.rotation.matrix.ar", true);
        homeLock.put("capability.battery.voltage", true);
        homeLock.put("capability.attitude", true);
        homeLock.put("capability.battery.level", true);
        homeLock.put("capability.heading", true);
        homeLock.put("capability.speed", true);
        homeLock.put("capability.altitude", true);
        homeLock.put("capability.hal", true);
        homeLock.put("capability.time.in.flight", true);
        homeLock.put("capability.settings", true);
        homeLock.put("capability.quick.stop", true);
        homeLock.put("capability.quick.rth", true);
        homeLock.put("capability.quick.altitude", true);
        homeLock.put("capability.quick.takeoff", true);
        homeLock.put("capability.health", true);
        homeLock.put("capability.zoom.camera", true);
        homeLock.put("capability.joystick.virtual.dualsticks", true);
        homeLock.put("capability.gimbalstick", true);
        homeLock.put("capability.rectangle.tracking", false);
        // The angle limits are given as the bounds -90 to 0 and -180 to 180.
        setAngleLimits(-90, 0, -180, 180);
    }

    @Override public boolean isInFlight() {
        if (kestrelThread == null) {
            return false;
        } else {
            return kestrelThread.isInFlight();
        }
    }

    /**
     * With no thread, the item counts as idle. Otherwise it is idle while the thread's sending is
     * paused.
     */
    public boolean isKestrelIdle() {
        if(kestrelThread == null) {
            return true;
        } else {
            return kestrelThread.isSendingPaused();
        }
    }

    @Override
    public boolean checkAirborne() {
        if(kestrelThread != null) {
            return kestrelThread.isAirborne();
        } else {
            return false;
        }
    }

    public void returnToLoiter() {
        try {
            // Does nothing without a thread, and does not check checkConnection. A failure is
            // logged and shown as a toast.
            if( kestrelThread != null )
                kestrelThread.loiter();
        } catch (Exception e) {
            Log.e(TAG, "Unable To enter Loiter Mode", e);
            UASToolDropDownReceiver.showToast("Unable To enter Loiter Mode",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the thread's status text, or null when there is no connected thread.
     */
    public String getKestrelId() {
        if (null != kestrelThread && kestrelThread.checkConnection()) {
            return kestrelThread.getStatusText();
        } else {
            return null;
        }
    }

    /**
     * A new array of six guidance mode names is built on each call, in this fixed order.
     */
    public String[] getQuickCommandNames() {
        return new String[] {
                GuidanceMode.HcPosition.name(),
                GuidanceMode.Loiter.name(),
                GuidanceMode.LandNow.name(),
                GuidanceMode.Home.name(),
                GuidanceMode.TakeOffHere.name(),
                GuidanceMode.LandHome.name()
        };
    }

    /**
     * The int is passed to the thread's setAltitudeLimit. The cached value changes only if that
     * call does not throw.
     */
    public void setLightIntensity(int lightIntensity) {
        if (kestrelThread != null && kestrelThread.checkConnection()) {
            try {
                kestrelThread.setAltitudeLimit(lightIntensity);
                this.lightIntensity = lightIntensity;
                UASToolDropDownReceiver.showToast("Set light intensity...",
                        Toast.LENGTH_SHORT);
            } catch (Exception e) {
                UASToolDropDownReceiver.showToast("Error Setting light intensity...",
                        Toast.LENGTH_SHORT);
            }
            return;
        }
        UASToolDropDownReceiver.showToast("No connected Indago UAS",
                Toast.LENGTH_LONG);
    }

    /**
     * Unlike setLightIntensity, a send failure propagates as IOException, and the cached value
     * then stays as it was.
     */
    public void setLightVisibility(String lightVisibility)
            throws IOException {
        if (kestrelThread != null && kestrelThread.checkConnection()) {
            kestrelThread.setVisibility(lightVisibility);
            this.lightVisibility = lightVisibility;
            Log.d(TAG,"Setting light visibility...");
            return;
        }
        UASToolDropDownReceiver.showToast("No connected Indago UAS",
                Toast.LENGTH_LONG);
    }

    /**
     * Each listener is paired with the message class it filters on. With no thread this is a
     * no-op, which is why the public constructor's call adds nothing.
     */
    public void registerListeners() {
        if (kestrelThread == null) {
            return;
        }

        kestrelThread.addListener(positionListener, TelemetryPacket2.class);
        kestrelThread.addListener(paramListener, ConfigRequestMessage.class);
        kestrelThread.addListener(versionListener, StringBox.class);
    }

    /**
     * Unregistering before the field changes removes the listeners from the old thread.
     * Registering afterwards attaches them to the new one. A null argument leaves the item with no
     * listeners.
     */
    public void onKestrelChanged(KestrelTelemetryThread t) {
        // Check if we need to reset the listener
        unregisterListeners();
        kestrelThread = t;
        registerListeners();

        // Starts the health DataPoller once for items whose constructor did not start it.
        if (messageThread == null) {
            messageThread = new Thread(new IndagoHealthScreen.DataPoller(this));
            messageThread.start();
        }
    }

    @Override
    public IAircraftItem buildAircraftItem() {
        // Returns null without a connected thread, or when no TelemetryPacket2 has arrived yet.
        // UasItem telemetry is optional.
        if (null != kestrelThread && kestrelThread.checkConnection()) {

            IAircraftItem i = new IAircraftItem();
            TelemetryPacket2 tp = kestrelThread.getTelemetry(TelemetryPacket2.class);
            UasItem uasItem = kestrelThread.getTelemetry(UasItem.class);

            if(tp == null) {
                return null;
            }

            // INTERFACE_HOME
            i.latitude = tp.getHomeLatitude();
            i.longitude = tp.getHomeLongitude();
            // The position starts as the packet's home fields with HAE altitude, and is replaced
            // below by lastLocation when that is valid.
            i.altitude = EGM96.getHAE(tp.getHomeLatitude(), tp.getHomeLongitude(), tp.getAltitudeBaro());

            // INTERFACE_ENV
            i.d = tp.getAltitude();
            i.r = tp.getTemperature();

            // INTERFACE_ATTITUDE
            i.heading = tp.getHeading();
            i.roll = tp.getRoll();
            i.pitch = tp.getPitch();

            // INTERFACE_TARGET
            i.t = i.heading + tp.getLatitude();
            i.u = i.roll + tp.getLongitude();
            i.w = i.pitch + tp.getYawAngle();

            // INTERFACE_FPS
            i.e = 30.0;
            i.f = 30.0;
            i.g = tp.getHeading();

            // INTERFACE_CAPABILITIES
            i.batteryVoltage = tp.batteryVoltage;
            i.linkQuality = 100;
            i.flightMode = String.valueOf((int) tp.getFlightMode());
            i.h = tp.getConfidence();
            i.i = tp.getAccuracy();
            i.j = tp.getRangeFinder();

            // If either telemetry value is zero, the position is copied in their place.
            if (i.h == 0 || i.i == 0) {
                i.h = i.latitude;
                i.i = i.longitude;
                i.j = i.altitude;
            }

            i.connected = true;

            // INTERFACE_GIMBAL
            i.x = Math.toDegrees(tp.getDistance());
            i.y = Math.toDegrees(tp.getPrecision());

            if (null != uasItem) {

                i.o = uasItem.getHomeLongitude();
                i.p = uasItem.getHomeLatitude();
                i.q = EGM96.getHAE(
                        uasItem.getHomeLatitude(),
                        uasItem.getHomeLongitude(),
                        uasItem.getBarometricAltitude());

            }

            // A valid lastLocation takes precedence over the packet position. Its altitude is used
            // only if it is itself valid, so the HAE altitude can remain.
            if (null != lastLocation && lastLocation.isValid()) {
                i.latitude = lastLocation.getLatitude();
                i.longitude = lastLocation.getLongitude();
                if (lastLocation.isAltitudeValid()) {
                    i.altitude = lastLocation.getAltitude();
                }
            }

            i.k0 = getFlightTime();

            setYawDeg(i.x);
            setPitchDeg(i.y);
            setTrackDeg(tp.getCourse());
            setSpeedMps(tp.getGroundSpeed());
            // The item is fully filled before AircraftItemUpdater sees it. updateLocation then
            // receives the same position with true as its last argument, where the telemetry
            // listener passes false.
            AircraftItemUpdater.update(i);
            updateLocation(new GeoPoint(i.latitude, i.longitude, i.altitude), tp.getGroundSpeed(), tp.getCourse(), i.x, i.y, true);

            return i;

        } else {
            return null;
        }
    }

}
