/*
 * Bottom-drawer settings list holding one seekbar item, the track box size, ranging from 1 to 8.
 * onAttachedToWindow builds the list, its adapter and the item. setCallbacks then takes the camera
 * from the UAS item and seeds the item's value from the camera's speed scale. Moving the seekbar
 * sends the item's integer value to the camera through setPitchYawSpeed.
 */
package com.galdetix.android.uastool.epsilon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.R;

import java.util.ArrayList;
import java.util.List;

public class OctopusControlModeSettings extends DrawerEdit {

    private OctopusCameraComponent camera;
    private SettingsItem trackBoxSetting;

    public OctopusControlModeSettings(Context context) {
        super(context);
    }

    public OctopusControlModeSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusControlModeSettings(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Closes the bottom drawer only while editing; otherwise cancelling does nothing.
     */
    @Override
    protected void cancel() {
        if (isEditing()) {
            DrawerManager.getInstance().closeBottomDrawer();
        }
    }

    @Override
    public void setCallbacks(UASItem item, DrawerEditCallback callback) {
        super.setCallbacks(item, callback);

        camera = (OctopusCameraComponent) item.getComponent();
        // Needs trackBoxSetting, which is created in onAttachedToWindow, so this call depends on
        // the view being attached first.
        trackBoxSetting.value = String.valueOf(camera.getSpeedScale());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            setButtons(false, false, true);
        }

        //Set up adapters..
        List<SettingsItem> settingsList = new ArrayList<>();

        ListView settingsListView = (ListView) findViewById(R.id.octopus_control_mode_settings_edit_list_view);
        // The adapter wraps settingsList, so the adapter.add call at the end is what puts the
        // seekbar item into the list view.
        ArrayAdapter<SettingsItem> adapter = new SettingsAdapter(getContext(), settingsList);
        settingsListView.setAdapter(adapter);

        trackBoxSetting = new SettingsItem();
        trackBoxSetting.itemType = SettingsItem.ItemType.SEEKBAR;
        trackBoxSetting.label = getContext().getString(R.string.octopus_track_box_size_title);
        trackBoxSetting.description = getContext().getString(R.string.octopus_track_box_size_help);
        trackBoxSetting.minValue = 1.0F;
        trackBoxSetting.maxValue = 8.0F;
        trackBoxSetting.listener = new SettingsItem.ItemListener() {
            @Override
            public void onItemChanged(SettingsItem item) {
                // Reads the camera field when the value changes, so it uses whichever camera the
                // latest setCallbacks stored.
                camera.setPitchYawSpeed(item.getIntValue());
            }
        };

        adapter.add(trackBoxSetting);
    }

}
