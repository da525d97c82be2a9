/*
 * Presents a USB video source as a GimbalCameraDevice bound to a UASItem. Nearly every control
 * command is a no-op. The getters report readings from the item, fixed names or zero values. Three
 * override values (pitch, horizontal field of view, vertical field of view) are parsed from
 * UsbCameraPrefs at construction and re-read when a matching shared preference changes. The
 * constructor can register the preference listener and builds a UsbReflector, and dispose
 * unregisters the listener and disposes that reflector.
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

public class UsbCameraController implements GimbalCameraDevice, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "UsbCameraComponent";

    public static final String USB_CAMERA_NAME = "USB Camera";
    public static final String UVC_CAMERA_NAME = "UVC Camera";
    public static final int MAX_FOV = 120;
    public static final int MIN_PITCH = -90;
    public static final int MAX_PITCH = 90;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Source of battery, yaw and pitch readings, swapped by setUASItem; it must be non-null
     * whenever those getters run, since they dereference it directly.
     */
    protected UASItem uasItem;
    /**
     * Built once in the constructor from the plugin context and the item, handed out by
     * getReflector, and disposed in dispose.
     */
    protected Reflector reflector;
    /**
     * Parsed from UsbCameraPrefs in the constructor and refreshed by onSharedPreferenceChanged;
     * getSpeed and getDistance return the two field-of-view values as they are.
     */
    private double horizontalFovOverride;
    private double verticalFovOverride;
    /**
     * Added into the pitch sum that getRollAngle returns.
     */
    private double pitchOverride;

    public UsbCameraController(UASItem uasItem) {
        // The one-argument form always registers for preference changes.
        this(uasItem, true);
    }

    /**
     * Passing false skips listener registration, so the three overrides keep the values read here
     * for the controller's lifetime.
     */
    public UsbCameraController(UASItem uasItem, boolean registerPreferences) {
        this.uasItem = uasItem;
        reflector = new UsbReflector(UASToolDropDownReceiver.getInstance().getPluginContext(), uasItem);
        if (registerPreferences) {
            UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
        }

        // Reads all three overrides up front so the getters have values before any preference
        // change arrives.
        UsbCameraPrefs prefs = new UsbCameraPrefs();
        pitchOverride = PrefsUtil.parseDoubleValue(prefs.pitchPref);
        horizontalFovOverride = PrefsUtil.parseDoubleValue(prefs.horizontalFovPref);
        verticalFovOverride = PrefsUtil.parseDoubleValue(prefs.verticalFovPref);
    }

    /**
     * Connection, recording, gimbal and zoom commands in this class do nothing, so callers see no
     * effect from them.
     */
    @Override
    public void connect() {

    }

    @Override
    public void dispose() {
        // Call once the controller is no longer used, so it stops receiving preference changes
        // and its video source stops watching USB plug-ins.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
        reflector.dispose();
    }

    @Override
    public void disconnect() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void setRecording(boolean record) {

    }

    @Override
    public String getStatusText() {
        return USB_CAMERA_NAME;
    }

    @Override
    public int getStatusCode() {
        // The status code is a layout resource id rather than a connection state.
        return PluginResources.Layout.video_ui_camera_default_bottombar;
    }

    @Override
    public void setTrackPoint(PointD point) {

    }

    @Override
    public void removeValues(Hashtable<String, String> params) {

    }

    @Override
    public void zoomIn() {

    }

    @Override
    public void zoomOut() {

    }

    @Override
    public void setZoom(float value) {

    }

    @Override
    public void moveTo(double angle, double speed) {

    }

    @Override
    public void moveGimbal(float speedH, float speedV, GimbalStickWidget.StickAction actionH) {

    }

    @Override
    public void pitchGimbal(double angle) {

    }

    @Override
    public void yawGimbal(double angle) {

    }

    @Override
    public void resetGimbal() {

    }

    @Override
    public void poll() {

    }

    @Override
    public void setHomeLocation(GeoPoint location) {

    }

    @Override
    public void setSettings(Hashtable<String, String> settings) {

    }

    @Override
    public String getCurrentUri() {
        // Yields an empty string when no video source adapter value has been stored.
        return UASToolDropDownReceiver.getSharedPrefs().getString(UsbReflector.videoSourceAdapterKey, "");
    }

    @Override
    public Reflector getReflector() {
        return reflector;
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        // No settings screen is offered, so callers receive null.
        return null;
    }

    @Override
    public int getChannel() {
        return 0;
    }

    @Override
    public void updateFlags(Hashtable<String, Boolean> flags) {

    }

    @Override
    public void updateCapabilities(Hashtable<String, Boolean> capabilities) {

    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.STEP;
    }

    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        return null;
    }

    @Override
    public int getPresetIndex() {
        return 0;
    }

    @Override
    public void setZoomSpeed(float value) {

    }

    @Override
    public void setPanSpeed(float value) {

    }

    @Override
    public String getModelName() {
        return USB_CAMERA_NAME;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public int getFocusStatus() {
        return 0;
    }

    @Override
    public double getBatteryLevel() {
        // Battery level comes straight from the bound item.
        return uasItem.getBatteryLevel();
    }

    @Override
    public int getConnectionState() {
        return 0;
    }

    @Override
    public double getYaw() {
        // The offset is added without wrapping, e.g. a yaw of 350 with an offset of 20 returns
        // 370, and 90 with -10 returns 80.
        return uasItem.getYaw() + uasItem.getYawOffset();
    }

    @Override
    public double getRollAngle() {
        // Sums the item's pitch, the preference override and the item's offset, e.g. -30 + 5 + 0 =
        // -25; nothing clamps the result to MIN_PITCH..MAX_PITCH.
        return uasItem.getPitch() + pitchOverride + uasItem.getPitchOffset();
    }

    @Override
    public double getAltitude2() {
        return 0;
    }

    @Override
    public GeoPoint getLocation() {
        return null;
    }

    @Override
    public String getGimbalMode() {
        return GimbalBarWidget.GimbalMode2.CAMERA.name();
    }

    @Override
    public double getHeading() {
        return 0;
    }

    @Override
    public IAircraftItem getAircraftItem() {
        return null;
    }

    @Override
    public float getZoomMin() {
        return 0;
    }

    @Override
    public float getZoomMax() {
        return 0;
    }

    @Override
    public float getZoomLevel() {
        return 0;
    }

    @Override
    public double getSpeed() {
        // Reports the horizontal field-of-view override through this getter.
        return horizontalFovOverride;
    }

    @Override
    public double getDistance() {
        // Reports the vertical field-of-view override through this getter.
        return verticalFovOverride;
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        // Only the item reference is replaced; the reflector built in the constructor is not
        // rebuilt.
        this.uasItem = uasItem;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
        // The substring test drops null keys and unrelated preferences before a fresh
        // UsbCameraPrefs is built to read current values.
        if(key != null && key.contains("pref_usb_camera_")) {
            UsbCameraPrefs prefs = new UsbCameraPrefs();

            // Each exact key refreshes only its own override, so changing one preference leaves
            // the other two values untouched.
            if("uastool.pref_usb_camera_pitch_override".equals(key)) {
                pitchOverride = PrefsUtil.parseDoubleValue(prefs.pitchPref);
            }

            if("uastool.pref_usb_camera_fov_override_horizontal".equals(key)) {
                horizontalFovOverride = PrefsUtil.parseDoubleValue(prefs.horizontalFovPref);
            }

            if("uastool.pref_usb_camera_fov_override_vertical".equals(key)) {
                verticalFovOverride = PrefsUtil.parseDoubleValue(prefs.verticalFovPref);
            }
        }
    }
}
