/*
 * Passes the axis picked in the spinner on to the screen's mapping code, turning the zero-based
 * row index into a one-based channel number.
 */
package com.galdetix.android.uastool.mavlink;

import talvator.UASTool.SettingsItem;

class AxisSelectionCallback implements SettingsItem.ItemListener {
    final AxisClickListener clickListener;

    AxisSelectionCallback(AxisClickListener cl) {
        clickListener = cl;
    }

    @Override
    public void onItemChanged(SettingsItem sender) {
        MAVLinkJoystickConfigScreen.mapAxisToChannel(clickListener.screen, clickListener.index+1, sender.value);

    }
}
