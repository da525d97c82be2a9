/*
 * Builds the camera plugin's settings as six items added to the inherited items list in a fixed
 * order: video source, resolution, mount rotation, horizontal and vertical field of view, and
 * pitch. Each item gets its preference key in subtitle, a string default in hint and a listener
 * from createUpdateListener, and PrefsUtil.loadValue runs only after those are set. The source
 * choices come from the device's cameras at construction time. Both that query and the pitch texts
 * need the app context from UASToolDropDownReceiver.getInstance().
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.serenegiant.usb.Size;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CameraPluginSettings extends UASConfigBase {
    public static final String DEFAULT_RESOLUTION="1280x720";
    public static final String RESOLUTION_PREF_KEY = "uastool.pref_camera2_video_resolution";
    public static final String ROTATION_PREF_KEY = "uastool.pref_camera2_video_rotation";
    /**
     * Width x height choices. DEFAULT_RESOLUTION is one of them, so the resolution item's default
     * hint always matches an option.
     */
    public static final String[] resolutionOptions = new String[] {
            "320x240",
            "640x480",
            "800x600",
            "1024x768",
            DEFAULT_RESOLUTION,
            "1920x1080"
    };
    public static final String[] fpsOptions = {"30", "15", "10", "5"};
    /**
     * Shared start of the field of view, pitch and source keys; the resolution and rotation keys
     * spell out the same text literally.
     */
    public static final String PREF_PREFIX = "uastool.pref_camera2_";
    public static final String FOV_HORIZONTAL_PREF_KEY = PREF_PREFIX + "fov_override_horizontal";
    /**
     * Defaults are strings because they go into hint. 65, and the vertical 37 below, both lie
     * inside the 0 to 120 seekbar range.
     */
    public static final String DEFAULT_HFOV="65";
    public static final String FOV_VERTICAL_PREF_KEY = PREF_PREFIX + "fov_override_vertical";
    public static final String DEFAULT_VFOV="37";
    public static final String PITCH_OVERRIDE_PREF_KEY = PREF_PREFIX + "pitch_override";
    /**
     * Pitch default in degrees, the middle of the -90 to 90 seekbar range.
     */
    public static final String DEFAULT_PITCH = "0";
    public static final String SOURCE_ADAPTER_PREF_KEY = PREF_PREFIX + "video_source_adapter";
    public static final String FRONT="Front";
    public static final String BACK="Back";
    public static final String EXTERNAL="External";
    /**
     * The constructor does not use this fixed list; it offers only the facings that
     * listCameraFacings finds on the device.
     */
    public static ArrayList<String> sourceOptions = new ArrayList<String>() {{
        add(BACK);
        add(FRONT);
        add(EXTERNAL);
    }};
    /**
     * Kept as the enum constant's name string, the same form that defaultVideoRotation returns.
     */
    public static final String defaultRotation = ImageRotation.NORMAL.name();
    public static List<Size> supportedCameraSizes;
    public static String defaultSource = "Back";
    SettingsItem sourceSetting, resolutionSetting;
    SettingsItem rotationSetting;
    SettingsItem horizontalFovSetting, verticalFovSetting;
    SettingsItem pitchSetting;

    /**
     * Returns CLOCKWISE_90's name, after showing a toast, when any one of board, model or product
     * matches the listed identifiers, and NORMAL's name otherwise. The constructor calls it for
     * the rotation hint, so the toast shows each time the settings are built on such a device.
     */
    public static String defaultVideoRotation() {
        if (Objects.equals(Build.BOARD, "tb8788p1_64_bsp") || Objects.equals(Build.MODEL, "tb8788p1_64_bsp") || Objects.equals(Build.PRODUCT, "full_tb8788p1_64_bsp")) {
            UASToolDropDownReceiver.toast("AX12");
            return ImageRotation.CLOCKWISE_90.name();
        }
        return defaultRotation;
    }


    /**
     * Maps each camera id's LENS_FACING to FRONT, BACK or EXTERNAL, and other values add nothing.
     * The LinkedHashSet keeps first-seen order and collapses repeats, so two rear cameras yield a
     * single "Back". A device with no cameras gives an empty array.
     */
    public static String[] listCameraFacings() {
        CameraManager manager = (CameraManager) UASToolDropDownReceiver.getInstance().getAppContext().getSystemService(Context.CAMERA_SERVICE);
        Set<String> cameraNames = new LinkedHashSet<>();
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                switch (characteristics.get(CameraCharacteristics.LENS_FACING)) {
                    case CameraCharacteristics.LENS_FACING_FRONT:
                        cameraNames.add(FRONT);
                        break;
                    case CameraCharacteristics.LENS_FACING_BACK:
                        cameraNames.add(BACK);
                        break;
                    case CameraCharacteristics.LENS_FACING_EXTERNAL:
                        cameraNames.add(EXTERNAL);
                        break;
                }
            }
        } catch (CameraAccessException e) {
            // Rethrown unchecked, so a camera access failure aborts the settings constructor.
            throw new RuntimeException(e);
        }
        return cameraNames.toArray(new String[0]);
    }

    /**
     * Each item is fully configured before it is loaded and added, so the order of the items.add
     * calls fixes the order of items.
     */
    public CameraPluginSettings() {
        sourceSetting = SettingsItem.createSpinnerFromResource(PluginResources.StringIds.video_source_adapter);
        sourceSetting.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        sourceSetting.subtitle = SOURCE_ADAPTER_PREF_KEY;
        // The options reflect the cameras present when this object is built, while the hint stays
        // defaultSource ("Back").
        sourceSetting.options = SettingsItem.ChoiceEntry.fromStrings(listCameraFacings());
        sourceSetting.listener = createUpdateListener();
        sourceSetting.hint = defaultSource;
        PrefsUtil.loadValue(sourceSetting);
        items.add(sourceSetting);

        resolutionSetting = SettingsItem.createSpinner("Video Resolution");
        resolutionSetting.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        resolutionSetting.subtitle = RESOLUTION_PREF_KEY;
        resolutionSetting.options = SettingsItem.ChoiceEntry.fromStrings(resolutionOptions);
        resolutionSetting.listener = createUpdateListener();
        resolutionSetting.hint = DEFAULT_RESOLUTION;
        PrefsUtil.loadValue(resolutionSetting);
        items.add(resolutionSetting);

        rotationSetting = SettingsItem.createSpinner("Camera Mount Orientation");
        rotationSetting.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        rotationSetting.subtitle = ROTATION_PREF_KEY;
        rotationSetting.options = SettingsItem.ChoiceEntry.fromEnums(ImageRotation.values());
        rotationSetting.listener = createUpdateListener();
        rotationSetting.hint = defaultVideoRotation();
        PrefsUtil.loadValue(rotationSetting);
        items.add(rotationSetting);

        horizontalFovSetting = new SettingsItem();
        horizontalFovSetting.label = "Horizontal Field of View(deg)";
        horizontalFovSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        // The slider spans 0 to 120 with scale 1, so any whole degree in that range can be picked.
        horizontalFovSetting.minValue = 0;
        horizontalFovSetting.maxValue = 120;
        horizontalFovSetting.scale = 1;
        horizontalFovSetting.subtitle = FOV_HORIZONTAL_PREF_KEY;
        horizontalFovSetting.listener = createUpdateListener();
        horizontalFovSetting.hint = DEFAULT_HFOV;
        horizontalFovSetting.description = "Camera view width in degrees";
        PrefsUtil.loadValue(horizontalFovSetting);
        items.add(horizontalFovSetting);

        verticalFovSetting = new SettingsItem();
        verticalFovSetting.label = "Vertical Field of View(deg)";
        verticalFovSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        verticalFovSetting.minValue = 0;
        verticalFovSetting.maxValue = 120;
        verticalFovSetting.scale = 1;
        verticalFovSetting.subtitle = FOV_VERTICAL_PREF_KEY;
        verticalFovSetting.listener = createUpdateListener();
        verticalFovSetting.hint = DEFAULT_VFOV;
        verticalFovSetting.description = "Camera view height in degrees";
        PrefsUtil.loadValue(verticalFovSetting);
        items.add(verticalFovSetting);

        pitchSetting = new SettingsItem();
        pitchSetting.label = UASToolDropDownReceiver.getInstance().getAppContext().getString(PluginResources.StringIds.pref_camera_pitch_override);
        pitchSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        pitchSetting.minValue = -90;
        pitchSetting.maxValue = 90;
        pitchSetting.scale = 5; // snap to nearest 5 degrees
        pitchSetting.subtitle = PITCH_OVERRIDE_PREF_KEY;
        pitchSetting.listener = createUpdateListener();
        pitchSetting.hint = DEFAULT_PITCH;
        pitchSetting.description = UASToolDropDownReceiver.getInstance().getAppContext().getString(PluginResources.StringIds.pref_camera_pitch_override_sum);
        PrefsUtil.loadValue(pitchSetting);
        items.add(pitchSetting);

        // Runs after all six items are in items. It is empty here, so an override sees the
        // complete list.
        initSettings();
    }
    public void initSettings() {
    }
    /**
     * Left empty: a preference change does not refresh these items here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }
    @Override
    protected void onClear() {
        super.onClear();
    }
    @Override
    public String getPrefKey(){
        // Fixed key naming this settings group.
        return "Android Camera";
    }
}
