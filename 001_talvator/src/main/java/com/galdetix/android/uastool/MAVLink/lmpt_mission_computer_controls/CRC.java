/*
 * Computes the 16-bit MAVLink frame checksum one byte at a time and adds a per-message extra byte
 * for the two message ids it knows. A caller constructs the object or calls start_checksum, feeds
 * each byte through update_checksum, calls finish_checksum with the message id, and then reads the
 * result with getLSB and getMSB.
 */
package com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls;

import java.util.HashMap;
import java.util.Map;

public class CRC {
	

        private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS = new HashMap<>();

        static {
            MAVLINK_MESSAGE_CRCS.put(156125, 24);
            MAVLINK_MESSAGE_CRCS.put(156126, 135);
        }

        private static final int CRC_INIT_VALUE = 0xFFFF;
        private int crcValue;

        /**
         * Constructor, initialises the checksum
         */
        public CRC() {
            start_checksum();
        }

        /**
         * Adds the CRC extra byte of the given message id, if it is known
         */
        public boolean finish_checksum(int p_msgId) {
            // For any id other than 156125 or 156126 it returns false and leaves the checksum
            // unchanged.
            if (MAVLINK_MESSAGE_CRCS.containsKey(p_msgId)) {
                update_checksum(MAVLINK_MESSAGE_CRCS.get(p_msgId));
                return true;
            }
            return false;

        }

        public int getLSB() {
            return (crcValue) & 0xFF;
        }

        public int getMSB() {
            return (crcValue >> 8) & 0xFF;
        }

        public void start_checksum() {
            // Must be called again before reusing the object for another frame.
            crcValue = CRC_INIT_VALUE;
        }

        /**
         * Accumulates one byte into the CRC-16/MCRF4XX checksum
         */
        public void update_checksum(int data) {
            int tmp = (data & 0xFF) ^ (crcValue & 0xFF);
            tmp = tmp ^ ((tmp << 4) & 0xFF);
            crcValue = (((crcValue >> 8) & 0xFF) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0xF));

        }

}
