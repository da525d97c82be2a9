/*
 * Passes once a successful payload mount reply has set the shared mounted flag.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadMounted implements LMSystemTestScreen.Condition {
    final PayloadSecurityTest test;
    WaitPayloadMounted(PayloadSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.mounted;
    }

}
