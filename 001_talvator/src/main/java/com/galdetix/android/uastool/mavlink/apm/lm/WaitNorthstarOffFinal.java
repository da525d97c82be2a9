/*
 * Passes once the tracker no longer reports Northstar running; NorthstarTest uses it after the
 * final disable, before it sends its erase.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import talvator.UASTool.NorthstarTracker;

class WaitNorthstarOffFinal implements LMSystemTestScreen.Condition {
    final NorthstarTest test;
    final NorthstarTracker northstar;

    WaitNorthstarOffFinal(NorthstarTest test, NorthstarTracker nsm) {
        this.test = test;
        this.northstar = nsm;
    }

    @Override
    public boolean check() {
        return !this.northstar.isNorthstarRunning();
    }

}
