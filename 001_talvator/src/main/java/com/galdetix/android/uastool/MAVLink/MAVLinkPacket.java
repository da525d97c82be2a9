package com.galdetix.android.uastool.MAVLink;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkPayload;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkRawMessage;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * One MAVLink packet: the header values, the payload, and where it came from or goes to.
 *
 * encodePacket frames it as MAVLink 2 (start byte 0xFD, 24-bit message id, trailing zero bytes of
 * the payload cut off) or MAVLink 1 (0xFE, 8-bit id); {@link Parser} builds packets back from the
 * bytes; unpack turns one into the message class of its id, whichever dialect defines it.
 */
public class MAVLinkPacket implements Serializable {
    private static final long serialVersionUID = 2095947771227815314L;

    public static final int MAVLINK_STX_MAVLINK1 = 0xFE;
    public static final int MAVLINK_STX_MAVLINK2 = 0xFD;
    /** Header bytes after the start byte. */
    public static final int MAVLINK1_HEADER_LEN = 5;
    public static final int MAVLINK2_HEADER_LEN = 9;
    /** MAVLink 2 incompat flag: a 13-byte signature follows the checksum. */
    public static final int MAVLINK_IFLAG_SIGNED = 0x01;
    public static final int MAVLINK_SIGNATURE_BLOCK_LEN = 13;

    public int incompatFlags;
    public int compatFlags;
    /** Sequence number, 0..255. */
    public int seq;
    public int sysid;
    public int compid;
    public int msgid;
    public boolean isMavlink2;
    public MAVLinkPayload payload;

    /** The link channel a received packet belongs to, or the one to send it on; set by the transports. */
    public int transportId;
    /** Remote address a packet came from or goes to (network links only). */
    public InetAddress address;
    /** Remote port a packet came from or goes to (network links only). */
    public int port;

    /**
     * @param payloadLength the payload length of the message (MAVLINK_MSG_LENGTH)
     * @param isMavlink2    MAVLink 2 framing when true, MAVLink 1 otherwise
     */
    public MAVLinkPacket(int payloadLength, boolean isMavlink2) {
        this.isMavlink2 = isMavlink2;
        this.payload = new MAVLinkPayload(payloadLength);
    }

    /**
     * The packet as bytes on the wire, unsigned. A message id above 255 does not fit a MAVLink 1
     * header, so such a packet is always framed as MAVLink 2. A message id that no dialect knows
     * gets a checksum without CRC extra.
     */
    public byte[] encodePacket() {
        boolean v2 = isMavlink2 || msgid > 0xff;
        int length = payload.size();
        if (v2) {
            // MAVLink 2 drops trailing zero bytes, but always keeps the first payload byte.
            while (length > 1 && payload.get(length - 1) == 0) {
                length--;
            }
        }
        byte[] buffer = new byte[1 + (v2 ? MAVLINK2_HEADER_LEN : MAVLINK1_HEADER_LEN) + length + 2];
        int i = 0;
        buffer[i++] = (byte) (v2 ? MAVLINK_STX_MAVLINK2 : MAVLINK_STX_MAVLINK1);
        buffer[i++] = (byte) length;
        if (v2) {
            buffer[i++] = (byte) (incompatFlags & ~MAVLINK_IFLAG_SIGNED);
            buffer[i++] = (byte) compatFlags;
        }
        buffer[i++] = (byte) seq;
        buffer[i++] = (byte) sysid;
        buffer[i++] = (byte) compid;
        buffer[i++] = (byte) msgid;
        if (v2) {
            buffer[i++] = (byte) (msgid >> 8);
            buffer[i++] = (byte) (msgid >> 16);
        }
        for (int j = 0; j < length; j++) {
            buffer[i++] = payload.get(j);
        }
        int crc = MAVLinkCRC.checksum(buffer, 1, i - 1, msgid);
        if (crc < 0) {
            crc = 0xffff;
            for (int j = 1; j < i; j++) {
                crc = MAVLinkCRC.update(crc, buffer[j]);
            }
        }
        buffer[i++] = (byte) crc;
        buffer[i] = (byte) (crc >> 8);
        return buffer;
    }

