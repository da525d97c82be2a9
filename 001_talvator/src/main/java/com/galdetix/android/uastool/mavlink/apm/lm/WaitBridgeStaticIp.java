/*
 * Passes once the bridge reports network setting 0 and exactly the expected static address; the
 * empty address left by reset fails.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitBridgeStaticIp implements LMSystemTestScreen.Condition {
    final BridgeIpTest test;
    final String expectedIp;

    WaitBridgeStaticIp(BridgeIpTest test, String expectedIp) {
        this.test = test;
        this.expectedIp = expectedIp;
    }

    @Override
    public boolean check() {
        return this.test.screen.bridgeParams.networkSetting == 0 & this.test.screen.bridgeParams.ipAddress.equals(expectedIp);
    }

}
