/*
 * Applies one bench test status change to the screen and must run on the UI thread, which
 * updateTestStatus arranges. A running update locks the start button and clears the result and
 * error views. A final update shows COMPLETED in green or FAILED in red with the message, then
 * re-enables the button.
 */
package com.galdetix.android.uastool.mavlink.apm.lm.health;

import android.graphics.Color;

class BenchTestUiUpdate implements Runnable {

    final boolean running;
    final boolean passed;
    final String message;
    final BenchTestClickListener clickListener;

    BenchTestUiUpdate(BenchTestClickListener clickListener, boolean running, boolean passed, String message) {
        this.clickListener = clickListener;
        this.running = running;
        this.passed = passed;
        this.message = message;
    }

    public void run() {
        if (this.running) {
            this.clickListener.autoStartButton.setEnabled(false);
            this.clickListener.autoStartButton.setText("BENCH TEST - RUNNING");
            this.clickListener.testResultView.setText("");
            this.clickListener.errorMessageView.setText("");
            return;
        }
        // On success the error view keeps the empty text set by the earlier running update.
        this.clickListener.testResultView.setText("BENCH TEST - " + (this.passed ? "COMPLETED" : "FAILED"));
        if (this.passed) {
            this.clickListener.testResultView.setTextColor(Color.GREEN);
        } else {
            this.clickListener.testResultView.setTextColor(Color.RED);
            this.clickListener.errorMessageView.setText(this.message);
        }
        this.clickListener.autoStartButton.setText("START BENCH TEST");
        this.clickListener.autoStartButton.setEnabled(true);
    }
}
