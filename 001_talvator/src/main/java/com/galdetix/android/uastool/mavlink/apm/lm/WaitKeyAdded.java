/*
 * Passes when the add succeeded and the storage count rose by exactly one, for example from 1 to
 * 2, with both the original and the added key strings present.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitKeyAdded implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    int expectedCount;

    WaitKeyAdded(MCSecurityTest test, int expectedCount) {
        this.test = test;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean check() {
        return this.test.screen.keyAdded & this.test.storage.getStorageCount() == expectedCount + 1 & this.test.screen.hasStoragePath(this.test.storage, "example") & this.test.screen.hasStoragePath(this.test.storage, "uastool rules");
    }

}
