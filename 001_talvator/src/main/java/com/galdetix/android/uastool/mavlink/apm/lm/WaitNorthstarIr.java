/*
 * Passes once the tracker reports Northstar running; it checks only the running state, not which
 * camera type is active.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import talvator.UASTool.NorthstarTracker;

class WaitNorthstarIr implements LMSystemTestScreen.Condition {
    final NorthstarTest test;
    final NorthstarTracker northstar;

    WaitNorthstarIr(NorthstarTest test, NorthstarTracker nsm) {
        this.test = test;
        this.northstar = nsm;
    }

    @Override
    public boolean check() {
        return this.northstar.isNorthstarRunning();
    }

}
