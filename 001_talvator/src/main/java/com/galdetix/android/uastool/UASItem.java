package com.galdetix.android.uastool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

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
            "talvator.UASTool.BH3Controller",
            "com.galdetix.android.uastool.crsf.CrsfUASTool",
            "com.galdetix.android.uastool.indago.IndagoUASItem",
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
     * Publishes the item's position once a second while started.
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
                    IAircraftItem state = item.buildAircraftItem();
                    if (state != null)
                        eventDispatcher.dispatch(state, item);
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
    protected String followTarget;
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
        allItems.add(this);
    }

    /**
     * Builds the item for an aircraft marker already on the map.
     */
    protected UASItem(ar mapItem, boolean flag, String typeTag) {
        this.mapItem = mapItem;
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

    /**
     * The task types ("capability.task.<type>" capabilities that are on) of the item, or of the
     * platform's default item when the item is null.
     */
    public static ArrayList<String> getTaskTypes(UASItem item, String platform) {
        UASItem source = item != null ? item : fromPlatform(platform);
        ArrayList<String> types = new ArrayList<>();
        if (source == null)
            return types;
        for (String key : source.capabilities.keySet())
            if (key.startsWith("capability.task.") && Boolean.TRUE.equals(source.capabilities.get(key)))
                types.add(key.substring("capability.task.".length()));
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
        lastLocation = update.getPoint();
        roll = update.roll;
        yaw = update.yaw;
        heading = update.yaw;
        speed = update.speed;
        distance = update.distance;
        lastUpdateTime = update.time;
        if (mapItem != null)
            mapItem.setPoint(lastLocation);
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
        lastLocation = point;
        this.speed = speed;
        this.heading = Double.isNaN(yaw) ? track : yaw;
        this.yaw = yaw;
        this.pitch = pitch;
        lastUpdateTime = System.currentTimeMillis();
        if (mapItem != null)
            mapItem.setPoint(point);
        if (notify)
            notifyOwners();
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

    public void setFieldOfView(double horizontal, double vertical) {
        this.horizontalFov = horizontal;
        this.verticalFov = vertical;
    }

    public double getPitchMin() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.pitch.min", -90);
    }

    public double getPitchMax() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.pitch.max", 30);
    }

    public double getYawMin() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.yaw.min", -180);
    }

    public double getYawMax() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.yaw.max", 180);
    }

    public double getGimbalRollMin() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.roll.min", -45);
    }

    public double getGimbalRollMax() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.roll.max", 45);
    }

    public double getPitchOffset() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.pitch.offset", 0);
    }

    public double getYawOffset() {
        return getDoublePref(this, getPlatformType(), "value.gimbal.yaw.offset", 0);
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
     * The highest orbit speed (m/s) for the radius: the platform's maximum, limited so that the
     * centripetal acceleration stays under the platform's "value.route.orbit.maxaccel" (2 m/s²).
     */
    public double getMaxOrbitSpeed(int radius) {
        double max = getDoublePref(this, getPlatformType(), "value.route.speed.max", 15);
        double acc = getDoublePref(this, getPlatformType(), "value.route.orbit.maxaccel", 2);
        if (radius <= 0)
            return max;
        return Math.min(max, Math.sqrt(acc * radius));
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

    public String getFollowTarget() {
        return followTarget;
    }

    public void setFollowTarget(String uid) {
        this.followTarget = uid;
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
        notifyOwners();
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    public boolean isInactive() {
        return !isActive();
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
        return signalStrength >= 0;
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
        return remoteControlEnabled && uid != null && uid.equals(followTarget);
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
        return hasCapability("capability.gimbal.pitch");
    }

    public boolean isGimbalYawSupported() {
        return hasCapability("capability.gimbal.yaw");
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
        return hasCapability("capability.zoom");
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

    public boolean supportsJoystick() {
        return hasCapability("capability.joystick");
    }

    public boolean supportsJoysticks() {
        return supportsJoystick();
    }

    public boolean supportsDualSticks() {
        return hasCapability("capability.joystick.dual");
    }

    public boolean supportsVirtualButtons() {
        return hasCapability("capability.joystick.virtual");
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

    public boolean isVideoBroadcastAllowed() {
        return hasCapability("capability.video.broadcast");
    }

    public boolean isBroadcasting() {
        return false;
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
        return false;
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

    public void flyTo(GeoPoint point, GeoPoint lookAt, double altitude, double speed,
            double heading) {
        unsupported("Fly to");
    }

    public void orbit(GeoPoint center, int radius, double speed, boolean clockwise, int turns) {
        unsupported("Orbit");
    }

    public void sendROI(GeoPoint point) {
        setTarget(point);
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
        notifyOwners();
    }

    public void yawGimbal(float degrees) {
        gimbalYaw = Math.max(getYawMin(), Math.min(getYawMax(), degrees));
        notifyOwners();
    }

    public void setGimbalYaw(int degrees) {
        yawGimbal(degrees);
    }

    public void resetGimbal() {
        gimbalPitch = 0;
        gimbalYaw = 0;
        gimbalRoll = 0;
        notifyOwners();
    }

    public void snapGimbal() {
        resetGimbal();
    }

    public void setZoomRate(float rate) {
        this.zoomRate = rate;
    }

    public void setZoomRate(int rate) {
        setZoomRate((float) rate);
    }

    public void continuousZoom(int direction) {
        setZoomRate((float) Integer.signum(direction));
    }

    public void zoomIn() {
        continuousZoom(1);
    }

    public void zoomOut() {
        continuousZoom(-1);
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

    public void requestVideoInfo() {
        notifyOwners();
    }

    public void startBroadcast() {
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

    public View getConfigSelectorView() {
        return inflateConfigView();
    }

    public int getButtonBarLayout() {
        return 0;
    }

    public int getLinkLayout() {
        return 0;
    }

    public int getPipLayout() {
        return 0;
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
        return a;
    }

    // ------------------------------------------------------------------ life cycle

    public void onStart() {
        active = true;
        notifyOwners();
    }

    public void onStop() {
        active = false;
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
}
