/*
 * Posted to the UI thread by ArmPollTask when it finds no vehicle or stops polling; it re-enables
 * the positive button that ArmClickListener disabled.
 */
package talvator.UASTool;

import android.content.DialogInterface;
import android.widget.Button;

class EnableButtonTask implements Runnable {
    final ArmPollTask task;

    EnableButtonTask(ArmPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Button disarmButton = this.task.clickListener.dialog.getButton(
                DialogInterface.BUTTON_POSITIVE);

        disarmButton.setEnabled(true);
    }
}
