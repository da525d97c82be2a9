/*
 * Requests mission computer info and passes once the dialect holds at least 8 firmware versions
 * within 30 seconds.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class VersionInfoTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    VersionInfoTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    void run() {
        this.startSubtest("Version Info");
        this.screen.dialect.requestMissionComputerInfo();
        this.waitFor(new WaitLogsCount(this, 8));
    }
}
