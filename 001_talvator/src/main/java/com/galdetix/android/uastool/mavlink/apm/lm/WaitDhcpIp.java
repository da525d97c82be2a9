/*
 * Passes once the mission computer reports network setting 1 with a non-empty address that differs
 * from its earlier static one.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitDhcpIp implements LMSystemTestScreen.Condition {
    final McIpTest test;
    final String expectedIp;

    WaitDhcpIp(McIpTest test, String expectedIp) {
        this.test = test;
        this.expectedIp = expectedIp;
    }

    @Override
    public boolean check() {
        return this.test.screen.mcParams.networkSetting == 1 & !this.test.screen.mcParams.ipAddress.equals(expectedIp) & !this.test.screen.mcParams.ipAddress.isEmpty();
    }

}
