/*
 * Opens a spinner dialog that offers the four axis names when a channel row's axis label is
 * tapped, and passes the choice to AxisSelectionCallback.
 */
package com.galdetix.android.uastool.mavlink;

import android.view.View;

import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

class AxisClickListener
        implements View.OnClickListener {
    final MAVLinkJoystickConfigScreen screen;
    /**
     * Zero-based row index of the tapped label; AxisSelectionCallback adds one to it to form the
     * channel number.
     */
    final int index;

    AxisClickListener(MAVLinkJoystickConfigScreen scr, int i) {
        screen = scr;
        index = i;
    }

    @Override
    public void onClick(View view) {
        SettingsItem si = new SettingsItem("Axis Mapping", SettingsItem.ItemType.SPINNER);
        si.options = SettingsItem.ChoiceEntry.fromStrings("Roll", "Pitch", "Throttle", "Yaw");
        si.listener = new AxisSelectionCallback(this);

        SettingsAdapter.show(si);
    }
}
