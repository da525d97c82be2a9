/*
 * Builds a gimbal settings panel with a Discover button that calls
 * HoodTechCameraComponent.startDiscovery, spinners for video source adapter and GPS source, and
 * edit fields for uplink and downlink address and port. Each preference item reads its value
 * through getPrefString with a default, stores its key in subtitle and gets a listener from
 * createUpdateListener. When shared preferences change, onSharedPreferenceChanged matches the key
 * and rereads the value with the same default the constructor used. It then pushes that value into
 * the matching item through updateItem and refreshes the drop-down receiver.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class HoodTechGimbalSettings extends UASConfigBase {

    /**
     * Items are kept in fields, not only in items, so onSharedPreferenceChanged can update the
     * exact item whose key changed.
     */
    SettingsItem sourceAdapterPref;
    SettingsItem gpsSourcePref;

    SettingsItem uplinkIpPref;
    SettingsItem uplinkPortPref;
    SettingsItem downlinkIpPref;
    SettingsItem downlinkPortPref;

    public HoodTechGimbalSettings() {
        Context ctx = UASToolDropDownReceiver.getInstance().getAppContext();

        // The button item has a title and icon but no preference key or value; its only effect is
        // the discovery call in its listener.
        SettingsItem auto_detect_button = new SettingsItem();
        auto_detect_button.itemType = SettingsItem.ItemType.BUTTON;
        auto_detect_button.title = "Discover";
        auto_detect_button.listener = new SettingsItem.ItemListener() {
            @Override
            public void onClick(SettingsItem item) {
                HoodTechCameraComponent.startDiscovery();
            }
        };
        auto_detect_button.icon = ctx.getDrawable(PluginResources.Drawables.action_refresh_white);
        items.add(auto_detect_button);

        sourceAdapterPref = new SettingsItem();
        sourceAdapterPref.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        sourceAdapterPref.label = ctx.getString(PluginResources.StringIds.video_source_adapter);
        sourceAdapterPref.subtitle = "uastool.hoodtech.source_adapter";
        // Spinner options come from the adapter names AdapterPrefs reports, and the stored default
        // is "System Default".
        sourceAdapterPref.options = SettingsItem.ChoiceEntry.fromStrings(AdapterPrefs.getAdapterNames(false));
        sourceAdapterPref.value = getPrefString("uastool.hoodtech.source_adapter", "System Default");
        sourceAdapterPref.listener = createUpdateListener();
        items.add(sourceAdapterPref);

        gpsSourcePref = new SettingsItem();
        gpsSourcePref.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        gpsSourcePref.label = "GPS Source";
        gpsSourcePref.subtitle = "uastool.hoodtech.gps_source";
        // Each entry passes the same string for both arguments, and the default "Internal" read
        // below is one of them.
        gpsSourcePref.options =  new SettingsItem.ChoiceEntry[]{
                new SettingsItem.ChoiceEntry("Internal", "Internal"),
                new SettingsItem.ChoiceEntry("External", "External"),
                new SettingsItem.ChoiceEntry("UASTool", "UASTool")};
        gpsSourcePref.value = getPrefString("uastool.hoodtech.gps_source", "Internal");
        gpsSourcePref.listener = createUpdateListener();
        items.add(gpsSourcePref);

        uplinkIpPref = new SettingsItem();
        uplinkIpPref.itemType = SettingsItem.ItemType.EDIT;
        uplinkIpPref.label = ctx.getString(PluginResources.StringIds.uplink_address);
        // These defaults are repeated in onSharedPreferenceChanged; changing one without the other
        // makes a missing key show different values before and after a change event.
        uplinkIpPref.value = getPrefString("uastool.hoodtech.uplink_ip", "192.168.0.41");
        uplinkIpPref.subtitle = "uastool.hoodtech.uplink_ip";
        uplinkIpPref.listener = createUpdateListener();
        items.add(uplinkIpPref);

        uplinkPortPref = new SettingsItem();
        uplinkPortPref.itemType = SettingsItem.ItemType.EDIT;
        uplinkPortPref.label = ctx.getString(PluginResources.StringIds.uplink_port);
        // Ports are kept as strings in preferences, so no number check happens when the item is
        // built.
        uplinkPortPref.value = getPrefString("uastool.hoodtech.uplink_port", "24");
        uplinkPortPref.subtitle = "uastool.hoodtech.uplink_port";
        uplinkPortPref.listener = createUpdateListener();
        items.add(uplinkPortPref);

        downlinkIpPref = new SettingsItem();
        downlinkIpPref.itemType = SettingsItem.ItemType.EDIT;
        downlinkIpPref.label = ctx.getString(PluginResources.StringIds.downlink_address);
        downlinkIpPref.subtitle = "uastool.hoodtech.downlink_ip";
        downlinkIpPref.value = getPrefString("uastool.hoodtech.downlink_ip", "239.255.0.10");
        downlinkIpPref.listener = createUpdateListener();
        items.add(downlinkIpPref);

        downlinkPortPref = new SettingsItem();
        downlinkPortPref.itemType = SettingsItem.ItemType.EDIT;
        downlinkPortPref.label = ctx.getString(PluginResources.StringIds.downlink_port);
        downlinkPortPref.subtitle = "uastool.hoodtech.downlink_port";
        downlinkPortPref.value = getPrefString("uastool.hoodtech.downlink_port", "4002");
        downlinkPortPref.listener = createUpdateListener();
        items.add(downlinkPortPref);
    }

    private void savePreference(String settingName, String settingValue, boolean parseInt) {
        SharedPreferences sharedPrefs = UASToolDropDownReceiver.getPreferences();

        if (parseInt) {
            try {
                Integer.parseInt(settingValue);
            } catch (NumberFormatException nfe) {
                UASToolDropDownReceiver.showError("Error parsing hoodtech port");
            }
        }

        sharedPrefs.edit().putString(settingName, settingValue).apply();
    }

    @Override
    public String getPrefKey() {
        return "HoodTech Gimbal";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key is dropped here because switching on a null String throws
        // NullPointerException.
        if (key == null) {
            return;
        }

        // Only five keys are handled; the source adapter key has no case, so its item is not
        // refreshed from here.
        switch (key) {
            case "uastool.hoodtech.uplink_port": {
                String value = prefs.getString(key, "24");
                updateItem(uplinkPortPref, value);
                // Each case updates its item first and then refreshes the drop-down receiver, and
                // every case repeats this pair.
                UASToolDropDownReceiver.getInstance().refresh();
                break;
            }
            case "uastool.hoodtech.downlink_ip": {
                String value = prefs.getString(key, "239.255.0.10");
                updateItem(downlinkIpPref, value);
                UASToolDropDownReceiver.getInstance().refresh();
                break;
            }
            case "uastool.hoodtech.gps_source": {
                String value = prefs.getString(key, "Internal");
                updateItem(gpsSourcePref, value);
                UASToolDropDownReceiver.getInstance().refresh();
                break;
            }
            case "uastool.hoodtech.uplink_ip": {
                String value = prefs.getString(key, "192.168.0.41");
                updateItem(uplinkIpPref, value);
                UASToolDropDownReceiver.getInstance().refresh();
                break;
            }
            case "uastool.hoodtech.downlink_port": {
                String value = prefs.getString(key, "4002");
                updateItem(downlinkPortPref, value);
                UASToolDropDownReceiver.getInstance().refresh();
                break;
            }
        }
    }
}
