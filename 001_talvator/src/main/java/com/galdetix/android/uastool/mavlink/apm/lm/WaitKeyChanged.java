/*
 * Passes when the change succeeded with the storage count unchanged, the previously added key gone
 * and the new key present, since a change swaps one entry.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitKeyChanged implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    int expectedCount;

    WaitKeyChanged(MCSecurityTest test, int expectedCount) {
        this.test = test;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean check() {
        return this.test.screen.keyChanged & this.test.storage.getStorageCount() == expectedCount & !this.test.screen.hasStoragePath(this.test.storage, "uastool rules") & this.test.screen.hasStoragePath(this.test.storage, "v6%skSk!0");
    }

}
