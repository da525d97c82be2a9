/*
 * Runs the payload partition cycle: create an encrypted partition with one key, unmount, mount
 * with that key, and unmount again. It then expects a mount with a different key to be rejected,
 * and erases. Each step waits on the reply flags that the screen's partition listener sets.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class PayloadSecurityTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    PayloadSecurityTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    void run() {
        this.startSubtest("Create Partition");
        this.screen.sendCreateEncryptedPartition(this.storage, "example");
        this.waitFor(new WaitPayloadPartition(this), 45);

        this.startSubtest("Unmount");
        this.screen.sendUnmountCommand(this.storage);
        this.waitFor(new WaitPayloadUnmounted(this));

        this.startSubtest("Mount");
        this.screen.sendMountCommand(this.storage, "example");
        this.waitFor(new WaitPayloadMounted(this));

        this.startSubtest("Unmount");
        this.screen.sendUnmountCommand(this.storage);
        this.waitFor(new WaitPayloadUnmountedAgain(this));

        this.startSubtest("Mount with invalid");
        // Presetting mounted to true means only a failed mount reply, which clears it, satisfies
        // the wait.
        screen.mounted = true;
        this.screen.sendMountCommand(this.storage, "uastool rules");
        this.waitFor(new WaitPayloadInvalidRejected(this));

        // erase
        this.startSubtest("Erase");
        this.screen.sendEraseCommand(this.storage);
        this.waitFor(new WaitPayloadErased(this));
    }

}
