/*
 * Computes a running 16-bit checksum one byte at a time for message ids 156000 to 156007. The
 * value starts at 0xFFFF on construction or start_checksum, each update_checksum folds in the low
 * 8 bits of its argument, finish_checksum mixes in a table byte chosen by message id, and getLSB
 * and getMSB split the result.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls;

import java.util.HashMap;
import java.util.Map;

public class CRC {

    /**
     * Keyed by message id; an id missing from the table makes finish_checksum return false and
     * leaves crcValue unchanged.
     */
    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS;
    private static final int CRC_INIT_VALUE = 0xFFFF;
    private int crcValue;

    static {

        MAVLINK_MESSAGE_CRCS = new HashMap<>();
        MAVLINK_MESSAGE_CRCS.put(156000, 109); //0x6D
        MAVLINK_MESSAGE_CRCS.put(156001, 74); //0x4A
        MAVLINK_MESSAGE_CRCS.put(156002, 160); //0xA0
        MAVLINK_MESSAGE_CRCS.put(156003, 4); //0x04
        MAVLINK_MESSAGE_CRCS.put(156004, 209); //0xD1
        MAVLINK_MESSAGE_CRCS.put(156005, 12); //0x0C
        MAVLINK_MESSAGE_CRCS.put(156006, 21); //0x15
        MAVLINK_MESSAGE_CRCS.put(156007, 179); //0xB3
    }

    public CRC() {
        start_checksum();
    }

    public boolean finish_checksum(int messageType) {
        if (MAVLINK_MESSAGE_CRCS.containsKey(messageType)) {
            update_checksum(MAVLINK_MESSAGE_CRCS.get(messageType));
            return true;
        } else {
            return false;
        }
    }

    /**
     * For crcValue 0x1234 this gives 0x34 and getMSB gives 0x12; update_checksum keeps the value
     * within 16 bits, so nothing is lost.
     */
    public int getLSB() {
        return crcValue & 0xFF;
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xFF;
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    // CRC-16/MCRF4XX (X.25) accumulation of one byte
    public void update_checksum(int data) {
        int temp;
        temp = (data & 0xff) ^ (crcValue & 0xff);
        temp ^= temp << 4 & 0xff;
        crcValue = (crcValue >> 8 & 0xFF) ^ (temp << 8) ^ (temp << 3) ^ (temp >> 4 & 0xF);
    }

}
