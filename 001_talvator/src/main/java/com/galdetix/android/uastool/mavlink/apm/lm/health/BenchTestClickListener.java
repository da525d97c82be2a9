/*
 * Runs the automatic bench test when its button is clicked, starting a BenchTestRunner thread that
 * drives the vehicle and calls back through the static helpers to post status, reset parameters or
 * finish. Status changes reach the screen through BenchTestUiUpdate on the UI thread, and the
 * reboot is sent from a separate RebootAutopilotTask thread. The runner thread is stored on the
 * shared BenchTest so that a second click can see whether a test is still alive.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.health;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

class BenchTestClickListener implements View.OnClickListener {

    /**
     * Shared with the motor test controls; its benchTestThread field is what onClick checks and
     * replaces.
     */
    final HealthInterface.BenchTest benchTest;
    final HealthInterface healthInterface;
    final Button autoStartButton;
    final TextView testResultView;
    final TextView errorMessageView;
    final MavlinkVehicle autopilot;

    BenchTestClickListener(HealthInterface.BenchTest benchTest, HealthInterface healthInterface, Button autoStartButton, TextView testResultView, TextView errorMessageView, MavlinkVehicle autopilot) {
        this.benchTest = benchTest;
        this.healthInterface = healthInterface;
        this.autoStartButton = autoStartButton;
        this.testResultView = testResultView;
        this.errorMessageView = errorMessageView;
        this.autopilot = autopilot;
    }

    /**
     * Cleanup for every outcome: zero all control inputs, disarm if still armed, restore
     * ARMING_CHECK, then post the final result. A saved value of 0 skips the restore, which is
     * also what the runner passes for failures before the value was read.
     */
    private void finishTest(Boolean passed, String message, double benchTestArmingCheck) {
        this.autopilot.modeMonitor.updateControls(0.0f, 0.0f, 0.0f, 0.0f, 0);
        if (this.autopilot.isArmed()) {
            this.autopilot.armWithListener(false, true, null);
        }
        if (benchTestArmingCheck != 0.0d) {
            this.autopilot.setParamWithType("ARMING_CHECK", benchTestArmingCheck);
            UASToolDropDownReceiver.showMessage("ARMING_CHECK has been reset");
        }
        updateTestStatus(false, passed.booleanValue(), message);
    }

    /**
     * Static bridges like this one let the runner and the reboot task reach the private methods.
     */
    static void finishTestFromTask(BenchTestClickListener clickListener, Boolean passed, String message, double benchTestArmingCheck) {
        clickListener.finishTest(passed, message, benchTestArmingCheck);
    }

    /**
     * Sets FORMAT_VERSION to 0 and then schedules the reboot on its own thread, so this returns at
     * once and the runner's 20 s wait covers the reboot.
     */
    private void resetFormatAndReboot() {
        this.autopilot.setParamValue("FORMAT_VERSION", 0.0d);
        rebootAutopilot();
    }

    static void resetFormatFromTask(BenchTestClickListener clickListener) {
        clickListener.resetFormatAndReboot();
    }

    private void rebootAutopilot() {
        new Thread(new RebootAutopilotTask(this)).start();
    }

    private void updateTestStatus(boolean running, boolean passed, String message) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new BenchTestUiUpdate(this, running, passed, message));
    }

    static void postTestStatus(BenchTestClickListener clickListener, boolean running, boolean passed, String message) {
        clickListener.updateTestStatus(running, passed, message);
    }

    /**
     * A click starts a new runner thread unless the previous one is still alive. The start button is
     * disabled only once the posted running update reaches the UI.
     */
    public void onClick(View arg0) {
        if (this.benchTest.benchTestThread != null && this.benchTest.benchTestThread.isAlive()) {
            return;
        }
        this.benchTest.benchTestThread = new Thread(new BenchTestRunner(this));
        this.benchTest.benchTestThread.start();
    }
}
