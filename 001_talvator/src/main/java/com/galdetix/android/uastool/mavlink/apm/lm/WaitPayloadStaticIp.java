/*
 * Passes once the payload reports network setting 0 and exactly the expected static address; the
 * empty address left by reset fails.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadStaticIp implements LMSystemTestScreen.Condition {
    final PayloadIpTest test;
    final String expectedIp;

    WaitPayloadStaticIp(PayloadIpTest test, String expectedIp) {
        this.test = test;
        this.expectedIp = expectedIp;
    }

    @Override
    public boolean check() {
        return this.test.screen.payloadParams.networkSetting == 0 & this.test.screen.payloadParams.ipAddress.equals(expectedIp);
    }

}
