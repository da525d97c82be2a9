/*
 * Passes when the erase reply succeeded, the payload has no storage left, and the partition's key
 * string is no longer a path.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadErased implements LMSystemTestScreen.Condition {
    final PayloadSecurityTest test;
    WaitPayloadErased(PayloadSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.erased & this.test.storage.getStorageCount() == 0 & !this.test.screen.hasStoragePath(this.test.storage, "example");
    }

}
