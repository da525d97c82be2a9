package com.galdetix.android.uastool.MAVLink.ardupilotmega;

import java.util.HashMap;
import java.util.Map;

/**
 * X.25 checksum with the CRC extra byte of every message that ardupilotmega.xml defines.
 */
public class CRC {
    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS;
    private static final int CRC_INIT_VALUE = 0xffff;
    private int crcValue;

    static {
        Map<Integer, Integer> crcs = new HashMap<>();
        crcs.put(150, 134); // SENSOR_OFFSETS
        crcs.put(151, 219); // SET_MAG_OFFSETS
        crcs.put(152, 208); // MEMINFO
        crcs.put(153, 188); // AP_ADC
        crcs.put(154, 84); // DIGICAM_CONFIGURE
        crcs.put(155, 22); // DIGICAM_CONTROL
        crcs.put(156, 19); // MOUNT_CONFIGURE
        crcs.put(157, 21); // MOUNT_CONTROL
        crcs.put(158, 134); // MOUNT_STATUS
        crcs.put(160, 78); // FENCE_POINT
        crcs.put(161, 68); // FENCE_FETCH_POINT
        crcs.put(163, 127); // AHRS
        crcs.put(164, 154); // SIMSTATE
        crcs.put(165, 21); // HWSTATUS
        crcs.put(166, 21); // RADIO
        crcs.put(167, 144); // LIMITS_STATUS
        crcs.put(168, 1); // WIND
        crcs.put(169, 234); // DATA16
        crcs.put(170, 73); // DATA32
        crcs.put(171, 181); // DATA64
        crcs.put(172, 22); // DATA96
        crcs.put(173, 83); // RANGEFINDER
        crcs.put(174, 167); // AIRSPEED_AUTOCAL
        crcs.put(175, 138); // RALLY_POINT
        crcs.put(176, 234); // RALLY_FETCH_POINT
        crcs.put(177, 240); // COMPASSMOT_STATUS
        crcs.put(178, 47); // AHRS2
        crcs.put(179, 189); // CAMERA_STATUS
        crcs.put(180, 52); // CAMERA_FEEDBACK
        crcs.put(181, 174); // BATTERY2
        crcs.put(182, 229); // AHRS3
        crcs.put(183, 85); // AUTOPILOT_VERSION_REQUEST
        crcs.put(184, 159); // REMOTE_LOG_DATA_BLOCK
        crcs.put(185, 186); // REMOTE_LOG_BLOCK_STATUS
        crcs.put(186, 72); // LED_CONTROL
        crcs.put(191, 92); // MAG_CAL_PROGRESS
        crcs.put(193, 71); // EKF_STATUS_REPORT
        crcs.put(194, 98); // PID_TUNING
        crcs.put(195, 120); // DEEPSTALL
        crcs.put(200, 134); // GIMBAL_REPORT
        crcs.put(201, 205); // GIMBAL_CONTROL
        crcs.put(214, 69); // GIMBAL_TORQUE_CMD_REPORT
        crcs.put(215, 101); // GOPRO_HEARTBEAT
        crcs.put(216, 50); // GOPRO_GET_REQUEST
        crcs.put(217, 202); // GOPRO_GET_RESPONSE
        crcs.put(218, 17); // GOPRO_SET_REQUEST
        crcs.put(219, 162); // GOPRO_SET_RESPONSE
        crcs.put(226, 207); // RPM
        crcs.put(11000, 134); // DEVICE_OP_READ
        crcs.put(11001, 15); // DEVICE_OP_READ_REPLY
        crcs.put(11002, 234); // DEVICE_OP_WRITE
        crcs.put(11003, 64); // DEVICE_OP_WRITE_REPLY
        crcs.put(11004, 11); // SECURE_COMMAND
        crcs.put(11005, 93); // SECURE_COMMAND_REPLY
        crcs.put(11010, 46); // ADAP_TUNING
        crcs.put(11011, 106); // VISION_POSITION_DELTA
        crcs.put(11020, 205); // AOA_SSA
        crcs.put(11030, 144); // ESC_TELEMETRY_1_TO_4
        crcs.put(11031, 133); // ESC_TELEMETRY_5_TO_8
        crcs.put(11032, 85); // ESC_TELEMETRY_9_TO_12
        crcs.put(11033, 195); // OSD_PARAM_CONFIG
        crcs.put(11034, 79); // OSD_PARAM_CONFIG_REPLY
        crcs.put(11035, 128); // OSD_PARAM_SHOW_CONFIG
        crcs.put(11036, 177); // OSD_PARAM_SHOW_CONFIG_REPLY
        crcs.put(11037, 130); // OBSTACLE_DISTANCE_3D
        crcs.put(11038, 47); // WATER_DEPTH
        crcs.put(11039, 142); // MCU_STATUS
        crcs.put(11040, 132); // ESC_TELEMETRY_13_TO_16
        crcs.put(11041, 208); // ESC_TELEMETRY_17_TO_20
        crcs.put(11042, 201); // ESC_TELEMETRY_21_TO_24
        crcs.put(11043, 193); // ESC_TELEMETRY_25_TO_28
        crcs.put(11044, 189); // ESC_TELEMETRY_29_TO_32
        crcs.put(11060, 162); // NAMED_VALUE_STRING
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
