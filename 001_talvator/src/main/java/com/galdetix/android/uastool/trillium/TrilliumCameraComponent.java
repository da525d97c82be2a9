/*
 * Adapts a Trillium Orion gimbal camera, reached through one static OrionSdk connection, to the
 * GimbalCameraDevice interface, and listens for changes to its IP and port preferences. The
 * constructor and onSharedPreferenceChanged create the SDK from the stored IP and then call
 * registerSdkCallbacks; dispose removes those callbacks and stops it. Many interface getters
 * return SDK sensor telemetry (azimuth, elevation, fields of view, roll) rather than what their
 * names say, and several control methods drive focus, camera or palette. Marking a ground point
 * goes through setHomeLocation, the telemetry callback and a main-thread timeout, which share the
 * pendingGeoPoint slot.
 */
package com.galdetix.android.uastool.trillium;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import talvator.UASTool.FieldOfView;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.NumberParser;
import talvator.UASTool.NumberUtils2;
import talvator.UASTool.ReflectorImpl;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PaletteSelectorView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;
import com.obdanix.android.orion.sdk.OrionFlirPalette;
import com.obdanix.android.orion.sdk.OrionSdk;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

public class TrilliumCameraComponent implements GimbalCameraDevice, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String LOG_TAG = "TrilliumCameraComponent";
    /**
     * Used twice: as the wait for the gimbal to enter GeoPoint mode, and as the age limit for the
     * SPOI in updateFootprint.
     */
    private static final long GEOPOINT_TIMEOUT_MS = 5000;
    public static final String NAME = "Trillium";
    /**
     * Holds at most one point waiting to be sent once the gimbal reports GeoPoint mode;
     * setHomeLocation fills it, and the telemetry callback or the timeout clears it.
     */
    private final AtomicReference<GeoPoint> pendingGeoPoint = new AtomicReference<>(null);
    /**
     * Posts to the main looper, so the GeoPoint timeout and its toast run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept in a field so dispose can remove the same instance from the SDK; it reports the palette
     * the SDK now holds, formatted for display.
     */
    private final Runnable paletteChangedCallback = new Runnable() {
        @Override
        public void run() {
            UASToolDropDownReceiver.showToast(
                    "IR Palette changed: " + NumberParser.formatName(getStaticSdk().getPalette().name()));
        }
    };

    /**
     * Runs on every telemetry update, but acts only while the gimbal reports GeoPoint mode: it
     * cancels the timeout and sends the waiting point. getAndSet sends each point at most once,
     * even if telemetry keeps arriving in that mode.
     */
    private final Runnable telemetryCallback = new Runnable() {
        @Override
        public void run() {
            if (getStaticSdk() != null) {
                if (getStaticSdk().currentMode() == OrionMode.ORION_MODE_GEOPOINT.value) {
                    handler.removeCallbacks(geoPointTimeoutCallback);
                    GeoPoint geoPoint = pendingGeoPoint.getAndSet(null);
                    if (geoPoint != null) {
                        sendGeoPoint(geoPoint);
                    }
                }
            }
        }
    };

    /**
     * Fires if no telemetry showed GeoPoint mode within 5000 ms of the request; it drops the
     * waiting point so a later mode change cannot send it.
     */
    private final Runnable geoPointTimeoutCallback = new Runnable() {
        @Override
        public void run() {
            pendingGeoPoint.set(null);
            UASToolDropDownReceiver.showToast("Switching to GeoPoint mode timed out");
        }
    };

    /**
     * Returns right after a successful send, so the failure toast shows only when the SDK is null
     * or the call threw.
     */
    private void sendGeoPoint(GeoPoint geoPoint) {
        try {
            if (sdk != null) {
                sdk.geoPoint(
                        geoPoint.getLatitude(),
                        geoPoint.getLongitude(),
                        geoPoint.getAltitude());
                return;
            }
        } catch (
                Exception e) {
            Log.e(LOG_TAG, "Failed to execute sendGeoPoint", e);
        }
        UASToolDropDownReceiver.showToast("Failed to send GeoPoint command");
    }

    /**
     * Static, so every instance shares one connection; making a new one replaces it for all of
     * them.
     */
    private static OrionSdk sdk;
    protected Reflector reflector;
    protected UASItem uasItem;

    public TrilliumCameraComponent(UASItem uasItem) {
        // reflector and uasItem are only assigned when a map view exists; setGimbalLimits below
        // uses the parameter, not the field.
        if (UASToolDropDownReceiver.getInstance().getMapView() != null) {
            this.reflector = new ReflectorImpl(UASToolDropDownReceiver.getInstance().getPluginContext(), uasItem);
            this.uasItem = uasItem;
        }

        try {
            String ip = UASToolDropDownReceiver.getSharedPrefs().getString(
                    "uastool.trillium.pref_platform_ip", "255.255.255.255");
            // Stops the connection a previous instance left in the shared field before replacing
            // it.
            if (sdk != null) {
                sdk.stop();
            }
            sdk = new OrionSdk(ip);
        } catch (NumberFormatException e) {
            UASToolDropDownReceiver.showToast("Error initializing Trillium Interface");
        }

        // From here on, changes to the IP or port preference rebuild the SDK (see
        // onSharedPreferenceChanged).
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);

        uasItem.setGimbalLimits(getChannel(), getFocusStatus(),
                getMinYaw(), getPresetIndex());

        registerSdkCallbacks();
    }

    private void registerSdkCallbacks() {
        // Writes the SDK's video URI to preferences only when it differs from the stored one, so
        // repeated callbacks with the same URI cause no writes.
        sdk.setOnNetworkVideoCallback(new Runnable() {
            @Override
            public void run() {
                //Store the current video URI in the settings
                if (!UASToolDropDownReceiver.getSharedPrefs().getString(
                        "uastool.trillium.pref_src_uri", "").equals(getStaticSdk().getVideoURI())) {
                    SharedPreferences.Editor edit = UASToolDropDownReceiver.getSharedPrefs().edit();
                    edit.putString("uastool.trillium.pref_src_uri", getStaticSdk().getVideoURI());
                    edit.apply();
                }
            }
        });

        sdk.setOnCameraPacketCallback(new Runnable() {
            @Override
            public void run() {
                UASToolDropDownReceiver.onCameraPacket();
            }
        });

        sdk.addOnPaletteCallback(paletteChangedCallback);

        sdk.addOnTelemetryCallback(telemetryCallback);
    }

    /**
     * Static accessor so the anonymous callbacks read whichever SDK is current, even after
     * onSharedPreferenceChanged has replaced it.
     */
    static OrionSdk getStaticSdk() {
        return sdk;
    }

    @Override
    public int getChannel() {
        return -90;
    }

    @Override
    public void disconnect() {
        // Despite the name, this only triggers the camera's autofocus.
        if (sdk != null) {
            sdk.autoFocus();
        }
    }

    @Override
    public String getModelName() {
        return NAME;
    }

    @Override
    public void moveTo(double zoomSpeed, double panSpeed) {
        // Azimuth is made relative to the aircraft by subtracting its heading, and both angles go
        // to the SDK in radians. For example, panSpeed 90 and heading 30 give 60 degrees, about
        // 1.047 rad; zoomSpeed -30 becomes an elevation of about -0.524 rad.
        setGimbalPosition(Math.toRadians(panSpeed - uasItem.getHeading()), Math.toRadians(zoomSpeed));
    }

    @Override
    public int getTrackId() {
        return PluginResources.Layout.trillium_laser_widget;
    }

    @Override
    public void moveGimbal(float dx, float dy, GimbalStickWidget.StickAction action) {
        steerGimbal(dx, dy);
    }

    public void setGimbalMode(OrionMode mode) {
        // Does nothing unless the SDK exists and is connected.
        if (sdk != null && sdk.isConnected()) {
            switch (mode) {
                // Flat-field correction is only sent while camera 1 is active, which the toast
                // calls IR.
                case ORION_MODE_FFC_AUTO:
                    if (sdk.getActiveCamera() == 1) {
                        sdk.commandGimbal(mode.value, 0.0f, 0.0f, true, 0.0f);
                    } else {
                        UASToolDropDownReceiver.showToast("Switch to IR for FFC");
                    }
                    break;
                case ORION_MODE_GEOPOINT:
                    // Asks the SDK to aim at the ground point under the current image position; a
                    // false return means that point could not be worked out.
                    if (!sdk.geoPointAtCurrentImgPos()) {
                        UASToolDropDownReceiver.showToast("Target Position Unknown: No GPS position or camera not pointing at ground.");
                    }
                    break;
                default:
                    sdk.commandGimbal(mode.value, 0.0f, 0.0f, true, 0.0f);
                    break;
            }
        }
    }

    @Override
    public void pitchGimbal(double degrees) {
        // Keeps the current azimuth (raw sensorAzimuth, in degrees) and changes only the
        // elevation.
        setGimbalPosition(Math.toRadians(getYaw()), Math.toRadians(degrees));
    }

    @Override
    public void yawGimbal(double degrees) {
        // Keeps the current elevation (getRollAngle returns sensorElevation) and changes only the
        // azimuth.
        setGimbalPosition(Math.toRadians(degrees), Math.toRadians(getRollAngle()));
    }

    @Override
    public void resetGimbal() {
        homeGimbal();
    }

    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        return GimbalBarWidget.ZoomMode.STEP;
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.STEP;
    }

    @Override
    public void dispose() {
        // Unregisters first, so a preference change during teardown cannot build a new SDK and
        // register callbacks again.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
        handler.removeCallbacks(geoPointTimeoutCallback);
        pendingGeoPoint.set(null);
        if (sdk != null) {
            sdk.removePaletteCallback(paletteChangedCallback);
            sdk.removeOnTelemetryCallback(telemetryCallback);
            sdk.setOnNetworkVideoCallback(null);
            sdk.setOnCameraPacketCallback(null);
            // Stops the shared connection, which other instances also use because the field is
            // static.
            sdk.stop();
        }
    }

    public void switchCamera() {
        //switch active camera
        if (sdk == null || !sdk.isConnected()) {
            return;
        }

        int activeCamera = sdk.getActiveCamera();
        // Camera 0 switches to 1 (IR per the toast); any other value switches to 0 (EO). Each
        // switch command is sent three times in a row.
        if (activeCamera == 0) {
            //Turn on Thermal
            sdk.setActiveCamera(1);
            sdk.setActiveCamera(1);
            sdk.setActiveCamera(1);
            UASToolDropDownReceiver.showToast("Switching to IR camera");
        } else {
            //Turn on EO
            sdk.setActiveCamera(0);
            sdk.setActiveCamera(0);
            sdk.setActiveCamera(0);
            UASToolDropDownReceiver.showToast("Switching to EO camera");
        }

        //update scanner: the stream source changed
        if (reflector != null) {
            // Tells the reflector that the video source changed, because a different camera now
            // feeds the stream.
            reflector.videoSourceAttributeChanged();
        }
    }

    @Override
    public void connect() {
        UASToolDropDownReceiver.showToast("Snapping Gimbal");

        // The current elevation picks the next step in a cycle: near -45 goes straight down, near
        // 0 goes to 45 down, and anything else goes forward. For example, an elevation of -44.5
        // leads to -90, and the next call, seeing -90, goes to 0. The azimuth is kept through
        // getAltitude2, which returns sensorAzimuth.
        double roll = getRollAngle();
        // Although named tilt, this is the current azimuth converted to radians and passed as the
        // azimuth argument.
        double tilt = Math.toRadians(getAltitude2());
        if (roll > -47 && roll < -43) {
            //Point the gimbal straight down
            setGimbalPosition(tilt, Math.toRadians(-90.0));
        } else if (roll > -2 && roll < 2) {
            //Point the gimbal 45 degrees down
            setGimbalPosition(tilt, Math.toRadians(-45));
        } else {
            //Orient Gimbal Forward
            setGimbalPosition(tilt, Math.toRadians(0.0));
        }
    }

    private void homeGimbal() {
        if (sdk != null) {
            sdk.commandGimbalHome();
        }
    }

    public void steerGimbal(double azimuth, double elevation) {
        try {
            if (sdk != null) {
                // Scene mode takes rates: both inputs are doubled and elevation is negated. For
                // example, dx 0.1 and dy 0.2 are sent as 0.2 and -0.4.
                sdk.commandGimbal(OrionMode.ORION_MODE_SCENE.value, (float) (azimuth * 2), (float) (-1 * elevation * 2), true, (float) 0.5);
            }
        } catch (
                Exception e) {
            Log.d(LOG_TAG, "Failed to get current gimbal mode: ", e);
        }
    }

    public void setGimbalPosition(double azimuth, double elevation) {
        if (sdk != null) {
            // Absolute angles in radians, with no rate scaling; callers convert from degrees
            // first.
            sdk.commandGimbal(OrionMode.ORION_MODE_POSITION.value, (float) azimuth, (float) elevation, false, 0.0f);
        }
    }

    /**
     * Decreases the camera focus by one step.
     */
    @Override
    public void startVideo() {
        if (sdk != null) {
            sdk.setFocus(sdk.getFocus() - .1f);
        }
    }

    @Override
    public void stopVideo() {
        //Do nothing
    }

    /**
     * Counterpart of startVideo: raises the focus by 0.1.
     */
    @Override
    public void pause() {
        if (sdk != null) {
            sdk.setFocus(sdk.getFocus() + .1f);
        }
    }

    @Override
    public void poll() {
        // Switches between the two cameras without the toasts or reflector update that
        // switchCamera does.
        if (sdk != null) {
            sdk.toggleActiveCamera();
        }
    }

    @Override
    public void setRecording(boolean recording) {
        //Do nothing
    }

    @Override
    public String getSerialNumber() {
        // Returns the current IR palette name formatted for display, not a serial number.
        return NumberParser.formatName(sdk.getPalette().name());
    }

    @Override
    public double getBatteryLevel() {
        if (sdk != null) {
            // Returns the sensor roll reported by the gimbal.
            return sdk.getAci().sensorRoll;
        } else {
            return 0;
        }
    }

    @Override
    public String getStatusText() {
        return "Trillium";
    }

    @Override
    public int getStatusCode() {
        return PluginResources.Layout.video_ui_op_trillium_buttonbar;
    }

    @Override
    public int getFocusStatus() {
        return 42;
    }

    @Override
    public Reflector getReflector() {
        return reflector;
    }

    @Override
    public GeoPoint getLocation() {
        return null;
    }

    @Override
    public IAircraftItem getAircraftItem() {
        return null;
    }

    @Override
    public double getDistance() {
        if (sdk != null) {
            // Returns the vertical field of view; setTrackPoint uses it as the vertical extent.
            return sdk.getAircraftItem().sensorVFOV;
        } else {
            return 0;
        }
    }

    @Override
    public double getAltitude2() {
        if (sdk != null) {
            // Returns the gimbal azimuth, the same value as getYaw.
            return sdk.getAci().sensorAzimuth;
        } else {
            return 0;
        }
    }

    @Override
    public String[] getSupportedModes() {
        // Lists every Orion palette by display name; onMessage maps these names back to enum
        // constants.
        OrionFlirPalette[] vals = OrionFlirPalette.values();
        String[] stringVals = new String[vals.length];
        for (int i = 0; i < vals.length; i++) {
            stringVals[i] = NumberParser.formatName(vals[i].name());
        }
        return stringVals;
    }

    @Override
    public void onMessage(String palettName) {
        // Expects a display name with spaces: it is uppercased and spaces become underscores to
        // match the constant. A name with no matching constant makes valueOf throw
        // IllegalArgumentException.
        OrionFlirPalette p = OrionFlirPalette.valueOf(palettName.toUpperCase().replace(" ", "_"));
        sdk.setPalette(p);
    }

    @Override
    public double getSpeed() {
        if (sdk != null) {
            // Returns the horizontal field of view; setTrackPoint uses it as the horizontal
            // extent.
            return sdk.getAci().sensorHFOV;
        } else {
            return 0;
        }
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        this.uasItem = uasItem;
    }

    @Override
    public double getHeading() {
        return 0;
    }

    @Override
    public double getRollAngle() {
        if (sdk != null) {
            // Returns the gimbal elevation, which connect and yawGimbal treat as the current tilt.
            return sdk.getAci().sensorElevation;
        } else {
            return 0;
        }
    }

    @Override
    public double getYaw() {
        if (sdk != null) {
            return sdk.getAci().sensorAzimuth;
        }
        return 0;
    }

    @Override
    public String getGimbalMode() {
        return GimbalBarWidget.GimbalMode2.STEER.name();
    }

    @Override
    public void updateCapabilities(Hashtable<String, Boolean> flags) {
        //full support for trillium
        flags.put("capability.heading", true);
        flags.put("capability.altitude", true);
        flags.put("capability.speed", true);
        flags.put("capability.groundspeed", true);
        flags.put("capability.settings", true);
        flags.put("capability.zoom.camera", true);
        flags.put("capability.gimbal.focus", true);
        flags.put("capability.gimbalstick", true);
        flags.put("capability.operator.ltclc", true);
        flags.put("capability.remote.ltclc", true);
        flags.put("capability.rotation.matrix.ar", true);
        flags.put("capability.operator.ar", true);
        flags.put("capability.gimbal.snap", true);
    }

    @Override
    public void updateFlags(Hashtable<String, Boolean> flags) {
        //remove support for trillium
        flags.remove("capability.heading");
        flags.remove("capability.altitude");
        flags.remove("capability.speed");
        flags.remove("capability.groundspeed");
        flags.remove("capability.settings");
        flags.remove("capability.zoom.camera");
        flags.remove("capability.gimbal.focus");
        flags.remove("capability.gimbalstick");
        flags.remove("capability.operator.ltclc");
        flags.remove("capability.remote.ltclc");
        flags.remove("capability.rotation.matrix.ar");
        flags.remove("capability.operator.ar");
        flags.remove("capability.gimbal.snap");
    }

    public void updateFootprint(FieldOfView fov, IAircraftItem fp, boolean isReliableLocation) {
        long currentTime = System.currentTimeMillis();

        // Skips the update when the last SPOI is older than 5000 ms, so a stale aim point never
        // moves the footprint.
        if (currentTime - reflector.getLastSpoiUpdateTime() > GEOPOINT_TIMEOUT_MS) {
            Log.d(LOG_TAG, "Too much time since last spoi update " + (currentTime - reflector.getLastSpoiUpdateTime()));
            return;
        }

        if (reflector.getSpoiPoint() == null) {
            return;
        }

        // Only a reliable location moves the footprint centre to the SPOI; corners are still
        // filled when it is unreliable.
        if (isReliableLocation) {
            // use the reflected SPOI as the footprint location
            fp.latitude = reflector.getSpoiPoint().getLatitude();
            fp.longitude = reflector.getSpoiPoint().getLongitude();
            fp.altitude = reflector.getSpoiPoint().getAltitude();
        }

        if (fov != null) {
            if (fov.isValid() && !fov.isDegenerate()) {
                // Corners are stored as x,y pairs going clockwise from the top left: indices 0-1
                // top left, 2-3 top right, 4-5 bottom right, 6-7 bottom left.
                fp.initCorners();
                fp.corners[0] = fov.topLeft.x;
                fp.corners[1] = fov.topLeft.y;
                fp.corners[2] = fov.topRight.x;
                fp.corners[3] = fov.topRight.y;
                fp.corners[4] = fov.bottomRight.x;
                fp.corners[5] = fov.bottomRight.y;
                fp.corners[6] = fov.bottomLeft.x;
                fp.corners[7] = fov.bottomLeft.y;
            }
        }
    }

    @Override
    public void setHomeLocation(GeoPoint geoPoint) {
        // Already in GeoPoint mode, the point goes out at once. Otherwise it is parked, the mode
        // change is requested, and the telemetry callback sends it once the mode is reported, or
        // the 5000 ms timeout drops it.
        if(getOrionMode() == OrionMode.ORION_MODE_GEOPOINT) {
            sendGeoPoint(geoPoint);
        } else {
            pendingGeoPoint.set(geoPoint);
            setGimbalMode(OrionMode.ORION_MODE_GEOPOINT);
            // Removing first means repeated calls keep one timeout, counted from the latest
            // request.
            handler.removeCallbacks(geoPointTimeoutCallback);
            handler.postDelayed(geoPointTimeoutCallback, GEOPOINT_TIMEOUT_MS);
            UASToolDropDownReceiver.showToast("Switching to GeoPoint mode...");
        }
    }

    @Override
    public int getMinYaw() {
        return -100;
    }

    @Override
    public int getPresetIndex() {
        return 100;
    }

    @Override
    public void reset() {
        // Despite the name, this only toggles the palette selector view.
        PaletteSelectorView.toggleSelector();
    }

    @Override
    public float getZoomLevel() {
        try {
            if (sdk != null) {
                return sdk.getZoom();
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed to query zoom level: ", e);
        }
        // Reports 1.0 when there is no SDK or the query threw.
        return 1.0f;
    }

    @Override
    public void zoomIn() {
        try {
            if (sdk != null) {
                float zoom = sdk.getZoom();
                float max = sdk.maxZoom();
                // Each step multiplies zoom by 1.3, capped at the SDK maximum; for example, 10
                // with a maximum of 12 gives 13, which is clamped to 12.
                float nextZoom = zoom * 1.3f;
                if (nextZoom > max) {
                    nextZoom = max;
                }
                sdk.setZoom(nextZoom);
            }
        } catch (
                Exception e) {
            Log.d(LOG_TAG, "Failed to execute Zoom: ", e);
        }
    }

    @Override
    public void zoomOut() {
        try {
            if (sdk != null) {
                float zoom = sdk.getZoom();
                // Each step divides by 1.3 with a floor of 1.0, not the SDK minimum; for example,
                // 1.2 gives about 0.92, which becomes 1.0.
                float nextZoom = zoom / 1.3f;
                if (nextZoom < 1.0f) {
                    nextZoom = 1.0f;
                }
                sdk.setZoom(nextZoom);
            }
        } catch (
                Exception e) {
            Log.d(LOG_TAG, "Failed to execute Zoom: ", e);
        }
    }

    @Override
    public float getZoomMin() {
        return sdk != null ? sdk.minZoom() : 1;
    }

    @Override
    public float getZoomMax() {
        return sdk != null ? sdk.maxZoom() : 1;
    }

    @Override
    public void setZoom(float z) {
        //DO nothing
    }

    @Override
    public void setZoomSpeed(float zoom_speed) {
        //DO nothing
    }

    @Override
    public void setPanSpeed(float v) {
        //DO nothing
    }

    @Override
    public void setTrackPoint(PointD ctr) {
        // Turns the point into angle offsets using the horizontal (getSpeed) and vertical
        // (getDistance) fields of view, then steers against them; steerGimbal then doubles both
        // and negates the elevation once more.
        PointD angles = NumberUtils2.getAngleOffsets(ctr, getSpeed(), getDistance());
        steerGimbal(-angles.x, -angles.y);
    }

    @Override
    public void removeValues(Hashtable<String, String> mCapabilities) {
        //nothing to do
    }

    @Override
    public void setSettings(Hashtable<String, String> mGimbalCameraSettings) {
        //nothing to do
    }

    @Override
    public String getCurrentUri() {
        if (sdk != null) {
            return sdk.getVideoURI();
        }
        return null;
    }

    public OrionSdk getSdk() {
        return sdk;
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        // Inflated with no parent; the cast throws ClassCastException if the layout's root is not
        // a TrilliumSettingsScreen.
        TrilliumSettingsScreen tss = (TrilliumSettingsScreen) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.trillium_settings_layout, null);
        // Links the screen back to this component.
        tss.setCameraComponent(this);
        return tss;
    }

    public OrionMode getOrionMode() {
        try {
            OrionSdk sdk = getSdk();
            if (sdk != null) {
                // Scans constants in declaration order and returns the first whose value matches,
                // so 0x20 always maps to ORION_MODE_FFC_AUTO.
                for (OrionMode mode : OrionMode.values()) {
                    if (mode.value == sdk.currentMode()) {
                        return mode;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed to get current gimbal mode: ", e);
        }

        // Also returned when there is no SDK or the mode code matches no constant.
        return OrionMode.ORION_MODE_UNKNOWN;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the IP and port keys rebuild the connection; the new SDK is built from the IP
        // preference alone.
        if (s != null && (s.equals("uastool.trillium.pref_platform_port")|| s.equals("uastool.trillium.pref_platform_ip"))) {
            //Need to Reset the IP because of settings change
            if (sdk != null) {
                sdk.stop();
                sdk = null;
            }

            String ip = UASToolDropDownReceiver.getSharedPrefs().getString(
                    "uastool.trillium.pref_platform_ip", "255.255.255.255");

            sdk = new OrionSdk(ip);
            // Callbacks were attached to the stopped SDK, so they must be added again to the new
            // one.
            registerSdkCallbacks();
        }
    }

    /**
     * Gimbal modes with the numeric values reported and accepted by the Orion SDK.
     */
    public enum OrionMode {
        ORION_MODE_DISABLED(0x00),
        ORION_MODE_FAULT(0x01),
        ORION_MODE_RATE(0x10),
        ORION_MODE_GEO_RATE(0x11),
        ORION_MODE_FFC_AUTO(0x20),
        /**
         * Shares 0x20 with ORION_MODE_FFC_AUTO, so getOrionMode never returns this constant.
         */
        ORION_MODE_FFC(0x20),
        ORION_MODE_FFC_MANUAL(0x21),
        ORION_MODE_SCENE(0x30),
        ORION_MODE_TRACK(0x31),
        ORION_MODE_CALIBRATION(0x40),
        ORION_MODE_POSITION(0x50),
        ORION_MODE_POSITION_NO_LIMITS(0x51),
        ORION_MODE_GEOPOINT(0x60),
        ORION_MODE_PATH(0x70),
        ORION_MODE_DOWN(0x71),
        ORION_MODE_UNKNOWN(0xff);

        /**
         * The mode code sent in commandGimbal and compared against currentMode.
         */
        final int value;

        OrionMode(int i) {
            this.value = i;
        }
    }
}
