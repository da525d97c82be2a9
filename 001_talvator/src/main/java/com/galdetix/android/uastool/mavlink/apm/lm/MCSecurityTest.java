/*
 * Runs the mission computer's key lifecycle on one storage. It creates an encrypted partition,
 * adds a second key, remounts with it, removes the first key and changes the second. It then
 * expects three invalid key operations to be rejected, unmounts, expects a mount with a bad key to
 * fail, and erases. Each step waits on a Condition that checks both the reply flag and the storage
 * paths.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class MCSecurityTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    MCSecurityTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        // SubTest is an inner class of the screen, so the screen is passed as its enclosing
        // instance.
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    public void run() {
        this.startSubtest("Create Partition");
        // Clears the local key store before creating the partition, and allows 45 seconds for the
        // creation instead of the default 30.
        this.screen.clearKeyStore();
        this.screen.sendCreateEncryptedPartition(this.storage, "example");
        this.waitFor(new WaitExampleKeyOnly(this), 45);

        this.startSubtest("Add new key");
        // Each key step reads the storage count first so its condition can check the change; for
        // example, a count of 1 before an add must become 2.
        int count = this.storage.getStorageCount();
        this.screen.sendAddKeyCommand(this.storage, "uastool rules", "example");
        this.waitFor(new WaitKeyAdded(this, count));

        this.startSubtest("Unmount");
        this.screen.sendUnmountCommand(this.storage);
        this.waitFor(new WaitUnmountedAgain(this));

        this.startSubtest("Mount with added key");
        this.screen.sendMountCommand(this.storage, "uastool rules");
        this.waitFor(new WaitMounted(this));

        this.startSubtest("Delete original key");
        count = this.storage.getStorageCount();
        this.screen.sendRemoveKeyCommand(this.storage, "example", "example");
        this.waitFor(new WaitKeyRemoved(this, count));

        this.startSubtest("Change key");
        count = this.storage.getStorageCount();
        this.screen.sendChangeKeyCommand(this.storage, "v6%skSk!0", "uastool rules");
        this.waitFor(new WaitKeyChanged(this, count));

        this.startSubtest("Add with Invalid");
        // resetState in startSubtest has already run, so this preset survives. Only a failing
        // reply writes false and satisfies the rejection wait.
        screen.keyAdded = true;
        count = this.storage.getStorageCount();
        this.screen.sendAddKeyCommand(this.storage, "invalid_pass", "uastool rules");
        this.waitFor(new WaitKeyAddRejected(this, count));

        this.startSubtest("Delete with Invalid");
        screen.keyRemoved = true;
        count = this.storage.getStorageCount();
        this.screen.sendRemoveKeyCommand(this.storage, "v6%skSk!0", "uastool rules");
        // should fail
        // remove incorrect key
        this.waitFor(new WaitKeyRemoveRejected(this, count));

        this.startSubtest("change with Invalid");
        screen.keyChanged = true;
        count = this.storage.getStorageCount();
        this.screen.sendChangeKeyCommand(this.storage, "example", "invalid_pass");
        this.waitFor(new WaitKeyChangeRejected(this, count));

        this.startSubtest("Unmount");
        this.screen.sendUnmountCommand(this.storage);
        this.waitFor(new WaitUnmounted(this));

        this.startSubtest("Mount with invalid");
        // Same preset idea: only a failed mount reply clears mounted.
        screen.mounted = true;
        this.screen.sendMountCommand(this.storage, "invalid_pass");
        this.waitFor(new WaitLockedWithoutInvalidKey(this));

        // erase
        this.startSubtest("Erase");
        // Erase passes only when the storage count drops to zero.
        this.screen.sendEraseCommand(this.storage);
        this.waitFor(new WaitErasedEmpty(this));
    }
}
