/*
 * Bridges one MAVLink vehicle's camera, gimbal and video streams to the app's camera and gimbal
 * interfaces. Several vehicle message listeners fill in the gimbal limits, gimbal manager ids and
 * attitude, and post location updates built from the latest gimbal state. Gimbal commands go to
 * one of two paths, chosen by isV2ControlActive: direct attitude commands, or gimbal-manager
 * targets that first need control to be secured through ensureGimbalControl. A shared-preferences
 * listener keeps the speed and control-mode fields current. Stick input can start one background
 * thread that steps the gimbal every 100 ms until the stick returns near centre or dispose
 * interrupts it.
 */
package talvator.UASTool;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.widget.Toast;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mount_status;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_information;
import com.galdetix.android.uastool.MAVLink.common.msg_camera_settings;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_attitude_status;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_information;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_information;
import com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_status;
import com.galdetix.android.uastool.MAVLink.common.msg_mount_orientation;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.generic.IAircraftItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalBarWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.GimbalStickWidget;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PaletteSelectorView;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;
import com.galdetix.math.PointD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the CameraComponent and GimbalCameraDevice calls from the vehicle's latest cached
 * messages, and sends commands through the MavlinkVehicle returned by getConnection. Several
 * getters return gimbal limits or attitude components in place of what their names suggest, so
 * callers must pair them with this class.
 */
public class MavlinkCameraComponent implements CameraComponent, GimbalCameraDevice{
    private static final String LOG_TAG = "MavlinkCameraComponent";
    public static final String PROTOCOL_NAME = "MAVLink";
    public static final String PREF_NEW_GIMBAL_CONTROLS = "uastool.mavlink.new_gimbal_controls";
    public static final String PREF_NEW_GIMBAL_SPEED_FACTOR = "uastool.mavlink.new_gimbal_speed_factor";
    public static final String PREF_GIMBAL_SPEED_ADJUST = "uastool.mavlink.gimbal_speed_adjust";
    public static final String VALUE_TRUE = "true";
    public static final String PREF_GIMBAL_V2 = "uastool.mavlink.gimbal_v2";
    public static final String DEFAULT_GIMBAL_SPEED_FACTOR = "2.5";
    public static final String PREF_GIMBAL_V2_CONTROL_DONTASK = "uastool.mavlink.gimbalv2.control_dontask";

    static {
        // remove the 'dont ask' setting so the control request dialog is shown again
        UASToolDropDownReceiver.getSharedPrefs().edit().remove(PREF_GIMBAL_V2_CONTROL_DONTASK).commit();
    }

    /**
     * Stops showControlRequestDialog from stacking dialogs. It is set true once a dialog is shown
     * and cleared by either button.
     */
    boolean controlDialogShown = false;
    /**
     * Set by the custom-action result callback. Once true, ensureGimbalControl skips all further
     * checks for the life of this instance.
     */
    boolean controlGranted = false;

    /**
     * Java runs field initializers, including preferenceListener and the listener fields declared
     * lower down, before this body, so they are already set when this code uses them.
     */
    public MavlinkCameraComponent(UASItem uasItem) {
        // For any other item type, uasItem stays null and no listeners are registered, and
        // getConnection returns null from then on. The preference fields are still seeded below.
        if(uasItem instanceof MAVLinkUASItem) {
            this.uasItem = (MAVLinkUASItem) uasItem;
            // A reflector is only built while a map view exists, so getReflector can return null.
            if(UASToolDropDownReceiver.getInstance().getMapView() != null)
                this.reflector = new GimbalReflector(UASToolDropDownReceiver.getInstance().getPluginContext() , uasItem);
            // Listeners are added before the two requests below, so the replies cannot arrive
            // before something is listening for them.
            registerListeners();
            MavlinkVehicle vehicle = this.uasItem.getVehicle();
            if(vehicle != null) {
                // Asks the vehicle's default component for two messages by numeric id.
                vehicle.requestMessageFromComponent(vehicle.getDefaultComponentId(), 148.0F);
                vehicle.requestMessageFromComponent(vehicle.getDefaultComponentId(), 280.0F);
            }
        } else {
            UASToolDropDownReceiver.showError("Could not initialize Mavlink Camera Component");
        }

        // initialize settings from the preferences
        SharedPreferences globalPrefs =  UASToolDropDownReceiver.getSharedPrefs();
        // Runs the listener once for each key so the fields start from the stored values, not from
        // their declared defaults. Registration comes only after this seeding.
        preferenceListener.onSharedPreferenceChanged(globalPrefs, PREF_NEW_GIMBAL_CONTROLS);
        preferenceListener.onSharedPreferenceChanged(globalPrefs, PREF_NEW_GIMBAL_SPEED_FACTOR);
        preferenceListener.onSharedPreferenceChanged(globalPrefs, PREF_GIMBAL_SPEED_ADJUST);
        preferenceListener.onSharedPreferenceChanged(globalPrefs, PREF_GIMBAL_V2);

        globalPrefs.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Gimbal limits in whole degrees. They start at pitch -90..0, roll 0..0 and yaw -179..179
     * until a gimbal information message or the autopilot version listener replaces them.
     */
    private int pitchMax = 0;
    private int rollMax = 0;
    private int yawMax = 179;
    
    private int pitchMin = -90;
    private int rollMin = 0;
    private int yawMin = -179;

    /**
     * Ids that address the gimbal on the v2 path. They stay at 0 and 1 unless a gimbal manager
     * information message supplies them.
     */
    private int gimbalDeviceId = 0;
    private int compId = 1;

    private final Map<Integer, List<MetadataItem>> paletteEntries = new HashMap<>();

    /**
     * Stick rates in the range -1..1, written by startStickControl and read on each pass of the
     * move thread. Later stick calls change them while the thread is running.
     */
    double pitchRate;
    double yawRate;
    /**
     * Set once gimbal information has been processed. Nothing in this class reads it.
     */
    boolean infoReceived;

    /**
     * True from setHomeLocation until setActive(false). While it is set, setGimbalAngles clears
     * the region of interest before moving.
     */
    public boolean fovCenterActive = false;

    private Reflector reflector;

    /**
     * One-shot listener. On the first autopilot version message with a live vehicle, it may widen
     * the pitch limits and then removes itself.
     */
    final MavlinkVehicle.MessageListener autopilotVersionListener = new MavlinkVehicle.MessageListener(msg_autopilot_version.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if(msg instanceof msg_autopilot_version) {
                MavlinkVehicle vehicle = getConnection();
                if(vehicle != null) {
                    // For these board types, the pitch range becomes -120..120 and yaw is pinned
                    // to 0..0. If gimbal information arrives later, gimbalInfoListener overwrites
                    // these values, so whichever message comes last sets the limits.
                    if (vehicle.isKnownBoard() || vehicle.isVendorH() || vehicle.isVendorF()) {
                        pitchMin = -120;
                        pitchMax = 120;
                        yawMin = 0;
                        yawMax = 0;
                    }
                    // The listener is only removed when a vehicle exists. With a null connection
                    // it stays registered and runs again on the next message.
                    vehicle.removeMessageListener(this);
                }
            }
        }
    };

