/*
 * Positive button of the reboot prompt: applies the user's spinner choice, starts the delayed
 * autopilot reboot through the screen, then closes the dialog.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.content.DialogInterface;

class RebootConfirmListener implements DialogInterface.OnClickListener {
    final SpinnerItemListener listener;
    RebootConfirmListener (SpinnerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        listener.parameter.applyUserSelection();
        MavlinkLMBridgeSettingsScreen.rebootAutopilotOf(listener.screen);
        dialog.dismiss();
    }
}
