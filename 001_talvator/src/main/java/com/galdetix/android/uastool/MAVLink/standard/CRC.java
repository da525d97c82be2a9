/*
 * Computes a 16-bit running checksum over message bytes. start_checksum, which the constructor
 * also calls, seeds 0xFFFF, and update_checksum folds in one byte per call. finish_checksum then
 * adds a per-message-id byte from a static table, and getLSB and getMSB split the result.
 */
package com.galdetix.android.uastool.MAVLink.standard;

import java.util.HashMap;
import java.util.Map;

public class CRC {
    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS;
    private static final int CRC_INIT_VALUE = 65535;
    private int crcValue;

    public int getLSB() {
        return crcValue & 0xFF;
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xFF;
    }

    static {
        MAVLINK_MESSAGE_CRCS = new HashMap<>();
        MAVLINK_MESSAGE_CRCS.put(0,50);
    }

    public CRC() {
        start_checksum();
    }

    /**
     * Returns false and leaves the value unchanged when msgid is not in the table, and only id 0
     * is mapped.
     */
    public boolean finish_checksum(int msgid)
    {
        if (MAVLINK_MESSAGE_CRCS.containsKey(msgid)) {
            update_checksum(MAVLINK_MESSAGE_CRCS.get(msgid));
            return true;
        }
        return false;
    }

    public void start_checksum() {
        this.crcValue = CRC_INIT_VALUE;
    }

    public void update_checksum (int data)
    {
        int tmp;
        tmp = (data & 0xFF) ^ (this.crcValue & 0xFF);
        tmp ^= (tmp << 4) & 0xFF;
        this.crcValue=(((this.crcValue >> 8) & 0xFF) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0x0F));
    }
}
