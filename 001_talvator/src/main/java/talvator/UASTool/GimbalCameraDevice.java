package talvator.UASTool;

import android.graphics.RectF;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.epsilon.OctopusCameraComponent;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.nextvision.NextVisionCameraComponent;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.trillium.TrilliumCameraComponent;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Operations every camera or gimbal component exposes; the default methods cover features a
 * component may not support.
 */
public interface GimbalCameraDevice
{
    SettingsScreen getSettingsScreen();

    void moveGimbal(float speedX, float speedY, GimbalStickWidget.StickAction model);
    void pitchGimbal(double amount);
    void yawGimbal(double diff);
    void moveTo(double lat, double lng);
    void resetGimbal();

    void setZoomSpeed(float value);
    void setPanSpeed(float value);

    float getZoomLevel();
    float getZoomMin();
    float getZoomMax();

    String getCurrentUri();

    /** True when the component has another stream URI to switch to (see poll). */
    default boolean hasMultipleUris()
    { return false; }

    void zoomIn();
    void zoomOut();
    void setZoom(float value);

    GeoPoint getLocation();
    void setHomeLocation(GeoPoint UAV);

    double getDistance();
    double getSpeed();
    double getHeading();

    double getYaw();
    double getRollAngle();

    int getPresetIndex();
    double getAltitude2();
    String getModelName();
    String getGimbalMode();

    void connect();
    void disconnect();

    void startVideo();
    void stopVideo();
    void pause();

    /**
     * Does nothing unless a component needs periodic polling.
     */
    default void poll()
    {
    }

    /** Undoes pause(); nothing to do for components that never pause. */
    default void resume()
    {
    }

    /** Pauses only the video, where a component tells it apart from pause(). */
    default void pauseVideo()
    {
        pause();
    }

    /** Vertical field of view in degrees, 0 when the component does not know it. */
    default double getVerticalFov()
    { return 0; }

    /** Yaw and pitch limits of the gimbal in degrees. */
    default int getMinYaw()
    { return -180; }

    default int getMaxYaw()
    { return 180; }

    default int getMinPitch()
    { return -90; }

    /** Layout of the component's button bar; by default the status code, which is a layout id. */
    default int getButtonBarLayout()
    { return getStatusCode(); }

    /** The components that snap (capability.gimbal.snap) hold the snap in connect(). */
    default void snapGimbal()
    { connect(); }

    default void showMissionInfo(boolean enabled)
    {
    }

    /** Index of the active preset as stored by the component; by default getPresetIndex(). */
    default int getPresetIndexValue()
    { return getPresetIndex(); }

    void dispose();

    int getFocusStatus();

    int getChannel();
    Reflector getReflector();

    GimbalBarWidget.ZoomMode getBarWidgetModel();
    GimbalBarWidget.InputMode getStickModel();

    default int getLayoutId()
    {
        return PluginResources.Layout.video_ui_pip_videowidget;
    }

    void updateFlags(Hashtable<String, Boolean> valueHashtable);

    void updateCapabilities(Hashtable<String, Boolean> controlBoolMap);

    void setSettings(Hashtable<String, String> valuess);

    /** Forgets the given settings; components that keep none have nothing to remove. */
    default void removeValues(Hashtable<String, String> valueHashtable)
    {
    }

    int getStatusCode();

    String getStatusText();

    void setRecording(boolean toStart);

    IAircraftItem getAircraftItem();

    void setUASItem(UASItem uasItem);

    double getBatteryLevel();

    /** Puts the camera back to its rest position; by default the gimbal is reset. */
    default void reset()
    {
        resetGimbal();
    }

    default void onMessage(String mavLinkMessage)
    {
    }

    default boolean isConfigurable()
    {
        return false;
    }

    /** 0 unless the component tracks a connection state of its own. */
    default int getConnectionState()
    {
        return 0;
    }

    /**
     * Returns an empty string rather than null when a component has no serial number.
     */
    default String getSerialNumber()
    {
        return "";
    }

    default void captureImage2()
    {
        UASToolDropDownReceiver.toast("Capture Image Not Supported");
    }

    /* Creates the camera component for the given model name, or null if unknown */
    static GimbalCameraDevice create(String modelName, UASItem uasItem)
    {
        // A null modelName throws NullPointerException here, because a String switch calls
        // hashCode; any unmatched name falls through to null.
        switch(modelName)
        {
            case "Gremsy Camera":
                return new GremsyCameraComponent(uasItem);
            case "MAVLink":
                return new MavlinkCameraComponent(uasItem);
            case "MAVLink LM":
                return new MavlinkLmCameraComponent(uasItem);
            case "Aero Computer":
                return new AeroComputerComponent(uasItem);
            case "Trillium":
                return new TrilliumCameraComponent(uasItem);
            case "Android Camera":
                return new AndroidCameraComponent(uasItem);
            // Both names create the same controller.
            case "USB Camera":
            case "UVC Camera":
                return new UsbCameraController(uasItem);
            case "FPV Camera":
                return new FpvCameraComponent(uasItem);
            case "HoodTech Gimbal":
                return new HoodTechCameraComponent(uasItem);
            case "NextVision Camera":
                return new NextVisionCameraComponent(uasItem);
            case "KLV Metadata Camera":
                return new KlvMetadataCameraComponent(uasItem);
            case "Octopus Gimbal":
                return new OctopusCameraComponent(uasItem);
        }
        return null;
    }

    default double getDefaultDistance()
    {
        return 2.5;
    }

    /**
     * Returns a new list on each call, so callers may modify it freely.
     */
    default List<SettingsItem> getTrackedObjects()
    {
        return new ArrayList<>();
    }

    default void setTrackPoint(PointD coords)
    {
        UASToolDropDownReceiver.toast("Track Point Not Supported");
    }

    default void setTrackBox(RectF rect)
    {
        // Assume that the subclass doesn't support the method.
        UASToolDropDownReceiver.toast("Track Box Not Supported");
    }

    /**
     * -1 is returned when the component has no track id.
     */
    default int getTrackId()
    { return -1; }

    default void releaseTrack()
    { UASToolDropDownReceiver.toast("Release Track Not Supported"); }

    /**
     * Callers must handle null, which is what components without tracking return.
     */
    default TrackingStatus getTrackingStatus()
    { return null; }

    /**
     * Returns an empty array, never null, when no modes are offered.
     */
    default String[] getSupportedModes()
    { return new String[0]; }

    /**
     * Defaults to the stream URI; override it to show a different label.
     */
    default String getStreamLabel() {
        return getCurrentUri();
    }
}
