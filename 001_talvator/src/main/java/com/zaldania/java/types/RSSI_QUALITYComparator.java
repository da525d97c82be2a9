package com.zaldania.java.types;

import java.util.Comparator;

/**
 * Orders quality levels by descending RSSI cutoff.
 */
class RSSI_QUALITYComparator implements Comparator<RSSI_QUALITY_LEVEL> {
    @Override
    public int compare(RSSI_QUALITY_LEVEL d1, RSSI_QUALITY_LEVEL d2) {
        // Higher cutoff sorts first: d1 = 70, d2 = 40 gives 40 - 70 = -30.
        return d2.getRssiCutoff() - d1.getRssiCutoff();
    }
}
