/*
 * Passes when a failed reply cleared the preset keyChanged flag, the count is unchanged, the
 * current key remains, and neither the invalid nor the original key string appears.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitKeyChangeRejected implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    int expectedCount;

    WaitKeyChangeRejected(MCSecurityTest test, int expectedCount) {
        this.test = test;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean check() {
        return !this.test.screen.keyChanged & this.test.storage.getStorageCount() == expectedCount & this.test.screen.hasStoragePath(this.test.storage, "v6%skSk!0") & !this.test.screen.hasStoragePath(this.test.storage, "invalid_pass") & !this.test.screen.hasStoragePath(this.test.storage, "example");
    }

}
