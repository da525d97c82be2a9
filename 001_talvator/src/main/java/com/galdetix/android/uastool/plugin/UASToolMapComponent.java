package com.galdetix.android.uastool.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.android.cot.CotMapComponent;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.AbstractMapComponent;
import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.preference.ToolsPreferenceFragment;
import com.galdetix.android.uastool.crsf.CrsfPrefsFragment;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.tasks.ReceivedTaskHandler;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.log.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talvator.UASTool.MavlinkPreferenceFragment2;
import talvator.UASTool.ObserverControl;

/**
 * The plug-in's start: the host loads this class by the name in the manifest's "plugin-component"
 * meta-data and calls onCreate with the plug-in's context. It makes the drop-down and registers it
 * for its intents, registers the plug-in's top preference screen with the host's tool preferences
 * (under PREFERENCE_KEY, the key the more menu's Settings asks the host for), creates the plug-in's
 * map components, registers the plug-in's receivers, starts
 * the monitor of the chosen platform and the per-vehicle parts of each MAVLink vehicle that
 * connects, sends the aircraft events the items publish to the map and the network, and takes
 * the tasks (and task answers) that other devices send over CoT, and makes an observer item of
 * each UAS another device publishes.
 * onDestroyImpl undoes all of it.
 *
 * Map components, receivers and per-vehicle parts are looked up by class name, so that a part
 * whose classes are not in the build is left out and logged instead of stopping the start.
 */
public class UASToolMapComponent extends AbstractMapComponent {

    private static final String TAG = "UASToolMapComponent";

    /** The tool key the plug-in's preference screen is registered under with the host. */
    public static final String PREFERENCE_KEY = "UAS Tool Preference";

    /** Sent when the waypoint set changed: WaypointSetReceiver refreshes the waypoints. */
    public static final String ACTION_WAYPOINT_SET_CHANGED =
            "com.galdetix.android.uastool.plugin.WAYPOINT_SET_CHANGED";

    /** Map components of the plug-in, created with the plug-in context. */
    private static final String[] MAP_COMPONENTS = {
            "com.galdetix.android.uastool.pagers.video_ui.default_ui.MapSwap",
    };

    private static final String SKYDIO_RECEIVER = "com.galdetix.android.uastool.skydio.SkydioReceiver";
    private static final String WAYPOINT_SET_RECEIVER = "com.galdetix.android.uastool.plugin.WaypointSetReceiver";
    private static final String ALERT_RECEIVER = "com.galdetix.android.uastool.AlertDropDownReceiver";
    private static final String MAVLINK_ITEM = "talvator.UASTool.MAVLinkUASItem";
    private static final String VEHICLE_PARTS = "talvator.UASTool.MapComponent";

    private UASToolDropDownReceiver dropDown;
    private final List<AbstractMapComponent> components = new ArrayList<>();
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final Map<UASItem, Object> vehicleParts = new HashMap<>();
    private UASItem.ConnectionListener connectionListener;
    /** The connected items this start started; they stop with it. */
    private final java.util.Set<UASItem> startedItems = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private UASItem.EventListener eventListener;
    private CommsMapComponent.l taskListener;
    private com.galdetix.android.cot.i vehicleHandler;
    private MapEventDispatcher.MapEventDispatchListener vehicleRemoved;
    private Context pluginContext;

