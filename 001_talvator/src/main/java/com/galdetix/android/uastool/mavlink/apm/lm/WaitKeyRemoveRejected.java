/*
 * Passes when a failed reply cleared the preset keyRemoved flag, the storage count is unchanged,
 * and the current key is still present.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitKeyRemoveRejected implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    int expectedCount;

    WaitKeyRemoveRejected(MCSecurityTest test, int expectedCount) {
        this.test = test;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean check() {
        return !this.test.screen.keyRemoved & this.test.storage.getStorageCount() == expectedCount & this.test.screen.hasStoragePath(this.test.storage, "v6%skSk!0");
    }

}
