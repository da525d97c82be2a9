package com.galdetix.android.uastool.MAVLink;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The frame checksum of MAVLink 1 and 2 across every dialect package: X.25 CRC over the frame
 * after its start byte, then the message's CRC extra byte, which the dialect that defines the
 * message lists in its CRC class.
 */
public final class MAVLinkCRC {
    private static final int CRC_INIT_VALUE = 0xffff;

    /** Maps update(CRC_INIT_VALUE, e) back to e for every byte e. */
    private static final Map<Integer, Integer> FRESH_TO_EXTRA = new ConcurrentHashMap<>();
    /** CRC extra bytes found so far, by message id. */
    private static final Map<Integer, Integer> EXTRAS = new ConcurrentHashMap<>();

    static {
        for (int e = 0; e < 256; e++) {
            FRESH_TO_EXTRA.put(update(CRC_INIT_VALUE, e), e);
        }
    }

    private MAVLinkCRC() {
    }

    /** Folds the low 8 bits of data into crc. */
    public static int update(int crc, int data) {
        int tmp = (data & 0xff) ^ (crc & 0xff);
        tmp ^= (tmp << 4) & 0xff;
        return (((crc >> 8) & 0xff) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0xf)) & 0xffff;
    }

    /**
     * The checksum of length bytes of buf from offset, with the CRC extra of msgid folded in last,
     * or -1 when no dialect knows msgid.
     */
    public static int checksum(byte[] buf, int offset, int length, int msgid) {
        int extra = crcExtra(msgid);
        if (extra < 0) {
            return -1;
        }
        int crc = CRC_INIT_VALUE;
        for (int i = offset; i < offset + length; i++) {
            crc = update(crc, buf[i]);
        }
        return update(crc, extra);
    }

    /**
     * The CRC extra byte of msgid, or -1 when no dialect defines it. The first dialect that knows
     * the id wins, in the order of {@link #foldedExtra}.
     */
    public static int crcExtra(int msgid) {
        Integer known = EXTRAS.get(msgid);
        if (known != null) {
            return known;
        }
        int folded = foldedExtra(msgid);
        if (folded < 0) {
            return -1;
        }
        int extra = FRESH_TO_EXTRA.get(folded);
        EXTRAS.put(msgid, extra);
        return extra;
    }

    /**
     * A dialect CRC class shows its extra byte only folded into a checksum: a fresh one finished
     * with msgid holds update(CRC_INIT_VALUE, extra), which FRESH_TO_EXTRA turns back into the
     * byte. Returns -1 when no dialect lists msgid.
     */
    private static int foldedExtra(int msgid) {
        com.galdetix.android.uastool.MAVLink.minimal.CRC minimal = new com.galdetix.android.uastool.MAVLink.minimal.CRC();
        if (minimal.finish_checksum(msgid)) return minimal.getMSB() << 8 | minimal.getLSB();
        com.galdetix.android.uastool.MAVLink.standard.CRC standard = new com.galdetix.android.uastool.MAVLink.standard.CRC();
        if (standard.finish_checksum(msgid)) return standard.getMSB() << 8 | standard.getLSB();
        com.galdetix.android.uastool.MAVLink.common.CRC common = new com.galdetix.android.uastool.MAVLink.common.CRC();
        if (common.finish_checksum(msgid)) return common.getMSB() << 8 | common.getLSB();
        com.galdetix.android.uastool.MAVLink.ardupilotmega.CRC apm = new com.galdetix.android.uastool.MAVLink.ardupilotmega.CRC();
        if (apm.finish_checksum(msgid)) return apm.getMSB() << 8 | apm.getLSB();
        com.galdetix.android.uastool.MAVLink.auterion.CRC auterion = new com.galdetix.android.uastool.MAVLink.auterion.CRC();
        if (auterion.finish_checksum(msgid)) return auterion.getMSB() << 8 | auterion.getLSB();
        com.galdetix.android.uastool.MAVLink.ras_a.CRC rasA = new com.galdetix.android.uastool.MAVLink.ras_a.CRC();
        if (rasA.finish_checksum(msgid)) return rasA.getMSB() << 8 | rasA.getLSB();
        com.galdetix.android.uastool.MAVLink.lmcdl_northstar.CRC northstar = new com.galdetix.android.uastool.MAVLink.lmcdl_northstar.CRC();
        if (northstar.finish_checksum(msgid)) return northstar.getMSB() << 8 | northstar.getLSB();
        com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.CRC autopilot = new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.CRC();
        if (autopilot.finish_checksum(msgid)) return autopilot.getMSB() << 8 | autopilot.getLSB();
        com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.CRC component = new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.CRC();
        if (component.finish_checksum(msgid)) return component.getMSB() << 8 | component.getLSB();
        com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls.CRC missionComputer = new com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls.CRC();
        if (missionComputer.finish_checksum(msgid)) return missionComputer.getMSB() << 8 | missionComputer.getLSB();
        com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.CRC payload = new com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.CRC();
        if (payload.finish_checksum(msgid)) return payload.getMSB() << 8 | payload.getLSB();
        return -1;
    }
}
