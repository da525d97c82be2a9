/*
 * Passes once a successful mount reply has set the shared mounted flag.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitMounted implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    WaitMounted(MCSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.mounted;
    }

}
