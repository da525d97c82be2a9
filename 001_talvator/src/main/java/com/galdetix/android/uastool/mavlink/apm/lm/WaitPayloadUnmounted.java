/*
 * Passes once a successful unmount reply has set the shared unmounted flag.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadUnmounted implements LMSystemTestScreen.Condition {
    final PayloadSecurityTest test;
    WaitPayloadUnmounted(PayloadSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.unmounted;
    }

}
