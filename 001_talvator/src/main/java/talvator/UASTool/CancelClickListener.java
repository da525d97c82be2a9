/*
 * Negative-button handler for the force-disarm dialog; it only cancels the dialog and sends
 * nothing to the vehicle.
 */
package talvator.UASTool;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ForceDisarmPrompt prompt;

    CancelClickListener(ForceDisarmPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close the dialog
        dialog.cancel();
    }
}
