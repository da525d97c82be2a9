/*
 * Passes once the mission computer reports network setting 0 and exactly the expected static
 * address.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitStaticIp implements LMSystemTestScreen.Condition {
    final McIpTest test;
    final String expectedIp;

    WaitStaticIp(McIpTest test, String expectedIp) {
        this.test = test;
        this.expectedIp = expectedIp;
    }

    @Override
    public boolean check() {
        return this.test.screen.mcParams.networkSetting == 0 & this.test.screen.mcParams.ipAddress.equals(expectedIp);
    }

}
