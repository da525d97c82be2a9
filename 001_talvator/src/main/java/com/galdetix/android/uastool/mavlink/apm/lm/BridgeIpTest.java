/*
 * Moves the bridge, component 240, to a fixed static address and then back to DHCP. Each step is
 * checked against the bridge state that the screen's listeners fill in.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class BridgeIpTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    BridgeIpTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    void run() {
        // set ip static
        this.startSubtest("Set Static");
        this.screen.setStaticIp(240, "192.168.168.72");
        this.waitFor(new WaitBridgeStaticIp(this, "192.168.168.72"));

        // set dhcp
        this.startSubtest("Set DHCP");
        this.screen.setDhcpMode(240);
        // The pause gives the bridge time to change mode before its IP settings are requested.
        this.sleepSeconds(15);
        this.screen.requestIpSettings(240);
        this.waitFor(new WaitBridgeDhcpIp(this, "192.168.168.72"));
    }
}
