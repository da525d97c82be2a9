/*
 * Adapts a UASItem to the GimbalCameraDevice interface for an FPV camera that has no controllable
 * gimbal or zoom, so most control methods do nothing and most getters return fixed values. Three
 * numeric settings, a pitch offset and horizontal and vertical field-of-view values, are read from
 * FpvCameraPreferences at construction and reloaded when a matching shared preference changes.
 * Attitude getters combine the aircraft and camera angles taken from the UASItem. Stream selection
 * goes through an FpvReflector, and poll() rotates its primary URI through its source URIs. The
 * instance registers itself as a preference listener when built and unregisters only in dispose().
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.Hashtable;

/**
 * Camera component for FPV aircraft.
 */
public class FpvCameraComponent implements GimbalCameraDevice, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "FpvCameraComponent";

    public static final int PITCH_MIN = -90;
    public static final int PITCH_MAX = 90;
    public static final int FOV_MAX = 120;
    public static final int ZERO_VALUE = 0;
    public static final String NAME = "FPV Camera";

    /**
     * Offset added to aircraft and camera pitch in getRollAngle; reparsed when its preference key
     * changes.
     */
    private double pitchOverride;
    /**
     * Value returned by getSpeed; reparsed when the horizontal FOV key changes.
     */
    private double horizontalFov;
    /**
     * Value returned by getDistance; reparsed when the vertical FOV key changes.
     */
    private double verticalFov;

    protected UASItem uasItem;
    /**
     * Holds the source URI list and the current primary URI. dispose sets it to null, so
     * hasMultipleUris, getCurrentUri and poll must not be called afterwards.
     */
    protected FpvReflector reflector;

    public FpvCameraComponent(UASItem parent) {
        this(parent, true);
    }

    public FpvCameraComponent(UASItem parent, boolean initialize) {
        this.uasItem = parent;
        // Registered before the initial values are read, so a change arriving from here on
        // reparses its field; dispose must run to unregister.
        UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(this);

        reflector = new FpvReflector(UASToolDropDownReceiver.getInstance().getPluginContext(), parent);

        // One fresh preferences snapshot supplies all three initial setting strings, each parsed
        // to a double below.
        final FpvCameraPreferences preferences = new FpvCameraPreferences();

        pitchOverride = PreferenceUtils.parseDoubleValue(preferences.pitchOverrideSetting);
        horizontalFov = PreferenceUtils.parseDoubleValue(preferences.horizontalFovSetting);
        verticalFov = PreferenceUtils.parseDoubleValue(preferences.verticalFovSetting);

    }

    @Override
    public int getFocusStatus() {
        return 0;
    }

    @Override
    public double getBatteryLevel() {
        return uasItem.getBatteryLevel();
    }

    @Override
    public String getModelName() { return NAME; }

    @Override
    public double getHeading() {
        return ZERO_VALUE;
    }

    @Override
    public GeoPoint getLocation () {
        return null;
    }

    @Override
    public void startVideo() {    }

    @Override
    public void setZoomSpeed(float v) {    }

    @Override
    public double getAltitude2() { return 0.0; }

    @Override
    public void setRecording(boolean b) {    }

    @Override
    public void stopVideo() {    }

    @Override
    public void updateCapabilities(Hashtable<String, Boolean> hashtable) {    }

    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        return null;
    }

    @Override
    public String getStatusText() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        // Reports the generic camera button bar layout identifier as the status code.
        return PluginResources.Layout.video_ui_generic_camera_component_buttonbar;
    }

    /**
     * Reports the vertical field-of-view setting through this getter.
     */
    @Override
    public double getDistance() { return verticalFov; }

    @Override
    public boolean hasMultipleUris () {
        // True only with two or more source URIs; an empty or single-entry list gives false.
        return reflector.sourceUris.size() > 1;
    }

    /**
     * Reports the horizontal field-of-view setting through this getter.
     */
    @Override
    public double getSpeed() { return horizontalFov; }

    @Override
    public String getCurrentUri () {
        return reflector.primarySourceUri;
    }

    @Override
    public void setHomeLocation(GeoPoint home) {    }

    @Override
    public void connect() {    }

    @Override
    public int getChannel() {
        return ZERO_VALUE;
    }

    @Override
    public Reflector getReflector() {
        return reflector;
    }

    @Override
    public void disconnect() {    }

    @Override
    public void dispose() {
        // The null check lets a second dispose skip the reflector while still unregistering the
        // listener.
        if (reflector != null) {
            this.reflector.dispose();
        }
        reflector = null;
        UASToolDropDownReceiver.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void moveGimbal(float v, float v1, GimbalStickWidget.StickAction stickAction) {    }

    /**
     * Sums aircraft pitch, the pitch override and camera pitch; for example, aircraft pitch -5,
     * override 10 and camera pitch -30 give -25.
     */
    @Override
    public double getRollAngle() { return uasItem.getPitch() + pitchOverride + uasItem.getCameraPitch();
    }

    @Override
    public IAircraftItem getAircraftItem() {
        return null;
    }

    @Override
    public String getGimbalMode() {
        return GimbalBarWidget.GimbalMode2.CAMERA.name();
    }

    @Override
    public float getZoomLevel() {
        return 0;
    }

    @Override
    public float getZoomMax() {
        return 0;
    }

    @Override
    public float getZoomMin() {
        return 0;
    }

    @Override
    public void removeValues(Hashtable<String, String> hashtable) {    }

    @Override
    public void setZoom(float v) {    }

    @Override
    public void setPanSpeed(float v) {    }

    @Override
    public void setSettings(Hashtable<String, String> hashtable) {    }

    @Override
    public void updateFlags(Hashtable<String, Boolean> hashtable) {    }

    @Override
    public int getPresetIndex() {
        return 0;
    }

    @Override
    public void setTrackPoint(PointD pointD) {    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, @Nullable String name) {
        // Only keys with the FPV camera prefix are handled; a null key is ignored.
        if (name != null && name.startsWith("uastool.pref_fpv_camera_")) {

            // Takes a fresh snapshot each time but reparses only the one field whose key matched;
            // other prefixed keys leave all three fields unchanged.
            FpvCameraPreferences prefs = new FpvCameraPreferences();

            if ("uastool.pref_fpv_camera_pitch_override".equals(name)) {
                pitchOverride = PreferenceUtils.parseDoubleValue(prefs.pitchOverrideSetting);
            } else if ("uastool.pref_fpv_camera_fov_override_horizontal".equals(name)) {
                horizontalFov = PreferenceUtils.parseDoubleValue(prefs.horizontalFovSetting);
            } else if ("uastool.pref_fpv_camera_fov_override_vertical".equals(name)) {
                verticalFov = PreferenceUtils.parseDoubleValue(prefs.verticalFovSetting);
            }

        }
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.STEP;
    }

    @Override
    public void pitchGimbal(double v) {    }

    @Override
    public void resetGimbal() {    }

    @Override
    public SettingsScreen getSettingsScreen() {
        return null;
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        this.uasItem = uasItem;
    }

    @Override
    public int getConnectionState() {
        return 0;
    }

    // Switches the reflector to the next source URI
    @Override
    public void poll() {
        RoundRobin tempSet = new RoundRobin<>(reflector.sourceUris);
        // seekTo must run before next(), so the new primary is chosen relative to the current one;
        // the restart below then applies it.
        tempSet.seekTo(reflector.primarySourceUri);
        reflector.primarySourceUri = (String) tempSet.next();
        // Restarts so the reflector switches to the new primary URI.
        reflector.restartStream();
    }

    @Override
    public void pause() {    }

    /**
     * Adds aircraft yaw and camera yaw without wrapping, so 350 plus 20 gives 370.
     */
    @Override
    public double getYaw() { return uasItem.getYaw() + uasItem.getCameraYaw();
    }

    @Override
    public void moveTo(double latitude, double longitude) {    }

    @Override
    public void yawGimbal(double v) {    }

    @Override
    public void zoomIn() {    }

    @Override
    public void zoomOut() {    }
}
