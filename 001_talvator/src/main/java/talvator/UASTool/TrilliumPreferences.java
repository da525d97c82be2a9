/*
 * Settings page with four items: a spinner for the video source adapter and edit fields for
 * platform IP, port and video buffering. The constructor takes labels from the plugin context and
 * builds each item from its stored preference or a default. It attaches an update listener to
 * every item and adds them to items in display order. onSharedPreferenceChanged later pushes
 * changed values into the three edit fields. The adapter spinner is not kept in a field, so it is
 * not refreshed there.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class TrilliumPreferences extends UASConfigBase {
    public TrilliumPreferences(){
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        SettingsItem item;
        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        item.label = context.getString(PluginResources.StringIds.video_source_adapter);
        // The subtitle doubles as the preference key, which is why getPrefString reads
        // item.subtitle on the next lines.
        item.subtitle = "uastool.trillium.pref_src_adapter";
        item.options = SettingsItem.ChoiceEntry.fromStrings(AdapterPrefs.getAdapterNames(false));
        item.value = getPrefString(item.subtitle, "System Default");
        item.listener = createUpdateListener();
        items.add(item);

        platformIpPref = new SettingsItem();
        platformIpPref.itemType = SettingsItem.ItemType.LEFT_EDIT;
        platformIpPref.label = context.getString(PluginResources.StringIds.trillium_sdk_ip);
        platformIpPref.subtitle = "uastool.trillium.pref_platform_ip";
        // These defaults match the ones in onSharedPreferenceChanged, so a value read at startup
        // and one read after a change fall back alike.
        platformIpPref.value = getPrefString("uastool.trillium.pref_platform_ip", "255.255.255.255");
        platformIpPref.listener = createUpdateListener();
        items.add(platformIpPref);

        platformPortPref = new SettingsItem();
        platformPortPref.itemType = SettingsItem.ItemType.LEFT_EDIT;
        platformPortPref.label = context.getString(PluginResources.StringIds.trillium_sdk_port);
        platformPortPref.subtitle = "uastool.trillium.pref_platform_port";
        platformPortPref.value = getPrefString("uastool.trillium.pref_platform_port", "5760");
        platformPortPref.listener = createUpdateListener();
        items.add(platformPortPref);

        videoBufferingPref = new SettingsItem();
        videoBufferingPref.itemType = SettingsItem.ItemType.LEFT_EDIT;
        videoBufferingPref.label = context.getString(PluginResources.StringIds.trillium_pref_video_buffering);
        videoBufferingPref.subtitle = "uastool.trillium.pref_video_buffering";
        videoBufferingPref.value = getPrefString("uastool.trillium.pref_video_buffering", "-1");
        videoBufferingPref.listener = createUpdateListener();
        items.add(videoBufferingPref);
    }

    /**
     * Kept as fields so onSharedPreferenceChanged can reach them; the constructor assigns them
     * even though they are declared after it.
     */
    SettingsItem platformIpPref;
    SettingsItem platformPortPref;
    SettingsItem videoBufferingPref;


    @Override
    public String getPrefKey() {
        return "Trillium";
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // A null key is ignored, and keys not listed below, including the adapter key, leave every
        // item unchanged.
        if(key==null)
           return;

        switch(key){
            case "uastool.trillium.pref_platform_ip":
                updateItem(platformIpPref, sharedPreferences.getString(key, "255.255.255.255"));
                break;

            case "uastool.trillium.pref_platform_port":
                updateItem(platformPortPref, sharedPreferences.getString(key, "5760"));
                break;

            case "uastool.trillium.pref_video_buffering":
                updateItem(videoBufferingPref, sharedPreferences.getString(key, "-1"));
                break;
        }
    }
}
