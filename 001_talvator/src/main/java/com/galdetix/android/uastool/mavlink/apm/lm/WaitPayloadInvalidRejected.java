/*
 * Passes when a failed mount reply cleared the preset mounted flag and the rejected key string is
 * not a storage path.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadInvalidRejected implements LMSystemTestScreen.Condition {
    final PayloadSecurityTest test;
    WaitPayloadInvalidRejected(PayloadSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return !this.test.screen.mounted & !this.test.screen.hasStoragePath(this.test.storage, "uastool rules");
    }

}