    @Override
    public void onCreate(final Context context, Intent intent, final MapView view) {
        pluginContext = context;
        Log.d(TAG, "starting the plug-in");

        dropDown = new UASToolDropDownReceiver(view, context);
        AtakBroadcast.DocumentedIntentFilter ddrFilter = new AtakBroadcast.DocumentedIntentFilter();
        ddrFilter.addAction(UASToolDropDownReceiver.SHOW_PLUGIN);
        ddrFilter.addAction(UASToolDropDownReceiver.HIDE_PLUGIN);
        AtakBroadcast.getInstance().registerReceiver(dropDown, ddrFilter);
        Log.d(TAG, "started " + UASToolDropDownReceiver.class.getSimpleName());

        ToolsPreferenceFragment.register(PREFERENCE_KEY, new MavlinkPreferenceFragment2(context));
        ToolsPreferenceFragment.register(CrsfPrefsFragment.PREFERENCE_KEY, new CrsfPrefsFragment(context));

        for (String name : MAP_COMPONENTS) {
            AbstractMapComponent c = (AbstractMapComponent) newInstance(name, null, null);
            if (c == null)
                continue;
            try {
                c.onCreate(context, intent, view);
                components.add(c);
                Log.d(TAG, "started " + name);
            } catch (RuntimeException | LinkageError e) {
                Log.e(TAG, "map component " + name + " failed to start", e);
            }
        }

        BroadcastReceiver skydio = (BroadcastReceiver) newInstance(SKYDIO_RECEIVER, null, null);
        if (skydio != null)
            register(skydio, stringConstants(skydio.getClass()));
        BroadcastReceiver waypoints = (BroadcastReceiver) newInstance(WAYPOINT_SET_RECEIVER,
                Context.class, context);
        if (waypoints != null)
            register(waypoints, new String[]{ACTION_WAYPOINT_SET_CHANGED});

        connectionListener = new UASItem.ConnectionListener() {
            @Override
            public void onConnectionChanged(UASItem item, boolean connected) {
                // a connected item starts: it publishes its state (UASItem.onStart)
                if (connected) {
                    startedItems.add(item);
                    item.onStart();
                    startVehicleParts(item);
                } else {
                    startedItems.remove(item);
                    item.onStop();
                    stopVehicleParts(item);
                }
            }
        };
        UASItem.addConnectionListener(connectionListener);

        // the aircraft and SPOI events the items publish go to the map and the network
        eventListener = new UASItem.EventListener() {
            @Override
            public void onEvent(Object event, UASItem source) {
                if (event instanceof CotEvent && CotMapComponent.getInstance() != null) {
                    CotMapComponent.i().a((CotEvent) event);
                    CotMapComponent.h().a((CotEvent) event);
                }
            }
        };
        UASItem.eventDispatcher.addListener(eventListener);

        // tasks other devices send, and their answers to the tasks this one sent
        taskListener = new CommsMapComponent.l() {
            @Override
            public void a(CotEvent event, String[] toUIDs) {
                if (event.getType() != null && event.getType().startsWith(TaskResponse.TYPE_PREFIX))
                    ReceivedTaskHandler.handleTaskResponse(event, null);
                else if (event.getDetail() != null
                        && event.getDetail().getFirstChildByName(0, Task.TASK_TAG) != null)
                    ReceivedTaskHandler.handleTaskEvent(event, null);
            }
        };
        CommsMapComponent.c().a(taskListener);

        // a UAS that another device publishes (its "vehicle" detail with the platform's type tag,
        // as AircraftEventFactory and SkydioBridge write it) becomes an observer item in the
        // vehicle switcher's list, with the capabilities of the platform of that tag
        vehicleHandler = new com.galdetix.android.cot.i() {
            @Override
            public void a(ar marker, CotEvent event, CotDetail detail) {
                if (!"vehicle".equals(detail.getElementName()) || detail.getAttribute("typeTag") == null)
                    return;
                marker.setMetaString("vehicle:typeTag", detail.getAttribute("typeTag"));
                UASItem known = null;
                for (UASItem item : UASItem.getAllItems())
                    if (item.matchesMapItem(marker))
                        known = item;
                if (known == null) {
                    known = ObserverControl.createFromItem(marker);
                    known.initPlatform();
                    StatusList.getInstance().addAsync(known);
                }
                if (known instanceof ObserverControl) {
                    known.updateLocation(marker.getPoint(), 0, Double.NaN, Double.NaN, 0, true);
                    // where its operator broadcasts the video ("__video", empty or none while it
                    // does not): the observer item plays it (ObserverReflector)
                    CotDetail video = event.getDetail().getFirstChildByName(0, "__video");
                    String url = video == null ? null : video.getAttribute("url");
                    known.setValue("value.video.url", url);
                    known.setValue("value.remote.callsign", TextUtils.isEmpty(url) ? null : marker.getTitle());
                }
            }
        };
        atak.core.ao.a().a(vehicleHandler);
        // the host removes a UAS's marker (gone stale, or deleted): its observer item goes
        vehicleRemoved = new MapEventDispatcher.MapEventDispatchListener() {
            @Override
            public void onMapEvent(MapEvent event) {
                if (!(event.getItem() instanceof ar))
                    return;
                UASItem removed = StatusList.getInstance().removeByUid((ar) event.getItem());
                if (removed instanceof ObserverControl) {
                    UASToolDropDownReceiver.getInstance().removeItem(removed);
                    removed.detachVideo();
                    removed.dispose();
                }
            }
        };
        view.getMapEventDispatcher().addMapEventListener(MapEvent.ITEM_REMOVED, vehicleRemoved);

        startPlatformMonitor();
    }

    /**
     * Starts a monitor of the platform picked in "uastool.pref_platform_detect", if any, in
     * place of the one running: at the start and when the platform selector saves. A running
     * monitor of that platform keeps running; the platforms outlive a stopped plug-in, so each
     * start makes its own monitor.
     */
    public static void startPlatformMonitor() {
        UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
        UASItem.loadPlatforms();
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        String platform = prefs.getString("uastool.pref_platform_detect", null);
        if (TextUtils.isEmpty(platform))
            return;
        UASItem item = UASItem.fromPlatform(platform);
        PlatformMonitor monitor = item == null ? null : item.createPlatformMonitor();
        if (monitor == null) {
            // e.g. "None Selected": the monitor running stops
            Log.w(TAG, "no monitor for platform " + platform);
            dropDown.setPlatformMonitor(null);
            return;
        }
        PlatformMonitor running = dropDown.getPlatformMonitor();
        if (running != null && running.getClass() == monitor.getClass() && running.isMonitoring())
            return;
        dropDown.setPlatformMonitor(monitor);
        monitor.startMonitoring(false);
        Log.d(TAG, "started monitor " + monitor.getMonitorName());
    }

