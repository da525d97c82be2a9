/*
 * Accumulates a 16-bit packet checksum: the constructor or start_checksum resets it,
 * update_checksum folds in one byte at a time, and finish_checksum adds the extra byte stored for
 * the message id. getMSB and getLSB then split the result into its two bytes.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_payload_controls;

import java.util.HashMap;
import java.util.Map;

public class CRC {

    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS;

    static {
        MAVLINK_MESSAGE_CRCS = new HashMap<>();
        MAVLINK_MESSAGE_CRCS.put(156050, 208);
        MAVLINK_MESSAGE_CRCS.put(156051, 58);
        MAVLINK_MESSAGE_CRCS.put(156052, 78);
        MAVLINK_MESSAGE_CRCS.put(156053, 58);
    }
    private int crcValue;
    private static final int CRC_INIT_VALUE = 65535;

    public CRC() {
        start_checksum();
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xff;
    }

    public int getLSB() {
        return crcValue & 0xff;
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    /**
     * Only the low 8 bits of data are used.
     */
    public void update_checksum(int data) {
        int tmp = (data & 0xff) ^ (crcValue & 0xff);
        int mixed = (tmp ^ ((tmp << 4) & 0xff)) & 0xff;
        // Every term stays within 16 bits, so crcValue never exceeds 0xFFFF and needs no final
        // mask.
        crcValue = ((crcValue >> 8) & 0xff) ^ ((mixed << 8) ^ ((mixed << 3) ^ ((mixed >> 4) & 0xf)));
    }

    /**
     * For an id not in the table, crcValue is left unchanged and the method returns false.
     */
    public boolean finish_checksum(int msgid) {
        if (MAVLINK_MESSAGE_CRCS.containsKey(msgid)) {
            update_checksum(MAVLINK_MESSAGE_CRCS.get(msgid));
            return true;
        }
        return false;
    }
}
