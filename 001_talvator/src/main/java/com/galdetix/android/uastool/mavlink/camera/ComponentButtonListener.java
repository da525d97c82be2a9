/*
 * Opens a spinner dialog to pick which MAVLink component the camera info view shows. The options
 * come from the view's known component IDs and the current ID is preselected. The pick goes to a
 * ComponentIdSelectListener, which reaches the view and button through this listener.
 */
package com.galdetix.android.uastool.mavlink.camera;

import android.view.View;
import android.widget.Button;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

class ComponentButtonListener implements View.OnClickListener {

    final MAVLinkCamInfoView camInfoView;
    final Button button;

    ComponentButtonListener(MAVLinkCamInfoView view, Button button) {
        this.camInfoView = view;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        SettingsItem selector = new SettingsItem("Component ID", SettingsItem.ItemType.SPINNER);
        selector.options = MAVLinkCamInfoView.queryComponentIds(camInfoView);
        selector.value = String.valueOf(MAVLinkCamInfoView.getComponentId(camInfoView));
        selector.listener = new ComponentIdSelectListener(this);
        SettingsAdapter.showSettingDialog(selector);
    }
}
