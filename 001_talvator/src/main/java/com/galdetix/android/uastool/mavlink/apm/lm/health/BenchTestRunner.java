/*
 * Executes the automatic bench test as a fixed sequence on a background thread: reset parameters
 * and reboot, switch to MANUAL, calibrate, disable ARMING_CHECK, arm, then step the throttle
 * through a timed schedule. A failing stage ends the run through finishTestFromTask with a failure
 * message. From the point ARMING_CHECK is read, its saved value is passed along so cleanup can
 * restore it. Waits between steps are fixed sleeps, not acknowledgements from the vehicle.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.health;

import com.galdetix.android.uastool.UASToolDropDownReceiver;

class BenchTestRunner implements Runnable {

    /**
     * Parallel to testTimes: step i holds throttles[i] as a 0 to 1 fraction for testTimes[i]
     * seconds, so the run is 25%, 45%, 60% and 50% for 10 s each, 40 s in total.
     */
    final float[] throttles = {0.25f, 0.45f, 0.6f, 0.5f};
    final short[] testTimes = {(short) 10, (short) 10, (short) 10, (short) 10};
    final BenchTestClickListener clickListener;

    BenchTestRunner(BenchTestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        // Posting the running state first disables the start button and clears old results.
        BenchTestClickListener.postTestStatus(this.clickListener, true, false, "");
        UASToolDropDownReceiver.showMessage("Resetting Autopilot Parameters");
        try {
            BenchTestClickListener.resetFormatFromTask(this.clickListener);
            // Gives the vehicle 20 s to reboot; the reboot thread itself waits 1 s before sending.
            Thread.sleep(20000L);
        } catch (Exception e) {
            BenchTestClickListener.finishTestFromTask(this.clickListener, false, "Parameters reset failed.\nPlease try to reset it manually in settings screen", 0.0d);
            return;
        }
        this.clickListener.autopilot.setModeByName("MANUAL");
        try {
            UASToolDropDownReceiver.showMessage("Calibrating Accelerometer");
            this.clickListener.autopilot.refreshFlightStack();
            Thread.sleep(5000L);
            UASToolDropDownReceiver.showMessage("Calibrating Level");
            this.clickListener.autopilot.startLevelCalibration();
            Thread.sleep(5000L);
        } catch (Exception e2) {
            BenchTestClickListener.finishTestFromTask(this.clickListener, false, "Calibration failed", 0.0d);
            return;
        }

        // Read before the override so that finishTest can put it back.
        double benchTestArmingCheck = this.clickListener.autopilot.getParamValue("ARMING_CHECK");

        try {
            UASToolDropDownReceiver.showMessage("Overriding ARMING_CHECK");
            this.clickListener.autopilot.setParamNumeric("ARMING_CHECK", 0.0d);
            Thread.sleep(1000L);
            UASToolDropDownReceiver.showMessage("Arming");
            // All inputs, throttle included, are zeroed before arming.
            this.clickListener.autopilot.modeMonitor.updateControls(0.0f, 0.0f, 0.0f, 0.0f, 0);
            Thread.sleep(2000L);
            if (!this.clickListener.autopilot.isArmed()) {
                this.clickListener.autopilot.armWithListener(true, true, null);
            }
            Thread.sleep(2000L);
        } catch (Exception e3) {
            BenchTestClickListener.finishTestFromTask(this.clickListener, false, "Arm failed", benchTestArmingCheck);
            return;
        }

        // Arming is confirmed only here; an arm request that fails without an exception ends the
        // run at this check.
        if (!this.clickListener.autopilot.isArmed()) {
            BenchTestClickListener.finishTestFromTask(this.clickListener, false, "UAV not Armed", benchTestArmingCheck);
            return;
        }

        UASToolDropDownReceiver.showMessage("Armed - Starting timed bench test");
        // Run each throttle step for its test time
        int i = 0;
        while (true) {
            float[] throttleValues = this.throttles;
            if (i >= throttleValues.length) {
                break;
            }
            this.clickListener.autopilot.modeMonitor.updateControls(0.0f, 0.0f, 0.0f, throttleValues[i], 0);
            // For example, step 1 shows "Throttle: 45% - Time: 10s".
            String str = "Throttle: " + Math.round(this.throttles[i] * 100.0f) + "% - Time: " + ((int) this.testTimes[i]) + "s";
            UASToolDropDownReceiver.showMessage(str);
            try {
                Thread.sleep(this.testTimes[i] * 1000);
                i++;
            } catch (InterruptedException e4) {
                BenchTestClickListener.finishTestFromTask(this.clickListener, false, "Unexpected error during test time", benchTestArmingCheck);
                return;
            }
        }
        UASToolDropDownReceiver.showMessage("Test Completed");
        BenchTestClickListener.finishTestFromTask(this.clickListener, true, "", benchTestArmingCheck);
    }
}