    /**
     * Only triggers a UI refresh. The camera information itself is read elsewhere from the
     * vehicle's cached messages.
     */
    final MavlinkVehicle.MessageListener cameraInfoListener = new MavlinkVehicle.MessageListener(msg_camera_information.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            UASToolDropDownReceiver.refreshUi();
        }
    };

    /**
     * Registered with an initial delivery through addMessageListenerWithInit. It handles either
     * the device or the manager information message, then removes itself, so only the first one
     * that arrives is used.
     */
    final MavlinkVehicle.MessageListener gimbalInfoListener = new MavlinkVehicle.MessageListener(msg_gimbal_device_information.class, msg_gimbal_manager_information.class) {
        // Converts radians to whole degrees, truncating toward zero, with NaN counting as 0. For
        // example, 1.5708 gives 90 and -0.5 gives -28.
        private int toDegrees(float radian) {
            if(Float.isNaN(radian))
                radian = 0;

            return (int) Math.toDegrees(radian);
        }

        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            MavlinkVehicle vehicle = getConnection();

            if(msg instanceof msg_gimbal_device_information) {
                msg_gimbal_device_information gimbalInfo = (msg_gimbal_device_information) msg;

                pitchMax = toDegrees(gimbalInfo.pitch_max);
                pitchMin = toDegrees(gimbalInfo.pitch_min);
                rollMax =  toDegrees(gimbalInfo.roll_max);
                rollMin =  toDegrees(gimbalInfo.roll_min);
                yawMax =   toDegrees(gimbalInfo.yaw_max);
                yawMin =   toDegrees(gimbalInfo.yaw_min);

            } else if(msg instanceof msg_gimbal_manager_information) {
                // The manager form also carries the device and component ids, which the v2 offset,
                // target and custom-action calls use.
                msg_gimbal_manager_information gimbalInfo = (msg_gimbal_manager_information) msg;

                pitchMax = toDegrees(gimbalInfo.pitch_max);
                pitchMin = toDegrees(gimbalInfo.pitch_min);
                rollMax = toDegrees(gimbalInfo.roll_max);
                rollMin = toDegrees(gimbalInfo.roll_min);
                yawMax = toDegrees(gimbalInfo.yaw_max);
                yawMin = toDegrees(gimbalInfo.yaw_min);

                gimbalDeviceId = gimbalInfo.gimbal_device_id;
                compId = gimbalInfo.compid;
            }

            // Both message types end here. The flag is set and the listener is removed even when
            // the message carries NaN limits, which become 0.
            infoReceived = true;

            if(vehicle != null) {
                vehicle.removeMessageListener(this);
            }
        }
    };

    /**
     * Runs on every attitude-bearing message and turns it into a location update for the aircraft
     * item. Nothing is posted while the link is unhealthy or no gimbal attitude is cached yet.
     */
    final MavlinkVehicle.MessageListener mountStatusListener = new MavlinkVehicle.MessageListener(msg_mount_orientation.class, msg_mount_status.class, msg_gimbal_device_attitude_status.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if(msg instanceof msg_mount_orientation
                    || msg instanceof msg_mount_status
                    || msg instanceof msg_gimbal_device_attitude_status) {
                MavlinkVehicle vehicle = getConnection();
                // Checking the cached attitude here keeps getRollAngle and getYaw in the update
                // from falling back to NaN because the attitude is missing.
                if(vehicle == null || !vehicle.isLinkHealthy() || getConnection().getGimbalAttitude() == null) {
                    return;
                }

                // Post a location update carrying the current gimbal state
                GeoPoint loc = uasItem.getCurrentPoint();
                // The update reuses the aircraft position and carries the second and fourth
                // attitude components together with the horizontal and vertical fields of view
                // from getSpeed and getDistance.
                if (loc != null)
                    uasItem.postLocationUpdate(new UASItem.UasLocationUpdate(loc.getLatitude(),
                            loc.getLongitude(), loc.getAltitude(), getRollAngle(), getYaw(), getSpeed(), getDistance()));
            }
        }
    };

    /**
     * Builds a spinner item whose first entry is only a prompt. For the other entries, the chosen
     * index minus one is sent to the vehicle.
     */
    public static SettingsItem createMountModeOption(MavlinkVehicle vehicle) {
        SettingsItem item = new SettingsItem(SettingsItem.ItemType.SPINNER, "Mount Mode");
        // The ChoiceEntry indices follow list order, so "Retracted" is 1 and "GPS Point" is 5.
        item.options = SettingsItem.ChoiceEntry.fromIndexedStrings(
                "Select Mode",
                "Retracted",
                "Neutral",
                "MAVLink Targeting",
                "RC Targeting",
                "GPS Point");

        // The subtitle here is a numeric tag, not a preference key like the other settings items.
        item.subtitle = String.valueOf(205);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onChanged(SettingsItem settingsItem) {
                // Index 0, the "Select Mode" prompt, sends nothing. "Neutral" is index 2 and sends
                // 1.
                if(settingsItem.getIntValue() != 0 && vehicle != null) {
                    vehicle.setAltitudeLock(settingsItem.getIntValue() - 1);
                }
            }
        };

        return item;
    }

    /**
     * Assigned by the constructor or setUASItem, and only ever to a MAVLinkUASItem. getConnection
     * reads it each time, so a swapped item redirects all later commands.
     */
    protected MAVLinkUASItem uasItem;

    /**
     * Without a vehicle, nothing is registered. The constructor's message requests are skipped in
     * that case too.
     */
    private void registerListeners() {
        MavlinkVehicle vehicle = getConnection();
        if(vehicle == null)
            return;

        vehicle.addMessageListener(autopilotVersionListener);
        vehicle.addMessageListener(mountStatusListener);
        // Passing true asks for an initial delivery, so gimbal information the vehicle already
        // holds is applied at once.
        vehicle.addMessageListenerWithInit(gimbalInfoListener, true);
        vehicle.addMessageListener(cameraInfoListener);
    }

    /**
     * Called from dispose. It removes every listener, including the one-shot ones that may have
     * removed themselves already.
     */
    private void unregisterListeners() {
        MavlinkVehicle vehicle = getConnection();
        if(vehicle == null)
            return;

        vehicle.removeMessageListener(autopilotVersionListener);
        vehicle.removeMessageListener(gimbalInfoListener);
        vehicle.removeMessageListener(mountStatusListener);
        vehicle.removeMessageListener(cameraInfoListener);
    }

    /**
     * Returns names indexed by stream slot: slots 1 to 4 are looked up with an offset of 99, and
     * any slot without stream information stays null. It returns null when there is no vehicle.
     */
    @Override
    public String[] getStreamNames() {
        // The array has six slots, and only 1 to 4 are written in the loop below.
        String[] names = new String[6];

        SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        prefs.getString("uastool.mavlink.pref_src_adapter", null);

        MavlinkVehicle vehicle = getConnection();
        if(vehicle == null) {
            return null;
        }

        // Slot 0 of this array is never read. The loop starts at 1 so the stream numbering lines
        // up with the names array.
        msg_video_stream_information[] videoStreams = new msg_video_stream_information[5];
        for(int i = 1; i < 5; i ++) {
            videoStreams[i] = vehicle.getVideoStreamInfo(i + 99);
            if(videoStreams[i] == null) {
                continue;
            }

            // For example, a thermal stream named "IR" becomes "*IR", and a thermal stream with no
            // name becomes "*".
            names[i] = (videoStreams[i] != null) ? videoStreams[i].getName() : null;

            // flag 2 marks a thermal stream
            if( (videoStreams[i].flags & 2) == 2){

                if(FileSystemUtils.isEmpty(names[i])) {
                    names[i] = "*";
                } else {
                    names[i] = "*" + names[i];
                }
            }
        }

        return names;
    }

    @Override
    public String getStreamLabel() {
        return CameraComponent.super.getStreamLabel();
    }

    /**
     * Tries to pick among several inputs of the current stream first. Only when that finds fewer
     * than two does it move on to the next stream.
     */
    @Override
    public void poll() {
        if(!selectBestStream()) {
            selectNextStream();
        }
    }

    /**
     * Treats value as a palette name. It finds the option's position in the palette parameter's
     * option list and writes that position as text to the camera.
     */
    @Override
    public void onMessage(String value) {
        MavlinkVehicle vehicle = getConnection();
        if(vehicle == null)
            return;

        // The lookup key is the current stream index plus 99, the same offset the getters in this
        // class use.
        List<MetadataItem.ParameterOption> options = uasItem.getCameraParamOptions(getStreamUriName(), getCurrentIndex() + 99);
        if(options == null) {
            return;
        }

        String name = getStreamUriName();
        MetadataItem param = uasItem.findCameraParam(name, getCurrentIndex() + 99);
        if(param == null){
            return;
        }

        // The first match wins. With options [White, Black, Iron], "Black" sends "1". A name not
        // in the list sends nothing.
        for(int i = 0; i < options.size(); i ++){
            if(options.get(i).getName().equals(value)) {
                vehicle.setParamFromText(vehicle.getCameraId(), name, String.valueOf(i), param.getType());
                return;
            }
        }
    }

    /**
     * Returns the name of the "palette" camera parameter for the current stream. Palette reads and
     * writes in this class go through this name.
     */
    @Override
    public String getStreamUriName() {
        return uasItem.getCameraParamName("palette", getCurrentIndex() + 99);
    }

    /**
     * Lists the palette option names in stored order, so array positions match the numeric values
     * that onMessage writes and getSerialNumber reads. Without options, it returns an empty array,
     * not null.
     */
    @Override
    public String[] getSupportedModes() {
        List<MetadataItem.ParameterOption> options = uasItem.getCameraParamOptions(getStreamUriName(), getCurrentIndex() + 99);
        if(options == null) {
            return new String[0];
        }

        String[] names = new String[options.size()];
        for(int i = 0; i < options.size(); i ++){
            names[i] = options.get(i).getName();
        }

        return names;
    }

    @Override
    public int getStatusCode() {
        return PluginResources.Layout.video_ui_mavlink_camera_component_buttonbar;
    }

    @Override
    public String getStatusText() {
        return PROTOCOL_NAME;
    }


    /**
     * Only deactivation does anything. Activation requests and calls made while already inactive
     * leave the state unchanged.
     */
    @Override
    public void setActive(boolean active) {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle == null || !vehicle.isLinkHealthy()) {
                return;
            }

            // True only when active is false and fovCenterActive is true. For example,
            // setActive(false) after setHomeLocation clears the flag and the vehicle flag, while
            // setActive(true) changes nothing.
            if(!active && active != fovCenterActive) {
                fovCenterActive = false;
                vehicle.setFlightStackFlag(false);
                UASToolDropDownReceiver.refreshUi();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setRecording(boolean active) {
        setActive(active);
    }

    @Override
    public Reflector getReflector() {
        return reflector;
    }

    @Override
    public boolean isActive() {
        return fovCenterActive;
    }

    /**
     * A NaN argument keeps that axis at its current gimbal value. For example, pitchGimbal(-30)
     * passes NaN roll and yaw, so roll and yaw stay where they are. Any failure, including a
     * missing cached attitude, is caught and ignored.
     */
    public void setGimbalAngles(double pitch, double roll, double yaw) {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle == null || !vehicle.isLinkHealthy()){
                return;
            }

            // Moving the gimbal by hand releases the region-of-interest target by sending NaN
            // coordinates. fovCenterActive stays true after this.
            if(isActive()) {
                vehicle.setRegionOfInterest(Double.NaN, Double.NaN, Double.NaN);
            }

            // The cached attitude is used in the order second = pitch, first = roll, third = yaw
            // throughout this method.
            Autopilot.Attitude2<Double> currentAttitude = vehicle.getGimbalAttitude();

            // Writes 0 into the cached attitude object itself, so a NaN pitch is replaced for
            // every later reader of that object too.
            if(Double.isNaN(currentAttitude.second))
                currentAttitude.second = 0d;

            boolean pitchNan = Double.isNaN(pitch);
            boolean rollNan = Double.isNaN(roll);
            boolean yawNan = Double.isNaN(yaw);

            double calculatedPitch = pitchNan ? currentAttitude.second : pitch;
            double calculatedRoll = rollNan ? currentAttitude.first : roll;
            double calculatedYaw = yawNan ? currentAttitude.third : yaw;

            sendGimbalAngles(calculatedPitch, calculatedRoll, calculatedYaw);
        } catch (Exception e) {

        }
    }

    /**
     * Despite its name, this returns the active palette's name when the palette parameter holds a
     * valid index, for example "2" mapping to the third supported mode. Otherwise it falls back to
     * the interface default.
     */
    @Override
    public String getSerialNumber() {
        MavlinkVehicle vehicle = getConnection();
        if(vehicle != null) {
            String paletteParam = getStreamUriName();
            Log.d(LOG_TAG, "Looking for palette parameter: " + paletteParam);
            String paletteIndex = vehicle.streamManager.readValue(paletteParam);
            Log.d(LOG_TAG, "Retrieved palette value: " + paletteIndex + " for parameter: " + paletteParam);
            
            // A null or blank value skips parsing. A non-numeric value is logged and falls through
            // to the default.
            if (paletteIndex != null && !paletteIndex.trim().isEmpty()) {
                try {
                    int index = Integer.parseInt(paletteIndex);
                    String[] paletteNames = getSupportedModes();
                    if (index >= 0 && index < paletteNames.length) {
                        return paletteNames[index];
                    }
                    Log.w(LOG_TAG, "Palette index out of bounds: " + index + ", max: " + (paletteNames.length - 1));
                } catch (NumberFormatException e) {
                    Log.e(LOG_TAG, "Invalid palette index format: " + paletteIndex, e);
                }
            } else {
                Log.d(LOG_TAG, "Palette parameter not set or empty");
            }
        }
        return GimbalCameraDevice.super.getSerialNumber();
    }

    @Override
    public String getModelName() {
        return "MAVLink";
    }

    @Override
    public GeoPoint getLocation() {
        return null;
    }

    /**
     * Returns the sensor item's "sensor:lrf" metadata value, or NaN when that key is absent. It
     * returns 0 when there is no sensor item at all.
     */
    @Override
    public double getHeading() {
        ar mapItem = uasItem.getSensorItem();
        if(mapItem != null) {
            return mapItem.getMetaDouble("sensor:lrf", Double.NaN);
        }
        return 0d;
    }

    /**
     * Returns the third gimbal attitude component, the yaw in setGimbalAngles. It returns 0 when
     * the link is down or the attitude is missing.
     */
    @Override
    public double getAltitude2() {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle == null || !vehicle.isLinkHealthy()){
                return 0d;
            }

            return (double) vehicle.getGimbalAttitude().third;
        } catch (Exception e) {

        }
        return 0d;
    }

    /**
     * Returns the upper pitch limit in degrees, not a focus state.
     */
    @Override
    public int getFocusStatus() {
        return pitchMax;
    }

    @Override
    public boolean hasMultipleUris() {
        return CameraComponent.super.hasMultipleUris();
    }

    @Override
    public String getCurrentUri() {
        return CameraComponent.super.getCurrentUri();
    }

    @Override
    public int getLayoutId() {
        return PluginResources.Layout.video_ui_mavlink_pip_video_widget;
    }

    @Override
    public void setSettings(Hashtable<String, String> settings) {

    }

    @Override
    public void removeValues(Hashtable<String, String> settings) {

    }

    @Override
    public void stopVideo() {

    }

    /**
     * Returns the gimbal speed factor, optionally scaled by the rpm and error-rate readings, with
     * 50 as the neutral value.
     */
    @Override
    public double getDefaultDistance() {
        if(!autoAdjustSpeed)
            return gimbalSpeedFactor;

        // The getDefaultDistance worked example uses a factor of 2.5.
        double rpm = uasItem.getRpm();
        double errorRate = uasItem.getErrorRate();

        // If neither reading is positive, the factor is returned unscaled.
        if(!(rpm > 0 || errorRate > 0))
            return gimbalSpeedFactor;

        // use the average of both rpm and error rate
        if(rpm > 0 && errorRate > 0) {
            // For example, rpm 40 and error rate 60 average to 50, which gives 2.5 × 50 / 50 =
            // 2.5. With rpm 0 and error rate 100, the error rate alone is used, giving 2.5 × 2 =
            // 5.
            rpm = (rpm + errorRate) / 2;
        } else if(!(rpm > 0)) {
            rpm = errorRate;
        }

        return gimbalSpeedFactor * (rpm / 50);
    }

    /**
     * Cycles the gimbal pitch while keeping roll and yaw.
     */
    @Override
    public void connect() {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle == null || !vehicle.isLinkHealthy()){
                UASToolDropDownReceiver.showToast("Failed to reset Gimbal.", Toast.LENGTH_SHORT);
                return;
            }

            UASToolDropDownReceiver.showToast("Snapping Gimbal", Toast.LENGTH_SHORT);
            Autopilot.Attitude2<Double> attitude = vehicle.getGimbalAttitude();
            // A pitch within 2° of -45 goes to -90, a pitch within 2° of -90 goes to 0, and
            // anything else goes to -45. So repeated calls step 0 → -45 → -90 → 0.
            if (attitude.second > -47 && attitude.second < -43) {
                sendGimbalAngles(-90, attitude.first, attitude.third);
            } else if (attitude.second > -92 && attitude.second < -88) {
                sendGimbalAngles(0, attitude.first, attitude.third);
            } else {
                // default to -45
                sendGimbalAngles(-45, attitude.first, attitude.third);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed to reset Gimbal: ", e);
        }
    }

    @Override
    public void resetGimbal() {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle == null || !vehicle.isLinkHealthy()){
                UASToolDropDownReceiver.showToast("Failed to reset Gimbal.", Toast.LENGTH_SHORT);
                return;
            }

            UASToolDropDownReceiver.showToast("Resetting Gimbal", Toast.LENGTH_SHORT);
            // straight ahead and level, through the gimbal protocol the camera uses
            sendGimbalAngles(0, 0, 0);
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed to reset Gimbal: ", e);
        }
    }

    @Override
    public void disconnect() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void startVideo() {

    }

    /**
     * The reflector is disposed before its reference is dropped.
     */
    @Override
    public void dispose() {
        // first dispose the reflector,
        // then release the reference.
        if(reflector != null)
            reflector.dispose();
        // A disposed reflector must not be returned by getReflector, so the reference is cleared
        // at once.
        reflector = null;

        // The move thread exits on interrupt, either through the loop's interrupted check or
        // through its sleep throwing, and then clears itself.
        if(moveThread != null) {
            moveThread.interrupt();
        }

        // The preference listener is removed so that later setting changes no longer write to this
        // disposed instance.
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);

        unregisterListeners();
    }

    /**
     * Set only from the PREF_NEW_GIMBAL_CONTROLS value: "1" turns on the new controls, "2" the new
     * controls with PID damping, and anything else neither.
     */
    boolean newGimbalControls = false;
    boolean dampedControl = false;

    /**
     * Only half of the v2 condition. isV2ControlActive also needs the vehicle to report
     * command-int capability.
     */
    boolean gimbalV2Enabled = false;

    /**
     * Declared default, replaced by the constructor's seeding from preferences. The seekbar limits
     * it to 0.1..5.
     */
    double gimbalSpeedFactor = 2.5;

    /**
     * When false, getDefaultDistance returns the factor unscaled.
     */
    boolean autoAdjustSpeed = true;

    /**
     * Both the constructor and shared-preference changes call this listener. Each key updates only
     * its own fields, and other keys are ignored.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // A null key carries no single setting to reload, so it is skipped.
                    if (key == null) {
                        return;
                    }
                    switch (key) {
                        case PREF_NEW_GIMBAL_SPEED_FACTOR:
                            // A missing or unparsable value falls back to 2.5.
                            gimbalSpeedFactor = NumberParser.parseDouble(sharedPreferences.getString(key, DEFAULT_GIMBAL_SPEED_FACTOR), 2.5d);
                            break;
                        case PREF_NEW_GIMBAL_CONTROLS:
                            String reflectGimbal = "0";
                            // A value stored under another type makes getString throw. In that
                            // case, the fallback "0" selects the legacy controls.
                            try {
                                reflectGimbal = sharedPreferences.getString(key, reflectGimbal);
                            } catch (Exception ignored) {
                            }
                            switch (reflectGimbal) {
                                case "1":
                                    newGimbalControls = true;
                                    dampedControl = false;
                                    break;
                                case "2":
                                    newGimbalControls = true;
                                    dampedControl = true;
                                    break;
                                default:
                                    newGimbalControls = false;
                                    dampedControl = false;
                                    break;
                            }
                            break;
                        // Both boolean defaults here match the hints of the settings items built
                        // in getTrackedObjects.
                        case PREF_GIMBAL_V2:
                            gimbalV2Enabled = sharedPreferences.getBoolean(key, false);
                            break;
                        case PREF_GIMBAL_SPEED_ADJUST:
                            autoAdjustSpeed = sharedPreferences.getBoolean(key, true);
                            break;
                    }

                }
            };

    /**
     * Offers to request gimbal-manager control. The dialog builder is given a don't-ask key, which
     * the class's static block removes when the class is first loaded.
     */
    protected void showControlRequestDialog() {
        if(controlDialogShown)
            return;

        // With no item, there is nothing to attach the dialog to, and the flag stays false.
        if(uasItem == null)
            return;

        final AlertDialogBuilder builder = new AlertDialogBuilder(uasItem);
        // The builder is given a key under which the user's "don't ask again" choice is saved.
        builder.setDontWarnKey(PREF_GIMBAL_V2_CONTROL_DONTASK);
        builder.setDefaultClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
        });

        builder.setTitle("Confirm Control Request");
        builder.setMessage("The gimbal is not currently under control by UASTool. Would you like to request control now?");

        // Taking control sends the same custom action as ensureGimbalControl. controlGranted only
        // becomes true when the result callback runs.
        builder.setPositiveButton("Take Control", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MavlinkVehicle vehicle = getConnection();
                if(vehicle != null) {
                    vehicle.requestCustomAction(new ResultCallback2<MAVLinkMessage>() {
                        @Override
                        public void onResult(MAVLinkMessage data) {
                            controlGranted = true;
                        }
                   }, gimbalDeviceId, compId);
                }

                // The flag is cleared right after the request is sent, not when it completes, so a
                // later move can show the dialog again before the reply arrives.
                controlDialogShown = false;
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                controlDialogShown = false;
            }
        });

        builder.show();
        // The flag is set after show, so either button can clear it again.
        controlDialogShown = true;
    }

    /**
     * Decides whether v2 commands may be sent now. In order, it accepts: the vehicle reporting
     * primary control, an earlier grant, an accepted command with id 1001, or a manager with no
     * primary owner. In the last case it requests control and returns true without waiting for the
     * reply.
     */
    protected boolean ensureGimbalControl() {
        MavlinkVehicle vehicle = getConnection();
        if(vehicle == null)
            return false;
        
        if(vehicle.isGimbalPrimaryControl())
            return true;

        if(controlGranted)
            return true;

        if(vehicle.commandSender.isCommandAccepted(1001))
            return true;

        // Without a cached gimbal manager status, control cannot be judged, so the command is
        // dropped with no dialog.
        msg_gimbal_manager_status status = vehicle.getLatestMessage(msg_gimbal_manager_status.class);
        if(status == null) {
            return false;
        }

        // if no primary control was established, we can do so by executing a custom command.
        if(status.primary_control_sysid == 0 && status.primary_control_compid == 0) {
            // Several moves in a row can each send this request before the callback sets
            // controlGranted.
            vehicle.requestCustomAction(new ResultCallback2<MAVLinkMessage>() {
                @Override
                public void onResult(MAVLinkMessage data) {
                    controlGranted = true;
                }
            }, gimbalDeviceId, compId);

            return true;
        }

        // Another controller holds the gimbal. The user is asked, and this command is dropped.
        showControlRequestDialog();
        return false;
    }

    /**
     * Limits value to [min, max]. For example, a pitch of 95 becomes 90 and a yaw of -200 becomes
     * -180.
     */
    double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * At most one stick thread runs at a time. The field is volatile because the thread clears it
     * while other threads check it.
     */
    private volatile Thread moveThread = null;

    /**
     * Clears the field only if it still refers to the given thread, so an exiting thread cannot
     * erase a newer one. This is synchronized like startStickControl.
     */
    private synchronized void clearMoveThread(Thread thread) {
        if(moveThread == thread)
            moveThread = null;
    }

    /**
     * Turns stick input, with each axis roughly in -1..1, into gimbal motion. The v2 path sends
     * scaled offsets. Otherwise it either feeds the PID stick thread or sends raw channel values.
     */
    @Override
    public void moveGimbal(float yaw, float pitch, GimbalStickWidget.StickAction action) {
        try {
            float calculatedPitch = pitch;
            float calculatedYaw = yaw;

            MavlinkVehicle vehicle = getConnection();

            if(vehicle == null) { return; }

            // The v2 offset: pitch 0.5 with a gimbal speed of 2 gives a pitch offset of -10, and
            // yaw 0.3 gives a yaw offset of 6. The pitch sign is flipped so that pushing the stick
            // up moves the gimbal the other way.
            if(isV2ControlActive()) {
                // invert the pitch stick and send out
                // the offset commands

                if(!ensureGimbalControl()) {
                    return;
                }

                // The v2 offset is scaled by the item's own gimbal speed, not by
                // gimbalSpeedFactor.
                double factor = uasItem.getGimbalSpeed();

                // NaN axes become 0, so an absent axis sends no motion for that axis.
                calculatedYaw = Float.isNaN(calculatedYaw) ? 0.0f : calculatedYaw;
                calculatedPitch = Float.isNaN(calculatedPitch) ? 0.0f : calculatedPitch;

                vehicle.sendLocationOffsetComponent(calculatedPitch * -10 * factor, calculatedYaw * 10 * factor, gimbalDeviceId, compId);
            } else {
                // Scaled to ±1000 before the short cast. For example, yaw 0.42 gives 420, and
                // pitch 0.42 gives -420 because pitch is inverted here too.
                calculatedYaw *= 1000;
                calculatedPitch *= -1000;

                calculatedYaw = Float.isNaN(calculatedYaw) ? 0.0f : calculatedYaw;
                calculatedPitch = Float.isNaN(calculatedPitch) ? 0.0f : calculatedPitch;

                if(uasItem.isAnafiController()) {
                    startStickControl((short) calculatedPitch, (short) calculatedYaw);
                } else {
                    vehicle.setFlightStackChannel((short) calculatedPitch, (short) calculatedYaw);
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "error", e);
        }
    }

    /**
     * Updates the shared rates on every call. A new thread starts only when none is running and at
     * least one rate is above 0.05 in magnitude. For example, a pitch of 50 gives 0.05 and starts
     * nothing.
     */
    public synchronized void startStickControl(short pitch, short yaw){
        pitchRate = pitch / 1000.0;
        yawRate = yaw / 1000.0;

        // When a thread is already running, the rates set above are all this call changes. The
        // running loop picks them up on its next pass.
        if(this.moveThread != null || (Math.abs(pitchRate) <= 0.05 && Math.abs(yawRate) <= 0.05))
            return;

        // Loop body, every 100 ms: read the attitude, stop if both rates are below 0.05, work out
        // the new pitch and yaw, clamp them, and send only if either moved by more than 0.001°.
        moveThread = new Thread(new Runnable() {
            // Gains 1, 0.1 and 0.01, used only when dampedControl is set. Each thread gets fresh
            // controllers.
            PidController pitchPid = new PidController(1, 0.1, 0.01);
            PidController yawPid = new PidController(1, 0.1, 0.01);
            // Attitude components are read as second = pitch and third = yaw, as in
            // setGimbalAngles.
            Autopilot.Attitude2<Double> attitude;
            double targetPitch = 0;
            double targetYaw = 0;
            double lastPitch = 0;
            double lastYaw = 0;

            @Override
            public void run() {
                MavlinkVehicle vehicle = getConnection();
                if(vehicle == null)
                    return;

                // With no cached attitude, the thread clears itself and ends at once. The
                // vehicle-null return above does not clear the field.
                attitude = vehicle.getGimbalAttitude();
                if(attitude == null) {
                    clearMoveThread(Thread.currentThread());
                    return;
                }
                // The speed is read once when the thread starts. Changes made while it runs take
                // effect on the next thread.
                double factor = uasItem.getGimbalSpeed();
                double pitchSetPoint;
                double yawSetPoint;

                // The legacy targets and the last-sent values start at the current attitude, so
                // the first pass moves relative to where the gimbal is.
                lastPitch = attitude.second;
                lastYaw = attitude.third;

                targetPitch = attitude.second;
                targetYaw = attitude.third;

                while(!Thread.interrupted()) {
                    attitude = vehicle.getGimbalAttitude();

                    // The stop check shares the instance lock with startStickControl, so a call
                    // that raises the rates cannot be missed between the check and the field being
                    // cleared.
                    synchronized (MavlinkCameraComponent.this) {
                        if(Math.abs(pitchRate) < 0.05 && Math.abs(yawRate) < 0.05) {
                            clearMoveThread(Thread.currentThread());
                            break;
                        }
                    }

                    try {
                        double newPitch;
                        double newYaw;
                        // The new controls step from the freshly read attitude on each pass. The
                        // legacy mode accumulates onto its own target, whatever the gimbal
                        // reports.
                        if(newGimbalControls) {
                            double pitchRate = MavlinkCameraComponent.this.pitchRate;
                            double yawRate = MavlinkCameraComponent.this.yawRate;

                            double pitchCp = attitude.second;
                            double yawCp = attitude.third;

                            // Damped: the set point is the current angle plus the rate, and the
                            // PID output is the step. Which step the controller returns depends on
                            // PidController, which is not in this file.
                            if(dampedControl) {
                                double pitchSp = pitchRate + pitchCp;
                                pitchSetPoint = pitchPid.update(pitchSp, pitchCp);

                                double yawSp = yawRate + yawCp;
                                yawSetPoint = yawPid.update(yawSp, yawCp);
                            } else {
                                // Undamped: a rate of 0.5 with a factor of 2 moves 1° per 100 ms.
                                // From a pitch of -10, that means -9.
                                pitchSetPoint = pitchRate * factor;
                                yawSetPoint = yawRate * factor;
                            }

                            newPitch = pitchCp + pitchSetPoint;
                            newYaw = yawCp + yawSetPoint;

                        } else {
                            // Legacy: the target grows by rate × factor each pass. With rate 0.5
                            // and factor 2, it moves 10° per second regardless of feedback.
                            newYaw = yawRate * factor + targetYaw;
                            newPitch = pitchRate * factor + targetPitch;
                        }

                        // keep within a boundary
                        newYaw = clamp(newYaw, -180, 180);
                        // Pitch is clamped to ±90 here, even when the gimbal information reports a
                        // wider range.
                        newPitch = clamp(newPitch, -90, 90);

                        // send pitch and yaw value to the gimbal
                        double roll = 0;
                        // Changes of 0.001° or less send nothing, and the targets are only
                        // advanced on a send.
                        if (Math.abs(newYaw - lastYaw) > 0.001 || Math.abs(newPitch - lastPitch) > 0.001) {
                            vehicle.setGimbalAttitude(newPitch, roll, newYaw);
                            lastPitch = newPitch;
                            lastYaw = newYaw;
                            targetPitch = newPitch;
                            targetYaw = newYaw;
                        }

                        // An interrupt during the sleep throws and ends the loop, the same as the
                        // interrupted check at the top.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }

                // Clears the field on a normal exit or an interrupt, so a later stick input can
                // start a new thread.
                clearMoveThread(Thread.currentThread());
            }
        });

        moveThread.start();
    }

    /**
     * Returns the first gimbal attitude component, the roll in setGimbalAngles. It returns 0 when
     * there is no connection or attitude.
     */
    @Override
    public double getBatteryLevel() {
        try {
            return (double) getConnection().getGimbalAttitude().first;
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void captureImage2() {
        captureImage();
    }

    /**
     * Any other item type leaves the current item in place and only shows an error.
     */
    @Override
    public void setUASItem(UASItem uasItem) {
        if(uasItem instanceof MAVLinkUASItem) {
            this.uasItem = (MAVLinkUASItem) uasItem;
        } else {
            UASToolDropDownReceiver.showError("invalid UAS type");
        }
    }

    @Override
    public SettingsScreen getSettingsScreen() {
        return null;
    }

    /**
     * Returns the lower pitch limit in degrees, not a link state.
     */
    @Override
    public int getConnectionState() {
        return pitchMin;
    }

    /**
     * Removes the same three capability keys that updateCapabilities adds.
     */
    @Override
    public void updateFlags(Hashtable<String, Boolean> capabilities) {
        capabilities.remove("capability.zoom.camera");
        capabilities.remove("capability.gimbal.snap");
        capabilities.remove("capability.gimbalstick");
    }

    /**
     * Returns true only when the current stream has more than one input. It then switches to the
     * key that getNextInArray picks relative to the vehicle's current stream id.
     */
    @Override
    public boolean selectBestStream() {
        int index = getCurrentIndex();
        MavlinkVehicle vehicle = getConnection();
        if(vehicle == null)
            return false;
        // Read before the stream map so the choice is relative to what is playing now.
        int videoStreamId = vehicle.getCurrentStreamId();

        TreeMap<Integer, ?> streams = vehicle.getVideoStreamMap(index + 99);
        if(streams == null)
            return false;

        Integer[] inputKeys = streams.keySet().toArray(new Integer[0]);

        // With zero or one input, there is nothing to switch to, and poll moves on to
        // selectNextStream.
        if(inputKeys.length > 1) {
            setStream(index, MavlinkUtils.getNextInArray(inputKeys, videoStreamId));
            return true;
        }

        return false;
    }

    /**
     * Sends the point's x and y as the camera target, with 0 as the third argument.
     */
    @Override
    public void setTrackPoint(PointD point) {
        MavlinkVehicle vehicle = getConnection();
        if(vehicle != null) {
            vehicle.sendCameraTarget(point.x, point.y, 0);
        }
    }

    @Override
    public GimbalBarWidget.InputMode getStickModel() {
        return GimbalBarWidget.InputMode.STEP;
    }

    /**
     * Adds four settings items to the inherited list. Three of them store their value under the
     * preference key held in subtitle, so a change comes back through preferenceListener.
     */
    @Override
    public List<SettingsItem> getTrackedObjects() {
        List<SettingsItem> items = GimbalCameraDevice.super.getTrackedObjects();

        SettingsItem gimbalControl = new SettingsItem(SettingsItem.ItemType.CHECKBOX, "Auto Adjust Gimbal Speed");
        gimbalControl.summary = " ";
        // The hint carries the same default as the preference listener's fallback for this key.
        gimbalControl.hint = VALUE_TRUE;
        gimbalControl.description = "Adjust the speed of the gimbal based on camera FOV. Decreased FOV results in slower gimbal movement. Changing the Gimbal Speed affects this setting.";
        gimbalControl.subtitle = PREF_GIMBAL_SPEED_ADJUST;
        PreferenceUtils.loadValue(gimbalControl);
        gimbalControl.listener = PreferenceUtils.preferenceListener;
        items.add(gimbalControl);

        SettingsItem gimbalFactor = new SettingsItem(SettingsItem.ItemType.SEEKBAR, "Gimbal Speed");
        gimbalFactor.summary = " ";
        gimbalFactor.hint = DEFAULT_GIMBAL_SPEED_FACTOR;
        // A range of 0.1 to 5 in 0.1 steps. The default is "2.5".
        gimbalFactor.minValue = 0.1f;
        gimbalFactor.maxValue = 5f;
        gimbalFactor.scale = 0.1f;
        gimbalFactor.description = "Adjust the speed of gimbal control.";
        gimbalFactor.subtitle = PREF_NEW_GIMBAL_SPEED_FACTOR;
        PreferenceUtils.loadValue(gimbalFactor);
        gimbalFactor.listener = PreferenceUtils.preferenceListener;
        items.add(gimbalFactor);

        // Built from the current connection. With no vehicle, choosing a mode does nothing.
        items.add(createMountModeOption(getConnection()));

        SettingsItem gimbalV2Toggle = new SettingsItem(SettingsItem.ItemType.CHECKBOX, "Use Gimbal V2");
        gimbalV2Toggle.subtitle = PREF_GIMBAL_V2;
        gimbalV2Toggle.hint = "false";
        PreferenceUtils.loadValue(gimbalV2Toggle);
        gimbalV2Toggle.listener = PreferenceUtils.preferenceListener;
        items.add(gimbalV2Toggle);

        return items;
    }

    /**
     * Returns the second gimbal attitude component, the pitch in setGimbalAngles. It returns NaN
     * when it cannot be read.
     */
    @Override
    public double getRollAngle() {
        try {
            return (double) getConnection().getGimbalAttitude().second;
        } catch (Exception e) {

        }
        return Double.NaN;
    }

    @Override
    public void pitchGimbal(double pitch) {
        setGimbalAngles(pitch, Double.NaN, Double.NaN);
    }

    @Override
    public void yawGimbal(double yaw) {
        setGimbalAngles(Double.NaN, Double.NaN, yaw);
    }

    /**
     * Aims at an absolute pitch and yaw. dheading is the yaw minus the aircraft heading, for
     * example 30 - 10 = 20.
     */
    @Override
    public void moveTo(double pitch, double yaw) {
        double heading = uasItem.getHeading();

        double dheading = yaw - heading;

        MavlinkVehicle vehicle = getConnection();

        // When the aircraft is nearly stopped (under 2 in ground speed), can snap, and its yaw is
        // not locked, the aircraft turns by dheading and the gimbal only pitches. Otherwise the
        // gimbal yaws by dheading relative to the aircraft.
        if(vehicle != null && vehicle.isLinkHealthy() && uasItem != null) {
            // rotate the aircraft when it can snap, otherwise offset the gimbal yaw
            if (Math.abs(uasItem.getGroundSpeed()) < 2 &&
                    uasItem.hasCapability("capability.aircraft.snap") &&
                    !vehicle.isYawLocked()) {

                uasItem.setHeading(uasItem.getHeading() + dheading);

                setGimbalAngles(pitch, Double.NaN, Double.NaN);
            } else {
                setGimbalAngles(pitch, Double.NaN, dheading);
            }
        }
    }

    /**
     * Returns the horizontal field of view, or 64 when the vehicle reports NaN.
     */
    @Override
    public double getSpeed() {
        double hfov = getConnection().getCameraHfov();
        return Double.isNaN(hfov) ? 64 : hfov;
    }

    /**
     * Returns the vertical field of view, or 36 when the vehicle reports NaN.
     */
    @Override
    public double getDistance() {
        double vfov = getConnection().getCameraFov();
        return Double.isNaN(vfov) ? 36 : vfov;
    }

    /**
     * Returns the fourth gimbal attitude component, or NaN when it cannot be read.
     */
    @Override
    public double getYaw() {
        try {
            return (double) getConnection().getGimbalAttitude().fourth;
        } catch (Exception e) {

        }
        return Double.NaN;
    }

    @Override
    public void zoomIn() {
        zoomBy(1);
    }

    @Override
    public void zoomOut() {
        zoomBy(-1);
    }

    /**
     * Passes the step, +1 for zoomIn and -1 for zoomOut, to the vehicle. Errors are only logged.
     */
    public void zoomBy(int level) {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle == null) {
                return;
            }

            vehicle.stepCameraZoom(level);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error on zoom: ", e);
        }
    }

    /**
     * These keys are the same ones updateFlags removes.
     */
    @Override
    public void updateCapabilities(Hashtable<String, Boolean> capabilities) {
        capabilities.put("capability.zoom.camera", true);
        capabilities.put("capability.gimbal.snap", true);
        capabilities.put("capability.gimbalstick", true);
    }

    @Override
    public void releaseTrack() {
        MavlinkVehicle vehicle = getConnection();

        if(vehicle != null)
            vehicle.sendCameraReset();
    }

    /**
     * Points the camera at a ground location as a region of interest and marks the FOV-centre mode
     * as active. Any failure is logged and reported with a toast.
     */
    @Override
    public void setHomeLocation(GeoPoint location) {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle == null || !vehicle.isLinkHealthy()){
                UASToolDropDownReceiver.showToast("Failed to execute Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
                return;
            }

            // The progress toast is shown only when a controller exists and the item is not
            // silent. The failure toasts above and below are always shown.
            if(this.uasItem.getController() != null) {
                if(!uasItem.isSilent()) {
                    UASToolDropDownReceiver.showToast("Executing Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
                }
            }

            // The altitude falls back in order: the location's own value, then elevation data at
            // that point, then 0.
            double alt = location.getAltitude();

            if(Double.isNaN(alt)) {
                alt = ElevationManager.getElevation(location.getLatitude(), location.getLongitude(), null);
            }

            if(Double.isNaN(alt)) {
                alt = 0;
            }

            // The flag is set before the command is sent. If sending throws, it stays true even
            // though the failure toast is shown.
            fovCenterActive = true;
            vehicle.setRegionOfInterest(location.getLatitude(), location.getLongitude(), alt);

            // Sync UI widget with current state
            UASToolDropDownReceiver.refreshUi();
        } catch (Exception e) {
            Log.d(LOG_TAG, "Failed to execute LTCLCFOVCenterTask: ", e);
            UASToolDropDownReceiver.showToast("Failed to execute Gimbal Control FOV Center task.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * The single exit for absolute gimbal angles. On the v1 path, all three angles go out as an
     * attitude command. On the v2 path, only pitch and yaw are sent to the manager, roll is
     * dropped, and nothing is sent without control.
     */
    protected void sendGimbalAngles(double pitch, double roll, double yaw) {
        MavlinkVehicle vehicle = getConnection();

        if(vehicle != null) {
            if(!isV2ControlActive()) {
                vehicle.setGimbalAttitude(pitch, roll, yaw);
            } else {
                // When control is refused or still pending, the angles are dropped, not queued.
                if(!ensureGimbalControl()) {
                    return;
                }

                // send the angles through the gimbal manager
                vehicle.sendLocationTargetComponent(pitch, yaw, gimbalDeviceId, compId);
            }
        }
    }

    /**
     * The v2 path needs both the user preference and the vehicle's command-int capability. Without
     * a vehicle, it returns false.
     */
    protected boolean isV2ControlActive() {
        MavlinkVehicle vehicle = getConnection();

        if(vehicle == null)
            return false;

        return gimbalV2Enabled && vehicle.hasCommandIntCapability();
    }

    /**
     * Turns an analogue zoom input into -1, 0 or 1. There is a dead band below 0.1 in magnitude:
     * 0.05 gives 0, 0.3 gives 1, and -0.1 gives -1.
     */
    @Override
    public void setZoomSpeed(float speed) {
        try {
            float zoomSpeed = 0;

            double THRESHOLD = 0.1;

            if (speed >= THRESHOLD) {
                zoomSpeed = 1;
            } else if (speed <= -THRESHOLD) {
                zoomSpeed = -1;
            }

            MavlinkVehicle vehicle = getConnection();
            if(vehicle != null) {
                vehicle.setFlightStackSpeed(zoomSpeed);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error:", e);
        }
    }

    /**
     * Passes the level through unchanged. getZoomMin and getZoomMax give 0 and 100.
     */
    @Override
    public void setZoom(float level) {
        try {
            MavlinkVehicle vehicle = getConnection();
            if(vehicle != null) {
                vehicle.setCameraZoom(level);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error:", e);
        }
    }

    @Override
    public void setPanSpeed(float i) {

    }

    /**
     * Sends the rectangle's edges in left, top, right, bottom order. Any failure, including a
     * missing connection, is shown to the user as an error.
     */
    @Override
    public void setTrackBox(RectF rect) {
        try
        {
            getConnection().sendCameraWindow(rect.left, rect.top, rect.right, rect.bottom);
        }
        catch (Exception er)
        {
            UASToolDropDownReceiver.showError("Unable to track point: " + er.getMessage());
        }
    }

    /**
     * Builds a one-line summary for stream slots 1 to 4, using the same offset of 99 as
     * getStreamNames. Missing slots and slot 0 stay null. It returns null when there is no
     * vehicle.
     */
    public String[] getVideoStreamDescriptions() {
        String[] names = new String[5];

        MavlinkVehicle vehicle = getConnection();
        if(vehicle == null) {
            return null;
        }

        msg_video_stream_information[] videoStreams = new msg_video_stream_information[5];
        for(int i = 1; i < 5; i ++) {
            videoStreams[i] = vehicle.getVideoStreamInfo(i + 99);
            if(videoStreams[i] == null) {
                continue;
            }

            // The summary gives resolution, fields of view, bitrate, frame rate, URI and then the
            // flag words, each followed by a space.
            StringBuilder builder = new StringBuilder();
            builder.append(videoStreams[i].resolution_h + "x" + videoStreams[i].resolution_v + " ");

            int h = videoStreams[i].resolution_h;
            int v = videoStreams[i].resolution_v;
            // The vertical field of view is derived as hfov divided by the aspect ratio. For
            // example, 1920x1080 with an hfov of 60 gives 60 / 1.777 = 33.75, printed as 33. Zero
            // dimensions skip this part.
            if(h > 0 && v > 0) {
                double aspect = (double) h / (double) v;
                double vfov = videoStreams[i].hfov / aspect;
                builder.append(videoStreams[i].hfov + "°x" + (int)vfov + "° ");
            }

            builder.append((videoStreams[i].bitrate / 1024) + "Kbits/s ");
            builder.append((videoStreams[i].framerate) + "Hz ");
            builder.append(videoStreams[i].getUri() + " ");

            // flag 2 marks a thermal stream, flag 1 a running one
            if((videoStreams[i].flags & 2)  == 2){
                builder.append("Thermal ");
            }

            // Bit 1 is checked separately from bit 2, so a stream can be listed as both thermal
            // and running.
            if((videoStreams[i].flags & 1)  == 1){
                builder.append("Running ");
            }

            names[i] = builder.toString();
        }

        return names;
    }

    /**
     * Read from preferences on every call. No listener caches it.
     */
    @Override
    public String getGimbalMode() {
        SharedPreferences prefs =  UASToolDropDownReceiver.getSharedPrefs();
        return prefs.getString("uastool.mavlink.pref_gimbalbar_mode", MavlinkPreferenceFragment2.DEFAULT_GIMBAL_MODE);
    }

    /**
     * Vendor H vehicles are always given continuous zoom. Other vehicles use the stored mode name.
     */
    @Override
    public GimbalBarWidget.ZoomMode getBarWidgetModel() {
        MavlinkVehicle vehicle = getConnection();

        if(vehicle != null && vehicle.isVendorH()) {
            return GimbalBarWidget.ZoomMode.CONTINUOUS;
        }

        SharedPreferences prefs =  UASToolDropDownReceiver.getSharedPrefs();
        String zoomMode = prefs.getString("uastool.mavlink.pref_zoom_mode", MavlinkPreferenceFragment2.DEFAULT_GIMBAL_TRIGGER);

        // valueOf throws IllegalArgumentException if the stored string is not a ZoomMode constant
        // name.
        return GimbalBarWidget.ZoomMode.valueOf(zoomMode);
    }

    @Override
    public float getZoomMax() {
        return 100;
    }

    @Override
    public float getZoomMin() {
        return 0;
    }

    /**
     * Returns the zoom from the last cached camera settings message, or 0 when none has been
     * received.
     */
    @Override
    public float getZoomLevel() {
        MavlinkVehicle vehicle = getConnection();
        if(vehicle != null) {
            msg_camera_settings systemSettings = vehicle.getLatestMessage(msg_camera_settings.class);
            if(systemSettings != null) {
                return systemSettings.zoomLevel;
            }
        }

        return getZoomMin();
    }

    @Override
    public IAircraftItem getAircraftItem() {
        return null;
    }

    @Override
    public void reset() {
        PaletteSelectorView.toggleSelector();
    }

    /**
     * Returns the lower yaw limit in degrees. getPresetIndex below returns the upper one.
     */
    @Override
    public int getChannel() {
        return yawMin;
    }

    @Override
    public int getPresetIndex() {
        return yawMax;
    }

    /**
     * Returns the current item's vehicle, or null. Most methods call this again on each use, so a
     * swapped item takes effect on the next call.
     */
    @Override
    public MavlinkVehicle getConnection() {
        // The field is read once into a local, so the null check and the call use the same item
        // even if setUASItem runs meanwhile.
        MAVLinkUASItem uasItem = this.uasItem;
        if(uasItem != null){
            return uasItem.getVehicle();
        }

        return null;
    }
}
