/*
 * Passes once the bridge reports network setting 1 with a non-empty address that differs from the
 * static one it was given.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitBridgeDhcpIp implements LMSystemTestScreen.Condition {
    final BridgeIpTest test;
    final String expectedIp;

    WaitBridgeDhcpIp(BridgeIpTest test, String expectedIp) {
        this.test = test;
        this.expectedIp = expectedIp;
    }

    @Override
    public boolean check() {
        return this.test.screen.bridgeParams.networkSetting == 1 & !this.test.screen.bridgeParams.ipAddress.equals(expectedIp) & !this.test.screen.bridgeParams.ipAddress.isEmpty();
    }

}
