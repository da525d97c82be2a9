/*
 * Negative button of the reboot prompt: asks the vehicle again for the spinner's parameter, so the
 * reply resets the spinner through setIntValue, then cancels the dialog.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.content.DialogInterface;

class LeaveUnchangedListener implements DialogInterface.OnClickListener {
    final SpinnerItemListener listener;
    LeaveUnchangedListener (SpinnerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        listener.screen.requestParameter(listener.paramId);
        dialog.cancel();
    }
}
