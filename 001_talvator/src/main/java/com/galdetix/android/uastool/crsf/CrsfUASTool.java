/*
 * Turns decoded CRSF frames into the state of a UAS item. Each frame enters through handleMessage,
 * which keeps the latest frame of each class and writes attitude, position, battery, link,
 * passthrough and flight-mode values into one shared IAircraftItem and into the inherited location
 * and attitude state. getAircraftItem later publishes that item, refreshed from the current and
 * home points, but only while non-link frames keep arriving. The altitude mode is read from shared
 * preferences at construction and again on each change through the registered listener, which
 * dispose unregisters.
 */
package com.galdetix.android.uastool.crsf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import talvator.UASTool.TextParameter;
import talvator.UASTool.FrameProcessor;
import talvator.UASTool.AircraftItemUtils;
import talvator.UASTool.GpsStatusMessage;
import talvator.UASTool.NumberParser;
import talvator.UASTool.BitField;
import talvator.UASTool.HomeBearingData;
import talvator.UASTool.CellVoltageMessage;
import talvator.UASTool.Attitude2;
import talvator.UASTool.FlightModeMessage;
import talvator.UASTool.GpsPosition2;
import talvator.UASTool.FrameMessage8;
import talvator.UASTool.RadioStatus;
import talvator.UASTool.CrsfPassthroughMessage;
import talvator.UASTool.PayloadBuffer;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.crsf.CrsfPrefsFragment.AltitudeMode;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;

import java.util.HashMap;
import java.util.Objects;

/**
 * Acts as its own preference listener, so the same instance must be unregistered in dispose.
 */
