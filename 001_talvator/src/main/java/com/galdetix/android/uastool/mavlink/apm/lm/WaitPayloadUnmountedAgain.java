/*
 * Same check as the first unmount; startSubtest cleared the flag, so only the new reply passes it.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadUnmountedAgain implements LMSystemTestScreen.Condition {
    final PayloadSecurityTest test;
    WaitPayloadUnmountedAgain(PayloadSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.unmounted;
    }

}
