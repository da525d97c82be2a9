/*
 * Positive-button handler for the force-disarm dialog: it calls armWithListener on the prompt's
 * controller with the prompt's two flags and a ForceDisarmCallback, then dismisses the dialog.
 */
package talvator.UASTool;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ForceDisarmPrompt prompt;

    ConfirmClickListener(ForceDisarmPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.prompt.controller.armWithListener(
                this.prompt.firstFlag, this.prompt.secondFlag, new ForceDisarmCallback(this));
        dialog.dismiss();
    }
}
