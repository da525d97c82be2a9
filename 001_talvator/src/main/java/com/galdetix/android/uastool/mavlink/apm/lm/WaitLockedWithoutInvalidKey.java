/*
 * Passes when a failed mount reply cleared the preset mounted flag and the invalid key string is
 * not a storage path.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitLockedWithoutInvalidKey implements LMSystemTestScreen.Condition {
    final MCSecurityTest test;
    WaitLockedWithoutInvalidKey(MCSecurityTest test) {
        this.test = test;
    }

    @Override
    public boolean check() {
        return !this.test.screen.mounted & !this.test.screen.hasStoragePath(this.test.storage, "invalid_pass");
    }

}
