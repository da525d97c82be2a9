/*
 * Moves the mission computer, component 191, to a fixed static address and back to DHCP, checking
 * each step against the screen's mission computer state.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class McIpTest extends LMSystemTestScreen.SubTest {
    final LMSystemTestScreen screen;

    McIpTest(LMSystemTestScreen screen, String name, int compid, int viewId) {
        screen.super(name, compid, viewId);
        this.screen = screen;
    }

    @Override
    void run() {
        // set ip static
        this.startSubtest("Set Static");
        this.screen.setStaticIp(191, "192.168.168.73");
        this.waitFor(new WaitStaticIp(this, "192.168.168.73"));

        // set dhcp
        this.startSubtest("Set DHCP");
        this.screen.setDhcpMode(191);
        // Waits 15 seconds before asking for IP settings, giving the computer time to change mode.
        this.sleepSeconds(15);
        this.screen.requestIpSettings(191);
        this.waitFor(new WaitDhcpIp(this, "192.168.168.73"));
    }
}
