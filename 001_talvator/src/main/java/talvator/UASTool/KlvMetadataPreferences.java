package talvator.UASTool;

import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class KlvMetadataPreferences extends UASConfigBase
{
    public static final int VIDEO_SOURCE_COUNT = 2;

    @Override
    public String getPrefKey() {
        return "KLV Metadata Camera";
    }

    public KlvMetadataPreferences(){
        SettingsItem item = new SettingsItem();

        item.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        item.label = UASToolDropDownReceiver.getInstance().getContext().getString(PluginResources.StringIds.video_source_adapter);
        item.subtitle = "uastool.generic.pref_src_adapter";
        item.value = getPrefString("uastool.generic.pref_src_adapter", "System Default");
        item.options = SettingsItem.ChoiceEntry.fromStrings(AdapterPrefs.create(false));
        item.listener = createUpdateListener();
        items.add(item);

        for (int i = 1; i <= VIDEO_SOURCE_COUNT; ++i) {

            item = new SettingsItem();
            item.itemType = SettingsItem.ItemType.VIDEO;
            if(i == 1) {
                item.label = UASToolDropDownReceiver.getInstance().getContext().getString(PluginResources.StringIds.video_ip);
                item.subtitle = "uastool.generic.pref_src_uri";
            }
            else {
                item.label = UASToolDropDownReceiver.getInstance().getContext().getString(PluginResources.StringIds.video_ip) + " " + i;
                item.subtitle = "uastool.generic.pref_src_uri" + i;
            }
            item.hint = "";
            PrefsUtil.loadValue(item);
            item.listener = createUpdateListener();
            items.add(item);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
