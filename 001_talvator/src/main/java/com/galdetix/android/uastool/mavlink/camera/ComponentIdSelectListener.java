/*
 * Applies a component ID picked in the dialog. It stores the ID on the camera info view, rebuilds
 * the whole settings list for that component and relabels the button with the ID's MAV_COMPONENT
 * name.
 */
package com.galdetix.android.uastool.mavlink.camera;

import talvator.UASTool.NumberParser;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;

class ComponentIdSelectListener implements SettingsItem.ItemListener {

    final ComponentButtonListener buttonListener;

    ComponentIdSelectListener(ComponentButtonListener listener1) {
        this.buttonListener = listener1;
    }

    @Override
    public void onAction(SettingsItem settingsItem) {
        MAVLinkCamInfoView.assignComponentId(this.buttonListener.camInfoView, settingsItem.getIntValue());
        MAVLinkCamInfoView.rebuildAllFor(this.buttonListener.camInfoView);
        ComponentButtonListener buttonListener = this.buttonListener;
        // The ID is read back from the view rather than from the setting, so the label matches the
        // ID that rebuildAll used.
        buttonListener.button.setText(NumberParser.getEnumName(MAV_COMPONENT.class, "MAV_COMP_ID_", MAVLinkCamInfoView.getComponentId(buttonListener.camInfoView)));
    }
}