public class CrsfUASTool extends UASItem implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final static boolean DEBUG = false;

    private static final String ITEM_TYPE_ID = "CrsfUASItem";
    public static final String UID_PREFIX = "_CRSF_";
    public static final String DISPLAY_NAME = "CRSF Ardupilot";
    public static final String TYPE_TAG = "CRSF";

    // SharedPreferences key names
    private static final String PREF_ALT_MODE = "uastool.crsf.altitude_mode";

    /**
     * Updated only by GPS position frames (id 2); stays 0 until the first one arrives.
     */
    int satelliteCount;
    /**
     * Written only by the passthrough GPS status parameter. The initial 0 falls through to "No
     * GPS" in getGpsFixDescription.
     */
    int gpsFixType;        // 1 == no fix, 2 == 2D, 3 == 3D
    /**
     * Set to true by the first passthrough frame and never cleared. From then on, attitude pitch
     * is used as received instead of negated.
     */
    boolean telemetryActive;
    /**
     * Together with lastStatusText, drives the 30-second repeat filter in showStatusMessage.
     */
    long lastStatusTime;
    String lastStatusText;
    /**
     * Starts at 0, so getAircraftItem returns null until the first non-RadioStatus frame is
     * handled.
     */
    long lastTelemetryTime;

    /**
     * Holds one entry per concrete frame class, replaced by each newer frame. Writes lock on the
     * map itself.
     */
    final ClassToInstanceMap<FrameProcessor> messagesByClass =
            MutableClassToInstanceMap.create(new HashMap<Class<? extends FrameProcessor>, FrameProcessor>());

    /**
     * Stays MSL for items built by the map constructor, because that constructor never reads the
     * preference.
     */
    private AltitudeMode altitudeMode = AltitudeMode.MSL;
    /**
     * Shared by handleMessage, which writes it field by field per frame, and getAircraftItem,
     * which overwrites position, heading and speed before publishing it.
     */
    IAircraftItem aircraftItem = new IAircraftItem();
    /**
     * Starts empty, so the first flight-mode frame with a non-empty mode always triggers a toast.
     */
    String flightMode = "";

    /** Constructors **/
   public CrsfUASTool(String uid, String uasname, boolean recreate) {
        // Reads the current altitude mode by calling the listener directly with the key, then
        // registers for later changes.
        super(UID_PREFIX, uid, uasname, TYPE_TAG, recreate);

        // Load the altitude mode and listen for later changes
        onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), PREF_ALT_MODE);
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
    }

   public CrsfUASTool(ar map, boolean recreate) {
        // Unlike the other constructor, this one neither loads the altitude mode nor registers the
        // preference listener.
        super(map, recreate, UID_PREFIX);
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    // The platform selector, camera selector and monitor know CRSF by its display name
    @Override
    public String getPlatformName() {
        return DISPLAY_NAME;
    }

    // Connect to CRSF platform monitor
    @Override
    public PlatformMonitor createPlatformMonitor() {
        return new CrsfMonitor(UASToolDropDownReceiver.getInstance().getPluginContext(),
                DISPLAY_NAME);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    // Create a new CrsfUASTool from a map item
    @Override
    public UASItem createUASItem(ar map, boolean recreate) {
        return new CrsfUASTool(map, recreate);
    }

    @Override
    protected void initCapabilities() {
        // Each capability is stored as a true flag in homeLock after the inherited defaults are
        // set.
        super.initCapabilities();

        // Enable the supported capabilities
        homeLock.put("capability.signal.strength", true);
        homeLock.put("capability.battery.voltage", true);
        homeLock.put("capability.altitude", true);
        homeLock.put("capability.groundspeed", true);
        homeLock.put("capability.battery.level", true);
        homeLock.put("capability.heading", true);
        homeLock.put("capability.speed", true);
        homeLock.put("capability.hal", true);
        homeLock.put("capability.operator.ltclc", true);
        homeLock.put("capability.remote.ltclc", true);
        homeLock.put("capability.operator.ar", true);
        homeLock.put("capability.rotation.matrix.ar", true);
        homeLock.put("capability.settings", true);

        homeLock.put("capability.attitude", true);
        homeLock.put("capability.info", true);
        homeLock.put("capability.health", true);
        homeLock.put("capability.gpswidget", true);

        // Set default gimbal pitch and Yaw range
        setGimbalRange(-90, 0, -179, 179);
    }

    @Override
    protected void initControls() {
    }

    // Apply the configured sensor list
    @Override
    public Reflector getReflector(Context context) {
        // The preference holds sensor names joined by ";". The default gives the single entry "USB
        // Camera". The configured sensors are applied on every call before the inherited reflector
        // is returned.
        String initialState = UASToolDropDownReceiver.getSharedPrefs().getString("uastool.crsf.pref_sensor", "USB Camera");
        setSensors(initialState.split(";"));
        return reflector;
    }

    @Override
    public void initAircraftItem(boolean operable) {
        super.initAircraftItem(operable);

        // Identity fields are filled after the superclass runs. getAircraftItem sets the platform
        // and state flags again on each call.
        aircraftItem.platformType = DISPLAY_NAME;
        aircraftItem.enabled = true;
        aircraftItem.simulated = false;
        aircraftItem.uid = getUid();
        aircraftItem.callsign = getCallsign();
        aircraftItem.online = true;
    }

    @Override
    public int getSatelliteCount() {
        return satelliteCount;
    }

    @Override
    public String getGpsFixDescription() {
        // Maps the passthrough GPS status code (1, 2 or 3) to a label. Any other value, including
        // the initial 0, reads as "No GPS".
        if (gpsFixType == 1) {
            return "No Fix";
        } else if (gpsFixType == 2) {
            return "2D";
        } else if (gpsFixType == 3) {
            return "3D";
        } else {
            return "No GPS";
        }
    }

    // Inflate CRSF Config view
    @Override
    public UASConfigSelectorView getConfigSelectorView() {
        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver
                .getInstance().getPluginContext());
        // Inflated with a null parent from the plugin context, so the view is not attached to any
        // layout.
        return (UASConfigSelectorView) inflater.inflate(
                R.layout.uas_config_crsf, null);
    }

    @Override
    public SettingsScreen getSettingsScreen(LayoutInflater pluginLayoutInflater) {
        return null;
    }

    @Override
    public int getButtonBarLayout() {
        return R.layout.video_ui_op_crsf_buttonbar;
    }

    @Override
    public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, java.lang.String key) {
        // A null key is ignored, so only a real key change can reach the switch.
        if (key == null) {
            return;
        }
        switch(key) {
            case PREF_ALT_MODE:
                // Reads from UASToolDropDownReceiver's preferences rather than the passed
                // instance. valueOf throws IllegalArgumentException if the stored text names no
                // AltitudeMode constant.
                altitudeMode = AltitudeMode.valueOf(UASToolDropDownReceiver.getSharedPrefs().getString(key, CrsfPrefsFragment.DEFAULT_ALTITUDE_MODE));
                break;
        }
    }

    /**
     * Stop listening for preference changes when this item is disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
        // Pairs with the registration in the uid constructor.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public IAircraftItem getAircraftItem() {

        // if no updates for 5 seconds, report this aircraft as offline.
        if (System.currentTimeMillis() - lastTelemetryTime > 5000L)
            return null;

        // Only frames other than RadioStatus refresh lastTelemetryTime, so a link that sends
        // nothing but link statistics still reads as offline after 5000 ms.
        GeoPoint tmp;
        aircraftItem.horizontalFov = getHorizontalFov();
        aircraftItem.verticalFov = getVerticalFov();

        aircraftItem.platformType = DISPLAY_NAME;
        aircraftItem.enabled = true;
        aircraftItem.simulated = false;
        aircraftItem.online = true;

        // Position, altitude and CE from the current point replace whatever the GPS frame handler
        // last wrote, but only when that point is valid.
        if (currentPoint != null && currentPoint.isValid()) {
            double alt = Double.NaN;                // Altitude (MSL)
            double hal = Double.NaN;                // Altitude (HAL)
            double ce = Double.NaN;                 // Circular Error
            // When the point has no valid altitude, the home point's altitude and CE are used.
            // Without a home point, both stay NaN.
            if (currentPoint.isAltitudeValid()) {
                alt = currentPoint.getAltitude();
            } else {
                tmp = getHomePoint();
                if (tmp != null) {
                    alt = tmp.getAltitude();
                    ce = tmp.getCE();
                }
            }
            // The published altitude adds positionOffset.z. For example, 100.0 with an offset of
            // 2.5 gives 102.5, while a NaN base stays NaN.
            hal = alt + positionOffset.z;
            aircraftItem.latitude = currentPoint.getLatitude();
            aircraftItem.longitude = currentPoint.getLongitude();
            aircraftItem.altitude = hal;
            aircraftItem.le = Double.NaN;
            aircraftItem.ce = ce;
        }

        // course and speed as published: the item's heading (the attitude's yaw, else the GPS
        // course) and its ground speed
        aircraftItem.heading = getHeading();
        aircraftItem.speed = getSpeed();
        // Heading and speed come from the inherited getters, replacing the heading set in the
        // attitude case. The item is then passed to AircraftItemUtils.validate before it is
        // returned.
        AircraftItemUtils.validate(aircraftItem);
        return aircraftItem;
    }

    void handleMessage(FrameProcessor msg) {
        // A null frame is dropped before it can be stored or refresh the telemetry time.
        if (msg == null)
            return;

        // The key is the runtime class, so two frame classes sharing an id would be kept as
        // separate entries.
        synchronized(messagesByClass) {messagesByClass.put(msg.getClass(), msg);}

        if (!(msg instanceof RadioStatus))
            lastTelemetryTime = System.currentTimeMillis();

        // Each id is expected to arrive as its matching class. Otherwise the casts below throw
        // ClassCastException.
        switch (msg.id) {
            case 30: // attitude
                Attitude2 at = (Attitude2) msg;
                // Pitch sign flips once passthrough telemetry has been received
                aircraftItem.pitch = telemetryActive ? at.pitch : -at.pitch;
                // The sensor roll mirrors the aircraft roll, while the sensor pitch comes from the
                // gimbal instead.
                aircraftItem.roll = at.roll;
                aircraftItem.sensorPitch = getGimbalPitch();
                aircraftItem.sensorRoll = aircraftItem.roll;

                // Without a home point the raw yaw is used. Otherwise the heading is the value b.a
                // returns for the home point and that yaw.
                double heading = (getHomePoint() == null) ? at.yaw : com.galdetix.android.util.b.a(getHomePoint(), at.yaw);
                aircraftItem.heading = heading;
                aircraftItem.sensorHeading = heading;
                // The same heading is passed as both aircraft and sensor heading.
                // onAttitudeUpdated runs only after the attitude is stored.
                updateAttitude((float) aircraftItem.roll, (float) aircraftItem.pitch, (float) heading,
                        (float) aircraftItem.sensorRoll, (float) aircraftItem.sensorPitch, (float) heading);
                onAttitudeUpdated();
                break;

            case 2: // GPS position
                GpsPosition2 position = (GpsPosition2) msg;
                GeoPoint selfMarker = null;

                // Coordinates arrive as integers scaled by 1e7. For example, 473977420 becomes
                // 47.397742.
                aircraftItem.latitude = position.latitude / 1e7;
                aircraftItem.longitude = position.longitude / 1e7;

                // In MSL mode, the reported altitude is converted to HAE through EGM96 at the
                // frame's position. In HAE mode it is used unchanged. In both, relativeAltitude is
                // taken against the self marker's altitude when one exists.
                if (altitudeMode == AltitudeMode.MSL) {
                    aircraftItem.altitude = EGM96.getHAE(aircraftItem.latitude, aircraftItem.longitude, position.altitude);
                    ar self = MapView.getMapView().getSelfMarker();
                    if (self != null) selfMarker = self.getPoint();
                    if (selfMarker != null) aircraftItem.relativeAltitude = aircraftItem.altitude - selfMarker.getAltitude();
                } else if (altitudeMode == AltitudeMode.HAE) {
                    aircraftItem.altitude = position.altitude;
                    ar self = MapView.getMapView().getSelfMarker();
                    if (self != null) selfMarker = self.getPoint();
                    if (selfMarker != null) aircraftItem.relativeAltitude = aircraftItem.altitude - selfMarker.getAltitude();
                } else {  // Relative to takeoff
                    // In relative mode, the reported value is the height above takeoff. The
                    // absolute altitude is rebuilt from the self marker's HAE, else from the home
                    // point's HAE. With neither, the previous altitude is kept.
                    aircraftItem.relativeAltitude = position.altitude;
                    ar self = MapView.getMapView().getSelfMarker();
                    if (self != null) selfMarker = self.getPoint();
                    if (selfMarker != null) {
                        // If we have a self marker HAE then set relative to it
                        GeoPoint p = NumberParser.toHae(selfMarker);
                        aircraftItem.altitude = p.getAltitude() + aircraftItem.relativeAltitude;
                    } else if (getHomePoint() != null) {
                        // Otherwise set relative to Home HAE
                        GeoPoint h = NumberParser.toHae(getHomePoint());
                        aircraftItem.altitude = h.getAltitude() + aircraftItem.relativeAltitude;
                    }
                }

                // Without a self marker, relativeAltitude ends up as the altitude as reported in the
                // frame.
                if (selfMarker == null) aircraftItem.relativeAltitude = position.altitude;
                // Converts the reported speed with two divisions. For example, 360 becomes 360 /
                // 3.6 / 10 = 10.0.
                aircraftItem.groundSpeed = position.speed / 3.6 / 10.0;

                satelliteCount = position.satellites;
                // More than 6 satellites sets both errors to 20.0, and 6 or fewer sets NaN. A
                // later passthrough GPS status replaces them with its hdop.
                aircraftItem.ce = aircraftItem.le = position.satellites > 6 ? 20.0 : Double.NaN;
                // The course is divided by 100, so 9000 becomes 90.0. The yaw comes from the
                // inherited attitude state, not from this frame.
                updateLocation(new GeoPoint(aircraftItem.latitude, aircraftItem.longitude, aircraftItem.altitude),
                        aircraftItem.groundSpeed, position.course / 100.0, getYaw(), aircraftItem.pitch, true);
                break;

            case 8: // battery: voltage in tenths of a volt, remaining in percent
                FrameMessage8 power = (FrameMessage8) msg;
                // The value is stored both in the item and in the inherited battery field, for
                // example 126 becomes 12.6. notifyOwners runs after both battery values are set.
                aircraftItem.batteryVoltage = batteryVoltage = power.voltage / 10.0;
                batteryLevel = power.remaining;
                notifyOwners();
                break;

            case 20: // link statistics
                RadioStatus stats = (RadioStatus) msg;
                // Only the low 7 bits of antenna 1's RSSI are used, scaled to 0..-100. For
                // example, 64 gives 64 / 127 * -100 = -50.39, truncated to -50.
                aircraftItem.signalStrength = (int)(((stats.uplinkRssiAnt1 & 0x7f) / 127.0f) * -100.0f);
                break;

            case 128: // passthrough
                // Set before the type check, so even a passthrough frame of an unhandled type
                // flips the pitch sign used for later attitude frames.
                telemetryActive = true;
                CrsfPassthroughMessage pt = (CrsfPassthroughMessage) msg;
                switch (pt.messageType) {
                    case 241:
                        // Each parameter in a type 241 frame must be a TextParameter. Its bytes
                        // are decoded with the platform default charset.
                        for(BitField parameter : pt.parameters)
                            showStatusMessage(new String(((TextParameter) parameter).data));
                        break;

                    case 240:
                    case 242:
                        for(BitField parameter : pt.parameters) {
                            switch (parameter.id) {
                                case 20480: // status text
                                    PayloadBuffer status = (PayloadBuffer)parameter;
                                    showStatusMessage(new String(status.data));
                                    break;

                                case 20482: // GPS status
                                    GpsStatusMessage gpsStatus = (GpsStatusMessage)parameter;
                                    // A status of 2 or higher counts as a fix. The hdop is copied
                                    // into both LE and CE, replacing the satellite-based 20.0.
                                    aircraftItem.hasGpsFix = gpsStatus.status >= 2;        // 2D, 3D
                                    aircraftItem.le = aircraftItem.ce = gpsStatus.hdop;
                                    gpsFixType = gpsStatus.status;
                                    break;

                                case 20483: // cell voltage
                                    CellVoltageMessage battery = (CellVoltageMessage)parameter;
                                    aircraftItem.batteryVoltage = (battery.voltage / 10.0);
                                    break;

                                case 20484: // home bearing and distance
                                    HomeBearingData hommeBearingData = (HomeBearingData)parameter;
                                    GeoPoint home;

                                    aircraftItem.homeAltitude = hommeBearingData.altitude;
                                    // Home is projected from the last reported position along the
                                    // current heading plus the received bearing. For example,
                                    // heading 90 and bearing 180 give a course of 270, at the
                                    // received distance.
                                    home = GeoCalculations.pointAtDistance(new GeoPoint(aircraftItem.latitude,
                                                    aircraftItem.longitude),
                                            aircraftItem.heading + hommeBearingData.bearing,
                                            hommeBearingData.distance);
                                    aircraftItem.homeLatitude = home.getLatitude();
                                    aircraftItem.homeLongitude = home.getLongitude();
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 33: // flight mode
                FlightModeMessage flightMode = (FlightModeMessage) msg;
                String mode = flightMode.getMode();
                // The toast and refresh happen only when the mode text changes, so repeated frames
                // with the same mode are silent.
                if (!this.flightMode.equals(mode)) {
                    UASToolDropDownReceiver.showToast("Flight Mode: " + mode);
                    this.flightMode = mode;
                    UASToolDropDownReceiver.refresh();
                }
                break;
        }
    }

    // Show a status message, suppressing repeats within 30 seconds
    @Override
    public void showStatusMessage(String msg) {
        long now = System.currentTimeMillis();
        // The same text within 30000 ms is dropped, and Objects.equals also matches two nulls.
        // Suppressed calls do not move lastStatusTime, so a repeating text is shown again at 0, 30
        // and 60 seconds.
        if (Objects.equals(lastStatusText, msg) && now - lastStatusTime < 30000)
            return;

        // The time and text are recorded before the toast, so any different text is shown at once
        // and restarts the window.
        lastStatusTime = now;
        lastStatusText = msg;
        UASToolDropDownReceiver.showToast(msg);
    }
}
