package com.galdetix.android.uastool.MAVLink.common;

import java.util.HashMap;
import java.util.Map;

/**
 * X.25 checksum with the CRC extra byte of every message that common.xml defines.
 */
public class CRC {
    private static final Map<Integer, Integer> MAVLINK_MESSAGE_CRCS;
    private static final int CRC_INIT_VALUE = 0xffff;
    private int crcValue;

    static {
        Map<Integer, Integer> crcs = new HashMap<>();
        crcs.put(1, 124); // SYS_STATUS
        crcs.put(2, 137); // SYSTEM_TIME
        crcs.put(4, 237); // PING
        crcs.put(5, 217); // CHANGE_OPERATOR_CONTROL
        crcs.put(6, 104); // CHANGE_OPERATOR_CONTROL_ACK
        crcs.put(7, 119); // AUTH_KEY
        crcs.put(8, 117); // LINK_NODE_STATUS
        crcs.put(11, 89); // SET_MODE
        crcs.put(20, 214); // PARAM_REQUEST_READ
        crcs.put(21, 159); // PARAM_REQUEST_LIST
        crcs.put(22, 220); // PARAM_VALUE
        crcs.put(23, 168); // PARAM_SET
        crcs.put(24, 24); // GPS_RAW_INT
        crcs.put(25, 23); // GPS_STATUS
        crcs.put(26, 170); // SCALED_IMU
        crcs.put(27, 144); // RAW_IMU
        crcs.put(28, 67); // RAW_PRESSURE
        crcs.put(29, 115); // SCALED_PRESSURE
        crcs.put(30, 39); // ATTITUDE
        crcs.put(31, 246); // ATTITUDE_QUATERNION
        crcs.put(32, 185); // LOCAL_POSITION_NED
        crcs.put(33, 104); // GLOBAL_POSITION_INT
        crcs.put(34, 237); // RC_CHANNELS_SCALED
        crcs.put(35, 244); // RC_CHANNELS_RAW
        crcs.put(36, 222); // SERVO_OUTPUT_RAW
        crcs.put(37, 212); // MISSION_REQUEST_PARTIAL_LIST
        crcs.put(38, 9); // MISSION_WRITE_PARTIAL_LIST
        crcs.put(39, 254); // MISSION_ITEM
        crcs.put(40, 230); // MISSION_REQUEST
        crcs.put(41, 28); // MISSION_SET_CURRENT
        crcs.put(42, 28); // MISSION_CURRENT
        crcs.put(43, 132); // MISSION_REQUEST_LIST
        crcs.put(44, 221); // MISSION_COUNT
        crcs.put(45, 232); // MISSION_CLEAR_ALL
        crcs.put(46, 11); // MISSION_ITEM_REACHED
        crcs.put(47, 153); // MISSION_ACK
        crcs.put(48, 41); // SET_GPS_GLOBAL_ORIGIN
        crcs.put(49, 39); // GPS_GLOBAL_ORIGIN
        crcs.put(50, 78); // PARAM_MAP_RC
        crcs.put(51, 196); // MISSION_REQUEST_INT
        crcs.put(54, 15); // SAFETY_SET_ALLOWED_AREA
        crcs.put(55, 3); // SAFETY_ALLOWED_AREA
        crcs.put(61, 167); // ATTITUDE_QUATERNION_COV
        crcs.put(62, 183); // NAV_CONTROLLER_OUTPUT
        crcs.put(63, 119); // GLOBAL_POSITION_INT_COV
        crcs.put(64, 191); // LOCAL_POSITION_NED_COV
        crcs.put(65, 118); // RC_CHANNELS
        crcs.put(66, 148); // REQUEST_DATA_STREAM
        crcs.put(67, 21); // DATA_STREAM
        crcs.put(69, 243); // MANUAL_CONTROL
        crcs.put(70, 124); // RC_CHANNELS_OVERRIDE
        crcs.put(73, 38); // MISSION_ITEM_INT
        crcs.put(74, 20); // VFR_HUD
        crcs.put(75, 158); // COMMAND_INT
        crcs.put(76, 152); // COMMAND_LONG
        crcs.put(77, 143); // COMMAND_ACK
        crcs.put(80, 14); // COMMAND_CANCEL
        crcs.put(81, 106); // MANUAL_SETPOINT
        crcs.put(82, 49); // SET_ATTITUDE_TARGET
        crcs.put(83, 22); // ATTITUDE_TARGET
        crcs.put(84, 143); // SET_POSITION_TARGET_LOCAL_NED
        crcs.put(85, 140); // POSITION_TARGET_LOCAL_NED
        crcs.put(86, 5); // SET_POSITION_TARGET_GLOBAL_INT
        crcs.put(87, 150); // POSITION_TARGET_GLOBAL_INT
        crcs.put(89, 231); // LOCAL_POSITION_NED_SYSTEM_GLOBAL_OFFSET
        crcs.put(90, 183); // HIL_STATE
        crcs.put(91, 63); // HIL_CONTROLS
        crcs.put(92, 54); // HIL_RC_INPUTS_RAW
        crcs.put(93, 47); // HIL_ACTUATOR_CONTROLS
        crcs.put(100, 175); // OPTICAL_FLOW
        crcs.put(101, 102); // GLOBAL_VISION_POSITION_ESTIMATE
        crcs.put(102, 158); // VISION_POSITION_ESTIMATE
        crcs.put(103, 208); // VISION_SPEED_ESTIMATE
        crcs.put(104, 56); // VICON_POSITION_ESTIMATE
        crcs.put(105, 93); // HIGHRES_IMU
        crcs.put(106, 138); // OPTICAL_FLOW_RAD
        crcs.put(107, 108); // HIL_SENSOR
        crcs.put(108, 32); // SIM_STATE
        crcs.put(109, 185); // RADIO_STATUS
        crcs.put(110, 84); // FILE_TRANSFER_PROTOCOL
        crcs.put(111, 34); // TIMESYNC
        crcs.put(112, 174); // CAMERA_TRIGGER
        crcs.put(113, 124); // HIL_GPS
        crcs.put(114, 237); // HIL_OPTICAL_FLOW
        crcs.put(115, 4); // HIL_STATE_QUATERNION
        crcs.put(116, 76); // SCALED_IMU2
        crcs.put(117, 128); // LOG_REQUEST_LIST
        crcs.put(118, 56); // LOG_ENTRY
        crcs.put(119, 116); // LOG_REQUEST_DATA
        crcs.put(120, 134); // LOG_DATA
        crcs.put(121, 237); // LOG_ERASE
        crcs.put(122, 203); // LOG_REQUEST_END
        crcs.put(123, 250); // GPS_INJECT_DATA
        crcs.put(124, 87); // GPS2_RAW
        crcs.put(125, 203); // POWER_STATUS
        crcs.put(126, 220); // SERIAL_CONTROL
        crcs.put(127, 25); // GPS_RTK
        crcs.put(128, 226); // GPS2_RTK
        crcs.put(129, 46); // SCALED_IMU3
        crcs.put(130, 29); // DATA_TRANSMISSION_HANDSHAKE
        crcs.put(131, 223); // ENCAPSULATED_DATA
        crcs.put(132, 85); // DISTANCE_SENSOR
        crcs.put(133, 6); // TERRAIN_REQUEST
        crcs.put(134, 229); // TERRAIN_DATA
        crcs.put(135, 203); // TERRAIN_CHECK
        crcs.put(136, 1); // TERRAIN_REPORT
        crcs.put(137, 195); // SCALED_PRESSURE2
        crcs.put(138, 109); // ATT_POS_MOCAP
        crcs.put(139, 168); // SET_ACTUATOR_CONTROL_TARGET
        crcs.put(140, 181); // ACTUATOR_CONTROL_TARGET
        crcs.put(141, 47); // ALTITUDE
        crcs.put(142, 72); // RESOURCE_REQUEST
        crcs.put(143, 131); // SCALED_PRESSURE3
        crcs.put(144, 127); // FOLLOW_TARGET
        crcs.put(146, 103); // CONTROL_SYSTEM_STATE
        crcs.put(147, 154); // BATTERY_STATUS
        crcs.put(148, 178); // AUTOPILOT_VERSION
        crcs.put(149, 200); // LANDING_TARGET
        crcs.put(162, 189); // FENCE_STATUS
        crcs.put(192, 36); // MAG_CAL_REPORT
        crcs.put(225, 208); // EFI_STATUS
        crcs.put(230, 163); // ESTIMATOR_STATUS
        crcs.put(231, 105); // WIND_COV
        crcs.put(232, 151); // GPS_INPUT
        crcs.put(233, 35); // GPS_RTCM_DATA
        crcs.put(234, 150); // HIGH_LATENCY
        crcs.put(235, 179); // HIGH_LATENCY2
        crcs.put(241, 90); // VIBRATION
        crcs.put(242, 104); // HOME_POSITION
        crcs.put(243, 85); // SET_HOME_POSITION
        crcs.put(244, 95); // MESSAGE_INTERVAL
        crcs.put(245, 130); // EXTENDED_SYS_STATE
        crcs.put(246, 184); // ADSB_VEHICLE
        crcs.put(247, 81); // COLLISION
        crcs.put(248, 8); // V2_EXTENSION
        crcs.put(249, 204); // MEMORY_VECT
        crcs.put(250, 49); // DEBUG_VECT
        crcs.put(251, 170); // NAMED_VALUE_FLOAT
        crcs.put(252, 44); // NAMED_VALUE_INT
        crcs.put(253, 83); // STATUSTEXT
        crcs.put(254, 46); // DEBUG
        crcs.put(256, 71); // SETUP_SIGNING
        crcs.put(257, 131); // BUTTON_CHANGE
        crcs.put(258, 187); // PLAY_TUNE
        crcs.put(259, 92); // CAMERA_INFORMATION
        crcs.put(260, 146); // CAMERA_SETTINGS
        crcs.put(261, 179); // STORAGE_INFORMATION
        crcs.put(262, 12); // CAMERA_CAPTURE_STATUS
        crcs.put(263, 133); // CAMERA_IMAGE_CAPTURED
        crcs.put(264, 49); // FLIGHT_INFORMATION
        crcs.put(265, 26); // MOUNT_ORIENTATION
        crcs.put(266, 193); // LOGGING_DATA
        crcs.put(267, 35); // LOGGING_DATA_ACKED
        crcs.put(268, 14); // LOGGING_ACK
        crcs.put(269, 109); // VIDEO_STREAM_INFORMATION
        crcs.put(270, 59); // VIDEO_STREAM_STATUS
        crcs.put(271, 22); // CAMERA_FOV_STATUS
        crcs.put(275, 126); // CAMERA_TRACKING_IMAGE_STATUS
        crcs.put(276, 18); // CAMERA_TRACKING_GEO_STATUS
        crcs.put(277, 62); // CAMERA_THERMAL_RANGE
        crcs.put(280, 70); // GIMBAL_MANAGER_INFORMATION
        crcs.put(281, 48); // GIMBAL_MANAGER_STATUS
        crcs.put(282, 123); // GIMBAL_MANAGER_SET_ATTITUDE
        crcs.put(283, 74); // GIMBAL_DEVICE_INFORMATION
        crcs.put(284, 99); // GIMBAL_DEVICE_SET_ATTITUDE
        crcs.put(285, 137); // GIMBAL_DEVICE_ATTITUDE_STATUS
        crcs.put(286, 210); // AUTOPILOT_STATE_FOR_GIMBAL_DEVICE
        crcs.put(287, 1); // GIMBAL_MANAGER_SET_PITCHYAW
        crcs.put(288, 20); // GIMBAL_MANAGER_SET_MANUAL_CONTROL
        crcs.put(290, 251); // ESC_INFO
        crcs.put(291, 10); // ESC_STATUS
        crcs.put(295, 234); // AIRSPEED
        crcs.put(296, 158); // GLOBAL_POSITION_SENSOR
        crcs.put(299, 19); // WIFI_CONFIG_AP
        crcs.put(300, 217); // PROTOCOL_VERSION
        crcs.put(301, 243); // AIS_VESSEL
        crcs.put(310, 28); // UAVCAN_NODE_STATUS
        crcs.put(311, 95); // UAVCAN_NODE_INFO
        crcs.put(320, 243); // PARAM_EXT_REQUEST_READ
        crcs.put(321, 88); // PARAM_EXT_REQUEST_LIST
        crcs.put(322, 243); // PARAM_EXT_VALUE
        crcs.put(323, 78); // PARAM_EXT_SET
        crcs.put(324, 132); // PARAM_EXT_ACK
        crcs.put(330, 23); // OBSTACLE_DISTANCE
        crcs.put(331, 91); // ODOMETRY
        crcs.put(332, 236); // TRAJECTORY_REPRESENTATION_WAYPOINTS
        crcs.put(333, 231); // TRAJECTORY_REPRESENTATION_BEZIER
        crcs.put(334, 72); // CELLULAR_STATUS
        crcs.put(335, 225); // ISBD_LINK_STATUS
        crcs.put(336, 245); // CELLULAR_CONFIG
        crcs.put(339, 199); // RAW_RPM
        crcs.put(340, 99); // UTM_GLOBAL_POSITION
        crcs.put(350, 232); // DEBUG_FLOAT_ARRAY
        crcs.put(360, 11); // ORBIT_EXECUTION_STATUS
        crcs.put(361, 93); // FIGURE_EIGHT_EXECUTION_STATUS
        crcs.put(370, 75); // SMART_BATTERY_INFO
        crcs.put(371, 10); // FUEL_STATUS
        crcs.put(373, 117); // GENERATOR_STATUS
        crcs.put(375, 251); // ACTUATOR_OUTPUT_STATUS
        crcs.put(376, 199); // RELAY_STATUS
        crcs.put(385, 147); // TUNNEL
        crcs.put(386, 132); // CAN_FRAME
        crcs.put(387, 4); // CANFD_FRAME
        crcs.put(388, 8); // CAN_FILTER_MODIFY
        crcs.put(390, 156); // ONBOARD_COMPUTER_STATUS
        crcs.put(395, 0); // COMPONENT_INFORMATION
        crcs.put(396, 50); // COMPONENT_INFORMATION_BASIC
        crcs.put(397, 182); // COMPONENT_METADATA
        crcs.put(400, 110); // PLAY_TUNE_V2
        crcs.put(401, 183); // SUPPORTED_TUNES
        crcs.put(435, 134); // AVAILABLE_MODES
        crcs.put(436, 193); // CURRENT_MODE
        crcs.put(437, 30); // AVAILABLE_MODES_MONITOR
        crcs.put(440, 66); // ILLUMINATOR_STATUS
        crcs.put(9000, 113); // WHEEL_DISTANCE
        crcs.put(9005, 117); // WINCH_STATUS
        crcs.put(12900, 114); // OPEN_DRONE_ID_BASIC_ID
        crcs.put(12901, 254); // OPEN_DRONE_ID_LOCATION
        crcs.put(12902, 140); // OPEN_DRONE_ID_AUTHENTICATION
        crcs.put(12903, 249); // OPEN_DRONE_ID_SELF_ID
        crcs.put(12904, 77); // OPEN_DRONE_ID_SYSTEM
        crcs.put(12905, 49); // OPEN_DRONE_ID_OPERATOR_ID
        crcs.put(12915, 94); // OPEN_DRONE_ID_MESSAGE_PACK
        crcs.put(12918, 139); // OPEN_DRONE_ID_ARM_STATUS
        crcs.put(12919, 7); // OPEN_DRONE_ID_SYSTEM_UPDATE
        crcs.put(12920, 20); // HYGROMETER_SENSOR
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
