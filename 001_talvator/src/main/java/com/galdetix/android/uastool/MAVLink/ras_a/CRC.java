package com.galdetix.android.uastool.MAVLink.ras_a;

import java.util.HashMap;
import java.util.Map;

/**
 * X.25 checksum with the CRC extra byte of every message of this package. Each extra byte is
 * the MAVLink one: computed from the message name and its fields (type, name, array length)
 * in the wire order that the message class packs them in.
 */
public class CRC {
    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS;
    private static final int CRC_INIT_VALUE = 0xffff;
    private int crcValue;

    static {
        Map<Integer, Integer> crcs = new HashMap<>();
        crcs.put(51000, 91); // POI_REPORT
        MAVLINK_MESSAGE_CRCS = crcs;
    }

    public CRC() {
        start_checksum();
    }

    /**
     * Accumulate the X.25 CRC by adding one char at a time; only the low 8 bits of data are used.
     */
    public void update_checksum(int data) {
        int tmp = (data & 0xff) ^ (crcValue & 0xff);
        tmp ^= (tmp << 4) & 0xff;
        crcValue = ((crcValue >> 8) & 0xff) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0xf);
    }

    /**
     * Folds in the CRC extra byte of msgid. An unknown id returns false and leaves the checksum unchanged.
     */
    public boolean finish_checksum(int msgid) {
        Integer extra = MAVLINK_MESSAGE_CRCS.get(msgid);
        if (extra == null) {
            return false;
        }
        update_checksum(extra);
        return true;
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xff;
    }

    public int getLSB() {
        return crcValue & 0xff;
    }
}
