/*
 * Passes once creation succeeded and the payload has exactly one storage whose paths include the
 * partition's key string.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadPartition implements LMSystemTestScreen.Condition {
    final PayloadSecurityTest test;
    WaitPayloadPartition(PayloadSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return this.test.screen.partitionCreated & this.test.storage.getStorageCount() == 1 & this.test.screen.hasStoragePath(this.test.storage, "example");
    }

}
