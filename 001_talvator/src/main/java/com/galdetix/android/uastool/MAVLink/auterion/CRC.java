package com.galdetix.android.uastool.MAVLink.auterion;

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
        crcs.put(447, 101); // BEACON_POSITION
        crcs.put(460, 228); // RADIATION_DETECTOR_COUNTS
        crcs.put(461, 235); // RADIATION_DETECTOR_SPECTRUM
        crcs.put(462, 193); // RADIATION_DETECTOR_CPS
        crcs.put(501, 178); // TRACKER_DETECTION_2D
        crcs.put(600, 239); // PIXEL_TO_LLA_REQUEST
        crcs.put(601, 190); // PIXEL_TO_LLA_ACK
        crcs.put(602, 202); // PIXEL_TO_LLA_RESULT
        crcs.put(13441, 21); // CONTROL_STATUS_REPORT
        crcs.put(13442, 172); // REQUEST_CONTROL
        crcs.put(13443, 131); // REQUEST_CONTROL_ACK
        crcs.put(13444, 235); // RELEASE_CONTROL
        crcs.put(13445, 195); // REQUEST_HANDOFF
        crcs.put(13666, 246); // BOAT_ACTUATOR_STATUS
        crcs.put(13667, 208); // BOAT_ENGINE_STATUS
        crcs.put(13672, 130); // RADAR_TARGET_TRACK
        crcs.put(13680, 38); // SHIP_APPROACH_SECTORS_STATUS
        crcs.put(13800, 90); // PAYLOAD_DEVICE_STATUS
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
