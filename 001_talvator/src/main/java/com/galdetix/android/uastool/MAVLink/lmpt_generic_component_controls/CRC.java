package com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls;

import java.util.HashMap;
import java.util.Map;

/**
 * Accumulates the MAVLink CRC-16 (X.25 style) one byte at a time. finish_checksum then adds the
 * seed byte for the message id.
 */
public class CRC {
    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS = new HashMap<Integer,Integer>();

    private static final int CRC_INIT_VALUE = 0xffff;

    // CRC seed byte for each message id of this dialect
    static {
        // Each value is fed in as one extra byte after the payload. Keys must equal the
        // MAVLINK_MSG_ID constants, or finish_checksum returns false for that id.
        MAVLINK_MESSAGE_CRCS.put(156025, 137);
        MAVLINK_MESSAGE_CRCS.put(156026, 76);
        MAVLINK_MESSAGE_CRCS.put(156027, 231);
        MAVLINK_MESSAGE_CRCS.put(156028, 2);
        MAVLINK_MESSAGE_CRCS.put(156029, 104);
        MAVLINK_MESSAGE_CRCS.put(156030, 169);
        MAVLINK_MESSAGE_CRCS.put(156031, 147);
        MAVLINK_MESSAGE_CRCS.put(156032, 239);
        MAVLINK_MESSAGE_CRCS.put(156033, 118);
        MAVLINK_MESSAGE_CRCS.put(156034, 253);
        MAVLINK_MESSAGE_CRCS.put(156035, 45);
        MAVLINK_MESSAGE_CRCS.put(156036, 86);
        MAVLINK_MESSAGE_CRCS.put(156037, 70);
        MAVLINK_MESSAGE_CRCS.put(156038, 223);
        MAVLINK_MESSAGE_CRCS.put(156039, 209);
    }

    // CRC value
    private int crcValue;

    // constructor
    public CRC() {
        start_checksum();
    }

    // Start an Accumulate CRC with the two-byte seed of 0xffff.
    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    /**
     * For an unknown id this returns false and leaves the CRC unchanged, so the result must not be
     * used.
     */
    public boolean finish_checksum(int msgId) {
        if (MAVLINK_MESSAGE_CRCS.containsKey(msgId)) {
            update_checksum(MAVLINK_MESSAGE_CRCS.get(msgId));
        } else {
            return false;
        }
        return true;
    }

    // Accumulates one byte of data into the CRC
    public void update_checksum(int data) {
        // Only the low 8 bits of data count.
        int new_crc = (data & 0xff) ^ (crcValue & 0xff);
        new_crc ^= (new_crc << 4) & 0xff;
        // Every term fits in 16 bits, so crcValue always stays within 0..0xFFFF. For example,
        // 0x1234 gives LSB 0x34 and MSB 0x12.
        crcValue = ((new_crc >> 4) & 0xf)
                ^ ((crcValue >> 8) & 0xff)
                ^ (new_crc << 8)
                ^ (new_crc << 3);
    }

    // return  the two bytes of CRC, LSB then MSB
    public int getLSB() {
        return crcValue & 0xff;
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xff;
    }
}
