// Stand-in for the R80D ADK enum com.zaldania.java.types.RSSI_QUALITY_LEVEL (the vendor SDK is not
// served): link quality levels by the lowest RSSI (percent) that reaches them.
package com.zaldania.java.types;

public enum RSSI_QUALITY_LEVEL {
    GOOD(70), FAIR(40), POOR(0);

    private final int rssiCutoff;

    RSSI_QUALITY_LEVEL(int rssiCutoff) {
        this.rssiCutoff = rssiCutoff;
    }

    public int getRssiCutoff() {
        return rssiCutoff;
    }
}
