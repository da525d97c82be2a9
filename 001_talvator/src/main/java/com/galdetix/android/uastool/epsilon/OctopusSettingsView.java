/*
 * Shows a settings list for the camera. Three seekbars (rate mode speed, zoom rate, focus rate)
 * take their start values from shared preferences under keys that are also stored in each item's
 * subtitle. A track box size seekbar reads and writes the controller's speed scale. Four buttons
 * reload camera settings, open the video or network screens, or start a gyro bias command behind a
 * confirmation dialog. onAttachedToWindow builds the list and setUasItem binds the controller.
 * setUasItem writes into trackBoxSizeItem, so it needs the list to have been built first.
 */
package com.galdetix.android.uastool.epsilon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.PrefsUtil;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.VersionedMessage;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

/**
 * Settings view for the Octopus camera.
 */
public class OctopusSettingsView extends VideoWidget {

    /**
     * Null until setUasItem. The track box, current settings and gyro bias handlers all
     * dereference it.
     */
    OctopusCameraComponent controller;
    /**
     * Created in onAttachedToWindow and kept so that setUasItem can copy the controller's speed
     * scale into it.
     */
    SettingsItem trackBoxSizeItem;

    public OctopusSettingsView(Context context) {
        super(context);
    }

    public OctopusSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusSettingsView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setUasItem(UASItem uasItem) {
        super.setUasItem(uasItem);

        // Reads the item through this.uasItem, so this line must run after the super.setUasItem
        // call.
        controller = (OctopusCameraComponent) this.uasItem.getOctopusCamera();
        // Starts the slider from the controller's current speed scale. The item's listener writes
        // changes back through setSpeedScale.
        trackBoxSizeItem.setIntValue(controller.getSpeedScale());
    }

    /**
     * Pressing Confirm sends a VersionedMessage through the controller's queue. Pressing Cancel
     * only dismisses the dialog, and nothing is sent.
     */
    private void showGyroBiasWarning() {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle(getContext().getString(PluginResources.StringIds.octopus_warning_gyro_bias_title));
        builder.setMessage(getContext().getString(PluginResources.StringIds.octopus_warning_gyro_bias_help));
        builder.setPositiveButtonId(PluginResources.StringIds.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.getCommandQueue().send(new VersionedMessage());
                    }
                }
        );
        builder.setNegativeButtonId(PluginResources.StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Supplies the saved values for the three preference-backed seekbars below.
        SharedPreferences instance = UASToolDropDownReceiver.getSharedPrefs();

        ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();

        ListView listView = (ListView) findViewById(PluginResources.ViewIds.octopus_focus_edit_list_view);
        // The adapter is attached before any item exists. Items are added through adapter.add,
        // followed by one refresh once all are in.
        SettingsAdapter adapter = new SettingsAdapter(getContext(), items);
        listView.setAdapter(adapter);

        SettingsItem item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SEEKBAR;
        item.label = getContext().getString(PluginResources.StringIds.octopus_rate_mode_speed_title);
        item.description = getContext().getString(PluginResources.StringIds.octopus_rate_mode_speed_help);
        item.minValue = 1.0f;
        item.maxValue = 100.f;
        // Range 1 to 100, with 20 used when nothing is stored under the key. The same key is
        // placed in subtitle next to the shared PrefsUtil.integerListener.
        int value = PrefsUtil.getIntPrefOrDefault(instance, "uastool.octopus.rate_mode_speed", 20);
        item.setIntValue(value);
        item.subtitle = "uastool.octopus.rate_mode_speed";
        item.listener = PrefsUtil.integerListener;
        adapter.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SEEKBAR;
        item.label = getContext().getString(PluginResources.StringIds.octopus_zoom_rate_title);
        item.description = getContext().getString(PluginResources.StringIds.octopus_zoom_rate_help);
        item.minValue = 1.0f;
        item.maxValue = 8.f;
        // Range 1 to 8, with a default of 4.
        value = PrefsUtil.getIntPrefOrDefault(instance, "uastool.octopus.zoom_rate", 4);
        item.setIntValue(value);
        item.subtitle = "uastool.octopus.zoom_rate";
        item.listener = PrefsUtil.integerListener;
        adapter.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.SEEKBAR;
        item.label = getContext().getString(PluginResources.StringIds.octopus_focus_rate_title);
        item.description = getContext().getString(PluginResources.StringIds.octopus_focus_rate_help);
        item.minValue = 1.0f;
        item.maxValue = 128.f;
        // Range 1 to 128, with a default of 60.
        value = PrefsUtil.getIntPrefOrDefault(instance, "uastool.octopus.focus_rate", 60);
        item.setIntValue(value);
        item.subtitle = "uastool.octopus.focus_rate";
        item.listener = PrefsUtil.integerListener;
        adapter.add(item);

        item = new SettingsItem();
        // Unlike the three sliders above, this one has no preference key. Its value comes from the
        // controller in setUasItem and goes back to it through the listener.
        trackBoxSizeItem = item;
        item.itemType = SettingsItem.ItemType.SEEKBAR;
        item.label = getContext().getString(PluginResources.StringIds.octopus_track_box_size_title);
        item.description = getContext().getString(PluginResources.StringIds.octopus_track_box_size_help);
        item.minValue = 1.0f;
        item.maxValue = 8.f;
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(final SettingsItem item) {
                // Forwards the slider's integer straight to the controller's speed scale.
                controller.setSpeedScale(item.getIntValue());
            }
        };
        adapter.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.title = getContext().getString(PluginResources.StringIds.octopus_current_camera_settings_title);
        item.description = getContext().getString(PluginResources.StringIds.octopus_current_camera_settings_help);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(final SettingsItem item) {
                // Calls attachToUasItem on the controller when pressed.
                controller.attachToUasItem();
            }
        };
        adapter.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.title = getContext().getString(PluginResources.StringIds.octopus_video_settings_title);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(final SettingsItem item) {
                // Opens the Ethernet display settings through the static OctopusViews helper.
                OctopusViews.showEthernetDisplaySettings();
            }
        };
        adapter.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.title = getContext().getString(PluginResources.StringIds.octopus_network_settings_title);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(final SettingsItem item) {
                // Opens the network settings screen through the static OctopusViews helper.
                OctopusViews.showNetworkSettings();
            }
        };
        adapter.add(item);

        item = new SettingsItem();
        item.itemType = SettingsItem.ItemType.BUTTON;
        item.title = getContext().getString(PluginResources.StringIds.octopus_gyro_bias);
        item.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemClick(final SettingsItem item) {
                // The command is not sent here; it goes out only from the dialog's Confirm button.
                showGyroBiasWarning();
            }
        };
        adapter.add(item);

        adapter.notifyDataSetChanged();

        // Resize the widget to wrap its content
        RelativeLayout.LayoutParams params = createWidgetLayoutParams();
        // Only the height is overridden, to wrap content; the rest comes from
        // createWidgetLayoutParams.
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }
}
