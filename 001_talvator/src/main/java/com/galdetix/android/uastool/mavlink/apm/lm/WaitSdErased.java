/*
 * Requests a new log listing on every poll and passes when logCount is zero. check does not wait,
 * so the count it reads may come from an earlier request.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitSdErased implements LMSystemTestScreen.Condition {
    final SdEraseTest test;
    WaitSdErased(SdEraseTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        this.test.screen.requestLogListing();
        return this.test.screen.logCount == 0;
    }

}
