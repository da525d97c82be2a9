package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.GenericMonitor;
import com.galdetix.android.uastool.generic.GenericSettingsScreen;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.generic.prefs.GenericPreferenceFragment;
import com.galdetix.android.uastool.pagers.video_ui.ar_overlay.ArOverlayView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Publishes aircraft and SPOI events once a second. The position comes from the camera, KLV
 * metadata, the self marker or a manual point, depending on the location source.
 */
public class GenericUasTool extends UASItem implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String SENSOR_PREFIX = "_Generic_";
    public static final String TYPE_NAME = "Generic";

    /**
     * These defaults apply until onStart or createReflector reads the stored preferences.
     */
    GenericPreferenceFragment.LocationSource locationSource = GenericPreferenceFragment.LocationSource.KLV;
    GeoPoint manualPoint = GeoPoint.ZERO_POINT;

    /**
     * A new array is built on each call, so callers may modify it.
     */
    public static String[] getSensorNames() {
        return new String[]{"None", "KLV Metadata Camera", "HoodTech Gimbal", "Aero Computer", "USB Camera", "Trillium", "Octopus Gimbal", "NextVision Camera", "Android Camera", "FPV Camera"};
    }

    public GenericUasTool(String name, String address, boolean isTablet) {
        super(SENSOR_PREFIX, name, address, TYPE_NAME, isTablet);
    }

    public GenericUasTool(Marker uasItem, boolean isTablet) {
        super(uasItem, isTablet, SENSOR_PREFIX);
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    private Timer timer;

    @Override
    public boolean isAutoStartDisabled() {
        return false;
    }

    /**
     * When the camera supplies its own aircraft item, that item is dispatched as is and nothing
     * else runs. Otherwise the state is built from the reflector, and nothing is published while
     * the reflector is null.
     */
    private void publishLocation() {
        IAircraftItem state = null;
        if (camera != null) {
            state = camera.getAircraftItem();
        }
        if (state == null) {
            state = new IAircraftItem();

        } else {
            // the camera supplies its own aircraft state
            UASItem.eventDispatcher.dispatch(AircraftEventFactory.createAircraftEvent(state, this), this);
            UASItem.eventDispatcher.dispatch(AircraftEventFactory.createSpoiEvent(state, this), this);
            return;
        }
        final long nowms = System.currentTimeMillis();
        if (reflector != null) {
            if (locationSource == GenericPreferenceFragment.LocationSource.KLV) {
                // With the KLV source, metadata older than 5000 ms publishes nothing at all. SELF
                // and MANUAL skip this check, so they keep publishing without fresh metadata.
                if (nowms - reflector.getLastUpdateTime() > 5000) {
                    Log.d("GenericDebug", "Too much time since last update " + (nowms - reflector.getLastUpdateTime()));
                    return;
                }
            }

            try {
                state.uid = getUid();
                // A null, empty or whitespace-only callsign from the reflector falls back to this
                // item's own callsign.
                if (reflector.getCallsign() != null && !reflector.getCallsign().trim().isEmpty()) {
                    state.callsign = reflector.getCallsign();
                } else {
                    state.callsign = getCallsign();
                }
                switch (locationSource) {
                    case KLV:

                        state.latitude = reflector.getPlatformPoint().getLatitude();
                        state.longitude = reflector.getPlatformPoint().getLongitude();
                        state.altitude = reflector.getPlatformPoint().getAltitude();
                        // Plain KLV positions carry no error estimate, so ce and le are zero here.
                        state.ce = 0;
                        state.le = 0;
                        state.locationFromKlv = true;

                        // Attitude arrays are ordered roll, pitch, yaw. Heading and yaw both take
                        // index 2, and the sensor attitude uses the same order.
                        state.heading = reflector.getPlatformAttitude()[2];
                        state.roll = reflector.getPlatformAttitude()[0];
                        state.pitch = reflector.getPlatformAttitude()[1];
                        state.yaw = reflector.getPlatformAttitude()[2];



                        state.gimbalRoll = reflector.getSensorAttitude()[0];
                        state.gimbalPitch = reflector.getSensorAttitude()[1];
                        state.gimbalYaw = reflector.getSensorAttitude()[2];

                        state.horizontalFov = reflector.getHorizontalFov();
                        state.verticalFov = reflector.getVerticalFov();
                        break;
                    // A missing self marker or a null point falls back to ZERO_POINT, so the state
                    // reads 0,0 instead of failing.
                    case SELF:
                        Marker selfMarker = MapView.getMapView().getSelfMarker();
                        GeoPoint point;
                        if (selfMarker == null) {
                            point = GeoPoint.ZERO_POINT;
                        } else {
                            point = selfMarker.getPoint();
                        }
                        if (point == null) {
                            point = GeoPoint.ZERO_POINT;
                        }
                        state.latitude = point.getLatitude();
                        state.longitude = point.getLongitude();
                        state.altitude = point.getAltitude();
                        state.ce = point.getCE();
                        state.le = point.getLE();
                        state.locationFromKlv = false;
                        break;
                    case MANUAL:
                        state.latitude = manualPoint.getLatitude();
                        state.longitude = manualPoint.getLongitude();
                        state.altitude = manualPoint.getAltitude();
                        state.ce = manualPoint.getCE();
                        state.le = manualPoint.getLE();
                        state.locationFromKlv = false;
                        break;
                }
                state.platformInfo = getPlatformInfo();
                updateLocation(new GeoPoint(state.latitude, state.longitude, state.altitude), 0, state.heading,
                        state.yaw, state.pitch, true);
                // The aircraft event goes out before the SPOI age check, so position still flows
                // while SPOI data is stale.
                UASItem.eventDispatcher.dispatch(AircraftEventFactory.createAircraftEvent(state, this), this);
                // SPOI data older than 5000 ms stops here, and no SPOI event is sent.
                if (nowms - reflector.getLastSpoiUpdateTime() > 5000) {
                    Log.d("GenericDebug", "Too much time since last spoi update " + (nowms - reflector.getLastSpoiUpdateTime()));
                    return;
                }
                if (reflector.getSpoiPoint() != null) {
                    state.spoiLatitude = reflector.getSpoiPoint().getLatitude();
                    state.spoiLongitude = reflector.getSpoiPoint().getLongitude();
                    state.spoiAltitude = reflector.getSpoiPoint().getAltitude();
                    SensorFootprint spoi = reflector.getFootprint();
                    if (spoi != null && spoi.isValid()) {
                        long tempoffset = nowms - spoi.timestamp;
                        // The footprint is used only if it is under 5000 ms old. For example, now
                        // = 10000 and timestamp = 6000 gives 4000, so it is used. The corners are
                        // stored as x,y pairs for corners 1 to 4 in slots 0 to 7.
                        if (tempoffset < 5000) {
                            state.initCorners();
                            state.corners[0] = spoi.corner1.x;
                            state.corners[1] = spoi.corner1.y;
                            state.corners[2] = spoi.corner2.x;
                            state.corners[3] = spoi.corner2.y;
                            state.corners[4] = spoi.corner3.x;
                            state.corners[5] = spoi.corner3.y;
                            state.corners[6] = spoi.corner4.x;
                            state.corners[7] = spoi.corner4.y;

                            ArOverlayView overlayView = UASToolDropDownReceiver.getInstance().getArOverlayView();
                            if (overlayView != null) {
                                overlayView.setFieldOfView(spoi);
                            }
                        }
                    }
                    // This is sent whenever a SPOI point exists, even when the footprint was
                    // skipped.
                    UASItem.eventDispatcher.dispatch(AircraftEventFactory.createSpoiEvent(state, this), this);
                }
            } catch (Exception e) {
                // Any failure is logged and only this tick is lost; the timer keeps firing.
                Log.e(LOG_TAG, "Exception encountered", e);
            }
        }
    }

    /**
     * Replays the two location keys so the fields match the stored preferences before the first
     * tick. A failure here only toasts and logs, and the timer still starts.
     */
    @Override
    public void onStart() {
        try {
            SharedPreferences pref = UASToolDropDownReceiver.getSharedPrefs();
            pref.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(pref, "uastool.generic.pref_location_source");
            onSharedPreferenceChanged(pref, "uastool.generic.pref_location");
        } catch (Exception e) {
            UASToolDropDownReceiver.toast("Error creating joystick listener for Generic", Toast.LENGTH_SHORT);
            Log.e(LOG_TAG, "Error creating paramListener for Generic)", e);
        }

        // Guarded together with onStop, and any earlier timer is cancelled first, so repeated
        // starts never leave two timers publishing. The first run is immediate, then every 1000
        // ms.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GenericUasTool.updateFromTimer(GenericUasTool.this);
                }
            }, new Date(), 1000);
        }

    }

    @Override
    protected void initCapabilities() {
        super.initCapabilities();
        capabilities.put("capability.altitude", true);
        capabilities.put("capability.attitude", true);
        capabilities.put("capability.heading", true);
        capabilities.put("capability.operator.ar", true);
        // Gimbal mode comes from the camera when there is one; otherwise it is STEER.
        if (camera != null) {
            values.put("value.gimbalbar.mode", camera.getGimbalMode());
        } else {
            values.put("value.gimbalbar.mode", GimbalBarWidget.GimbalMode2.STEER.name());
        }
    }

    /**
     * Called on the Timer's background thread, not the UI thread.
     */
    static void updateFromTimer(GenericUasTool tool) {
        tool.publishLocation();
    }


    @Override
    public PlatformMonitor createMonitor() {
        return new GenericMonitor(UASToolDropDownReceiver.getInstance().getPluginContext());
    }

    @Override
    public void onStop() {
        // The timer is cleared under the same lock onStart uses. The preference listener is
        // removed afterwards.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        }
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Replays the location preferences, then loads sensors from the semicolon-separated sensor
     * preference, which defaults to "KLV Metadata Camera". If the reflector is still null during
     * the replay, its KLV flag is not set here.
     */
    @Override
    public Reflector createReflector(Context c) {
        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        onSharedPreferenceChanged(prefs, "uastool.generic.pref_location_source");
        onSharedPreferenceChanged(prefs, "uastool.generic.pref_location");

        setSensors(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.generic.pref_sensor", "KLV Metadata Camera").split(";"));
        return this.reflector;
    }

    /** A payload-only item has no recorder of its own: its video is recorded on this device. */
    @Override
    public void toggleRecording() {
        Reflector r = getReflector();
        if (r != null)
            r.setRecording(!r.isRecording());
    }

    @Override
    public boolean isRecording() {
        return isRecordingOnEud();
    }

    @Override
    public boolean isRecordAvailable() {
        return getReflector() != null;
    }

    @Override
    public UASItem createInstance(Marker mapItem, boolean isTablet) {
        return new GenericUasTool(mapItem, isTablet);
    }

    @Override
    public SettingsScreen createSettingsScreen(LayoutInflater inflater) {

        // A camera-provided settings screen takes priority over the generic one.
        if (camera != null) {
            SettingsScreen screen = camera.getSettingsScreen();
            if (screen != null) {
                return screen;
            }
        }

        return (GenericSettingsScreen) inflater.inflate(PluginResources.Layout.generic_settings_layout, null);
    }

    /** The more menu offers the platform's settings screen. */
    @Override
    public List<PluginMenuItem> getMenuItems() {
        List<PluginMenuItem> items = super.getMenuItems();
        items.add(platformSettingsMenuItem(PluginResources.StringIds.generic_platform_settings));
        return items;
    }


    /** The selector shows the Generic connection view. */
    @Override
    public UASConfigSelectorView createConfigSelector() {
        return inflateConfigView();
    }

    @Override
    public UASConfigSelectorView inflateConfigView() {
        return (UASConfigSelectorView) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(PluginResources.Layout.uas_config_generic, null);
    }

    @Override
    public boolean supportsRemoteControl() {
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored.
        if (key != null) {
            switch (key) {
                case "uastool.generic.pref_location":
                    // Parses the manual point from the stored text, defaulting to "0,0".
                    manualPoint = GeoPoint.parseGeoPoint(sharedPreferences.getString(key, "0,0"));
                    break;
                case "uastool.generic.pref_location_source":
                    // valueOf throws for a stored name that is not a LocationSource constant.
                    locationSource = GenericPreferenceFragment.LocationSource.valueOf(sharedPreferences.getString(key, GenericPreferenceFragment.LocationSource.KLV.name()));
                    if (reflector != null) {
                        // The reflector is told whether KLV is currently the location source.
                        reflector.setKlvLocationSource(locationSource == GenericPreferenceFragment.LocationSource.KLV);
                    }
                    break;
                case "uastool.generic.pref_sensor":
                    UASToolDropDownReceiver.getInstance().reloadSensors();
                    break;
            }
        }
    }
}
