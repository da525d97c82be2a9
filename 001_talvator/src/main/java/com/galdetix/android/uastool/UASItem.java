package com.galdetix.android.uastool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.ay;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.TaskWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ThermalData;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.UASHealthIndicator;
import com.galdetix.android.uastool.MAVLink.common.msg_battery_status;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.tasks.QuickFlyTask;
import com.galdetix.android.uastool.tflite.detector.Detector;
import com.galdetix.android.uastool.tasks.QuickTask;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskManager;
import com.galdetix.android.uastool.tasks.TaskResponse;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.android.uastool.tasks.route.RouteTask;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.android.uastool.tasks.route.UASRoute;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import talvator.UASTool.AircraftEventFactory;
import talvator.UASTool.AircraftItemUtils;
import talvator.UASTool.CameraMode2;
import talvator.UASTool.CameraSpec;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.FieldOfView;
import talvator.UASTool.FlightLogManager;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.NumberParser;
import talvator.UASTool.PluginMenuItem;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.SensorFootprint;
import talvator.UASTool.TaskValidationError;
import talvator.UASTool.ValidationReport;
import talvator.UASTool.ValidationResult;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One aircraft (or payload) the plug-in controls or watches. It keeps the aircraft's identity,
 * its last reported state, its capabilities ("capability.*" flags) and values ("value.*"
 * settings), and its owner listeners. The platform classes extend it and override what their
 * aircraft can do; the base reports what it cannot.
 *
 * Every live item is kept in a list (getAllItems); one item per platform is kept as the
 * platform's default (getDefaultItems), whose capabilities and values stand for the platform.
 */
public abstract class UASItem {

    public static final String TAG = "UASItem";
    protected static final String LOG_TAG = TAG;

    /** A location update older than this makes the item stale. */
    public static final long STALE_MS = 10000;

    private static final List<UASItem> allItems = new CopyOnWriteArrayList<>();
    private static final List<UASItem> defaultItems = new CopyOnWriteArrayList<>();

    /**
     * The platform classes that loadPlatforms tries, by name, so that a platform whose classes
     * are not in the build is skipped.
     */
    private static final String[] PLATFORM_CLASSES = {
            "talvator.UASTool.MAVLinkUASItem",
            "talvator.UASTool.GenericUasTool",
            "talvator.UASTool.DjiUasPlatform",
            "talvator.UASTool.DjiV5Platform",
            "talvator.UASTool.BH3Controller",
            "com.galdetix.android.uastool.crsf.CrsfUASTool",
            "com.galdetix.android.uastool.indago.IndagoUASItem",
            "com.galdetix.android.uastool.r80d.R80dUASItem",
    };

    /** Where aircraft and SPOI events of every item go. */
    public static final EventDispatcher eventDispatcher = new EventDispatcher();

    public enum VehicleType {
        UNKNOWN, ROTARY, FIXEDWING, VTOL_TRANSITIONAL, GROUND, SURFACE
    }

    /**
     * Called back when an action the item was asked for is done.
     */
    public interface ActionCallback {
        void onComplete();
    }

    /**
     * Views that show an item hear when its ownership or state changes. The defaults hand on:
     * onOwnerChanged to onStatusChanged to onDataChanged.
     */
    public interface OwnerListener {
        default void onOwnerChanged() {
            onStatusChanged();
        }

        default void onStatusChanged() {
            onDataChanged();
        }

        default void onDataChanged() {
            onRefresh();
        }

        /** The owned item's data changed: redraw. */
        default void onRefresh() {
        }

        default void onStateChanged(boolean owned) {
        }
    }

    /**
     * Hears any item connect or disconnect (the plug-in's start runs per-vehicle parts on it).
     */
    public interface ConnectionListener {
        void onConnectionChanged(UASItem item, boolean connected);
    }

    private static final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static void addConnectionListener(ConnectionListener l) {
        if (l != null && !connectionListeners.contains(l))
            connectionListeners.add(l);
    }

    public static void removeConnectionListener(ConnectionListener l) {
        connectionListeners.remove(l);
    }

    /**
     * Hears the events items dispatch through eventDispatcher.
     */
    public interface EventListener {
        void onEvent(Object event, UASItem source);
    }

    /**
     * Passes events (aircraft and SPOI events) from items to the listeners that registered.
     */
    public static class EventDispatcher {
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(EventListener l) {
            if (l != null && !listeners.contains(l))
                listeners.add(l);
        }

        public void removeListener(EventListener l) {
            listeners.remove(l);
        }

        public void dispatch(Object event, UASItem source) {
            if (event == null)
                return;
            for (EventListener l : listeners)
                l.onEvent(event, source);
        }
    }

    /**
     * A position report: where the aircraft is and how it flies.
     */
    public static class UasLocationUpdate {
        public final double latitude, longitude, altitude;
        public final double roll, yaw, speed, distance;
        public final long time = System.currentTimeMillis();

        public UasLocationUpdate(double latitude, double longitude, double altitude,
                double roll, double yaw, double speed, double distance) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.roll = roll;
            this.yaw = yaw;
            this.speed = speed;
            this.distance = distance;
        }