    /** Starts the per-vehicle parts (MapComponent.createFor) of a MAVLink vehicle. */
    private synchronized void startVehicleParts(UASItem item) {
        if (vehicleParts.containsKey(item) || !item.getClass().getName().equals(MAVLINK_ITEM))
            return;
        try {
            Class<?> parts = Class.forName(VEHICLE_PARTS);
            Method create = parts.getMethod("createFor", item.getClass());
            vehicleParts.put(item, create.invoke(null, item));
            Log.d(TAG, "started vehicle parts for " + item.getUid());
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e(TAG, "vehicle parts not started for " + item.getUid(), e);
        }
    }

    private synchronized void stopVehicleParts(UASItem item) {
        Object parts = vehicleParts.remove(item);
        if (parts == null)
            return;
        try {
            Class.forName(VEHICLE_PARTS).getMethod("disposeAll", List.class).invoke(null, parts);
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e(TAG, "vehicle parts not stopped for " + item.getUid(), e);
        }
    }

    private void register(BroadcastReceiver receiver, String[] actions) {
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        for (String a : actions)
            filter.addAction(a);
        AtakBroadcast.getInstance().registerReceiver(receiver, filter);
        receivers.add(receiver);
        Log.d(TAG, "started " + receiver.getClass().getSimpleName() + " for "
                + actions.length + " actions");
    }

    /** The values of the class's public static String constants: its actions. */
    static String[] stringConstants(Class<?> c) {
        List<String> out = new ArrayList<>();
        for (Field f : c.getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && Modifier.isFinal(m) && f.getType() == String.class) {
                try {
                    out.add((String) f.get(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return out.toArray(new String[0]);
    }

    /**
     * A new instance of the named class (with the one argument when argType is given), or null
     * when the class is not in the build or cannot be made.
     */
    private static Object newInstance(String className, Class<?> argType, Object arg) {
        try {
            Class<?> c = Class.forName(className);
            return argType == null ? c.getConstructor().newInstance()
                    : c.getConstructor(argType).newInstance(arg);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, className + " is not in this build");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            Log.e(TAG, className + " could not be made", e);
        }
        return null;
    }

    public UASToolDropDownReceiver getDropDown() {
        return dropDown;
    }

    /** The receivers and map components this start registered. */
    public List<Object> getStarted() {
        List<Object> out = new ArrayList<>();
        out.add(dropDown);
        out.addAll(components);
        out.addAll(receivers);
        return out;
    }

    @Override
    protected void onDestroyImpl(Context context, MapView view) {
        ToolsPreferenceFragment.unregister(PREFERENCE_KEY);
        ToolsPreferenceFragment.unregister(CrsfPrefsFragment.PREFERENCE_KEY);
        UASItem.removeConnectionListener(connectionListener);
        UASItem.eventDispatcher.removeListener(eventListener);
        CommsMapComponent.c().b(taskListener);
        atak.core.ao.a().b(vehicleHandler);
        view.getMapEventDispatcher().removeMapEventListener(MapEvent.ITEM_REMOVED, vehicleRemoved);
        for (UASItem item : new ArrayList<>(vehicleParts.keySet()))
            stopVehicleParts(item);
        for (UASItem item : startedItems)
            item.onStop();
        startedItems.clear();
        for (BroadcastReceiver r : receivers) {
            AtakBroadcast.getInstance().unregisterReceiver(r);
            try {
                r.getClass().getMethod("release").invoke(r);
            } catch (ReflectiveOperationException ignored) {
                // only SkydioReceiver has resources to release
            }
        }
        receivers.clear();
        for (AbstractMapComponent c : components) {
            try {
                Method destroy = c.getClass().getDeclaredMethod("onDestroyImpl", Context.class,
                        MapView.class);
                destroy.setAccessible(true);
                destroy.invoke(c, context, view);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e(TAG, "map component " + c.getClass().getName() + " failed to stop", e);
            }
        }
        components.clear();
        try {
            Class.forName(ALERT_RECEIVER).getMethod("disposeAll").invoke(null);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // no alert drop-downs in this build
        }
        if (dropDown != null) {
            AtakBroadcast.getInstance().unregisterReceiver(dropDown);
            dropDown.dispose();
            dropDown = null;
        }
        // last, as what stops above still reaches the list: the observer items go with it, and the
        // next start makes a new list with its own stale-check timer
        StatusList.getInstance().dispose();
        Log.d(TAG, "plug-in stopped");
    }
}
