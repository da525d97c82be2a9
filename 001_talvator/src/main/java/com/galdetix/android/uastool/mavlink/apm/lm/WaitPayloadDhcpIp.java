/*
 * Passes once the payload reports network setting 1 with a non-empty address that differs from the
 * static one it was given.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

class WaitPayloadDhcpIp implements LMSystemTestScreen.Condition {
    final PayloadIpTest test;
    final String expectedIp;

    WaitPayloadDhcpIp(PayloadIpTest test, String expectedIp) {
        this.test = test;
        this.expectedIp = expectedIp;
    }

    @Override
    public boolean check() {
        return this.test.screen.payloadParams.networkSetting == 1 & !this.test.screen.payloadParams.ipAddress.equals(expectedIp) & !this.test.screen.payloadParams.ipAddress.isEmpty();
    }

}