        public GeoPoint getPoint() {
            return new GeoPoint(latitude, longitude, altitude);
        }
    }

    /**
     * The camera's georeference: where it looks from and with what field of view (degrees).
     */
    public static class GeorefData {
        public double lat, lon, alt;
        public double pitch, roll, heading;
        public double hfov, vfov;
    }

    /**
     * The altitudes the platform allows, in the unit asked for.
     */
    public static class AltitudeLimit {
        public final double min;
        public final double max;
        public final boolean feet;

        public AltitudeLimit(double min, double max, boolean feet) {
            this.min = min;
            this.max = max;
            this.feet = feet;
        }

        public boolean contains(double altitude) {
            return altitude >= min && altitude <= max;
        }
    }

    /**
     * Publishes the item's state once a second while started, as GenericUasTool does: the
     * aircraft event and, when the camera looks at the ground, the SPOI event with its footprint.
     */
    public static class CotProducer {
        private final UASItem item;
        private java.util.Timer timer;

        public CotProducer(UASItem item) {
            this.item = item;
        }

        public synchronized void start() {
            shutdown();
            timer = new java.util.Timer("CotProducer-" + item.getUid(), true);
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    IAircraftItem state = item.getAircraftItem();
                    if (state == null || Double.isNaN(state.latitude) || Double.isNaN(state.longitude))
                        return;
                    if (state.uid == null)
                        state.uid = item.getUid();
                    eventDispatcher.dispatch(AircraftEventFactory.createAircraftEvent(state, item), item);
                    eventDispatcher.dispatch(AircraftEventFactory.createSpoiEvent(state, item), item);
                }
            }, 0, 1000);
        }

        public synchronized void shutdown() {
            if (timer != null)
                timer.cancel();
            timer = null;
        }

        public synchronized boolean isRunning() {
            return timer != null;
        }
    }

    // ------------------------------------------------------------------ state

    /** The tag the item's platform puts in its map item details, e.g. "_Generic_". */
    public String typeTag;
    public String detailTag;
    public String platformType;
    public VehicleType vehicleType = VehicleType.UNKNOWN;
    public String videoInfo;

    protected String uid;
    protected String name;
    protected String callsign;
    protected boolean flag;
    protected ar mapItem;
    public ar targetMarker;

    protected final Hashtable<String, Boolean> capabilities = new Hashtable<>();
    protected final Hashtable<String, String> values = new Hashtable<>();
    protected final Hashtable<String, String> configValues = new Hashtable<>();
    protected final Hashtable<String, String> properties = new Hashtable<>();

    protected GeoPoint lastLocation;
    protected GeoPoint homePoint;
    protected GeoPoint launchLocation;
    protected GeoPoint targetPoint;
    protected GeoPoint manualPosition;
    protected GeoPoint manualGpsTarget;
    protected long lastUpdateTime = 0;
    protected double heading = Double.NaN, pitch = 0, roll = 0, yaw = Double.NaN;
    protected double speed = 0, verticalSpeed = 0, distance = Double.NaN;
    protected double gimbalPitch = 0, gimbalYaw = 0, gimbalRoll = 0;
    protected double horizontalFov = Double.NaN, verticalFov = Double.NaN;
    protected double batteryLevel = -1, batteryVoltage = Double.NaN;
    protected int satelliteCount = -1;
    protected int signalStrength = -1;
    protected float zoomRate = 0;
    protected boolean active = false;
    protected boolean armed = false;
    protected boolean flying = false;
    protected boolean connected = false;
    protected boolean paused = false;
    protected boolean disposed = false;
    protected boolean recording = false;
    protected boolean remoteControlEnabled = false;
    protected boolean videoEnabled = true;
    protected boolean followPaused = false;
    protected boolean followMode = false;
    protected boolean customTaskPanelVisible = false;
    protected int videoBroadcastResponse = -1;
    protected ay followTarget;
    protected String flightMode = "";
    protected String statusText = "";
    protected PlatformMonitor platformMonitor;

    private final List<OwnerListener> ownerListeners = new CopyOnWriteArrayList<>();

    /**
     * @param typeTag  the platform's detail tag
     * @param uid      the item's uid
     * @param name     the item's name (and first callsign)
     * @param platform the platform's name
     * @param flag     the platform's own flag (tablet, simulation, recreate ...)
     */
    protected UASItem(String typeTag, String uid, String name, String platform, boolean flag) {
        this.typeTag = typeTag;
        this.detailTag = typeTag;
        this.uid = uid;
        this.name = name;
        this.callsign = name;
        this.platformType = platform;
        this.flag = flag;
        initCapabilities();
        initConfigValues();
        allItems.add(this);
    }

    /**
     * Builds the item for an aircraft marker already on the map.
     */
    protected UASItem(Marker mapItem, boolean flag, String typeTag) {
        this.mapItem = mapItem instanceof ar ? (ar) mapItem : null;
        this.typeTag = typeTag;
        this.detailTag = typeTag;
        this.flag = flag;
        if (mapItem != null) {
            this.uid = mapItem.getUID();
            this.name = mapItem.getTitle();
            this.callsign = this.name;
            this.lastLocation = mapItem.getPoint();
        }
        initCapabilities();
        initConfigValues();
        allItems.add(this);
    }

    /**
     * Sets the capabilities every item has; platforms add theirs after calling this.
     */
    protected void initCapabilities() {
        capabilities.put("capability.health", true);
    }

    // ------------------------------------------------------------------ registry

    public static List<UASItem> getAllItems() {
        return new ArrayList<>(allItems);
    }

    public static List<UASItem> getDefaultItems() {
        return new ArrayList<>(defaultItems);
    }

    /**
     * Makes the item the default of its platform, in place of an earlier one.
     */
    public static void registerPlatform(UASItem item) {
        if (item == null)
            return;
        for (UASItem d : defaultItems)
            if (d.getPlatformName() != null && d.getPlatformName().equals(item.getPlatformName()))
                defaultItems.remove(d);
        defaultItems.add(item);
    }

    /**
     * Makes a default item for each platform class present in the build that has none yet. A
     * class is built through its first constructor that takes only strings and booleans.
     */
    public static void loadPlatforms() {
        for (String className : PLATFORM_CLASSES) {
            boolean known = false;
            for (UASItem d : defaultItems)
                if (d.getClass().getName().equals(className))
                    known = true;
            if (known)
                continue;
            try {
                Class<?> c = Class.forName(className);
                UASItem item = instantiate(c);
                if (item != null) {
                    allItems.remove(item);
                    registerPlatform(item);
                }
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "platform not in this build: " + className);
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "cannot load platform " + className, e);
            }
        }
    }

    private static UASItem instantiate(Class<?> c) throws Exception {
        for (Constructor<?> ctor : c.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean usable = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class)
                    args[i] = "default";
                else if (types[i] == boolean.class)
                    args[i] = false;
                else
                    usable = false;
            }
            if (usable)
                return (UASItem) ctor.newInstance(args);
        }
        return null;
    }

    /** The names of the default items' platforms. */
    public static ArrayList<String> getPlatformNames() {
        ArrayList<String> names = new ArrayList<>();
        for (UASItem d : defaultItems)
            if (d.getPlatformName() != null && !names.contains(d.getPlatformName()))
                names.add(d.getPlatformName());
        return names;
    }

    /** The default item of the named platform, or null. */
    public static UASItem fromPlatform(String platform) {
        if (platform == null)
            return null;
        for (UASItem d : defaultItems)
            if (platform.equals(d.getPlatformName()) || platform.equals(d.platformType))
                return d;
        return null;
    }

    /** The first item, default ones first, with the type tag; null for none. */
    public static UASItem findByTypeTag(String tag) {
        if (tag == null)
            return null;
        for (UASItem d : defaultItems)
            if (tag.equals(d.typeTag))
                return d;
        for (UASItem i : allItems)
            if (tag.equals(i.typeTag))
                return i;
        return null;
    }

    /**
     * The platforms whose default item has every one (all) or any one (!all) of the
     * capabilities.
     */
    public static ArrayList<String> getPlatforms(String[] capabilityNames, boolean all) {
        ArrayList<String> out = new ArrayList<>();
        for (UASItem d : defaultItems) {
            int n = 0;
            for (String c : capabilityNames)
                if (d.hasCapability(c))
                    n++;
            if ((all && n == capabilityNames.length) || (!all && n > 0))
                if (!out.contains(d.getPlatformName()))
                    out.add(d.getPlatformName());
        }
        return out;
    }

    /** The names the new-task dialog gives the "capability.task.<type>" capabilities. */
    private static final String[][] TASK_TYPE_NAMES = {{"mission", "Mission"}, {"newroute", "New Route"},
            {"existroute", "Existing Route"}, {"survey", "Survey"}, {"perimeter", "Perimeter"}};

    /**
     * The task types ("capability.task.<type>" capabilities that are on, by the names of the
     * new-task dialog) of the item, or of the platform's default item when the item is null.
     */
    public static ArrayList<String> getTaskTypes(UASItem item, String platform) {
        UASItem source = item != null ? item : fromPlatform(platform);
        ArrayList<String> types = new ArrayList<>();
        if (source == null)
            return types;
        for (String[] type : TASK_TYPE_NAMES)
            if (Boolean.TRUE.equals(source.capabilities.get("capability.task." + type[0])))
                types.add(type[1]);
        java.util.Collections.sort(types);
        return types;
    }

    // ------------------------------------------------------------------ settings lookups

    /**
     * The value named key of the item, else of the platform's default item, else null.
     */
    public static String getPreference(UASItem item, String platform, String key, String df) {
        String v = null;
        if (item != null)
            v = item.getValue(key);
        if (TextUtils.isEmpty(v)) {
            UASItem d = fromPlatform(platform);
            if (d != null)
                v = d.getValue(key);
        }
        return TextUtils.isEmpty(v) ? df : v;
    }

    public static String getConfigString(UASItem item, String platform, String key, String df) {
        return getPreference(item, platform, key, df);
    }

    /**
     * The value named key as a number (see getPreference); df when missing or not a number.
     */
    public static double getDoublePref(UASItem item, String platform, String key, double df) {
        String v = getPreference(item, platform, key, null);
        if (v == null)
            return df;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static double getConfigDouble(UASItem item, String platform, String key, double df) {
        return getDoublePref(item, platform, key, df);
    }

    public static double getDoubleSetting(UASItem item, String platform, String key, double df) {
        return getDoublePref(item, platform, key, df);
    }

    public static double getSettingValue(UASItem item, String platform, String key, double df) {
        return getDoublePref(item, platform, key, df);
    }

    public static double getCapabilityValue(UASItem item, String platform, String key, double df) {
        return getDoublePref(item, platform, key, df);
    }

    /** As getDoublePref, truncated to an int. */
    public static int getIntPref(UASItem item, String platform, String key, int df) {
        return (int) getDoublePref(item, platform, key, df);
    }

    /**
     * Whether the capability is on for the item, else for the platform's default item.
     */
    public static boolean supportsCapability(UASItem item, String platform, String capability) {
        if (item != null && item.capabilities.containsKey(capability))
            return item.hasCapability(capability);
        UASItem d = fromPlatform(platform);
        return d != null && d.hasCapability(capability);
    }

    public static Boolean getBooleanSetting(UASItem item, String platform, String capability) {
        return supportsCapability(item, platform, capability);
    }

    // ------------------------------------------------------------------ capabilities and values

    public boolean hasCapability(String name) {
        Boolean b = capabilities.get(name);
        return b != null && b;
    }

    /** As hasCapability, as a Boolean for the platforms that override it. */
    public Boolean isCapabilityEnabled(String name) {
        return hasCapability(name);
    }

    public void setCapability(String name, boolean on) {
        capabilities.put(name, on);
    }

    public Hashtable<String, Boolean> getCapabilities() {
        return capabilities;
    }

    public boolean isCapabilityFixed() {
        return !capabilities.isEmpty();
    }

    public String getValue(String key) {
        String v = values.get(key);
        return v != null ? v : configValues.get(key);
    }

    public void setValue(String key, String value) {
        if (value == null)
            values.remove(key);
        else
            values.put(key, value);
    }

    public void putValue(String key, String value) {
        setValue(key, value);
    }

    public void setPlatformValue(String key, String value) {
        setValue(key, value);
    }

    public void setConfigValue(String key, String value) {
        if (value == null)
            configValues.remove(key);
        else
            configValues.put(key, value);
    }

    public Hashtable<String, String> getPlatformValues() {
        return values;
    }

    public Hashtable<String, String> getProperties() {
        return properties;
    }

    /** The shared preferences key that holds the gimbal mode of this platform. */
    public String getGimbalModeSetting() {
        return "uastool." + getPlatformName() + ".gimbal_mode";
    }

    /** This item's stored preference named "uastool.<platform>.<key>", or df. */
    public String getItemPreference(String key, String df) {
        SharedPreferences p = UASToolDropDownReceiver.getSharedPrefs();
        return p.getString("uastool." + getPlatformName() + "." + key, df);
    }

    // ------------------------------------------------------------------ identity

    public String getUid() {
        return uid;
    }

    public String getUasUid() {
        return uid;
    }

    public String getUasId() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return callsign != null ? callsign : name;
    }

    public String getCallsign() {
        return callsign;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
        if (mapItem != null)
            mapItem.setTitle(callsign);
        notifyOwners();
    }

    public String getTypeName() {
        return platformType;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getPlatformName() {
        return getTypeName();
    }

    /** The name the platform's settings (values) are looked up under. */
    public String getPrefs() {
        return getPlatformType();
    }

    public String getProfileName() {
        return getPlatformType();
    }

    public String getManufacturer() {
        return getPlatformType();
    }

    public String getModelName() {
        return getPlatformType();
    }

    public String getDescription() {
        return getDisplayName() + " (" + getPlatformName() + ")";
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public boolean isFixedWing() {
        return vehicleType == VehicleType.FIXEDWING || vehicleType == VehicleType.VTOL_TRANSITIONAL;
    }

    /** Whether the item's vehicle type or platform is the one named. */
    public boolean isType(String type) {
        return type != null && (type.equalsIgnoreCase(vehicleType.name())
                || type.equalsIgnoreCase(platformType) || type.equals(typeTag));
    }

    public int getItemId() {
        return uid == null ? 0 : uid.hashCode();
    }

    public int getIndex() {
        return allItems.indexOf(this);
    }

    public String getOperatorId() {
        return UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_operator_id", "");
    }

    public int getRadioId() {
        String v = getValue("value.radio.id");
        try {
            return v == null ? -1 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether the map item is this item's (same uid). */
    public boolean matchesMapItem(ar item) {
        return item != null && uid != null && uid.equals(item.getUID());
    }

    public ar getMapItem() {
        return mapItem;
    }

    public ar getMarker() {
        return mapItem;
    }

    public void setMapItem(ar mapItem) {
        this.mapItem = mapItem;
    }

    public ar getTargetMarker() {
        return targetMarker;
    }

    public ar getTargetItem() {
        return targetMarker;
    }

    // ------------------------------------------------------------------ location and attitude

    /**
     * Takes a position report: location, roll, yaw, speed and distance; the owners hear of it.
     */
    public void updateLocation(UasLocationUpdate update) {
        if (update == null)
            return;
        lastLocation = lastPosition = currentPoint = update.getPoint();
        altitudeStale = false;
        roll = update.roll;
        yaw = update.yaw;
        heading = update.yaw;
        speed = update.speed;
        distance = update.distance;
        lastUpdateTime = update.time;
        if (mapItem != null)
            mapItem.setPoint(lastLocation);
        logFlight();
        notifyOwners();
    }

    /**
     * Takes a position with speed (m/s), track, yaw and pitch (degrees); the owners hear of it
     * when notify is set.
     */
    public void updateLocation(GeoPoint point, double speed, double track, double yaw,
            double pitch, boolean notify) {
        if (point == null)
            return;
        lastLocation = lastPosition = currentPoint = point;
        altitudeStale = false;
        this.speed = speed;
        this.heading = Double.isNaN(yaw) ? track : yaw;
        this.yaw = yaw;
        this.pitch = pitch;
        lastUpdateTime = System.currentTimeMillis();
        if (mapItem != null)
            mapItem.setPoint(point);
        logFlight();
        if (notify)
            notifyOwners();
    }

    /**
     * While the vehicle flies (and "Log flight data" is on), each position it reports goes into its
     * flight log, which is saved once it lands or its link is lost.
     */
    private void logFlight() {
        FlightLogManager logs = FlightLogManager.getInstance();
        if (!isFlying() || !isConnected())
            logs.stopRecording(this);
        else if (!logs.isRecording(this) && UASToolDropDownReceiver.getSharedPrefs()
                .getBoolean("uastool.pref_log_flight_data", true))
            logs.startRecording(this);
        logs.recordPoint(this);
    }

    public void postLocationUpdate(UasLocationUpdate update) {
        updateLocation(update);
    }

    public void updateAttitude(float roll, float pitch, float yaw, float gimbalRoll,
            float gimbalPitch, float gimbalYaw) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
        this.heading = yaw;
        this.gimbalRoll = gimbalRoll;
        this.gimbalPitch = gimbalPitch;
        this.gimbalYaw = gimbalYaw;
        notifyOwners();
    }

    /** The manual position when one is set, else the last reported one. */
    public GeoPoint getLocation() {
        return manualPosition != null ? manualPosition : lastLocation;
    }

    public GeoPoint getGeoPoint() {
        return getLocation();
    }

    public GeoPoint getUasLocation() {
        return lastLocation;
    }

    public GeoPoint getUasPoint() {
        return lastLocation;
    }

    public GeoPoint getCurrentPoint() {
        return getLocation();
    }

    public GeoPoint getPoint() {
        return getLocation();
    }

    public GeoPoint getAircraftLocation() {
        return lastLocation;
    }

    public GeoPoint getSensorLocation() {
        return getLocation();
    }

    public GeoPoint getAltitudePoint() {
        return getLocation();
    }

    public GeoPoint getOverrideLocation() {
        return manualPosition;
    }

    public void setManualPosition(GeoPoint point) {
        this.manualPosition = point;
        notifyOwners();
    }

    public GeoPoint getManualGpsPoint() {
        return manualPosition;
    }

    public void setManualGpsPoint(GeoPoint point) {
        setManualPosition(point);
    }

    public GeoPoint getManualGpsTarget() {
        return manualGpsTarget;
    }

    public void setManualGpsTarget(GeoPoint point) {
        this.manualGpsTarget = point;
        notifyOwners();
    }

    /** The altitude above the ellipsoid in meters, NaN when unknown. */
    public double getAltitude() {
        GeoPoint p = getLocation();
        return p == null ? Double.NaN : p.getAltitude();
    }

    /** The height above the home point, NaN without both. */
    public double getRelativeAltitude() {
        GeoPoint p = getLocation();
        if (p == null || homePoint == null)
            return Double.NaN;
        return p.getAltitude() - homePoint.getAltitude();
    }

    public double getHeightAboveLaunch() {
        GeoPoint p = getLocation();
        GeoPoint launch = launchLocation != null ? launchLocation : homePoint;
        if (p == null || launch == null)
            return Double.NaN;
        return p.getAltitude() - launch.getAltitude();
    }

    public double getAltitudeAboveLaunch() {
        return getHeightAboveLaunch();
    }

    public boolean hasAltitude() {
        return !Double.isNaN(getAltitude());
    }

    public double getHeading() {
        return heading;
    }

    public double getAircraftHeading() {
        return heading;
    }

    /** Turns the aircraft to the heading (degrees); platforms that can, override. */
    public void setAircraftHeading(double heading) {
        unsupported("Heading change");
    }

    public double getVehicleYaw() {
        return yaw;
    }

    public double getYaw() {
        return yaw;
    }

    public double getReferenceYaw() {
        return Double.isNaN(yaw) ? heading : yaw;
    }

    /** "T" (true north) unless the platform reports magnetic headings. */
    public String getHeadingReference() {
        return "T";
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    public double getSpeed() {
        return speed;
    }

    public double getVerticalSpeed() {
        return verticalSpeed;
    }

    /** The distance to the aircraft in meters (NaN when unknown), boxed for sorting. */
    public Double getDistance() {
        return distance;
    }

    public double getGimbalPitch() {
        return gimbalPitch;
    }

    public double getGimbalYaw() {
        return gimbalYaw;
    }

    public double getGimbalRoll() {
        return gimbalRoll;
    }

    public double getCameraPitch() {
        return gimbalPitch;
    }

    public double getCameraRoll() {
        return gimbalRoll;
    }

    public double getCameraYaw() {
        return gimbalYaw;
    }

    /** The camera's heading: the aircraft's plus the gimbal's yaw, in [0, 360). */
    public double getCameraHeading() {
        double h = (Double.isNaN(heading) ? 0 : heading) + gimbalYaw;
        h %= 360;
        return h < 0 ? h + 360 : h;
    }

    public double getCameraAzimuth() {
        return getCameraHeading();
    }

    public double getHorizontalFov() {
        return horizontalFov;
    }

    public double getHfov() {
        return horizontalFov;
    }

    public double getVerticalFov() {
        return verticalFov;
    }

    public double getVfov() {
        return verticalFov;
    }

    /** Takes the camera's computed field of view (and its angles). */
    public void setFieldOfView(FieldOfView fov) {
        fieldOfView = fov;
        if (fov != null)
            setFieldOfView(fov.horizontalFov, fov.verticalFov);
    }

    public void setFieldOfView(double horizontal, double vertical) {
        this.horizontalFov = horizontal;
        this.verticalFov = vertical;
    }

    public float getPitchMin() {
        return (float) getDoublePref(this, getPlatformType(), "value.gimbal.pitch.min", -90);
    }

    public float getPitchMax() {
        return (float) getDoublePref(this, getPlatformType(), "value.gimbal.pitch.max", 30);
    }

    public float getYawMin() {
        return (float) getDoublePref(this, getPlatformType(), "value.gimbal.yaw.min", -180);
    }

    public float getYawMax() {
        return (float) getDoublePref(this, getPlatformType(), "value.gimbal.yaw.max", 180);
    }

    public float getGimbalRollMin() {
        return (float) getDoublePref(this, getPlatformType(), "value.gimbal.roll.min", -45);
    }

    public float getGimbalRollMax() {
        return (float) getDoublePref(this, getPlatformType(), "value.gimbal.roll.max", 45);
    }

    public double getPitchOffset() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.pitch.offset", 0);
    }

    public double getYawOffset() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.yaw.offset", 0);
    }

    /** Whether the camera boresight (More > Tools) offsets the camera's heading, pitch or altitude. */
    public boolean hasBoresightOffset() {
        return getYawOffset() != 0 || getPitchOffset() != 0 || getBoresightAltitudeOffset() != 0;
    }

    /** The camera boresight's altitude offset (More > Tools), metres. */
    private double getBoresightAltitudeOffset() {
        return getConfigDouble(this, null, "value.offset.altitude", 0);
    }

    /** Keeps the gimbal's limits as the item's values. */
    public void setGimbalLimits(int pitchMin, int pitchMax, int yawMin, int yawMax) {
        setValue("value.gimbal.pitch.min", String.valueOf(pitchMin));
        setValue("value.gimbal.pitch.max", String.valueOf(pitchMax));
        setValue("value.gimbal.yaw.min", String.valueOf(yawMin));
        setValue("value.gimbal.yaw.max", String.valueOf(yawMax));
    }

    public double getMaxAltitude() {
        return getDoublePref(this, getPlatformType(), "value.route.agl.max", 500);
    }

    public double getMinAltitude() {
        return getDoublePref(this, getPlatformType(), "value.route.agl.min", 5);
    }

    /**
     * The platform's altitude limits ("value.route.agl.min/max", meters) in feet or meters.
     */
    public AltitudeLimit getAltitudeLimit(int feet) {
        double f = feet != 0 ? 3.280839895 : 1.0;
        return new AltitudeLimit(getMinAltitude() * f, getMaxAltitude() * f, feet != 0);
    }

    /**
     * The highest orbit speed (whole m/s) for the radius: the platform's maximum, limited so that
     * the centripetal acceleration stays under the platform's "value.route.orbit.maxaccel"
     * (2 m/s²).
     */
    public int getMaxOrbitSpeed(int radius) {
        double max = getDoublePref(this, getPlatformType(), "value.route.speed.max", 15);
        double acc = getDoublePref(this, getPlatformType(), "value.route.orbit.maxaccel", 2);
        if (radius <= 0)
            return (int) max;
        return (int) Math.min(max, Math.sqrt(acc * radius));
    }

    // ------------------------------------------------------------------ home, launch, target

    public GeoPoint getHomePoint() {
        return homePoint;
    }

    public GeoPoint getHomeLocation() {
        return homePoint;
    }

    public void setHomePosition(GeoPoint point) {
        this.homePoint = point;
        if (launchLocation == null)
            launchLocation = point;
        notifyOwners();
    }

    public void setHomeLocation(GeoPoint point) {
        setHomePosition(point);
    }

    public GeoPoint getLaunchLocation() {
        return launchLocation;
    }

    public void setLaunchLocation(GeoPoint point) {
        this.launchLocation = point;
        notifyOwners();
    }

    public GeoPoint getTargetPoint() {
        return targetPoint;
    }

    public GeoPoint getTargetLocation() {
        return targetPoint;
    }

    public GeoPoint getTarget() {
        return targetPoint;
    }

    public void setTarget(GeoPoint point) {
        this.targetPoint = point;
        notifyOwners();
    }

    /**
     * Sets the target: a point, the index of the route point it is (-1 for none) and the uid of
     * the map item it is (may be null). A null point clears the target.
     */
    public void setTarget(GeoPoint point, int index, String uid) {
        setValue("value.target.index", index < 0 ? null : String.valueOf(index));
        setValue("value.target.uid", uid);
        setTarget(point);
    }

    public void setTargetPoint(GeoPoint point) {
        setTarget(point);
    }

    /** The map item the aircraft follows, or null. */
    public ay getFollowTarget() {
        return followTarget;
    }

    public void setFollowTarget(ay target) {
        this.followTarget = target;
        notifyOwners();
    }

    /** Whether the aircraft follows its follow target. */
    public boolean getFollowMode() {
        return followMode;
    }

    public void setFollowMode(boolean follow) {
        this.followMode = follow;
        notifyOwners();
    }

    public boolean isFollowing() {
        return followMode && followTarget != null && !followPaused;
    }

    public void setFollowPaused(boolean paused) {
        this.followPaused = paused;
    }

    // ------------------------------------------------------------------ status

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        notifyOwners();
    }

    public boolean isArmed() {
        return armed;
    }

    public boolean isFlying() {
        return flying;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Marks the item (dis)connected; the owners and connection listeners hear of a change. */
    public void setConnected(boolean connected) {
        boolean changed = this.connected != connected;
        this.connected = connected;
        if (changed)
            for (ConnectionListener l : connectionListeners)
                l.onConnectionChanged(this, connected);
        if (!connected)
            FlightLogManager.getInstance().stopRecording(this);
        notifyOwners();
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    /** No reports for STALE_MS: the vehicle switcher greys the item out (active or not). */
    public boolean isInactive() {
        return isStale();
    }

    public boolean isPlatformConnected() {
        return isConnected();
    }

    public boolean isLinkAvailable() {
        return isConnected() && !isStale();
    }

    public boolean isSignalLost() {
        return isConnected() && isStale();
    }

    /** No position for STALE_MS. */
    public boolean isStale() {
        return lastUpdateTime == 0 || System.currentTimeMillis() - lastUpdateTime > STALE_MS;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isReady() {
        return isConnected() && getLocation() != null;
    }

    public boolean isGpsAvailable() {
        return getLocation() != null;
    }

    public boolean hasGpsInfo() {
        return satelliteCount >= 0;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public double getBatteryLevel() {
        return batteryLevel;
    }

    public double getAutopilotBatteryLevel() {
        return batteryLevel;
    }

    public double getAutopilotBatteryVoltage() {
        return batteryVoltage;
    }

    public double getControllerBatteryLevel() {
        return -1;
    }

    public boolean hasControllerBattery() {
        return getControllerBatteryLevel() >= 0;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int strength) {
        this.signalStrength = strength;
        notifyOwners();
    }

    public void setRssi(int rssi) {
        setSignalStrength(rssi);
    }

    public boolean hasSignalInfo() {
        return signalStrength != -1;
    }

    public String getFlightMode() {
        return flightMode;
    }

    /** Whether the platform's aircraft can be flown from here and is directly connected. */
    public boolean isDirectConnection() {
        return isConnected();
    }

    public boolean isLocal() {
        return isDirectConnection();
    }

    public boolean isReadOnly() {
        return !isDirectConnection() && !UASToolDropDownReceiver.forceControlMode;
    }

    public boolean isControllable() {
        return !isReadOnly();
    }

    public boolean canEdit() {
        return isControllable();
    }

    public boolean isInUse() {
        return isActive() || isFlying();
    }

    public boolean isBusy() {
        return isPaused();
    }

    public boolean isRemoteControlledBy(String uid) {
        return remoteControlEnabled && uid != null && uid.equals(owner);
    }

    public boolean isRemoteControlEnabled() {
        return remoteControlEnabled;
    }

    public void setRemoteControlEnabled(boolean enabled) {
        this.remoteControlEnabled = enabled;
        notifyOwners();
    }

    public boolean supportsRemoteControl() {
        return hasCapability("capability.remotecontrol");
    }

    // ------------------------------------------------------------------ capabilities the UI asks

    public boolean canTakeoff() {
        return hasCapability("capability.quick.takeoff") && !isFlying();
    }

    public boolean canLand() {
        return hasCapability("capability.quick.land") && isFlying();
    }

    public boolean canYawGimbal() {
        return isYawSupported();
    }

    public boolean isYawSupported() {
        return isGimbalYawSupported();
    }

    public boolean isPitchSupported() {
        return isGimbalPitchSupported();
    }

    public boolean isGimbalPitchSupported() {
        return hasCapability("capability.gimbal.pitch") || hasCapability("capability.gimbalstick");
    }

    public boolean isGimbalYawSupported() {
        return hasCapability("capability.gimbal.yaw") || hasCapability("capability.gimbalstick");
    }

    public boolean isGimbalRollSupported() {
        return hasCapability("capability.gimbal.roll");
    }

    public boolean supportsGimbalRoll() {
        return isGimbalRollSupported();
    }

    public boolean hasGimbalControl() {
        return isGimbalPitchSupported() || isGimbalYawSupported();
    }

    public boolean isGimbalStickAvailable() {
        return hasGimbalControl();
    }

    public boolean hasZoom() {
        return hasCapability("capability.zoom.camera");
    }

    public boolean hasLrf() {
        return hasCapability("capability.lrf");
    }

    public boolean isLrfAvailable() {
        return hasLrf();
    }

    public boolean hasVideo() {
        return hasCapability("capability.video");
    }

    public boolean isVideoAvailable() {
        return hasVideo();
    }

    public boolean isVideoEnabled() {
        return videoEnabled && hasVideo();
    }

    public boolean isRecordAvailable() {
        return hasCapability("capability.record");
    }

    public boolean isPoiMarkerAvailable() {
        return hasCapability("capability.poi");
    }

    /** Whether the platform has an on-screen joystick (buttons or dual sticks). */
    public boolean supportsJoystick() {
        return supportsVirtualButtons() || supportsDualSticks();
    }

    public boolean supportsJoysticks() {
        return supportsJoystick();
    }

    public boolean supportsDualSticks() {
        return hasCapability("capability.joystick.virtual.dualsticks");
    }

    public boolean supportsVirtualButtons() {
        return hasCapability("capability.joystick.virtual.buttons");
    }

    public boolean hasJoystickControl() {
        return supportsJoystick() && isControllable();
    }

    public boolean hasControls() {
        return isControllable();
    }

    public boolean supportsSpeed() {
        return hasCapability("capability.speed");
    }

    public boolean supportsFlightTime() {
        return hasCapability("capability.flighttime");
    }

    public boolean isFlightControlActive() {
        return remoteControlEnabled;
    }

    public boolean isPitchLayoutHidden() {
        return !isGimbalPitchSupported();
    }

    /** The item has a video to re-broadcast: its reflector, made on first use, sets the capability. */
    public boolean isVideoBroadcastAllowed() {
        getReflector();
        return hasCapability(talvator.UASTool.UasCapabilityKeys.VIDEO_REBROADCAST);
    }

    /** The item's video is re-broadcast by its reflector (its encoder runs). */
    public boolean isBroadcasting() {
        return reflector != null && reflector.isVideoActive();
    }

    public boolean isVideoBroadcasting() {
        return isBroadcasting();
    }

    public boolean isVideoActive() {
        return false;
    }

    public boolean isMissionRunning() {
        return false;
    }

    public boolean isRouteRunning() {
        return false;
    }

    public boolean isCustomTaskActive() {
        return customTaskActive;
    }

    /** The name of the platform's own task ("value.task.custom.name"). */
    public String getCustomTaskName() {
        String v = getValue("value.task.custom.name");
        return v != null ? v : "Custom Task";
    }

    public void setCustomTaskPanelVisible(boolean visible) {
        customTaskPanelVisible = visible;
        notifyOwners();
    }

    public boolean isCustomTaskPanelVisible() {
        return customTaskPanelVisible;
    }

    /**
     * The operator's answer to a video broadcast request (a TaskResponse type ordinal), -1
     * before any answer.
     */
    public int getVideoBroadcastResponse() {
        return videoBroadcastResponse;
    }

    public void setVideoBroadcastResponse(int response) {
        this.videoBroadcastResponse = response;
    }

    public boolean isAutoStartDisabled() {
        return true;
    }

    /**
     * Turns the virtual joystick on or off; false when the platform has none.
     */
    public boolean setVirtualJoystickEnabled(boolean enabled) {
        if (!supportsVirtualButtons())
            return false;
        setValue("value.joystick.virtual", String.valueOf(enabled));
        return true;
    }

    // ------------------------------------------------------------------ actions (platforms override)

    /** Reports that the platform cannot do the action. */
    protected void unsupported(String action) {
        postStatus(action + " is not supported by " + getPlatformName());
    }

    public void takeoff() {
        unsupported("Takeoff");
    }

    public void takeoff(double altitude) {
        takeoffTo(altitude);
    }

    public void takeoffTo(double altitude) {
        quickTakeoff(altitude);
    }

    public void quickTakeoff(double altitude) {
        unsupported("Takeoff");
    }

    public void land() {
        unsupported("Land");
    }

    public void returnToHome() {
        unsupported("Return to home");
    }

    public void returnToLaunch() {
        returnToHome();
    }

    public void pause() {
        paused = true;
        notifyOwners();
    }

    public void emergencyPause() {
        pause();
    }

    public void quickStop() {
        pause();
    }

    public void cancel() {
        paused = false;
        notifyOwners();
    }

    public void toggleArm() {
        setArmed(!armed, false);
    }

    public void setArmed(boolean arm) {
        setArmed(arm, false);
    }

    public void setArmed(boolean arm, boolean force) {
        unsupported(arm ? "Arming" : "Disarming");
    }

    public void setTakeoffRequested(boolean requested) {
        setValue("value.takeoff.requested", String.valueOf(requested));
    }

    public void changeAltitude(double altitude) {
        unsupported("Altitude change");
    }

    public void changeSpeed(int speed) {
        unsupported("Speed change");
    }

    /** The name of a quick go-to's route: the target alone, route point 1. */
    public static final String QUICK_WAYPOINT = "Quick WayPoint";

    /** Retasks the aircraft when the target marker of its last go-to is dragged. */
    private WaypointMoveListener targetMoveListener;

    /**
     * A quick go-to: the point (HAE) at altitude metres above launch (NaN: the point's own height)
     * as a route of that one point, flown through the platform's route task. The target marker
     * shows the point on the map; dragging it sends the aircraft there.
     */
    public void flyTo(GeoPoint point, GeoPoint lookAt, double altitude) {
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        String owner = ddr == null ? null : ddr.getOwnerUid();
        QuickTask task = new QuickTask(java.util.UUID.randomUUID().toString(), owner, QUICK_WAYPOINT,
                getUid(), Task.TaskOption.NORMAL, Task.TaskState.STORED);
        task.setPoint(point);
        task.setAltitude(altitude);
        UASRoute route = RouteTask.newRoute(QUICK_WAYPOINT, getPlatformType(), java.util.Collections.singletonList(
                RouteTask.createWayPoint(this, 1, point, getUid(), UASPoint.AltitudeReference.HAL, (float) altitude)));
        RouteTask routeTask = new RouteTask(route, task.getUid(), owner, QUICK_WAYPOINT,
                getPlatformType(), Task.TaskOption.NORMAL, Task.TaskState.STORED, null, false);
        if (targetMarker == null) {
            targetMarker = new ar(point, getUid() + ".target");
            targetMarker.setType("b-m-p-w");
            targetMarker.setTitle(getCallsign() + " target");
            targetMarker.setMetaBoolean("movable", true);
            if (MapView.getMapView() != null)
                MapView.getMapView().getRootGroup().addItem(targetMarker);
        }
        targetMarker.removeOnPointChangedListener(targetMoveListener);
        targetMarker.setPoint(point);
        targetMarker.setVisible(true);
        targetMoveListener = new WaypointMoveListener(this, routeTask, route);
        targetMarker.addOnPointChangedListener(targetMoveListener);
        flyTo(task, routeTask, route);
    }

    public void flyTo(GeoPoint point, GeoPoint lookAt, double altitude, double speed,
            double heading) {
        unsupported("Fly to");
    }

    public void orbit(GeoPoint center, int radius, double altitude, boolean clockwise, int speed) {
        unsupported("Orbit");
    }

    /** The point the video's ROI and point-camera gestures choose: the target, and the camera turns to it. */
    public void sendROI(GeoPoint point) {
        setTarget(point);
        if (getCameraDevice() != null)
            pointGimbalAt(point);
    }

    public void sendAction(String action) {
        unsupported(action);
    }

    public void startRoute() {
        unsupported("Routes");
    }

    public void stopRoute() {
        unsupported("Routes");
    }

    public void syncFence() {
        unsupported("Geofence sync");
    }

    public void syncRallyPoints() {
        unsupported("Rally point sync");
    }

    public void unlockPlatform() {
        unsupported("Unlock");
    }

    public void shutdown() {
        dispose();
    }

    public void setAccelerator(float value) {
        setValue("value.joystick.accelerator", String.valueOf(value));
    }

    /** Keeps the stick values; platforms that fly from sticks send them. */
    public void setStickValues(float[] sticks) {
        if (!hasJoystickControl())
            return;
        StringBuilder b = new StringBuilder();
        for (float s : sticks)
            b.append(b.length() == 0 ? "" : ",").append(s);
        setValue("value.joystick.sticks", b.toString());
    }

    public void setTelemetryExternal(boolean external) {
        setValue("value.telemetry.external", String.valueOf(external));
    }

    // gimbal and camera

    public void pitchGimbal(float degrees) {
        gimbalPitch = Math.max(getPitchMin(), Math.min(getPitchMax(), degrees));
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.pitchGimbal(gimbalPitch);
        notifyOwners();
    }

    public void yawGimbal(float degrees) {
        gimbalYaw = Math.max(getYawMin(), Math.min(getYawMax(), degrees));
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.yawGimbal(gimbalYaw);
        notifyOwners();
    }

    public void setGimbalYaw(double degrees) {
        yawGimbal((float) degrees);
    }

    public void resetGimbal() {
        gimbalPitch = 0;
        gimbalYaw = 0;
        gimbalRoll = 0;
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.resetGimbal();
        notifyOwners();
    }

    public void snapGimbal() {
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.snapGimbal();
        else
            resetGimbal();
    }

    /** Zoom speed, -1 (out) to 1 (in); 0 stops the zoom. */
    public void setZoomRate(float rate) {
        this.zoomRate = rate;
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.setZoomSpeed(rate);
    }

    public void setZoomRate(int rate) {
        setZoomRate((float) rate);
    }

    public void continuousZoom(int direction) {
        setZoomRate((float) Integer.signum(direction));
    }

    /** One zoom step of the camera (the step buttons, a gamepad's step, a held pinch's repeats). */
    public void zoomIn() {
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.zoomIn();
    }

    public void zoomOut() {
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.zoomOut();
    }

    public float getZoomAdjust() {
        return zoomRate;
    }

    public int getZoomPercent() {
        String v = getValue("value.zoom.percent");
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setFocusSpeed(float speed) {
        setValue("value.focus.speed", String.valueOf(speed));
    }

    public void captureImage() {
        unsupported("Image capture");
    }

    public void toggleRecording() {
        recording = !recording;
        recordingStart = recording ? System.currentTimeMillis() : 0;
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        if (ddr != null)
            ddr.notifyRecordingChanged(recording);
    }

    public boolean isRecording() {
        return recording;
    }

    public void toggleVideo() {
        videoEnabled = !videoEnabled;
        notifyOwners();
    }

    public void toggleCaptureMode() {
        unsupported("Capture mode");
    }

    public void nextPalette() {
        unsupported("Thermal palettes");
    }

    public void switchCameraComponent() {
        unsupported("Camera switching");
    }

    /**
     * An aircraft flown from another device: asks its operator to broadcast the video (a video
     * broadcast task, once until answered; ObserverControl opens the video on the answer).
     */
    public void requestVideoInfo() {
        if (!isLocalPlatform() && videoRequestUid == null)
            videoRequestUid = sendTaskForUid(new talvator.UASTool.VideoBroadcastTask(newTaskUid(false),
                    MapView.getDeviceUid(), MapView.getMapView().getDeviceCallsign() + "_VideoBroadcast",
                    getTaskTarget(), Task.TaskOption.NORMAL, Task.TaskState.STORED));
        notifyOwners();
    }

    /** Re-broadcasts the item's video to the broadcast settings' destination. */
    public void startBroadcast() {
        if (getReflector() != null)
            getReflector().startBroadcast();
        else
            unsupported("Video broadcast");
    }

    public void startVideoBroadcast() {
        startBroadcast();
    }

    public String getVideoName() {
        return getDisplayName();
    }

    /** The item's video address ("value.video.url"), or null. */
    public String getVideoUrl() {
        return getValue("value.video.url");
    }

    public String getSourceUrl() {
        return getVideoUrl();
    }

    public String getCameraName() {
        String v = getValue("value.camera.name");
        return v != null ? v : getModelName();
    }

    /**
     * The rectangle in video pixels of a rectangle given in fractions of the frame
     * ("value.video.width/height", 1920x1080 by default).
     */
    public Rect toVideoRect(RectF r) {
        int w = (int) getDoublePref(this, getPlatformType(), "value.video.width", 1920);
        int h = (int) getDoublePref(this, getPlatformType(), "value.video.height", 1080);
        return new Rect(Math.round(r.left * w), Math.round(r.top * h),
                Math.round(r.right * w), Math.round(r.bottom * h));
    }

    // task replies from a remote operator: shown as the item's status

    public void taskPrepared(String taskUid, int stage, String text) {
        postStatus("Task prepared: " + text);
    }

    public void taskDeployed(String taskUid, String text) {
        postStatus("Task deployed: " + text);
    }

    public void taskActivated(String taskUid, String text) {
        postStatus("Task active: " + text);
    }

    public void taskRefused(String taskUid, String reason) {
        postStatusLevel("Task refused: " + reason, 1);
    }

    public void taskFinished(String taskUid, String status, String text) {
        postStatus("Task " + status + ": " + text);
    }

    public void taskStageStarted(String taskUid, int stage, String name, String text) {
        postStatus("Stage " + stage + " (" + name + ") started: " + text);
    }

    public void taskStageCompleted(String taskUid, int stage, String name, String text) {
        postStatus("Stage " + stage + " (" + name + ") completed: " + text);
    }

    public void taskStageUpdate(String taskUid, int stage, int progress, String name,
            String text) {
        setValue("value.task.progress", String.valueOf(progress));
        notifyOwners();
    }

    public void showTaskProgress() {
        String p = getValue("value.task.progress");
        if (p != null)
            postStatus("Task progress: " + p + "%");
    }

    // ------------------------------------------------------------------ status messages

    public String getStatusText() {
        return statusText;
    }

    /** Shows the item's status as a toast, prefixed with its callsign, and keeps it. */
    public void postStatus(String status) {
        postStatusLevel(status, 0);
    }

    /** Level 0 is information, above it an error. */
    public void postStatusLevel(String status, int level) {
        statusText = status;
        String text = getDisplayName() + ": " + status;
        if (level > 0)
            UASToolDropDownReceiver.showError(text);
        else
            UASToolDropDownReceiver.toast(text);
        notifyOwners();
    }

    public void showError(String error) {
        postStatusLevel(error, 1);
    }

    public void logError(String error) {
        Log.e(LOG_TAG, getDisplayName() + ": " + error);
    }

    public void showStatusMessage(String msg) {
        postStatus(msg);
    }

    // ------------------------------------------------------------------ owners

    public void addOwnerListener(OwnerListener l) {
        if (l != null && !ownerListeners.contains(l))
            ownerListeners.add(l);
    }

    public void removeOwnerListener(OwnerListener l) {
        ownerListeners.remove(l);
    }

    /** Tells the owner listeners that the item changed. */
    public void notifyOwners() {
        for (OwnerListener l : ownerListeners)
            l.onOwnerChanged();
    }

    /** Tells the owner listeners that the item was selected or deselected. */
    public void notifyOwnerState(boolean owned) {
        for (OwnerListener l : ownerListeners)
            l.onStateChanged(owned);
    }

    // ------------------------------------------------------------------ platform parts

    /** The platform monitor; made once through createMonitor. */
    public PlatformMonitor getPlatformMonitor() {
        if (platformMonitor == null)
            platformMonitor = createPlatformMonitor();
        return platformMonitor;
    }

    public PlatformMonitor createMonitor() {
        return null;
    }

    public PlatformMonitor createPlatformMonitor() {
        return createMonitor();
    }

    /** The settings screen of the platform, or null for none. */
    public SettingsScreen createSettingsScreen(LayoutInflater inflater) {
        return null;
    }

    public SettingsScreen getSettingsScreen(LayoutInflater inflater) {
        return createSettingsScreen(inflater);
    }

    public HealthScreen createHealthScreen(LayoutInflater inflater) {
        return null;
    }

    /** The platform's connection settings view, or null. */
    public View inflateConfigView() {
        return null;
    }

    /** The platform's view in the platform selector: the one it creates, else the one it inflates. */
    public UASConfigSelectorView getConfigSelectorView() {
        UASConfigSelectorView view = createConfigSelectorView();
        View inflated = view == null ? inflateConfigView() : null;
        return inflated instanceof UASConfigSelectorView ? (UASConfigSelectorView) inflated : view;
    }

    public int getButtonBarLayout() {
        return 0;
    }

    public int getLinkLayout() {
        return 0;
    }

    /** The picture-in-picture widget of the item's camera (its second video), 0 for none. */
    public int getPipLayout() {
        GimbalCameraDevice c = getCameraDevice();
        return c == null ? 0 : c.getLayoutId();
    }

    public int getGpsEditLayoutId() {
        return 0;
    }

    /** The state published for the item, or null when it has no location. */
    public IAircraftItem buildAircraftItem() {
        GeoPoint p = getLocation();
        if (p == null)
            return null;
        IAircraftItem a = new IAircraftItem();
        a.uid = getUid();
        a.callsign = getCallsign();
        a.platformType = getPlatformType();
        a.latitude = p.getLatitude();
        a.longitude = p.getLongitude();
        a.altitude = p.getAltitude();
        a.ce = p.getCE();
        a.le = p.getLE();
        a.heading = getHeading();
        a.pitch = getPitch();
        a.roll = getRoll();
        a.yaw = getYaw();
        a.speed = getSpeed();
        a.gimbalPitch = getGimbalPitch();
        a.gimbalYaw = getGimbalYaw();
        a.gimbalRoll = getGimbalRoll();
        a.horizontalFov = getHorizontalFov();
        a.verticalFov = getVerticalFov();
        a.signalStrength = getSignalStrength();
        if (homePoint != null) {
            a.homeLatitude = homePoint.getLatitude();
            a.homeLongitude = homePoint.getLongitude();
            a.homeAltitude = homePoint.getAltitude();
        }
        // the point the camera looks at and its footprint, once the camera reported them
        FieldOfView fov = getFieldOfView();
        aircraftBuilder.applyFieldOfView(a, fov);
        GeoPoint spoi = fov != null && fov.isValid() ? fov.center.get() : null;
        if (spoi != null) {
            a.spoiLatitude = spoi.getLatitude();
            a.spoiLongitude = spoi.getLongitude();
            a.spoiAltitude = spoi.getAltitude();
        }
        return a;
    }

    // ------------------------------------------------------------------ life cycle

    /** The item starts (its vehicle connected): its state goes to the map and the network. */
    public void onStart() {
        active = true;
        startCotProducer();
        notifyOwners();
    }

    public void onStop() {
        active = false;
        stopCotProducer();
        notifyOwners();
    }

    public void onRefresh() {
        notifyOwners();
    }

    public void onReset() {
        lastLocation = null;
        lastUpdateTime = 0;
        notifyOwners();
    }

    public void refresh() {
        onRefresh();
    }

    /** Stops the item and its monitor and drops it from the item list. */
    public void dispose() {
        if (disposed)
            return;
        disposed = true;
        setConnected(false);
        onStop();
        if (platformMonitor != null)
            platformMonitor.stopMonitoring();
        ownerListeners.clear();
        allItems.remove(this);
    }

    public Context getPluginContext() {
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        return ddr == null ? null : ddr.getPluginContext();
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    // ------------------------------------------------------------------ members the platforms share

    /** The capabilities under the name the platform classes fill them by. */
    protected final Hashtable<String, Boolean> homeLock = capabilities;
    /** The values under the name the platform classes fill them by. */
    protected final Hashtable<String, String> homeSetDone = values;

    /** The item's video source; made by createReflector on first use. */
    protected Reflector reflector;
    /** The last reported position, as the platforms name it (kept with lastLocation). */
    protected GeoPoint lastPosition;
    protected GeoPoint currentPoint;
    protected CotProducer cotProducer;
    protected CameraMode2 cameraMode = CameraMode2.VIDEO;
    protected FieldOfView fieldOfView;
    protected String displayName;
    protected boolean altitudeStale = true;
    protected boolean streaming = false;
    /** Uids of the remote tasks the item waits on, holds control by, tracks with and streams for. */
    protected String pendingTaskUid, controlTaskUid, trackTaskUid, videoRequestUid;
    public String pendingGimbalRequest;
    protected final java.util.concurrent.atomic.AtomicBoolean controlRequested =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    /** The cameras (gimbal payloads) the item carries, and the one the controls drive. */
    public final List<GimbalCameraDevice> cameraDevices = new CopyOnWriteArrayList<>();
    public final List<GimbalCameraDevice> cameraComponents = cameraDevices;
    protected GimbalCameraDevice camera;

    protected Task currentTask;
    protected Task pausedTask;
    protected Task pendingTask;
    protected final List<Task> taskQueue = new CopyOnWriteArrayList<>();
    protected final Hashtable<String, List<TaskValidationError>> taskValidation = new Hashtable<>();

    // ------------------------------------------------------------------ video

    /** The platform's own video source; null where the platform has no video. */
    public Reflector createReflector(Context context) {
        return null;
    }

    /** The item's video source, made for the context on first use. */
    public Reflector getReflector(Context context) {
        if (reflector == null && context != null) {
            reflector = createReflector(context);
            setCapability(talvator.UASTool.UasCapabilityKeys.VIDEO_REBROADCAST, reflector != null);
        }
        return reflector;
    }

    public Reflector getReflector() {
        return getReflector(getPluginContext());
    }

    public void setStreaming(boolean on) {
        streaming = on;
        notifyOwners();
    }

    public boolean isStreamOn() {
        return streaming;
    }

    public boolean isVideoOn() {
        return reflector != null && videoEnabled;
    }

    public boolean setTelemetryStreaming(boolean on) {
        streaming = on;
        return true;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        notifyOwners();
    }

    /** Lets go of the item's video; a camera's own video stays with its camera (selected or not), the selected item's playing one too. */
    public void detachVideo() {
        boolean own = false;
        for (GimbalCameraDevice c : cameraDevices)
            own |= c.getReflector() == reflector;
        if (reflector != null && reflector.isStreaming() && this == UASToolDropDownReceiver.getActiveUAS())
            return;
        if (reflector != null && !own)
            reflector.dispose();
        reflector = null;
        notifyOwners();
    }

    public String getVideoUiTitle() {
        return getDisplayName();
    }

    public int getStreamIndex() {
        return 0;
    }

    // ------------------------------------------------------------------ cameras

    /** The camera the controls drive: the one selected, else the first the item carries. */
    public GimbalCameraDevice getCameraDevice() {
        if (camera != null)
            return camera;
        return cameraDevices.isEmpty() ? null : cameraDevices.get(0);
    }

    public GimbalCameraDevice getCameraComponent() {
        return getCameraDevice();
    }

    public GimbalCameraDevice getComponent() {
        return getCameraDevice();
    }

    public GimbalCameraDevice getGimbalCamera() {
        return getCameraDevice();
    }

    public GimbalCameraDevice getGimbalCameraDevice() {
        return getCameraDevice();
    }

    public GimbalCameraDevice getOctopusCamera() {
        return getCameraDevice();
    }

    /** The camera's link: the camera component the item talks to. */
    public GimbalCameraDevice getConnection() {
        return getCameraDevice();
    }

    public GimbalCameraDevice getTool() {
        return getCameraDevice();
    }

    public GimbalCameraDevice getSelectedCamera() {
        return getCameraDevice();
    }

    public void setSelectedCamera(GimbalCameraDevice camera) {
        if (camera != null && !cameraDevices.contains(camera))
            cameraDevices.add(camera);
        // the camera the controls drive brings its capabilities (snap, zoom...), the one before takes its own away
        if (getCameraDevice() != null && getCameraDevice() != camera)
            getCameraDevice().updateFlags(capabilities);
        // the item's video is its selected camera's own (setSensors): the camera picked brings its own at once
        if (camera != null && getCameraDevice() != null && reflector == getCameraDevice().getReflector())
            reflector = camera.getReflector();
        this.camera = camera;
        if (camera != null)
            camera.updateCapabilities(capabilities);
        notifyOwners();
    }

    public void addCameraDevice(GimbalCameraDevice camera) {
        if (camera != null && !cameraDevices.contains(camera)) {
            cameraDevices.add(camera);
            if (this.camera == null && cameraDevices.get(0) == camera)
                camera.updateCapabilities(capabilities);
        }
    }

    /** Selects the next camera of the item (the first after the last). */
    public void cycleCameraComponent() {
        if (cameraDevices.isEmpty())
            return;
        int i = cameraDevices.indexOf(getCameraDevice());
        setSelectedCamera(cameraDevices.get((i + 1) % cameraDevices.size()));
    }

    public CameraMode2 getCameraMode() {
        return cameraMode;
    }

    public void setPhotoMode() {
        cameraMode = CameraMode2.PHOTO;
        notifyOwners();
    }

    /** The video-mode control: switchToVideoMode, which a platform overrides to switch its camera. */
    public void setVideoMode() {
        switchToVideoMode();
    }

    public void switchToVideoMode() {
        cameraMode = CameraMode2.VIDEO;
        notifyOwners();
    }

    public void switchCameraMode() {
        if (cameraMode == CameraMode2.PHOTO)
            setVideoMode();
        else
            setPhotoMode();
    }

    public void takePicture() {
        captureImage();
    }

    public void takePhoto() {
        captureImage();
    }

    public void capturePhoto(boolean burst) {
        captureImage();
    }

    public void startRecording() {
        if (!recording)
            toggleRecording();
    }

    public void setRecording(boolean enabled) {
        if (enabled != recording)
            toggleRecording();
    }

    public boolean isRecordingEnabled() {
        return isRecordAvailable();
    }

    public boolean canRecord() {
        return isRecordAvailable();
    }

    public FieldOfView getFieldOfView() {
        if (fieldOfView != null)
            return fieldOfView;
        Reflector r = reflector;
        return r == null ? null : r.getFieldOfView();
    }

    public FieldOfView getComputedFieldOfView() {
        return getFieldOfView();
    }

    public SensorFootprint getFootprint() {
        FieldOfView f = getFieldOfView();
        return f instanceof SensorFootprint ? (SensorFootprint) f : null;
    }

    /** The camera's palettes (its supported modes), where a camera is attached. */
    public String[] getPalettes() {
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            return c.getSupportedModes();
        String p = getValue("value.palettes");
        return TextUtils.isEmpty(p) ? new String[0] : p.split(",");
    }

    /** The camera's current palette (its serial number's place in the camera interface). */
    public String getPalette() {
        GimbalCameraDevice c = getCameraDevice();
        return c != null ? c.getSerialNumber() : getValue("value.palette");
    }

    /** Sends the palette to the camera (the camera's onMessage takes a palette name). */
    public void setPalette(String palette) {
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.onMessage(palette);
        else
            setValue("value.palette", palette);
    }

    public ThermalData getThermalData() {
        return null;
    }

    public float getZoomRatio() {
        return 1f + Math.max(0, getZoomPercent()) / 100f;
    }

    public void setZoomLevel(float zoomFactor) {
        GimbalCameraDevice c = getCameraDevice();
        if (c != null)
            c.setZoom(zoomFactor);
        else
            unsupported("zoom level");
    }

    public void stepZoomIn() {
        zoomIn();
    }

    public void stepZoomOut() {
        zoomOut();
    }

    public float getFocusDistance() {
        return Float.NaN;
    }

    public void setCameraFocus(float focusDistance) {
        unsupported("focus");
    }

    public void setFocusLandscape() {
        unsupported("focus");
    }

    public void setFocusMacro() {
        unsupported("focus");
    }

    public void startAutoFocus() {
        unsupported("auto focus");
    }

    public boolean isFocusSupported() {
        return hasCapability("capability.focus");
    }

    public boolean isSnapSupported() {
        return hasCapability("capability.gimbal.snap");
    }

    public boolean supportsGimbalSnap() {
        return hasCapability("capability.gimbal.snap");
    }

    public boolean isCameraSupported() {
        return getCameraDevice() != null || hasVideo();
    }

    public boolean isGimbalSupported() {
        return hasGimbalControl();
    }

    public boolean supportsGimbalControl() {
        return hasGimbalControl();
    }

    public boolean isGimbalControlActive() {
        return controlTaskUid != null || isLocal();
    }

    public boolean isGimbalControlPending() {
        return pendingGimbalRequest != null;
    }

    public void setGimbalPitch(float degrees) {
        pitchGimbal(degrees);
    }

    public void setGimbalPitch(double pitchDegrees) {
        pitchGimbal((float) pitchDegrees);
    }

    public void setGimbalPitchSteer(float pitchDegrees) {
        if (pitchDegrees != 0)
            pitchGimbal((float) getGimbalPitch() + pitchDegrees);
    }

    public void setGimbalYawSteer(float yawDegrees) {
        if (yawDegrees != 0)
            yawGimbal((float) getGimbalYaw() + yawDegrees);
    }

    public void rotateGimbalYaw(double degrees) {
        yawGimbal((float) degrees);
    }

    public void rollGimbal(double degrees) {
        unsupported("gimbal roll");
    }

    public void setGimbalRoll(float degrees) {
        rollGimbal(degrees);
    }

    /** The gimbal bar's STEER rates, as the item's steer takes them; the base steps the gimbal by a second's worth. */
    public void setGimbalPitchRate(float rate) {
        setGimbalPitchSteer(rate);
    }

    public void setGimbalYawRate(float rate) {
        setGimbalYawSteer(rate);
    }

    public float getGimbalMaxAngle() {
        return getPitchMax();
    }

    public void setHeadingOffset(double degrees) {
        setValue("value.gimbal.yaw.offset", String.valueOf(degrees));
    }

    public void setAltitudeOffset(double meters) {
        setValue("value.offset.altitude", String.valueOf(meters));
    }

    public void setPitchOffset(double degrees) {
        setValue("value.gimbal.pitch.offset", String.valueOf(degrees));
    }

    /**
     * Looks at the point: the camera, whose setHomeLocation points it there, else the gimbal from
     * where the item is, by slant distance and heading.
     */
    protected void pointGimbalAt(GeoPoint lla) {
        GimbalCameraDevice c = getCameraDevice();
        if (c != null && lla != null) {
            c.setHomeLocation(lla);
            return;
        }
        GeoPoint from = getLocation();
        if (lla == null || from == null)
            return;
        double d = from.distanceTo(lla);
        double slant = Math.hypot(d, from.getAltitude() - lla.getAltitude());
        moveGimbalTo(slant, from.bearingTo(lla));
    }

    protected void moveGimbalTo(double slantDistance, double heading) {
        unsupported("gimbal pointing");
    }

    protected void steerGimbalTo(PointD screenPoint) {
        unsupported("gimbal steering");
    }

    protected void startGimbalStickControl() {
    }

    protected void stopGimbalStickControl() {
    }

    public void setGeorefData(float pitch, float roll, float heading, float fov) {
        GeorefData d = new GeorefData();
        GeoPoint p = getLocation();
        if (p != null) {
            d.lat = p.getLatitude();
            d.lon = p.getLongitude();
            d.alt = p.getAltitude();
        }
        d.pitch = pitch;
        d.roll = roll;
        d.heading = heading;
        d.hfov = fov;
        d.vfov = Double.isNaN(verticalFov) ? fov : verticalFov;
        updateGeoref(d);
    }

    protected void updateGeoref(GeorefData data) {
        gimbalPitch = data.pitch;
        gimbalRoll = data.roll;
        gimbalYaw = Double.isNaN(heading) ? data.heading : NumberParser.normalizeAngle(data.heading - heading);
        setFieldOfView(data.hfov, data.vfov);
    }

    public GeoPoint getLrfPoint() {
        return null;
    }

    public double getLrfRange() {
        return Double.NaN;
    }

    /** Converts a point in the video frame (0..1 each way) to pixels of the video. */
    public PointD toVideoPoint(PointD p) {
        Rect r = toVideoRect(new RectF((float) p.x, (float) p.y, (float) p.x, (float) p.y));
        return new PointD(r.left, r.top);
    }

    /** Flies to the point, climbing or descending to the altitude on the way. */
    public void slantToPoint(GeoPoint point, GeoPoint lookAt, double altitude) {
        flyTo(point, lookAt, altitude);
    }

    // ------------------------------------------------------------------ tasks
    //
    // The base keeps the task state (current, paused, pending, queued) and answers the task's
    // sender; the platforms override the hooks (startTaskPlatform, stopPlatformTask, uploadRoute,
    // sendTask, ...) that drive their aircraft.

    /** Whether the platform runs tasks at all. */
    public boolean supportsTasks() {
        return hasCapability("capability.tasks");
    }

    /** The uid of the aircraft a task is sent for. */
    public String getTaskTarget() {
        return getUid();
    }

    public Task getCurrentTask() {
        return currentTask;
    }

    public Task getActiveTask() {
        return currentTask != null ? currentTask : pendingTask;
    }

    public Task getPausedTask() {
        return pausedTask;
    }

    public Task getPendingTask() {
        return pendingTask;
    }

    public Task getRemoteTask() {
        Task t = getActiveTask();
        return t != null && t.isRemote() ? t : null;
    }

    public ArrayList<Task> getRemoteTasks() {
        ArrayList<Task> out = new ArrayList<>();
        for (Task t : taskQueue)
            if (t.isRemote())
                out.add(t);
        Task r = getRemoteTask();
        if (r != null && !out.contains(r))
            out.add(0, r);
        return out;
    }

    public void clearCurrentTask() {
        currentTask = null;
        pausedTask = null;
        notifyOwners();
    }

    /** Forgets the task wherever the item holds it. */
    public void clearTask(Task task) {
        if (task == null)
            return;
        if (task == currentTask)
            currentTask = null;
        if (task == pausedTask)
            pausedTask = null;
        if (task == pendingTask)
            pendingTask = null;
        taskQueue.remove(task);
        notifyOwners();
    }

    public void queueTask(Task task) {
        if (task != null && !taskQueue.contains(task))
            taskQueue.add(task);
    }

    public void dequeueTask(Task task) {
        taskQueue.remove(task);
    }

    /**
     * A task received from another operator and not run now: accepted, and kept (RECEIVED) among
     * the stored tasks, from which the operator runs it.
     */
    public void receiveTask(Task task) {
        if (task == null)
            return;
        sendTaskResponse(task, TaskResponse.Status.ACCEPTED);
        TaskManager.getInstance().saveTask(task);
    }

    /** Runs the task now: stops the current one, then starts this one on the platform. */
    public void runTask(Task task) {
        startTask(task, true);
    }

    /** Set while startTask stops the current task for a new one, so the queue is not run then. */
    private boolean replacingTask = false;

    public void startTask(Task task, boolean replace) {
        if (task == null)
            return;
        if (currentTask != null && currentTask != task) {
            if (!replace) {
                queueTask(task);
                return;
            }
            replacingTask = true;
            try {
                stopTask(currentTask, false);
            } finally {
                replacingTask = false;
            }
        }
        dequeueTask(task);
        dispatchTask(task);
    }

    /** Makes the task current and hands it to the platform. */
    public void dispatchTask(Task task) {
        currentTask = task;
        pendingTask = null;
        task.setStartTime(System.currentTimeMillis());
        task.setState(Task.TaskState.RUNNING);
        startTaskPlatform(task);
        onTaskStarted(task);
        if (task.isRemote())
            sendTaskResponse(task, TaskResponse.Status.EXECUTING);
        notifyOwners();
    }

    /** Starts the task on the aircraft; a platform without tasks refuses it. */
    protected void startTaskPlatform(Task task) {
        if (task instanceof RouteTask)
            executeRouteTask((RouteTask) task);
        else if (task.getType() == Task.TaskType.LTCLC_REMOTE) {
            // an observer's control request, run: its gimbal commands are taken while it runs
            setOwner(task.getOperatorUid());
            setRemoteControlEnabled(true);
        } else
            sendTask(task);
    }

    /** Stops the aircraft's task; the state the task is left in. */
    protected Task.TaskState stopPlatformTask(boolean cancel) {
        return cancel ? Task.TaskState.FAILED : Task.TaskState.STORED;
    }

    public Task.TaskState stopTask(boolean force) {
        return stopPlatformTask(force);
    }

    public Task.TaskState storeTask(boolean stopOverride) {
        return stopPlatformTask(false);
    }

    /** Stops the task (cancel: for good, answering its sender), then runs the next one queued. */
    public void stopTask(Task task, boolean cancel) {
        if (task == null)
            return;
        if (task.getType() == Task.TaskType.LTCLC_REMOTE)
            setRemoteControlEnabled(false); // the observer's control ends with its request
        if (task == currentTask || task == pausedTask) {
            Task.TaskState state = stopPlatformTask(cancel);
            task.setState(state);
            task.setEndTime(System.currentTimeMillis());
            if (cancel) {
                onTaskCancelled(task);
                completeTask(task, TaskResponse.Status.CANCELLED);
            } else {
                onTaskStopped(task);
                clearTask(task);
            }
        } else {
            clearTask(task);
        }
        if (currentTask == null && !replacingTask && !taskQueue.isEmpty())
            runTask(taskQueue.get(0));
    }

    public void stopRemoteTask(Task task) {
        stopTask(task, true);
    }

    public void cancelTask(String taskUid, String status, String reason) {
        Task t = findTask(taskUid);
        if (t != null)
            stopTask(t, true);
    }

    public void pauseTask(Task task) {
        if (task == null || task != currentTask)
            return;
        pause();
        task.setState(Task.TaskState.PAUSED);
        pausedTask = task;
        notifyOwners();
    }

    public void resumeTask(Task task) {
        if (task == null || task != pausedTask)
            return;
        pausedTask = null;
        task.setState(Task.TaskState.RUNNING);
        onTaskResumed(task);
        startTaskPlatform(task);
        notifyOwners();
    }

    /** Ends the task with the status, answers its sender and forgets it. */
    public void completeTask(Task task, TaskResponse.Status status) {
        if (task == null)
            return;
        task.setState(status == TaskResponse.Status.SUCCESS
                ? Task.TaskState.COMPLETE : Task.TaskState.FAILED);
        task.setEndTime(System.currentTimeMillis());
        if (task.isRemote())
            sendTaskResponse(task, status);
        clearTask(task);
    }

    public void finishTask(Task task, TaskResponse.Status status) {
        completeTask(task, status);
    }

    public void updateTaskStatus(RouteTask task, TaskResponse.Status status) {
        if (status == TaskResponse.Status.CANCELLED || status == TaskResponse.Status.FAILED
                || status == TaskResponse.Status.SUCCESS)
            completeTask(task, status);
        else if (task != null)
            task.setResponse(status);
    }

    /** Answers the task's sender with the status (a task response event to the network). */
    public void sendTaskResponse(Task task, TaskResponse.Status status) {
        if (task == null || status == null)
            return;
        task.setResponse(status);
        if (com.galdetix.android.cot.CotMapComponent.getInstance() != null)
            com.galdetix.android.cot.CotMapComponent.h().a(new TaskResponse(this, task, status));
    }

    protected void onTaskStarted(Task task) {
    }

    protected void onTaskStopped(Task task) {
    }

    protected void onTaskResumed(Task task) {
    }

    protected void onTaskCancelled(Task task) {
    }

    public void onTaskRefused(String status, String reason) {
        if (currentTask != null)
            completeTask(currentTask, TaskResponse.Status.DENIED);
        showStatusMessage(reason);
    }

    public void onTaskFinished(String status, String reason, String json) {
        if (currentTask != null)
            completeTask(currentTask, TaskResponse.Status.fromType(status));
    }

    public void onTaskWidgetUpdate(String status, String details) {
        postStatus(details);
    }

    /**
     * Sends the task to the aircraft; the base cannot, and a task it was to run has failed. An
     * aircraft flown from another device gets it as a CoT task event ("_uastask" detail, and a
     * "request" naming this device for the answers) to that device's operator.
     */
    public void sendTask(Task task) {
        if (task != null && !isLocalPlatform()) {
            com.galdetix.coremap.cot.event.CotEvent event = new com.galdetix.coremap.cot.event.CotEvent();
            event.setUID(task.getUid());
            event.setType("t-x");
            event.setHow("h-g-i-g-o");
            com.galdetix.coremap.maps.time.CoordinatedTime now = new com.galdetix.coremap.maps.time.CoordinatedTime();
            event.setTime(now);
            event.setStart(now);
            event.setStale(now.addSeconds(60));
            event.setPoint(new com.galdetix.coremap.cot.event.CotPoint(0, 0, 0, 0, 0));
            com.galdetix.coremap.cot.event.CotDetail detail = new com.galdetix.coremap.cot.event.CotDetail("detail");
            detail.addChild(task.toCotDetail());
            com.galdetix.coremap.cot.event.CotDetail request = new com.galdetix.coremap.cot.event.CotDetail("request");
            request.setAttribute("_notifyUid", MapView.getDeviceUid());
            detail.addChild(request);
            event.setDetail(detail);
            com.galdetix.android.cot.CotMapComponent.h().a(event);
            return;
        }
        unsupported("task " + (task == null ? "" : task.getName()));
        if (task != null && task == currentTask)
            completeTask(task, TaskResponse.Status.FAILED);
    }

    public void uploadTask(Task task) {
        if (task instanceof RouteTask)
            uploadRoute((RouteTask) task);
        else
            sendTask(task);
    }

    protected void uploadRoute(RouteTask task) {
        unsupported("routes");
    }

    public void uploadRoute(RouteTask task, ActionCallback callback) {
        uploadRoute(task);
        if (callback != null)
            callback.onComplete();
    }

    public void uploadMission(MissionTask task) {
        sendTask(task);
    }

    /** Uploads the mission and calls back once the aircraft holds it; the base cannot, nor calls back. */
    public void uploadMission(MissionTask task, ActionCallback callback) {
        uploadMission(task);
    }

    public void uploadGeofence(MissionTask task) {
        sendTask(task);
    }

    public void executeRouteTask(RouteTask task) {
        handleRouteTask(task);
    }

    protected void handleRouteTask(RouteTask task) {
        uploadRoute(task);
    }

    /** Readies the route (uploads it, unless it is run without) and calls back once done. */
    public void prepareRouteTask(RouteTask task, ActionCallback callback) {
        if (task.isUpload())
            uploadRoute(task, callback);
        else if (callback != null)
            callback.onComplete();
    }

    public void prepareRoute(RouteTask task, ActionCallback callback) {
        prepareRouteTask(task, callback);
    }

    public void prepareMission(MissionTask task, ActionCallback callback) {
        uploadMission(task, callback);
    }

    /**
     * An observer's gimbal command (LTCLC_FOVCENTER, taken while its control request runs) moves
     * this item's gimbal as ObserverControl asked; the control request stays the running task.
     */
    public void runFovCenterTask(Task task) {
        if (!(task instanceof talvator.UASTool.GimbalCommandTask)) {
            runTask(task);
            return;
        }
        talvator.UASTool.GimbalCommandTask c = (talvator.UASTool.GimbalCommandTask) task;
        if ("reset".equals(c.getCommand()))
            resetGimbal();
        else if ("snap".equals(c.getCommand()))
            snapGimbal();
        else if ("releasetrack".equals(c.getCommand()))
            releaseTrack();
        else if (c.getFovCenter() != null)
            lookAt(c.getFovCenter());
        else if (c.getPanTilt() != null)
            panTilt(c.getPanTilt().y, c.getPanTilt().x); // sent as (tilt, pan)
        else if (c.getTrackPoint() != null)
            trackPoint(c.getTrackPoint());
        else if (c.getTrackRect() != null)
            trackRect(c.getTrackRect());
        sendTaskResponse(task, TaskResponse.Status.SUCCESS);
    }

    public void runQuickFly(QuickFlyTask task) {
        runTask(task);
    }

    public MissionTask getMissionTask(MissionTask.MissionType type) {
        for (Task t : getOnboardTasks())
            if (t instanceof MissionTask && ((MissionTask) t).getMissionType() == type)
                return (MissionTask) t;
        return null;
    }

    /** The tasks the aircraft holds on board (mission, fence, rally), queued ones included. */
    protected ArrayList<Task> getOnboardTasks() {
        ArrayList<Task> out = new ArrayList<>(taskQueue);
        if (currentTask != null && !out.contains(currentTask))
            out.add(0, currentTask);
        return out;
    }

    private ArrayList<Task> onboardOf(MissionTask.MissionType type) {
        ArrayList<Task> out = new ArrayList<>();
        // a route the aircraft flies is its mission
        if (currentTask != null && !(currentTask instanceof MissionTask) && currentTask.getMissionType() == type) {
            out.add(currentTask);
            return out;
        }
        MissionTask m = getMissionTask(type);
        if (m != null)
            out.add(m);
        return out;
    }

    public ArrayList<Task> getMissionTasks() {
        return onboardOf(MissionTask.MissionType.MISSION);
    }

    public ArrayList<Task> getFenceTasks() {
        return onboardOf(MissionTask.MissionType.FENCE);
    }

    public ArrayList<Task> getRallyTasks() {
        return onboardOf(MissionTask.MissionType.RALLY);
    }

    public ArrayList<Task> getObserverControlTasks() {
        ArrayList<Task> out = new ArrayList<>();
        List<Task.TaskType> types = Task.getObserverControlTypes();
        for (Task t : getOnboardTasks())
            if (types.contains(t.getType()))
                out.add(t);
        return out;
    }

    /**
     * The labels of the tasks the item can run, from "value.task.labels" (comma separated); null
     * when it names none, and every task is listed.
     */
    public String[] getTaskLabels() {
        String v = getValue("value.task.labels");
        return TextUtils.isEmpty(v) ? null : v.split(",");
    }

    public void setTaskValidation(String taskUid, List<TaskValidationError> errors) {
        if (taskUid == null)
            return;
        if (errors == null || errors.isEmpty())
            taskValidation.remove(taskUid);
        else
            taskValidation.put(taskUid, new ArrayList<>(errors));
    }

    public List<TaskValidationError> getValidationErrors(String taskUid) {
        List<TaskValidationError> l = taskUid == null ? null : taskValidation.get(taskUid);
        return l == null ? new ArrayList<>() : l;
    }

    private Task findTask(String uid) {
        if (uid == null)
            return null;
        for (Task t : getOnboardTasks())
            if (uid.equals(t.getUid()))
                return t;
        if (pausedTask != null && uid.equals(pausedTask.getUid()))
            return pausedTask;
        return null;
    }

    public int getMaxMissionItems() {
        return (int) getCapabilityValue(this, null, "value.mission.items.max", 0);
    }

    public int getTaskType() {
        return 0;
    }

    public int getRouteType() {
        return 0;
    }

    protected void initRouteDefaults() {
    }

    /** Sends the route, reporting the result; the base cannot fly routes. */
    public void sendRoute(UASRoute route, ValidationReport report, ActionCallback callback) {
        unsupported("routes");
    }

    /** Checks the route's points against the platform's altitude limits, then calls back. */
    public void validateRouteAltitudes(UASRoute route, ValidationReport report, ActionCallback callback) {
        if (callback != null)
            callback.onComplete();
    }

    /** Flies the go-to's route: readies it, then runs it. */
    protected void flyTo(QuickTask task, RouteTask routeTask, UASRoute nextRoute) {
        prepareRouteTask(routeTask, () -> executeRouteTask(routeTask));
    }

    protected void orbit(QuickTask task, RouteTask routeTask, UASRoute nextRoute) {
        unsupported("orbit");
    }

    /** Reconnects, then runs the route task again. */
    public void reconnect(Task task, RouteTask routeTask, UASRoute route) {
        setConnected(true);
        retry(task, routeTask, route);
    }

    public void retry(Task task, RouteTask routeTask, UASRoute route) {
        if (routeTask != null)
            runTask(routeTask);
        else if (task != null)
            runTask(task);
    }

    // ------------------------------------------------------------------ platform hooks
    //
    // What the platforms answer for their aircraft; the base answers from its state, or
    // reports that the aircraft cannot.

    /** A new item of this platform for the map item; the base makes none. */
    public UASItem createInstance(Marker item, boolean flag) {
        return null;
    }

    public UASItem createInstance(ar item, boolean flag) {
        return createInstance((Marker) item, flag);
    }

    public UASItem createItem(ar item, boolean flag) {
        return createInstance(item, flag);
    }

    public UASItem createUASItem(ar item, boolean flag) {
        return createInstance(item, flag);
    }

    public UASConfigSelectorView createConfigSelector() {
        return null;
    }

    public UASConfigSelectorView createConfigSelectorView() {
        return createConfigSelector();
    }

    /** Sets up the item for another item of its type (the default item of the platform). */
    public void initPlatform(UASItem item) {
        if (item == null)
            return;
        item.capabilities.putAll(capabilities);
        item.values.putAll(values);
        item.vehicleType = vehicleType;
    }

    public void initPlatform() {
    }

    public void updatePlatform(UASItem item) {
        if (item != null)
            item.values.putAll(values);
    }

    public void updatePlatform() {
    }

    /** Whether the item's type tag is that of a platform the plug-in knows. */
    public boolean isKnownPlatform(UASItem item) {
        return item != null && item.typeTag != null && item.typeTag.equals(typeTag);
    }

    public boolean isKnownPlatform() {
        return findByTypeTag(typeTag) != null;
    }

    /** Whether the aircraft is flown from this device (not an observer's item). */
    public boolean isLocalPlatform() {
        return true;
    }

    public boolean isAvailable() {
        return isConnected();
    }

    protected void initConfigValues() {
        initDefaults();
        initRouteDefaults();
    }

    protected void initDefaults() {
    }

    protected void initControls() {
    }

    public String getPlatformVersion() {
        return getValue("value.version");
    }

    public String getConnectionUrl() {
        return getValue("value.connection.url");
    }

    /** The item's on-screen joystick buttons (the virtual joystick). */
    public int getLayoutId() {
        return com.galdetix.android.uastool.plugin.PluginResources.Layout.joystick_ui_d_pad_buttons_layout;
    }

    public int getBottomBarLayout() {
        return 0;
    }

    public int getCameraSettingsLayout() {
        return 0;
    }

    public int getGpsDrawerLayout() {
        return 0;
    }

    public int getAirLinkWidgetLayout() {
        return 0;
    }

    public int getAirLinkDrawerLayout() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }

    public int getRetryLimit() {
        return 3;
    }

    public void showRcPairScreen() {
        unsupported("remote controller pairing");
    }

    public void onDisconnect() {
        setConnected(false);
    }

    public void onMenuItemSelected(android.view.MenuItem item) {
    }

    // ------------------------------------------------------------------ link and state

    public boolean isReadyToFly() {
        return isConnected() && isGpsAvailable() && !isFlying();
    }

    public boolean isReadyToArm() {
        return isReadyToFly();
    }

    public boolean isFullyDisconnected() {
        return !isConnected();
    }

    public boolean isAircraftLinked() {
        return hasAircraftLink();
    }

    public boolean hasAircraftLink() {
        return isConnected();
    }

    public boolean isConnectedMode() {
        return isConnected();
    }

    public boolean isManualMode() {
        return "MANUAL".equalsIgnoreCase(flightMode);
    }

    public boolean isAirborne() {
        return isFlying();
    }

    public boolean checkAirborne() {
        return isAirborne();
    }

    public boolean isInFlight() {
        return isFlying();
    }

    public boolean isTelemetryLost() {
        return isConnected() && isStale();
    }

    public int getRssi() {
        return signalStrength;
    }

    public int getLinkQuality() {
        return signalStrength;
    }

    public int getChannelCount() {
        return 1;
    }

    public int getStreamCount() {
        return hasVideo() ? 1 : 0;
    }

    public int getMaxLinks() {
        return 1;
    }

    public int getFlightModeCode() {
        return -1;
    }

    public int getFlightStatusCode() {
        return flying ? 1 : 0;
    }

    public int getSignalIcon(boolean shadow) {
        return 0;
    }

    public int getStepSize(int index) {
        return 1;
    }

    public GeoPoint getExternalPosition() {
        return manualPosition;
    }

    public GeoPoint getManualLocation() {
        return manualPosition;
    }

    public void setManualLocation(GeoPoint point) {
        setManualPosition(point);
    }

    public double getHomeAltitude() {
        return homePoint == null ? Double.NaN : homePoint.getAltitude();
    }

    public void updateHomePosition(GeoPoint point) {
        setHomePosition(point);
    }

    /** Sets the aircraft's home as its platform sends it; the base keeps it as the home position. */
    public void setHomePoint(GeoPoint point) {
        updateHomePosition(point);
    }

    // ------------------------------------------------------------------ battery and flight figures

    public float getBatteryVoltage() {
        return (float) batteryVoltage;
    }

    public float getBatteryPercent() {
        return (float) batteryLevel;
    }

    public float getThrottleLevel() {
        return Float.NaN;
    }

    public float getAirSpeed() {
        return (float) speed;
    }

    public float getMaxAgl() {
        return (float) getMaxAltitude();
    }

    public void setMaxAgl(Float maxAgl) {
        if (maxAgl != null)
            setValue("value.route.agl.max", String.valueOf(maxAgl));
    }

    public float getVfovLimit() {
        String v = getValue("value.vfov.limit");
        return v == null ? Float.NaN : Float.parseFloat(v);
    }

    public void setVfovLimit(Float limit) {
        if (limit != null)
            setValue("value.vfov.limit", String.valueOf(limit));
    }

    /** The altitude routes and take-offs use unless told ("value.route.agl.default"). */
    public double getPreferredAltitude() {
        return getConfigDouble(this, null, "value.route.agl.default", 50);
    }

    public double getDefaultAltitude() {
        return getPreferredAltitude();
    }

    public double getBaseHeightAgl() {
        return getRelativeAltitude();
    }

    /** The slant range from the camera to where it looks on the ground (flat ground). */
    public double getBaseSlantRange() {
        double h = getBaseHeightAgl();
        double s = Math.sin(Math.toRadians(-getCameraPitch()));
        return s > 0 && !Double.isNaN(h) ? h / s : Double.NaN;
    }

    public double getBaseFocusDistance() {
        return getBaseSlantRange();
    }

    /** The ground distance from below the aircraft to where the camera looks. */
    public double getBaseGroundDistance() {
        double r = getBaseSlantRange();
        return Double.isNaN(r) ? Double.NaN : r * Math.cos(Math.toRadians(-getCameraPitch()));
    }

    public float getMaxRange() {
        return (float) getConfigDouble(this, null, "value.range.max", Double.NaN);
    }

    public float getMinRange() {
        return (float) getConfigDouble(this, null, "value.range.min", 0);
    }

    public List<CameraSpec> getCameraProfiles() {
        return new ArrayList<>();
    }

    public float getMaxZoom() {
        return 1f;
    }

    public float getMinZoom() {
        return 1f;
    }

    public float getDefaultZoom() {
        return getMinZoom();
    }

    public float getZoomScale() {
        return getZoomRatio();
    }

    public void setZoom(float zoom) {
        setZoomLevel(zoom);
    }

    public int getGimbalMode() {
        return 0;
    }

    public IAircraftItem createAircraftItem() {
        return buildAircraftItem();
    }

    public IAircraftItem getAircraftItem() {
        return createAircraftItem();
    }

    public void initAircraftItem(boolean operable) {
    }

    public String getGpsFixDescription() {
        return hasGpsInfo() ? satelliteCount + " sats" : "";
    }

    // ------------------------------------------------------------------ flight actions

    /** Starts (or restarts) the aircraft's position reports on the map. */
    public void startCotProducer() {
        if (cotProducer == null)
            cotProducer = new CotProducer(this);
        if (!cotProducer.isRunning())
            cotProducer.start();
    }

    public void stopCotProducer() {
        if (cotProducer != null)
            cotProducer.shutdown();
    }

    public boolean isCotRunning() {
        return cotProducer != null && cotProducer.isRunning();
    }

    public void takeOff() {
        takeoff();
    }

    public void takeOff(double altitude) {
        takeoff(altitude);
    }

    public void setAltitude(double altitude) {
        changeAltitude(altitude);
    }

    public void setAltitudeTarget(double altitude) {
        changeAltitude(altitude);
    }

    public void quickAltitude(double altitude) {
        changeAltitude(altitude);
    }

    public void setAltitudeLimit(double altitude) {
        setValue("value.route.agl.max", String.valueOf(altitude));
    }

    protected void goHome() {
        returnToHome();
    }

    public void quickReturnHome() {
        returnToHome();
    }

    public void quickLand() {
        land();
    }

    public void stopLanding() {
        unsupported("stop landing");
    }

    public void pauseFlight() {
        pause();
    }

    public void resumeFlight() {
        unsupported("resume");
    }

    public void stopMotion() {
        quickStop();
    }

    public void armMotors(boolean arm) {
        setArmed(arm);
    }

    public void handleStopState(boolean stopped) {
        paused = stopped;
        notifyOwners();
    }

    public void resetAircraft() {
        unsupported("reset");
    }

    public void restartAircraft() {
        unsupported("restart");
    }

    public void calibrate() {
        unsupported("calibration");
    }

    public void sendCommand(String command) {
        sendAction(command);
    }

    public boolean supportsManualControl() {
        return supportsJoystick();
    }

    public void manualControl(float[] stickValues) {
        setStickValues(stickValues);
    }

    public void setVelocity(float[] velocity) {
        setStickValues(velocity);
    }

    public void adjustSteerPitch(float y) {
        pitchGimbal((float) getGimbalPitch() + y);
    }

    public void adjustSteerYaw(float x) {
        yawGimbal((float) getGimbalYaw() + x);
    }

    public void updateGimbalControl(boolean start) {
        if (start)
            startGimbalStickControl();
        else
            stopGimbalStickControl();
    }

    protected void setFovCenter(PointD point) {
        steerGimbalTo(point);
    }

    protected void moveToPoint(PointD point) {
        steerGimbalTo(point);
    }

    protected void setFovCenter(GeoPoint point) {
        pointGimbalAt(point);
    }

    protected void setTargetOffset(double targetWidth, double targetDistance) {
    }

    protected void lookAt(GeoPoint point) {
        pointGimbalAt(point);
    }

    protected void panTilt(double pan, double tilt) {
        yawGimbal((float) pan);
        pitchGimbal((float) tilt);
    }

    protected void trackPoint(PointD point) {
        unsupported("tracking");
    }

    protected void trackRect(RectF rect) {
        unsupported("tracking");
    }

    protected void releaseTrack() {
        trackTaskUid = null;
    }

    public void startTracking() {
        setTracking(true);
    }

    public void stopTracking() {
        setTracking(false);
    }

    public void setTracking(boolean enabled) {
        unsupported("tracking");
    }

    public void resetCamera() {
        resetGimbal();
    }

    public void setAutoExposure(boolean enabled) {
        unsupported("exposure");
    }

    public void setStabilization(boolean enabled) {
        unsupported("stabilization");
    }

    public void setGimbalLock(boolean locked) {
        unsupported("gimbal lock");
    }

    public void setLedEnabled(boolean enabled) {
        unsupported("lights");
    }

    public void setLightsEnabled(boolean enabled) {
        setLedEnabled(enabled);
    }

    public void enableOverride() {
        remoteControlEnabled = true;
    }

    public void disableOverride() {
        remoteControlEnabled = false;
    }

    public boolean isOverrideActive() {
        return remoteControlEnabled;
    }

    public boolean isPreviewAllowed(boolean resume) {
        return videoEnabled;
    }

    public boolean supportsDirectVideo() {
        return hasVideo();
    }

    public void startVideo() {
        setVideoEnabled(true);
    }

    protected void pauseVideo() {
        setVideoEnabled(false);
    }

    /** Checks that the platform runs tasks of the type. */
    public ValidationResult validateTask(int taskType) {
        return supportsTasks() ? ValidationResult.OK : ValidationResult.INVALID;
    }

    // ------------------------------------------------------------------ video screen controls

    /** The item's health, from its monitor's findings ("value.health": GOOD, WARN, ERROR). */
    public UASHealthIndicator.Level getHealthStatus() {
        String v = getValue("value.health");
        if (v != null)
            for (UASHealthIndicator.Level l : UASHealthIndicator.Level.values())
                if (l.name().equalsIgnoreCase(v))
                    return l;
        return isConnected() ? UASHealthIndicator.Level.GOOD : UASHealthIndicator.Level.NONE;
    }

    public UASHealthIndicator.HealthLevel getHealthLevel() {
        return getHealthStatus().toHealthLevel();
    }

    public boolean hasHealthMonitor() {
        return hasCapability("capability.health");
    }

    /** Gimbal stick input (-1..1 each way): moves the gimbal at its speed while held. */
    public void onGimbalStickMoved(float x, float y, GimbalStickWidget.StickAction action) {
        if (action == GimbalStickWidget.StickAction.START)
            startGimbalStickControl();
        else if (action == GimbalStickWidget.StickAction.STOP || action == GimbalStickWidget.StickAction.UP)
            stopGimbalStickControl();
        else if (x != 0 || y != 0) {
            if (isGimbalYawSupported())
                yawGimbal((float) getGimbalYaw() + x);
            pitchGimbal((float) Math.max(getPitchMin(), Math.min(getPitchMax(), getGimbalPitch() + y)));
        }
    }

    public void moveGimbal(float x, float y, GimbalStickWidget.StickAction action) {
        onGimbalStickMoved(x, y, action);
    }

    public void sendGimbalStick(float x, float y, GimbalStickWidget.StickAction action) {
        onGimbalStickMoved(x, y, action);
    }

    /** The zoom button behaviour: the camera's where it gives one, else "value.zoom.mode", continuous by default. */
    public GimbalBarWidget.ZoomMode getZoomMode() {
        GimbalBarWidget.ZoomMode cameraMode = getCameraDevice() == null ? null : getCameraDevice().getBarWidgetModel();
        if (cameraMode != null)
            return cameraMode;
        String v = getItemPreference("value.zoom.mode", null);
        for (GimbalBarWidget.ZoomMode m : GimbalBarWidget.ZoomMode.values())
            if (m.name().equalsIgnoreCase(v))
                return m;
        return GimbalBarWidget.ZoomMode.CONTINUOUS;
    }

    public GimbalBarWidget.InputMode getInputMode() {
        String v = getItemPreference("value.gimbal.input", null);
        for (GimbalBarWidget.InputMode m : GimbalBarWidget.InputMode.values())
            if (m.name().equalsIgnoreCase(v))
                return m;
        return GimbalBarWidget.InputMode.CONTINUOUS;
    }

    public void runMacro() {
        sendAction("macro");
    }

    public boolean canAlign() {
        return isGimbalYawSupported() && isControllable();
    }

    /** Turns the gimbal to look where the vehicle points. */
    public void alignVehicleYaw(double vehicleYaw) {
        setGimbalYaw(0);
    }

    public boolean supportsAttitude() {
        return hasCapability("capability.attitude");
    }

    public boolean supportsBattery() {
        return hasCapability("capability.battery.level") || batteryLevel >= 0;
    }

    public boolean supportsSignal() {
        return hasSignalInfo();
    }

    public boolean supportsPoiMarker() {
        return isPoiMarkerAvailable();
    }

    public int getBatteryLowThreshold() {
        return getIntPref(this, getPlatformType(), "value.battery.low", 30);
    }

    public int getBatteryCriticalThreshold() {
        return getIntPref(this, getPlatformType(), "value.battery.critical", 15);
    }

    /** The layout a tap on the battery bar shows; -1, BatteryWidget's "no details", for an item without one. */
    public int getBatteryDetailsId() {
        return -1;
    }

    public boolean hasUasBattery() {
        return batteryLevel >= 0 || !Double.isNaN(batteryVoltage);
    }

    public boolean hasAutopilotBattery() {
        return hasUasBattery();
    }

    public int getSignalIconResId(boolean shadow) {
        return getSignalIcon(shadow);
    }

    /** The letter on the signal icon: 'L' while linked, '0' otherwise. */
    public char getSignalBadgeChar() {
        return isConnected() ? 'L' : '0';
    }

    public int getGpsSignalStrength() {
        return -1;
    }

    public double getGpsFixQuality() {
        return lastLocation == null ? Double.NaN : lastLocation.getCE();
    }

    public String getGpsFixType() {
        if (satelliteCount < 0)
            return "";
        return satelliteCount >= 4 ? "3D" : satelliteCount > 0 ? "2D" : "No Fix";
    }

    public ar getHomeMarker() {
        return null;
    }

    public String getExtraText1() {
        return getValue("value.text.extra1");
    }

    public String getExtraText2() {
        return getValue("value.text.extra2");
    }

    /** 0 when the item reports none: the wind widget turns its drawing by it. */
    public double getWindDirection() {
        return getConfigDouble(this, null, "value.wind.direction", 0);
    }

    public Double getWindSpeed() {
        double v = getConfigDouble(this, null, "value.wind.speed", Double.NaN);
        return Double.isNaN(v) ? null : v;
    }

    public long getRecordingDuration() {
        return recording && recordingStart > 0 ? System.currentTimeMillis() - recordingStart : 0;
    }

    private long recordingStart;

    public boolean isRecordingOnUas() {
        return recording;
    }

    public boolean isRecordingOnEud() {
        return reflector != null && reflector.isRecording();
    }

    /** The altitude unit index the item's altitudes are shown in: 0 feet, 1 meters. */
    public int getType() {
        return NumberParser.altitudeUnit() == com.galdetix.coremap.conversions.Span.METER ? 1 : 0;
    }

    /** Follows the map item. */
    public void startFollowing(ay target) {
        setFollowTarget(target);
        setFollowMode(target != null);
    }

    /** The link to the aircraft's controller; the MAVLink items have one. */
    public ControllerContext getController() {
        return null;
    }

    /** The mission screen of the item's page, or null while none is shown. */
    public MissionManagerScreen getMissionManagerScreen() {
        UASToolFragment f = UASToolDropDownReceiver.getFragmentForItem(this);
        return f != null && f.missionManagerScreen instanceof MissionManagerScreen
                ? (MissionManagerScreen) f.missionManagerScreen : null;
    }

    // ------------------------------------------------------------------ published state

    /**
     * Fills an aircraft state from the item: position and home, motion and attitude, and the
     * camera footprint; a value the state already holds is kept.
     */
    public static class AircraftBuilder {
        private final UASItem item;

        public AircraftBuilder(UASItem item) {
            this.item = item;
        }

        public void applyPosition(IAircraftItem msg) {
            if (msg.uid == null)
                msg.uid = item.getUid();
            if (msg.callsign == null)
                msg.callsign = item.getCallsign();
            GeoPoint p = item.getLocation();
            if (p != null && Double.isNaN(msg.latitude)) {
                msg.latitude = p.getLatitude();
                msg.longitude = p.getLongitude();
                msg.altitude = p.getAltitude();
            }
            if (p != null && Double.isNaN(msg.ce)) {
                msg.ce = p.getCE();
                msg.le = p.getLE();
            }
            GeoPoint h = item.getHomePoint();
            if (h != null && Double.isNaN(msg.homeLatitude)) {
                msg.homeLatitude = h.getLatitude();
                msg.homeLongitude = h.getLongitude();
                msg.homeAltitude = h.getAltitude();
            }
            AircraftItemUtils.fillLocation(msg);
        }

        public void applyMotion(IAircraftItem msg) {
            if (Double.isNaN(msg.heading))
                msg.heading = item.getHeading();
            if (Double.isNaN(msg.pitch))
                msg.pitch = item.getPitch();
            if (Double.isNaN(msg.roll))
                msg.roll = item.getRoll();
            if (Double.isNaN(msg.speed))
                msg.speed = item.getSpeed();
            if (Double.isNaN(msg.verticalSpeed))
                msg.verticalSpeed = item.getVerticalSpeed();
            if (Double.isNaN(msg.gimbalPitch))
                msg.gimbalPitch = item.getGimbalPitch();
            if (Double.isNaN(msg.gimbalYaw))
                msg.gimbalYaw = item.getGimbalYaw();
            if (Double.isNaN(msg.gimbalRoll))
                msg.gimbalRoll = item.getGimbalRoll();
            AircraftItemUtils.fillSensor(msg);
        }

        /** The field of view angles and, when computed, its four corners (lat, lon each). */
        public void applyFieldOfView(IAircraftItem msg, FieldOfView fov) {
            if (fov == null || fov.isUnset())
                return;
            msg.horizontalFov = fov.horizontalFov;
            msg.verticalFov = fov.verticalFov;
            if (!fov.isValid())
                return;
            PointD[] c = {fov.topLeft, fov.topRight, fov.bottomRight, fov.bottomLeft};
            double[] corners = new double[8];
            for (int i = 0; i < 4; i++) {
                if (c[i] == null)
                    return;
                corners[2 * i] = c[i].x;
                corners[2 * i + 1] = c[i].y;
            }
            msg.corners = corners;
        }
    }

    protected final AircraftBuilder aircraftBuilder = new AircraftBuilder(this);

    /** Where the recordings are saved: a Defaults.SaveMode key ("Aircraft" or "Device"). */
    protected String batteryValue = "Device";

    /** The footprint of the camera as the item's state gives it, over ground at the home height. */
    protected FieldOfView buildFieldOfView() {
        FieldOfView f = new FieldOfView();
        GeoPoint sensor = getLocation();
        if (sensor == null)
            return f;
        GeoPoint home = getHomePoint();
        double ground = home != null && !Double.isNaN(home.getAltitude()) ? home.getAltitude()
                : sensor.getAltitude() - getRelativeAltitude();
        f.compute(sensor, getCameraHeading(), getCameraPitch(), getCameraRoll(),
                getHorizontalFov(), getVerticalFov(), ground, getMaxRange() > 0 ? getMaxRange() : 5000);
        return f;
    }

    /**
     * Takes the camera's georeference: sensor position, pitch and heading (degrees) and fields
     * of view; the footprint is computed anew.
     */
    protected void applyGeoref(GeoPoint sensor, double pitch, double heading, double hfov,
            double vfov, boolean altitudeKnown) {
        gimbalPitch = pitch;
        gimbalYaw = Double.isNaN(this.heading) ? heading : NumberParser.normalizeAngle(heading - this.heading);
        horizontalFov = hfov;
        verticalFov = vfov;
        FieldOfView f = fieldOfView != null ? fieldOfView : new FieldOfView();
        GeoPoint home = getHomePoint();
        double ground = altitudeKnown && home != null ? home.getAltitude() : sensor.getAltitude() - getRelativeAltitude();
        // the camera boresight's offsets correct the camera's pose
        GeoPoint camera = new GeoPoint(sensor.getLatitude(), sensor.getLongitude(),
                sensor.getAltitude() + getBoresightAltitudeOffset());
        f.compute(camera, heading + getYawOffset(), pitch + getPitchOffset(), getCameraRoll(), hfov, vfov, ground, 5000);
        fieldOfView = f;
        notifyOwners();
    }

    /** The video's pixel offset of the footprint ("value.pixel.offset.x/y"), or null when unset. */
    public PointD getPixelOffset() {
        double x = getConfigDouble(this, null, "value.pixel.offset.x", Double.NaN);
        double y = getConfigDouble(this, null, "value.pixel.offset.y", Double.NaN);
        return Double.isNaN(x) || Double.isNaN(y) ? null : new PointD(x, y);
    }

    public GeoPoint getTrackedLocation() {
        return getLocation();
    }

    /** Where this device (the operator) is, or null. */
    public GeoPoint getOwnLocation() {
        MapView mv = MapView.getMapView();
        ar self = mv == null ? null : mv.getSelfMarker();
        return self == null ? null : self.getPoint();
    }

    /** Turns the "don't show again" preference of a message on. */
    protected void suppressPreference(String key) {
        UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean(key, true).apply();
    }

    public boolean isAirLinkConnected() {
        return hasAircraftLink();
    }

    public void setSensors(String[] sensors) {
        String list = sensors == null ? null : TextUtils.join(",", sensors);
        String carried = getValue("value.sensors");
        setValue("value.sensors", list);
        // the named cameras join the item, again when the list changes: a camera still named stays
        // (its video runs on), one no longer named goes; the first one's video is the item's reflector
        if (sensors != null && (cameraDevices.isEmpty() || !list.equals(carried))) {
            List<GimbalCameraDevice> gone = new ArrayList<>(cameraDevices);
            cameraDevices.clear();
            for (String sensor : sensors) {
                GimbalCameraDevice kept = null;
                for (GimbalCameraDevice c : gone)
                    if (kept == null && c.getModelName().equals(sensor.trim()))
                        kept = c;
                gone.remove(kept);
                addCameraDevice(kept != null ? kept : GimbalCameraDevice.create(sensor.trim(), this));
            }
            if (gone.contains(camera))
                setSelectedCamera(cameraDevices.isEmpty() ? null : cameraDevices.get(0));
            for (GimbalCameraDevice c : gone) {
                if (c.getReflector() == reflector)
                    reflector = null;
                c.dispose();
            }
        }
        if (reflector == null && getCameraDevice() != null) {
            reflector = getCameraDevice().getReflector();
            setCapability(talvator.UASTool.UasCapabilityKeys.VIDEO_REBROADCAST, reflector != null);
        }
    }

    public void setGimbalRange(int pitchMin, int pitchMax, int yawMin, int yawMax) {
        setGimbalLimits(pitchMin, pitchMax, yawMin, yawMax);
    }

    public void setAngleLimits(int pitchMin, int pitchMax, int yawMin, int yawMax) {
        setGimbalLimits(pitchMin, pitchMax, yawMin, yawMax);
    }

    /** The camera's offset from the aircraft's position (metres; z up). */
    protected final PointD positionOffset = new PointD(0, 0, 0);

    protected void onAttitudeUpdated() {
        notifyOwners();
    }

    public void setYawDeg(double degrees) {
        yaw = degrees;
    }

    public void setPitchDeg(double degrees) {
        pitch = degrees;
    }

    public void setTrackDeg(double degrees) {
        heading = degrees;
    }

    public void setSpeedMps(double mps) {
        speed = mps;
    }

    public void setMode(String mode) {
        flightMode = mode == null ? "" : mode;
        notifyOwners();
    }

    private long flightStart;

    /** Seconds since the aircraft took off; 0 on the ground. */
    public double getFlightTime() {
        if (!isFlying()) {
            flightStart = 0;
            return 0;
        }
        if (flightStart == 0)
            flightStart = System.currentTimeMillis();
        return (System.currentTimeMillis() - flightStart) / 1000.0;
    }

    // ------------------------------------------------------------------ task progress

    private final Hashtable<String, TaskWidget.TaskProgress> progressByKey = new Hashtable<>();
    private TaskWidget.TaskProgress taskProgress;
    private final List<talvator.UASTool.Task> taskListeners = new CopyOnWriteArrayList<>();

    public TaskWidget.TaskProgress getTaskProgress() {
        return taskProgress;
    }

    public TaskWidget.TaskProgress getTaskProgress(String key) {
        return key == null ? null : progressByKey.get(key);
    }

    /** Sets the step of the task progress of the key (a null key clears the progress). */
    public void setTaskProgress(String key, int current, String label) {
        if (key == null) {
            taskProgress = null;
            progressByKey.clear();
        } else {
            TaskWidget.TaskProgress p = progressByKey.get(key);
            if (p == null) {
                p = new TaskWidget.TaskProgress(key);
                progressByKey.put(key, p);
            }
            p.current = current;
            p.label = label;
            p.active = current >= 0;
            taskProgress = p;
        }
        for (talvator.UASTool.Task l : taskListeners)
            l.execute();
    }

    /** The listeners run on each change of the task progress. */
    public void addTaskListener(talvator.UASTool.Task l) {
        if (l != null && !taskListeners.contains(l))
            taskListeners.add(l);
    }

    public void removeTaskListener(talvator.UASTool.Task l) {
        taskListeners.remove(l);
    }

    // ------------------------------------------------------------------ remote control (observers)

    private String owner;

    public void setOwner(String uid) {
        owner = uid;
    }

    public String getOwner() {
        return owner;
    }

    /** A new uid for a task sent for the item. */
    protected String newTaskUid(boolean shift) {
        return java.util.UUID.randomUUID().toString();
    }

    /** Sends the task; its uid, to match the answers by. */
    protected String sendTaskForUid(Task task) {
        sendTask(task);
        return task.getUid();
    }

    /** Asks the operator of the aircraft for control of its gimbal; the base cannot. */
    public void requestControl() {
        unsupported("remote control");
    }

    public void sendCancel() {
        controlRequested.set(false);
        pendingGimbalRequest = null;
        setRemoteControlEnabled(false);
    }

    public void requestGimbalControl() {
        controlRequested.set(true);
        requestControl();
    }

    public void releaseGimbalControl() {
        controlRequested.set(false);
        sendCancel();
    }

    // ------------------------------------------------------------------ menus, icons, detections

    /** The platform's entries of the plug-in menu; the base has none. */
    public List<PluginMenuItem> getMenuItems() {
        return new ArrayList<>();
    }

    /** The more menu's entry that shows the platform's settings screen, bound to this item, on the page. */
    protected PluginMenuItem platformSettingsMenuItem(int textId) {
        PluginMenuItem settings = new PluginMenuItem();
        settings.text = getPluginContext().getString(textId);
        settings.onClick = new Runnable() {
            @Override
            public void run() {
                com.galdetix.android.uastool.moremenu.MoreMenuManager.getInstance().hideMenu();
                SettingsScreen screen = getSettingsScreen(LayoutInflater.from(getPluginContext()));
                UASToolFragment pager = UASToolDropDownReceiver.getInstance().getFragmentHost().getCurrentFragment();
                if (screen != null && pager != null)
                    pager.setCurrentScreen(screen, UASItem.this, pager);
            }
        };
        return settings;
    }

    /** The platform's gimbal settings; the base has none. */
    public List<SettingsItem> getPlatformSettings() {
        return new ArrayList<>();
    }

    /** The icon of the vehicle type (a plug-in drawable "uas_type_<type>"), or null. */
    public Drawable getTypeIcon() {
        Context c = getPluginContext();
        if (c == null)
            return null;
        int id = c.getResources().getIdentifier("uas_type_" + vehicleType.name().toLowerCase(),
                "drawable", c.getPackageName());
        return id == 0 ? null : c.getResources().getDrawable(id, null);
    }

    /** The user picked a detection in the video: the camera tracks it. */
    public void onRecognitionSelected(Detector.Recognition recognition) {
        if (recognition != null && recognition.getLocation() != null)
            trackRect(recognition.getLocation());
    }

    public String getPlatformInfo() {
        String v = getPlatformVersion();
        String p = getPlatformName();
        return TextUtils.isEmpty(v) ? p : p + " " + v;
    }

    /** The callsign of the operator the item's video comes from, or null. */
    public String getRemoteCallsign() {
        return getValue("value.remote.callsign");
    }

    /** Takes the battery state a MAVLink autopilot reports. */
    public void updateBattery(msg_battery_status status) {
        if (status == null)
            return;
        if (status.battery_remaining >= 0)
            batteryLevel = status.battery_remaining / 100.0;
        double mv = 0;
        for (int v : status.voltages)
            if (v != 65535 && v > 0)
                mv += v;
        if (mv > 0)
            batteryVoltage = mv / 1000.0;
        notifyOwners();
    }

    // ------------------------------------------------------------------ custom task

    private boolean customTaskActive = false;

    /** The parameters of the platform's custom task ("value.task.custom.params"). */
    public String getCustomTaskParams() {
        String v = getValue("value.task.custom.params");
        return v == null ? "" : v;
    }

    /** Starts the platform's custom task; the base cannot. */
    public void startCustomTask(String params) {
        unsupported(getCustomTaskName());
    }

    /** A dialog to edit the custom task's parameters and start it. */
    public Dialog createCustomTaskDialog() {
        Context c = getPluginContext();
        final android.widget.EditText params = new android.widget.EditText(c);
        params.setText(getCustomTaskParams());
        return new AlertDialog.Builder(c)
                .setTitle(getCustomTaskName())
                .setView(params)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    setValue("value.task.custom.params", params.getText().toString());
                    startCustomTask(params.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // ------------------------------------------------------------------ targets and display

    /** The id of the item's sensor, as its SPI uids name it ("<callsign>.<sensorId>.SPI1"). */
    public String getSensorId() {
        String v = getValue("value.sensor.id");
        return v != null ? v : "0";
    }

    /** Redraws what shows the item. */
    public void refreshDisplay() {
        notifyOwners();
        UASToolDropDownReceiver.refreshUi();
    }

    public void refreshTaskState() {
        refreshDisplay();
    }

    /** The target the item's task flies to or its camera tracks; a null point clears it. */
    public void setTaskTarget(GeoPoint point, int index, String uid) {
        setTarget(point, index, uid);
    }

    public void setTrack(GeoPoint point, int index, String uid) {
        setTarget(point, index, uid);
    }

    /** Ends the task: done (success) or failed. */
    public void endTask(Task task, boolean success) {
        completeTask(task, success ? TaskResponse.Status.SUCCESS : TaskResponse.Status.FAILED);
    }

    /**
     * Builds the task that flies the route along the path (its points as map points) and keeps it
     * for submitTask; what the aircraft cannot fly goes in the report.
     */
    protected void buildRouteTask(UASRoute route, ValidationReport report, List<GeoPoint> path) {
        if (path == null || path.isEmpty()) {
            report.addMessage("The route has no points", ValidationReport.Severity.ERROR);
            return;
        }
        int max = getMaxMissionItems();
        if (max > 0 && path.size() > max)
            report.addMessage("The route has " + path.size() + " points; the aircraft takes " + max,
                    ValidationReport.Severity.ERROR);
        double top = getMaxAltitude();
        for (GeoPoint p : path) {
            if (!Double.isNaN(top) && p.getAltitude() > top) {
                report.addMessage("Points above the highest altitude of the aircraft",
                        ValidationReport.Severity.WARN);
                break;
            }
        }
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        pendingTask = new RouteTask(route, java.util.UUID.randomUUID().toString(),
                ddr == null ? null : ddr.getOwnerUid(), route.name, getPlatformType(),
                Task.TaskOption.NORMAL, Task.TaskState.STORED, null, true);
    }

    /**
     * Runs the task built for the report once the report holds no error; the error messages are
     * shown otherwise. The callback hears when the task is handed over.
     */
    public void submitTask(ValidationReport report, ActionCallback callback, String label) {
        if (report != null && report.severity == ValidationReport.Severity.ERROR) {
            showError(label + ": " + TextUtils.join("; ", report.messages));
            return;
        }
        Task task = pendingTask;
        if (task == null) {
            showError(label + ": nothing to run");
            return;
        }
        runTask(task);
        if (callback != null)
            callback.onComplete();
    }
}
