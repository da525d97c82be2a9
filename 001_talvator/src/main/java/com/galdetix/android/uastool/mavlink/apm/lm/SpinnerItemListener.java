/*
 * Selection listener for a SpinnerParameter. It ignores changes that no touch started, applies the
 * choice at once when no reboot is needed, and otherwise asks first in a dialog. That dialog's
 * buttons are RebootConfirmListener and LeaveUnchangedListener, which reach the row, the screen
 * and the id through this listener's fields.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import talvator.UASTool.AlertDialogBuilder;

class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    final MavlinkLMBridgeSettingsScreen.SpinnerParameter parameter;
    final MavlinkLMBridgeSettingsScreen screen;
    final boolean rebootRequired;
    final String paramId;

    SpinnerItemListener (MavlinkLMBridgeSettingsScreen.SpinnerParameter parameter, MavlinkLMBridgeSettingsScreen screen, boolean rebootRequired, String paramId) {
        this.parameter = parameter;
        this.screen = screen;
        this.rebootRequired = rebootRequired;
        this.paramId = paramId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections made by setIntValue arrive with userTouched cleared and are dropped, so a
        // value read from the vehicle is not written back to it.
        if (!parameter.isUserTouched()) {
            return;
        }

        // The spinner stays on the new position until a button is chosen; Leave Parameter
        // Unchanged restores it by requesting the vehicle's value again.
        if (rebootRequired) {
            AlertDialogBuilder builder = new AlertDialogBuilder(screen.getSelectedUASItem());
            builder.setTitle("Reboot now?");
            builder.setMessage("Changing this parameter requires autopilot reboot. This will cause the vehicle to crash if airborne!");

            DialogInterface.OnClickListener confirmListener = new RebootConfirmListener(this);
            DialogInterface.OnClickListener cancelListener = new LeaveUnchangedListener(this);

            builder.setPositiveButton("Reboot", confirmListener);
            builder.setNegativeButton("Leave Parameter Unchanged", cancelListener);
            builder.show();
        } else {
            parameter.applyUserSelection();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }
}
