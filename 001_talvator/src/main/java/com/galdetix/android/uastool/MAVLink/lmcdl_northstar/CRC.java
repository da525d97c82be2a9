/*
 * Accumulates a 16-bit checksum byte by byte, starting from 0xffff, then folds in an extra byte
 * for the two known message ids. Callers start the checksum, update it with each byte, finish it
 * with the message id, then read the low and high bytes.
 */
package com.galdetix.android.uastool.MAVLink.lmcdl_northstar;

import java.util.HashMap;
import java.util.Map;

public class CRC {
    private static final int CRC_INIT_VALUE = 0xffff;

    private int crcValue;

    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS;
    static {
        Map<Integer, Integer> mmap = new HashMap<Integer, Integer>();
        // CRC extra bytes keyed by message id
        mmap.put(156100,238);
        mmap.put(156101,3);

        MAVLINK_MESSAGE_CRCS = mmap;
    }

    public CRC() {
        start_checksum();
    }

    public boolean finish_checksum(int id) {
        // Unknown ids leave the checksum unchanged and return false, so callers can reject the
        // message.
        if (MAVLINK_MESSAGE_CRCS.containsKey(id)) {
            update_checksum(MAVLINK_MESSAGE_CRCS.get(id));
            return true;
        }
        return false;
    }

    public int getLSB() {
        return crcValue & 0xff;
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xff;
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    public void update_checksum(int new_byte) {
        int tmp;
        tmp = (new_byte & 0xff) ^ (crcValue & 0xff);
        // Keeps only the low eight bits so the shifts below stay within sixteen bits.
        tmp = (tmp ^ (tmp << 4)) & 0xff;
        crcValue = ((crcValue >> 8) & 0xff) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0xf);
    }
}
