/*
 * Lists flight logs and waits 5 seconds for the count. With no logs, it ends UNKNOWN without any
 * wait; otherwise it erases the logs and waits for a listing of zero.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class SdEraseTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    SdEraseTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    void run() {
        this.startSubtest("Erase");
        this.screen.requestLogListing();
        this.sleepSeconds(5);
        if (this.screen.logCount <= 0) {
            this.setStatus(LMSystemTestScreen.TestStatus.UNKNOWN, "No logs to test with.");
            return;
        }
        this.screen.eraseFlightLogs();
        this.waitFor(new WaitSdErased(this));
    }
}