    /**
     * The message this packet carries, as the class of its id in whichever dialect defines it,
     * or as a {@link MAVLinkRawMessage} for an id without a message class here.
     */
    public MAVLinkMessage unpack() {
        switch (msgid) {
            case 0:
                return new com.galdetix.android.uastool.MAVLink.minimal.msg_heartbeat(this);
            case 1:
                return new com.galdetix.android.uastool.MAVLink.common.msg_sys_status(this);
            case 2:
                return new com.galdetix.android.uastool.MAVLink.common.msg_system_time(this);
            case 4:
                return new com.galdetix.android.uastool.MAVLink.common.msg_ping(this);
            case 8:
                return new com.galdetix.android.uastool.MAVLink.common.msg_link_node_status(this);
            case 11:
                return new com.galdetix.android.uastool.MAVLink.common.msg_set_mode(this);
            case 20:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_request_read(this);
            case 21:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_request_list(this);
            case 22:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_value(this);
            case 23:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_set(this);
            case 24:
                return new com.galdetix.android.uastool.MAVLink.common.msg_gps_raw_int(this);
            case 27:
                return new com.galdetix.android.uastool.MAVLink.common.msg_raw_imu(this);
            case 28:
                return new com.galdetix.android.uastool.MAVLink.common.msg_raw_pressure(this);
            case 30:
                return new com.galdetix.android.uastool.MAVLink.common.msg_attitude(this);
            case 33:
                return new com.galdetix.android.uastool.MAVLink.common.msg_global_position_int(this);
            case 36:
                return new com.galdetix.android.uastool.MAVLink.common.msg_servo_output_raw(this);
            case 39:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_item(this);
            case 40:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_request(this);
            case 41:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_set_current(this);
            case 42:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_current(this);
            case 43:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_request_list(this);
            case 44:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_count(this);
            case 45:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_clear_all(this);
            case 46:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_item_reached(this);
            case 47:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_ack(this);
            case 48:
                return new com.galdetix.android.uastool.MAVLink.common.msg_set_gps_global_origin(this);
            case 49:
                return new com.galdetix.android.uastool.MAVLink.common.msg_gps_global_origin(this);
            case 51:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_request_int(this);
            case 65:
                return new com.galdetix.android.uastool.MAVLink.common.msg_rc_channels(this);
            case 66:
                return new com.galdetix.android.uastool.MAVLink.common.msg_request_data_stream(this);
            case 69:
                return new com.galdetix.android.uastool.MAVLink.common.msg_manual_control(this);
            case 70:
                return new com.galdetix.android.uastool.MAVLink.common.msg_rc_channels_override(this);
            case 73:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int(this);
            case 74:
                return new com.galdetix.android.uastool.MAVLink.common.msg_vfr_hud(this);
            case 75:
                return new com.galdetix.android.uastool.MAVLink.common.msg_command_int(this);
            case 76:
                return new com.galdetix.android.uastool.MAVLink.common.msg_command_long(this);
            case 77:
                return new com.galdetix.android.uastool.MAVLink.common.msg_command_ack(this);
            case 80:
                return new com.galdetix.android.uastool.MAVLink.common.msg_command_cancel(this);
            case 84:
                return new com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_local_ned(this);
            case 86:
                return new com.galdetix.android.uastool.MAVLink.common.msg_set_position_target_global_int(this);
            case 105:
                return new com.galdetix.android.uastool.MAVLink.common.msg_highres_imu(this);
            case 109:
                return new com.galdetix.android.uastool.MAVLink.common.msg_radio_status(this);
            case 110:
                return new com.galdetix.android.uastool.MAVLink.common.msg_file_transfer_protocol(this);
            case 111:
                return new com.galdetix.android.uastool.MAVLink.common.msg_timesync(this);
            case 117:
                return new com.galdetix.android.uastool.MAVLink.common.msg_log_request_list(this);
            case 118:
                return new com.galdetix.android.uastool.MAVLink.common.msg_log_entry(this);
            case 119:
                return new com.galdetix.android.uastool.MAVLink.common.msg_log_request_data(this);
            case 120:
                return new com.galdetix.android.uastool.MAVLink.common.msg_log_data(this);
            case 121:
                return new com.galdetix.android.uastool.MAVLink.common.msg_log_erase(this);
            case 122:
                return new com.galdetix.android.uastool.MAVLink.common.msg_log_request_end(this);
            case 124:
                return new com.galdetix.android.uastool.MAVLink.common.msg_gps2_raw(this);
            case 132:
                return new com.galdetix.android.uastool.MAVLink.common.msg_distance_sensor(this);
            case 133:
                return new com.galdetix.android.uastool.MAVLink.common.msg_terrain_request(this);
            case 134:
                return new com.galdetix.android.uastool.MAVLink.common.msg_terrain_data(this);
            case 135:
                return new com.galdetix.android.uastool.MAVLink.common.msg_terrain_check(this);
            case 140:
                return new com.galdetix.android.uastool.MAVLink.common.msg_actuator_control_target(this);
            case 141:
                return new com.galdetix.android.uastool.MAVLink.common.msg_altitude(this);
            case 144:
                return new com.galdetix.android.uastool.MAVLink.common.msg_follow_target(this);
            case 147:
                return new com.galdetix.android.uastool.MAVLink.common.msg_battery_status(this);
            case 148:
                return new com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version(this);
            case 158:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mount_status(this);
            case 163:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ahrs(this);
            case 173:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_rangefinder(this);
            case 178:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ahrs2(this);
            case 191:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_mag_cal_progress(this);
            case 192:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mag_cal_report(this);
            case 193:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_ekf_status_report(this);
            case 226:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_rpm(this);
            case 241:
                return new com.galdetix.android.uastool.MAVLink.common.msg_vibration(this);
            case 242:
                return new com.galdetix.android.uastool.MAVLink.common.msg_home_position(this);
            case 245:
                return new com.galdetix.android.uastool.MAVLink.common.msg_extended_sys_state(this);
            case 248:
                return new com.galdetix.android.uastool.MAVLink.common.msg_v2_extension(this);
            case 253:
                return new com.galdetix.android.uastool.MAVLink.common.msg_statustext(this);
            case 259:
                return new com.galdetix.android.uastool.MAVLink.common.msg_camera_information(this);
            case 260:
                return new com.galdetix.android.uastool.MAVLink.common.msg_camera_settings(this);
            case 261:
                return new com.galdetix.android.uastool.MAVLink.common.msg_storage_information(this);
            case 262:
                return new com.galdetix.android.uastool.MAVLink.common.msg_camera_capture_status(this);
            case 263:
                return new com.galdetix.android.uastool.MAVLink.common.msg_camera_image_captured(this);
            case 264:
                return new com.galdetix.android.uastool.MAVLink.common.msg_flight_information(this);
            case 265:
                return new com.galdetix.android.uastool.MAVLink.common.msg_mount_orientation(this);
            case 269:
                return new com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information(this);
            case 270:
                return new com.galdetix.android.uastool.MAVLink.common.msg_video_stream_status(this);
            case 271:
                return new com.galdetix.android.uastool.MAVLink.common.msg_camera_fov_status(this);
            case 275:
                return new com.galdetix.android.uastool.MAVLink.common.msg_camera_tracking_image_status(this);
            case 280:
                return new com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_information(this);
            case 281:
                return new com.galdetix.android.uastool.MAVLink.common.msg_gimbal_manager_status(this);
            case 283:
                return new com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_information(this);
            case 285:
                return new com.galdetix.android.uastool.MAVLink.common.msg_gimbal_device_attitude_status(this);
            case 290:
                return new com.galdetix.android.uastool.MAVLink.common.msg_esc_info(this);
            case 300:
                return new com.galdetix.android.uastool.MAVLink.common.msg_protocol_version(this);
            case 320:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_ext_request_read(this);
            case 322:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_ext_value(this);
            case 323:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_ext_set(this);
            case 324:
                return new com.galdetix.android.uastool.MAVLink.common.msg_param_ext_ack(this);
            case 340:
                return new com.galdetix.android.uastool.MAVLink.common.msg_utm_global_position(this);
            case 360:
                return new com.galdetix.android.uastool.MAVLink.common.msg_orbit_execution_status(this);
            case 397:
                return new com.galdetix.android.uastool.MAVLink.common.msg_component_metadata(this);
            case 435:
                return new com.galdetix.android.uastool.MAVLink.common.msg_available_modes(this);
            case 447:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_beacon_position(this);
            case 460:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_radiation_detector_counts(this);
            case 461:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_radiation_detector_spectrum(this);
            case 462:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_radiation_detector_cps(this);
            case 501:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_tracker_detection_2d(this);
            case 600:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_pixel_to_lla_request(this);
            case 601:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_pixel_to_lla_ack(this);
            case 602:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_pixel_to_lla_result(this);
            case 11030:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_esc_telemetry_1_to_4(this);
            case 11031:
                return new com.galdetix.android.uastool.MAVLink.ardupilotmega.msg_esc_telemetry_5_to_8(this);
            case 12900:
                return new com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_basic_id(this);
            case 12903:
                return new com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_self_id(this);
            case 12904:
                return new com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_system(this);
            case 12905:
                return new com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_operator_id(this);
            case 12918:
                return new com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_arm_status(this);
            case 12919:
                return new com.galdetix.android.uastool.MAVLink.common.msg_open_drone_id_system_update(this);
            case 13441:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_control_status_report(this);
            case 13442:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_request_control(this);
            case 13443:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_request_control_ack(this);
            case 13444:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_release_control(this);
            case 13445:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_request_handoff(this);
            case 13666:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_boat_actuator_status(this);
            case 13667:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_boat_engine_status(this);
            case 13672:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_radar_target_track(this);
            case 13680:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_ship_approach_sectors_status(this);
            case 13800:
                return new com.galdetix.android.uastool.MAVLink.auterion.msg_payload_device_status(this);
            case 51000:
                return new com.galdetix.android.uastool.MAVLink.ras_a.msg_poi_report(this);
            case 156000:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_1_telemetry(this);
            case 156001:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_2_telemetry(this);
            case 156002:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_3_telemetry(this);
            case 156003:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_pcka_esc_4_telemetry(this);
            case 156004:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_nav_lights_status(this);
            case 156005:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_extended_battery_status(this);
            case 156006:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_failsafe_status(this);
            case 156007:
                return new com.galdetix.android.uastool.MAVLink.lmpt_autopilot_controls.msg_gps_tampering_status(this);
            case 156025:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_component_ip_settings(this);
            case 156026:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_software_version_information(this);
            case 156027:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_partition_status_info(this);
            case 156028:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_partition_command_packet(this);
            case 156030:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_protected_param_ext_request_list(this);
            case 156033:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_protected_param_ext_ack(this);
            case 156034:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_mavlink_component_serial_number(this);
            case 156035:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_mission_computer_component_test(this);
            case 156037:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_friend_ip_settings(this);
            case 156039:
                return new com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_ip_radio_information(this);
            case 156050:
                return new com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.msg_camera_image_status(this);
            case 156051:
                return new com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.msg_laser_payload_status(this);
            case 156052:
                return new com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.msg_camera_payload_image_starepoint_location(this);
            case 156053:
                return new com.galdetix.android.uastool.MAVLink.lmpt_payload_controls.msg_camera_field_of_view(this);
            case 156100:
                return new com.galdetix.android.uastool.MAVLink.lmcdl_northstar.msg_northstar_estimated_vehicle_position(this);
            case 156101:
                return new com.galdetix.android.uastool.MAVLink.lmcdl_northstar.msg_northstar_indago4_integration_configuration(this);
            case 156125:
                return new com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls.msg_mission_computer_software_process_state(this);
            case 156126:
                return new com.galdetix.android.uastool.MAVLink.lmpt_mission_computer_controls.msg_mission_computer_error_message(this);
            default:
                return new MAVLinkRawMessage(this);
        }
    }
}
