/*
 * Passes once the tracker reports Northstar running after the enable with camera type 1; the
 * camera type itself is not checked.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import talvator.UASTool.NorthstarTracker;

class WaitNorthstarOn implements LMSystemTestScreen.Condition {
    final NorthstarTest test;
    final NorthstarTracker northstar;

    WaitNorthstarOn(NorthstarTest test, NorthstarTracker nsm) {
        this.test = test;
        this.northstar = nsm;
    }

    @Override
    public boolean check() {
        return this.northstar.isNorthstarRunning();
    }

}
