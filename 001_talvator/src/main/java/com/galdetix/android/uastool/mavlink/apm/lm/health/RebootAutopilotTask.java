package com.galdetix.android.uastool.mavlink.apm.lm.health;

import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * Waits one second, then asks the autopilot to reset. A failure to send is reported instead of the
 * rebooting message.
 */
class RebootAutopilotTask implements Runnable {

    final BenchTestClickListener clickListener;

    RebootAutopilotTask(BenchTestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            this.clickListener.autopilot.sendDebugReset();
        } catch (Exception e) {
            e.printStackTrace();
            UASToolDropDownReceiver.showMessage("Failed to reboot autopilot.");
            return;
        }
        UASToolDropDownReceiver.showMessage("Rebooting autopilot. Please wait...");
    }
}
