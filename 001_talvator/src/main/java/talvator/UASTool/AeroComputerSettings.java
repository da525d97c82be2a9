/*
 * Builds a settings panel with two editable text items, a destination IP and a port. Each item is
 * filled from its shared preference key with an empty default and wired to UASConfigBase's update
 * listener. getPrefKey names the panel. onSharedPreferenceChanged has an empty body, so the values
 * shown are the ones read when the object is built.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class AeroComputerSettings extends KlvMetadataPreferences {

    public AeroComputerSettings() {
        Context ctx = UASToolDropDownReceiver.getInstance().getAppContext();

        SettingsItem cotDestIp = new SettingsItem();

        SettingsItem.ItemType itemType = SettingsItem.ItemType.EDIT;
        cotDestIp.itemType = itemType;
        cotDestIp.label = ctx.getString(PluginResources.StringIds.aero_computers_ip);
        cotDestIp.value = UASConfigBase.getPrefString("uastool.generic.pref_cot_dest_ip", "");
        // The subtitle holds the preference key string itself, the same key read on the line
        // above.
        cotDestIp.subtitle = "uastool.generic.pref_cot_dest_ip";
        cotDestIp.listener = UASConfigBase.createUpdateListener();
        items.add(cotDestIp);

        SettingsItem cotDestPort = new SettingsItem();
        cotDestPort.itemType = itemType;
        cotDestPort.label = ctx.getString(PluginResources.StringIds.aero_computers_port);
        cotDestPort.value = UASConfigBase.getPrefString("uastool.generic.pref_cot_dest_port", "");
        cotDestPort.subtitle = "uastool.generic.pref_cot_dest_port";
        cotDestPort.listener = UASConfigBase.createUpdateListener();
        items.add(cotDestPort);
    }

    @Override
    public String getPrefKey() {
        return "Aero Computer";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

    }
}
