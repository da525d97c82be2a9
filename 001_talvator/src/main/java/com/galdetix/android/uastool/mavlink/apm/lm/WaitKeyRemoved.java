/*
 * Passes when removal succeeded, the count fell by exactly one (for example 2 to 1), the original
 * key is gone, and the added key remains.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitKeyRemoved implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    int expectedCount;

    WaitKeyRemoved(MCSecurityTest test, int expectedCount) {
        this.test = test;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean check() {
        return this.test.screen.keyRemoved & this.test.storage.getStorageCount() == expectedCount - 1 & !this.test.screen.hasStoragePath(this.test.storage, "example") & this.test.screen.hasStoragePath(this.test.storage, "uastool rules");
    }

}
