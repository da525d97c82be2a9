/*
 * Builds the settings list for the Octopus gimbal: a video source adapter spinner, a discover
 * button, and edit fields for the gimbal IP and its listen, send and video ports. Each preference
 * item is labeled from plugin string resources, keyed by its subtitle, given the shared preference
 * listener and loaded with its stored value. When a stored gimbal value changes,
 * onSharedPreferenceChanged copies it into the matching item and refreshes the list adapter.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.android.uastool.UASConfigBase;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.epsilon.OctopusNetworkInterface;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.prefs.AdapterPrefs;

public class OctopusGimbalSettings extends UASConfigBase {

    /**
     * Kept as fields so onSharedPreferenceChanged can update their values later.
     */
    SettingsItem gimbalIpPref;
    SettingsItem gimbalSendPortPref;
    SettingsItem gimbalListenPortPref;
    SettingsItem gimbalVideoPortPref;
    SettingsItem videoSourceAdapterPref;

    public OctopusGimbalSettings() {
        // The plugin context supplies every label string and the button icon.
        Context ctx = UASToolDropDownReceiver.getInstance().getPluginContext();

        // Created first but configured further down, after the discover button.
        videoSourceAdapterPref = new SettingsItem();

        gimbalIpPref = new SettingsItem();
        gimbalIpPref.itemType = SettingsItem.ItemType.LEFT_EDIT;
        gimbalIpPref.label = ctx.getString(R.string.octopus_gimbal_ip);
        gimbalIpPref.hint = "";
        // The subtitle string is the same one onSharedPreferenceChanged matches as a preference
        // key.
        gimbalIpPref.subtitle = "uastool.octopus.gimbal_ip";
        gimbalIpPref.listener = PrefsUtil.getPreferenceListener();
        PrefsUtil.loadValue(gimbalIpPref);

        gimbalSendPortPref = new SettingsItem();
        gimbalSendPortPref.itemType = SettingsItem.ItemType.LEFT_EDIT;
        gimbalSendPortPref.label = ctx.getString(R.string.octopus_gimbal_send_port);
        // The hint shows 4001, the same fallback onSharedPreferenceChanged uses when the key has
        // no value.
        gimbalSendPortPref.hint = "4001";
        gimbalSendPortPref.subtitle = "uastool.octopus.gimbal_send_port";
        gimbalSendPortPref.listener = PrefsUtil.getPreferenceListener();
        PrefsUtil.loadValue(gimbalSendPortPref);

        gimbalListenPortPref = new SettingsItem();
        gimbalListenPortPref.itemType = SettingsItem.ItemType.LEFT_EDIT;
        gimbalListenPortPref.label = ctx.getString(R.string.octopus_gimbal_listen_port);
        gimbalListenPortPref.hint = "4002";
        gimbalListenPortPref.subtitle = "uastool.octopus.gimbal_listen_port";
        gimbalListenPortPref.listener = PrefsUtil.getPreferenceListener();
        PrefsUtil.loadValue(gimbalListenPortPref);

        gimbalVideoPortPref = new SettingsItem();
        gimbalVideoPortPref.itemType = SettingsItem.ItemType.LEFT_EDIT;
        gimbalVideoPortPref.label = ctx.getString(R.string.octopus_gimbal_video_port);
        gimbalVideoPortPref.hint = "15004";
        gimbalVideoPortPref.subtitle = "uastool.octopus.gimbal_video_port";
        gimbalVideoPortPref.listener = PrefsUtil.getPreferenceListener();
        PrefsUtil.loadValue(gimbalVideoPortPref);

        SettingsItem discover = new SettingsItem();
        discover.itemType = SettingsItem.ItemType.BUTTON;
        discover.title = ctx.getString(R.string.discover);
        discover.icon = ctx.getDrawable(R.drawable.action_refresh_white);
        // The button saves nothing; a tap only starts Octopus network discovery.
        discover.listener = new SettingsItem.ItemListener() {
            @Override
            public void onClick(SettingsItem item) {
                OctopusNetworkInterface.autoDiscover();
            }
        };

        videoSourceAdapterPref.itemType = SettingsItem.ItemType.LEFT_SPINNER;
        videoSourceAdapterPref.label = UASToolDropDownReceiver.getInstance().getPluginContext().
                getString(R.string.video_source_adapter);
        videoSourceAdapterPref.subtitle = "uastool.hoodtech.source_adapter";
        videoSourceAdapterPref.hint = "System Default";
        videoSourceAdapterPref.listener = PrefsUtil.getPreferenceListener();
        // Spinner options are built from the adapter names returned by
        // AdapterPrefs.getAdapterNames(false).
        videoSourceAdapterPref.options =
                ((SettingsItem.ChoiceEntry) null).fromStrings(AdapterPrefs.getAdapterNames(false));
        PrefsUtil.loadValue(videoSourceAdapterPref);

        // Display order is adapter, discover button, IP, listen port, send port, video port, which
        // differs from the construction order.
        items.add(videoSourceAdapterPref);
        items.add(discover);
        items.add(gimbalIpPref);
        items.add(gimbalListenPortPref);
        items.add(gimbalSendPortPref);
        items.add(gimbalVideoPortPref);
    }

    @Override
    public String getPrefKey() {
        // Returns a fixed label for this settings group.
        return "Octopus Gimbal";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,
                                          String key) {
        // A null key is ignored; only the four gimbal keys update items here, so the adapter
        // spinner is not refreshed by this method.
        if (key != null) {

            if (key.equals("uastool.octopus.gimbal_ip")) {
                gimbalIpPref.value = prefs.getString(key, "");
                // Each match refreshes the list so the new value is shown.
                adapter.notifyDataSetChanged();
            }

            if (key.equals("uastool.octopus.gimbal_send_port")) {
                gimbalSendPortPref.value = prefs.getString(key, "4001");
                adapter.notifyDataSetChanged();
            }

            if (key.equals("uastool.octopus.gimbal_listen_port")) {
                gimbalListenPortPref.value = prefs.getString(key, "4002");
                adapter.notifyDataSetChanged();
            }

            if (key.equals("uastool.octopus.gimbal_video_port")) {
                gimbalVideoPortPref.value = prefs.getString(key, "15004");
                adapter.notifyDataSetChanged();
            }
        }
    }

}
