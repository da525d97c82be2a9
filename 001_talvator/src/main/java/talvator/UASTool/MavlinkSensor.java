package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASConfigBase;

/**
 * The camera a MAVLink vehicle carries, as a sensor choice: its settings are the video source
 * addresses stored under the MAVLink source-URI keys. Subclasses only rename it.
 */
public class MavlinkSensor extends UASConfigBase {
    /**
     * Video sources offered; the first key has no number, later ones end in 2, 3, 4.
     */
    public static final int MAX_VIDEO_SOURCES = 4;

    public MavlinkSensor() {
        for (int i = 1; i <= MAX_VIDEO_SOURCES; i++) {
            SettingsItem videoItem = new SettingsItem();
            videoItem.itemType = SettingsItem.ItemType.VIDEO;
            videoItem.subtitle = i == 1 ? MavlinkPreferenceFragment2.PREF_SRC_URI : MavlinkPreferenceFragment2.PREF_SRC_URI + i;
            videoItem.label = i == 1 ? "Video Source" : "Video Source " + i;
            videoItem.hint = MavlinkPreferenceFragment2.EMPTY_DEFAULT_TEXT;
            videoItem.value = UASConfigBase.getPrefString(videoItem.subtitle, MavlinkPreferenceFragment2.EMPTY_DEFAULT_TEXT);
            videoItem.listener = UASConfigBase.createUpdateListener();
            items.add(videoItem);
        }
    }

    /**
     * Shows source addresses changed elsewhere.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        for (SettingsItem item : items) {
            if (item.subtitle != null && item.subtitle.equals(key)) {
                item.value = prefs.getString(key, item.value);
            }
        }
    }

    public String getName() {
        return MavlinkPreferenceFragment2.MAVLINK_NAME;
    }

    @Override
    public String getPrefKey() {
        return getName();
    }
}
