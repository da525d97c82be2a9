/*
 * Runs on a background thread to disarm the vehicle. It registers an AckListener, then sends up to
 * three rounds of three disarm requests, 200 ms apart with a 1 s pause after each round. It stops
 * as soon as the owner reports disarmed. An acknowledgement interrupts the thread, which cuts the
 * current round short.
 */
package talvator.UASTool;

import android.app.Activity;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;

import java.util.concurrent.atomic.AtomicReference;

class ArmPollTask implements Runnable {
    final ArmClickListener clickListener;
    final AtomicReference threadRef;

    ControllerContext.MessageListener listener;

    /**
     * The counters are fields, but run resets pollsLeft to 3 each round, while attemptsLeft counts
     * down once per round from 3.
     */
    int pollsLeft;
    int attemptsLeft;

    ArmPollTask(ArmClickListener listener, AtomicReference thread) {
        this.clickListener = listener;
        this.threadRef = thread;

        this.pollsLeft = 3;
        this.attemptsLeft = 3;

        this.listener = new AckListener(this, msg_command_ack.class);
    }

    @Override
    public void run() {
        ControllerContext controller = this.clickListener.owner.getVehicle();

        // With no vehicle, the button is re-enabled at once and no listener is registered.
        if (controller == null) {
            Activity act = (Activity) MapView.getMapView().getContext();
            act.runOnUiThread(new EnableButtonTask(this));
            return;
        }

        controller.addMessageListener(this.listener);

        try {
            while (this.attemptsLeft > 0) {
                // Once disarmed, the listener is removed and the dialog closed; this return skips
                // EnableButtonTask, since the dialog goes away.
                if (!this.clickListener.owner.isArmed()) {
                    controller.removeMessageListener(this.listener);

                    this.clickListener.dialog.dismiss();

                    return;
                }

                // An interrupt during a 200 ms sleep ends this round early; catching it clears the
                // interrupt flag, so the 1 s pause below still runs.
                try {
                    for (this.pollsLeft = 3; this.pollsLeft > 0; --this.pollsLeft) {
                        if (!this.clickListener.owner.isArmed()) {
                            controller.removeMessageListener(this.listener);

                            this.clickListener.dialog.dismiss();

                            return;
                        }

                        this.clickListener.owner.requestArm(false);

                        Thread.sleep(200);
                    }
                } catch (InterruptedException ex) {
                    // Interrupted by the listener when the command is acknowledged
                }

                // An interrupt landing during this pause escapes to the outer catch and ends
                // polling entirely.
                Thread.sleep(1000);

                --this.attemptsLeft;
            }
        } catch (InterruptedException ex) {
            // Stop polling and re-enable the button
        }

        // Reached after three rounds (at most nine requests) or an interrupt in the pause, so the
        // user can press the button again.
        Activity act = (Activity) MapView.getMapView().getContext();
        act.runOnUiThread(new EnableButtonTask(this));

        controller.removeMessageListener(this.listener);
    }
}
