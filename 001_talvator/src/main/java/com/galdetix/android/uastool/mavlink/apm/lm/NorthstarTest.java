/*
 * After creating an encrypted partition, checks that Northstar can be enabled with camera types 1
 * and 2 and disabled again. It polls the tracker's running state after each command and ends by
 * sending an erase, which no wait follows, so the erase reply does not affect status.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import talvator.UASTool.NorthstarTracker;

class NorthstarTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    NorthstarTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    void run() {
        // Fails at once, without any subtests, if any link to the tracker is missing.
        if (this.screen.uasItem == null || this.screen.uasItem.getTetherController() == null || this.screen.uasItem.getTetherController().getNorthStarManager() == null) {
            this.setStatus(LMSystemTestScreen.TestStatus.FAIL, "NorthstarManager null");
            return;
        }

        NorthstarTracker nsm = this.screen.uasItem.getTetherController().getNorthStarManager();

        // create partition
        this.startSubtest("Create Partition for Northstar");
        this.screen.sendCreateEncryptedPartition(this.storage, "example");
        this.waitFor(new WaitPartitionExample(this), 45);

        // turn off if running
        if (nsm.isNorthstarRunning()) {
            this.screen.sendNorthstarCommand(false, 0);
            this.sleepSeconds(5);
        }

        // northstar eo
        this.startSubtest("Northstar EO");
        this.screen.sendNorthstarCommand(true, 1);
        this.waitFor(new WaitNorthstarOn(this, nsm));

        // turn off
        this.startSubtest("Turn off Northstar");
        this.screen.sendNorthstarCommand(false, 0);
        this.waitFor(new WaitNorthstarOff(this, nsm));

        // northstar ir
        this.startSubtest("Northstar IR");
        // Pauses 5 seconds after the off state before enabling IR.
        this.sleepSeconds(5);
        this.screen.sendNorthstarCommand(true, 2);
        this.waitFor(new WaitNorthstarIr(this, nsm));

        // turn off
        this.startSubtest("Turn off Northstar");
        this.screen.sendNorthstarCommand(false, 0);
        this.waitFor(new WaitNorthstarOffFinal(this, nsm));

        // done
        this.screen.sendEraseCommand(this.storage);
    }
}
