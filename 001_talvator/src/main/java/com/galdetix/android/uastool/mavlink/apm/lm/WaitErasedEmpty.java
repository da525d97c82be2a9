/*
 * Passes when the erase reply succeeded, no storage remains, and the changed key string is no
 * longer a storage path.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitErasedEmpty implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    WaitErasedEmpty(MCSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.erased & this.test.storage.getStorageCount() == 0 & !this.test.screen.hasStoragePath(this.test.storage, "v6%skSk!0");
    }

}
