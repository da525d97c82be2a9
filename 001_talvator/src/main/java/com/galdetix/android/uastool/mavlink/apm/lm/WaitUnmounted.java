/*
 * Passes once a successful unmount reply has set the shared unmounted flag.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitUnmounted implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    WaitUnmounted(MCSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.unmounted;
    }

}
