/*
 * Moves the payload, component 100, to a fixed static address and back to DHCP, checking each step
 * against the payload state that the screen's listeners fill in.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class PayloadIpTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    PayloadIpTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    void run() {
        // set ip static
        this.startSubtest("Set Static");
        this.screen.setStaticIp(100, "192.168.168.74");
        this.waitFor(new WaitPayloadStaticIp(this, "192.168.168.74"));

        // set dhcp
        this.startSubtest("Set DHCP");
        this.screen.setDhcpMode(100);
        // The 15 second pause comes before the IP settings request.
        this.sleepSeconds(15);
        this.screen.requestIpSettings(100);
        this.waitFor(new WaitPayloadDhcpIp(this, "192.168.168.74"));
    }

}
