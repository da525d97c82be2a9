/*
 * Builds the settings items for the FPV camera: a spinner for the video source adapter, one video
 * address field for each source up to MAX_VIDEO_SOURCES, two field-of-view sliders and a pitch
 * override slider. Each item keeps its preference key in subtitle and its default in hint, and
 * PrefsUtil.loadValue fills it from stored preferences. Each item also gets an update listener and
 * is appended to the inherited items list, so items stay in construction order.
 * onSharedPreferenceChanged is empty, so changes to stored preferences are not handled in this
 * class.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

/**
 * Preference settings for the FPV camera
 */
public class FpvCameraPreferences extends UASConfigBase {

    /**
     * Every key below is this prefix plus a suffix; for example, PREF_SRC_URI_KEY is
     * "uastool.pref_fpv_camera_pref_src_uri".
     */
    public static final String PREF_PREFIX = "uastool.pref_fpv_camera_";
    public static final String PREF_SRC_URI_KEY = PREF_PREFIX + "pref_src_uri";
    public static final String PREF_SRC_ADAPTER_KEY = PREF_PREFIX + "pref_src_adapter";
    public static final String PREF_PITCH_OVERRIDE_KEY = PREF_PREFIX + "pitch_override";
    public static final String PREF_FOV_HORIZONTAL_KEY = PREF_PREFIX + "fov_override_horizontal";
    public static final String PREF_FOV_VERTICAL_KEY = PREF_PREFIX + "fov_override_vertical";

    /**
     * Sets how many video address fields the constructor creates, because its loop runs i from 1
     * up to this value inclusive.
     */
    public final static int MAX_VIDEO_SOURCES = 2;
    /**
     * The defaults are strings because they are assigned to the items' hint fields.
     */
    public final static String DEFAULT_PITCH = "0";
    public final static String DEFAULT_FOV_HORIZONTAL = "65";
    public final static String DEFAULT_FOV_VERTICAL = "37";

    private final static String DEFAULT_EMPTY = "";

    SettingsItem sourceSetting;
    SettingsItem horizontalFovSetting;
    SettingsItem verticalFovSetting;
    SettingsItem pitchOverrideSetting;

    //region CONSTRUCTOR\CLEARER

    public FpvCameraPreferences() {

        // The source spinner is created first and keyed by PREF_SRC_ADAPTER_KEY. Its options are
        // the adapter names returned by AdapterPrefs.getAdapterNames(false).
        sourceSetting = SettingsItem.createSpinnerFromResource(PluginResources.StringIds.video_source_adapter);
        sourceSetting.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        sourceSetting.subtitle = PREF_SRC_ADAPTER_KEY;
        sourceSetting.options = ((SettingsItem.ChoiceEntry) null).fromStrings(AdapterPrefs.getAdapterNames(false));
        sourceSetting.listener = (UASConfigBase.createUpdateListener());
        sourceSetting.hint = "System Default";
        PrefsUtil.loadValue(sourceSetting);
        items.add(sourceSetting);

        // With MAX_VIDEO_SOURCES at 2, the loop creates two items. The first uses PREF_SRC_URI_KEY
        // and the plain video_ip label. The second uses PREF_SRC_URI_KEY + "2" and the same label
        // with " 2" appended, so the first source keeps the key that has no suffix.
        for (int i = 1; i <= MAX_VIDEO_SOURCES; i++) {
            SettingsItem videoItem = new SettingsItem();
            videoItem.itemType = SettingsItem.ItemType.VIDEO;

            if (i == 1) {
                videoItem.label = UASToolDropDownReceiver.getInstance().getPluginContext()
                        .getString(PluginResources.StringIds.video_ip);
                videoItem.subtitle = PREF_SRC_URI_KEY;
            }
            else {
                videoItem.label = UASToolDropDownReceiver.getInstance().getPluginContext()
                        .getString(PluginResources.StringIds.video_ip) + " " + i;
                videoItem.subtitle = PREF_SRC_URI_KEY + i;
            }

            videoItem.hint = DEFAULT_EMPTY;

            // For the video items the stored value is loaded before the listener is attached,
            // while the other items attach the listener first.
            PrefsUtil.loadValue(videoItem);

            videoItem.listener = UASConfigBase.createUpdateListener();
            items.add(videoItem);
        }

        horizontalFovSetting = new SettingsItem();
        horizontalFovSetting.label = "Horizontal Field of View(deg)";
        horizontalFovSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        horizontalFovSetting.minValue = 0f;
        horizontalFovSetting.maxValue = 120f;
        horizontalFovSetting.scale = 1f;
        horizontalFovSetting.subtitle = PREF_FOV_HORIZONTAL_KEY;
        horizontalFovSetting.listener = UASConfigBase.createUpdateListener();
        horizontalFovSetting.hint = DEFAULT_FOV_HORIZONTAL;
        horizontalFovSetting.description = "Camera view width in degrees";
        PrefsUtil.loadValue(horizontalFovSetting);
        items.add(horizontalFovSetting);

        verticalFovSetting = new SettingsItem();
        verticalFovSetting.label = "Vertical Field of View(deg)";
        verticalFovSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        verticalFovSetting.minValue = 0f;
        verticalFovSetting.maxValue = 120f;
        verticalFovSetting.scale = 1f;
        verticalFovSetting.subtitle = PREF_FOV_VERTICAL_KEY;
        verticalFovSetting.listener = UASConfigBase.createUpdateListener();
        verticalFovSetting.hint = DEFAULT_FOV_VERTICAL;
        verticalFovSetting.description = "Camera view height in degrees";
        PrefsUtil.loadValue(verticalFovSetting);
        items.add(verticalFovSetting);

        pitchOverrideSetting = new SettingsItem();
        pitchOverrideSetting.label = UASToolDropDownReceiver.getInstance().getPluginContext()
                .getString(PluginResources.StringIds.pref_camera_pitch_override);
        pitchOverrideSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        // Pitch runs from -90 (straight down) to +90 (straight up), matching the legend that is
        // appended to the description below.
        pitchOverrideSetting.minValue = -90f;
        pitchOverrideSetting.maxValue = 90f;
        pitchOverrideSetting.scale = 5f;
        pitchOverrideSetting.subtitle = PREF_PITCH_OVERRIDE_KEY;
        pitchOverrideSetting.listener = UASConfigBase.createUpdateListener();
        pitchOverrideSetting.hint = DEFAULT_PITCH;
        pitchOverrideSetting.description = UASToolDropDownReceiver.getInstance().getPluginContext()
                .getString(PluginResources.StringIds.pref_camera_pitch_override_sum)
                + "\n-90° Down/Nadir\n  0° Forward/Horizon\n+90° Up/Zenith";
        PrefsUtil.loadValue(pitchOverrideSetting);
        items.add(pitchOverrideSetting);
    }
    //endregion

    @Override
    protected void onClear() {
        super.onClear();
    }

    @Override
    public String getPrefKey() {
        return "FPV Camera";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }
}
