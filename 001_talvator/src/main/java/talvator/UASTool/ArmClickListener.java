/*
 * Click handler for the arm/disarm dialog button. When the owner is not armed, it requests arming
 * and closes the dialog. When it is armed, it disables the positive button and starts a background
 * ArmPollTask that keeps requesting disarm.
 */
package talvator.UASTool;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import java.util.concurrent.atomic.AtomicReference;

class ArmClickListener implements View.OnClickListener {
    final MAVLinkUASItem owner;
    final AlertDialog dialog;

    ArmClickListener(MAVLinkUASItem owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.isArmed()) {
            Button disarmButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            disarmButton.setEnabled(false);

            // The reference starts empty and is filled before start(), so the task and its
            // AckListener can reach the very thread that runs them.
            AtomicReference thread = new AtomicReference(null);
            thread.set(new Thread(new ArmPollTask(this, thread)));
            ((Thread)thread.get()).start();
        }
        else {
            this.owner.requestArm(true);
            this.dialog.dismiss();
        }
    }
}
