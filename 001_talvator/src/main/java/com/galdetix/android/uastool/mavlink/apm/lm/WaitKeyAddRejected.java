/*
 * Passes when a failed reply cleared the preset keyAdded flag, the count is unchanged, the current
 * key remains, and the invalid key never appears.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitKeyAddRejected implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    int expectedCount;

    WaitKeyAddRejected(MCSecurityTest test, int expectedCount) {
        this.test = test;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean check() {
        return !this.test.screen.keyAdded & this.test.storage.getStorageCount() == expectedCount & this.test.screen.hasStoragePath(this.test.storage, "v6%skSk!0") & !this.test.screen.hasStoragePath(this.test.storage, "invalid_pass");
    }

}
