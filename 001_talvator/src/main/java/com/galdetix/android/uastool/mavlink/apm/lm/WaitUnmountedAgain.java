/*
 * Same check as WaitUnmounted; startSubtest cleared the flag, so only a reply to this subtest's
 * unmount passes it.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitUnmountedAgain implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    WaitUnmountedAgain(MCSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.unmounted;
    }

}
