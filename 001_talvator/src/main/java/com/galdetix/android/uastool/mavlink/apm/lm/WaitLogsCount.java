/*
 * Passes once the dialect has collected at least expectedCount firmware versions; VersionInfoTest
 * asks for 8.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitLogsCount implements LMSystemTestScreen.Condition {
    final VersionInfoTest test;
    int expectedCount;

    WaitLogsCount(VersionInfoTest test, int expectedCount) {
        this.test = test;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean check() {
        return this.test.screen.dialect.firmwareVersions.size() >= this.expectedCount;
    }

}
