/*
 * Shows a settings list with the video destination IP, the port and a bitrate slider, plus a
 * button that sends these values to the camera SDK. On attach, each input item is loaded through
 * PreferenceUtils and added to an adapter. Pressing the button runs applyListener, which reads the
 * items' current values, validates them and converts the bitrate to bits per second.
 * setCameraComponent must be called before the button is pressed, because the listener uses that
 * camera's SDK.
 */
package com.galdetix.android.uastool.trillium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.PreferenceUtils;

import com.galdetix.android.uastool.SettingsScreen;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public class TrilliumSettingsScreen extends SettingsScreen {

    private static final String TAG = "TrilliumSettingsScreen";
    private SettingsAdapter adapter;
    private SettingsItem ipItem;
    private SettingsItem portItem;
    private SettingsItem bitrateItem;

    /**
     * Reads the item fields when the button is pressed, not when the screen was built, so it
     * always uses the latest edited values.
     */
    SettingsItem.ItemListener applyListener = new SettingsItem.ItemListener() {
        @Override
        public void onSettingAction(SettingsItem setting) {
            String ipAddress = ipItem.value;
            // A blank IP cancels the whole update. A bad port or bitrate only falls back to a
            // default.
            if(ipAddress.isEmpty()){
                UASToolDropDownReceiver.toast("IP address must not be blank");
                return;
            }
            // port
            int port = 0;
            try {
                // A non-numeric value throws here. Port then stays 0, as it does for anything
                // outside 1 to 65535, and the check below replaces it with 15004.
                int value = Integer.parseInt(portItem.value);
                if(value > 0 && value <= 65535) {
                    port = value;
                }
            } catch (NumberFormatException e) {
                UASToolDropDownReceiver.toast("Port must be a number");
            }
            // "70000" keeps port at 0 and becomes 15004, while "8080" passes through unchanged.
            // Non-numeric text shows two toasts: first the number error, then the default notice.
            if(port == 0) {
                UASToolDropDownReceiver.toast("Port cannot be less than 1. Defaulting port to 15004");
                port = 15004;
            }

            // bitrate Speed conversion from kbps (UI standard) to bps (message standard)
            float kbps = 5.0f;
            // If parsing fails, the starting value of 5.0 stays; it is already in Mbps, the unit
            // the range check below expects.
            try {
                kbps = Float.parseFloat(bitrateItem.value) / 1000f;   // from kbps (seekbar value) to Mbps
            } catch (NumberFormatException e){
                UASToolDropDownReceiver.toast("Bitrate must be a number");
            }

            // Only values above 0 and up to 15 Mbps are accepted. Anything else ends up at 5.
            if(kbps <= 0f || kbps > 15f) {
                UASToolDropDownReceiver.toast("Bitrate too high or low, defaulting to 5 Mbps.");
                kbps = 5f;
            }

            float Mbps = kbps;
            // For example, a slider value of "2500" gives 2.5, which becomes 2,500,000. The 15
            // Mbps maximum gives 15,000,000, which fits in an int.
            int bps = (int)(Mbps * 1000000f);

            // The camera component is used without a null check, so setCameraComponent must have
            // run before this point.
            cameraComponent.getSdk().updateNetworkVideo(ipAddress, port, bps);
        }
    };

    public TrilliumSettingsScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();

        ListView list = findViewById(PluginResources.ViewIds.settings_list_view);

        ArrayList<SettingsItem> settings = new ArrayList<SettingsItem>();
        // The adapter starts with an empty list and items are added below. The single
        // notifyDataSetChanged at the end refreshes the list once.
        adapter = new SettingsAdapter(context, settings);
        adapter.setEditable(false);
        list.setAdapter(adapter);

        ipItem = new SettingsItem();
        ipItem.itemType = SettingsItem.ItemType.IP;
        ipItem.label = "Video Destination IP";
        ipItem.subtitle = "uastool.trillium.pref_video_ip";
        ipItem.hint = "239.254.87.49";
        // Each input item gets the listener from PreferenceUtils, and loadValue fills it before it
        // is added. The hint is only placeholder text and is never read by applyListener.
        ipItem.listener = PreferenceUtils.getPreferenceListener();
        PreferenceUtils.loadValue(ipItem);
        adapter.add(ipItem);

        portItem = new SettingsItem();
        portItem.itemType = SettingsItem.ItemType.NUMBER;
        portItem.label = "Video Destination Port";
        portItem.subtitle = "uastool.trillium.pref_video_port";
        portItem.hint = "15004";
        portItem.listener = PreferenceUtils.getPreferenceListener();
        PreferenceUtils.loadValue(portItem);
        adapter.add(portItem);

        bitrateItem = new SettingsItem();
        bitrateItem.itemType = SettingsItem.ItemType.SEEKBAR;
        bitrateItem.label = "Bitrate";
        bitrateItem.summary = "Kbps";
        bitrateItem.minValue = 100f;
        // The slider range of 100 to 15000 becomes 0.1 to 15 after the division in applyListener,
        // so every slider position passes the range check.
        bitrateItem.maxValue = 15000f;  // 15Mbps in kbps
        bitrateItem.subtitle = "uastool.trillium.bitrate";
        bitrateItem.hint = "5.0";
        bitrateItem.listener = PreferenceUtils.getPreferenceListener();
        PreferenceUtils.loadValue(bitrateItem);
        adapter.add(bitrateItem);

        SettingsItem updateVideoSettings = new SettingsItem();
        updateVideoSettings.itemType = SettingsItem.ItemType.BUTTON;
        updateVideoSettings.title = "Update Network Video";
        // This is the only item wired to applyListener, so the video destination is sent only when
        // this button is pressed, not on each edit.
        updateVideoSettings.listener = applyListener;
        adapter.add(updateVideoSettings);

        adapter.notifyDataSetChanged();
    }

    private TrilliumCameraComponent cameraComponent;

    public void setCameraComponent(TrilliumCameraComponent camera) {
        this.cameraComponent = camera;
    }
}
