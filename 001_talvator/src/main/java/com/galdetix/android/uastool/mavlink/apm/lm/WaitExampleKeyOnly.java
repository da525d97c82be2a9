/*
 * Passes once creation succeeded and exactly one storage exists whose paths include the first key
 * string of the partition.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitExampleKeyOnly implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    WaitExampleKeyOnly(MCSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.partitionCreated & this.test.storage.getStorageCount() == 1 & this.test.screen.hasStoragePath(this.test.storage, "example");
    }

}
