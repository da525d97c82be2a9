package com.galdetix.android.uastool.plugin;

/**
 * Resource IDs used by the plugin.
 */
public final class PluginResources {

    // <editor-fold defaultstate="collapsed" desc="String references">
    public static final class StringIds {
        /**
         * Every value in this class is an Android resource ID packed as 0xPPTTEEEE: the package
         * byte, then the type byte, then the entry index. For example, 2131821401 is 0x7F110359,
         * so package 0x7F, type 0x11 and entry 0x0359. The last field here, 2131821953, is
         * 0x7F110581. Because the values only ascend, every ID in this class shares the 0x7F11
         * prefix and differs only in the entry index. The fields are public static but not final,
         * so they are not compile-time constants. Java therefore reads them at run time instead of
         * inlining them, and they cannot be used as case labels in a switch statement. Any code
         * may reassign a field, and the change is seen by every reader in the process. Each value
         * has to agree with the resource table packaged alongside the plugin. If an ID is not in
         * that table, Resources.getString throws Resources.NotFoundException. If it matches a
         * different entry, the wrong text is shown and nothing fails.
         */
        public static int horiz_avoidance_msg = 2131821401;
        public static int ignore = 2131821403;
        public static int ignore_and_run = 2131821404;
        public static int imagery_interval_seconds = 2131821405;
        public static int import_kmz_title = 2131821406;
        public static int import_uas_settings = 2131821407;
        public static int import_uas_settings_message = 2131821408;
        public static int imu_calibrated_successfully = 2131821409;
        public static int imu_calibration_failed = 2131821410;
        public static int imu_calibration_failed_no_uas = 2131821411;
        public static int imu_calibration_failed_unknown = 2131821412;
        public static int imu_calibration_reboot_aircraft = 2131821413;
        public static int imu_calibration_reboot_required = 2131821414;
        public static int in = 2131821415;
        public static int in_button_5d_action = 2131821416;
        public static int incoming_cot_tcp_port = 2131821417;
        public static int incoming_cot_udp_port = 2131821418;
        public static int indago_connection_type = 2131821419;
        public static int indago_health = 2131821420;
        public static int indago_ip_address = 2131821421;
        public static int indago_platform_settings = 2131821422;
        public static int indago_unicast_message = 2131821423;
        public static int install_dted = 2131821424;
        public static int install_or_update_support_apps = 2131821425;
        public static int invalid_hostname_or_ip = 2131821426;
        public static int invalid_ip_or_port = 2131821427;
        public static int ip = 2131821428;
        /**
         * The IDs are not contiguous: this one is two past the previous field's 2131821428. An ID
         * must never be computed by adding an offset to a neighbouring field; read the field
         * itself.
         */
        public static int joystick_btns_not_imp_for_platform = 2131821430;
        public static int joystick_mode_mismatch = 2131821431;
        public static int joystick_mode_mismatch_msg = 2131821432;
        public static int joystick_settings = 2131821433;
        public static int joystick_virtual_types_buttons = 2131821434;
        public static int joystick_virtual_types_dual_sticks = 2131821435;
        public static int kill_switch = 2131821436;
        public static int kill_switch_msg = 2131821437;
        public static int labels = 2131821438;
        public static int land_now = 2131821439;
        public static int land_now_batt_pct = 2131821440;
        public static int landing_protection = 2131821441;
        public static int landing_protection_msg = 2131821442;
        public static int laser_firing = 2131821443;
        public static int laser_lock_altitude = 2131821444;
        public static int laser_lock_comms = 2131821445;
        public static int laser_lock_flying = 2131821446;
        public static int laser_lock_none = 2131821447;
        public static int laser_lock_password = 2131821448;
        public static int laser_lock_pitch = 2131821449;
        public static int laser_lock_speed = 2131821450;
        public static int laser_lock_timeout = 2131821451;
        public static int laser_menu_title = 2131821452;
        public static int laser_off = 2131821453;
        public static int laser_settings = 2131821454;
        public static int laser_settings_if_applicable = 2131821455;
        public static int laser_temp = 2131821456;
        public static int laser_type = 2131821457;
        public static int laser_wait = 2131821458;
        public static int laserrange_m = 2131821459;
        public static int left_analog_click = 2131821460;
        public static int left_bumper = 2131821461;
        public static int left_button_5d_action = 2131821462;
        public static int left_trigger = 2131821463;
        public static int leftdial = 2131821464;
        public static int leftdial_button_action = 2131821465;
        public static int light_control_title = 2131821466;
        public static int light_visibility_option_ir = 2131821467;
        public static int light_visibility_option_visible = 2131821468;
        public static int lightbridge_channel_mode = 2131821469;
        public static int lightbridge_channel_mode_msg = 2131821470;
        public static int lightbridge_channel_number = 2131821471;
        public static int lightbridge_channel_number_msg = 2131821472;
        public static int lightbridge_data_rate = 2131821473;
        public static int lightbridge_data_rate_msg = 2131821474;
        public static int lightbridge_freq_band = 2131821475;
        public static int lightbridge_frequency_band = 2131821476;
        public static int lightbridge_frequency_band_msg = 2131821477;
        public static int lightbridge_transmission_mode = 2131821478;
        public static int lightbridge_transmission_mode_msg = 2131821479;
        public static int linear = 2131821480;
        public static int load_available_shapes = 2131821481;
        public static int load_preset = 2131821482;
        public static int load_proposed_route = 2131821483;
        public static int loading_sound_s_to_uas = 2131821484;
        public static int location = 2131821485;
        /**
         * The fields are ordered by character code, not case-insensitively. Uppercase 'M' sorts
         * before '_', so the logManager_* entries come before log_button and log_title. Their IDs
         * ascend in the same order, so a new field placed by this rule keeps names and values both
         * ascending.
         */
        public static int logManager_close = 2131821486;
        public static int logManager_delete = 2131821487;
        public static int logManager_downloadAll = 2131821488;
        public static int logManager_log_count = 2131821489;
        public static int logManager_refresh = 2131821490;
        public static int logManager_selectPrompt = 2131821491;
        public static int logManager_spinnerPrompt = 2131821492;
        public static int log_button = 2131821493;
        public static int log_title = 2131821494;
        public static int loss_of_comms_failsafe = 2131821495;
        public static int lost_connection = 2131821496;
        public static int lost_connection_to_atakgo = 2131821497;
        public static int low = 2131821498;
        public static int low_batt_cap = 2131821499;
        public static int low_batt_pct = 2131821500;
        public static int low_batt_timer = 2131821501;
        public static int low_batt_volt = 2131821502;
        public static int low_battery_behavior = 2131821503;
        public static int low_battery_failsafe = 2131821504;
        public static int lrf = 2131821505;
        public static int m = 2131821506;
        /**
         * The value jumps from 2131821506 to 2131821523 between these two adjacent fields.
         * Arithmetic across entries in this list does not give valid IDs.
         */
        public static int m_agl = 2131821523;
        public static int m_s = 2131821524;
        public static int mag = 2131821525;
        public static int manual = 2131821526;
        public static int manual_gps_mode_canceled = 2131821527;
        public static int manual_takeoff = 2131821528;
        public static int manual_takeoff_msg = 2131821529;
        public static int mapshot_failed = 2131821530;
        public static int mapshot_failed_to_drop_map_marker = 2131821531;
        public static int mapshot_failed_to_write_exif_data = 2131821532;
        public static int mapshot_save_options_ar_only = 2131821533;
        public static int mapshot_save_options_hud_and_ar = 2131821534;
        public static int mapshot_save_options_hud_only = 2131821535;
        public static int mapshot_save_options_no_hud_or_ar = 2131821536;
        public static int mapshot_success = 2131821537;
        /**
         * Here the value jumps from 2131821537 to 2131821560, another break in the numbering that
         * offsets from mapshot_success would land on.
         */
        public static int mav_cal_complete = 2131821560;
        public static int mav_force_dialect = 2131821561;
        public static int mavlink_apm_accel_instruct = 2131821562;
        public static int mavlink_apm_compass_instruct = 2131821563;
        public static int mavlink_apm_large_compass_instruct = 2131821564;
        public static int mavlink_compass_instruct = 2131821565;
        public static int mavlink_geofence_manager_name = 2131821566;
        public static int mavlink_geofence_warning = 2131821567;
        public static int mavlink_gyro_instruct = 2131821568;
        public static int mavlink_health = 2131821569;
        public static int mavlink_indago_health = 2131821570;
        public static int mavlink_joystick_sensitivity = 2131821571;
        public static int mavlink_load_amp_max = 2131821572;
        public static int mavlink_load_amp_max_sum = 2131821573;
        public static int mavlink_load_amp_min = 2131821574;
        public static int mavlink_load_amp_min_sum = 2131821575;
        public static int mavlink_platform_settings = 2131821576;
        public static int mavlink_pref_camera_telemetry_source = 2131821577;
        public static int mavlink_pref_network_type = 2131821578;
        public static int mavlink_rally_manager_name = 2131821579;
        public static int mavlink_settings = 2131821580;
        public static int max_altitude = 2131821581;
        public static int max_dist_restrict = 2131821582;
        public static int max_range = 2131821583;
        public static int max_speed = 2131821584;
        public static int media = 2131821585;
        public static int message_with_colon = 2131821586;
        public static int messages_log = 2131821587;
        public static int mgrs = 2131821588;
        public static int mhae = 2131821589;
        public static int min_confidence_dialog = 2131821590;
        public static int min_confidence_summary = 2131821591;
        public static int min_confidence_title = 2131821592;
        /**
         * Many labels come in pairs or triples that share a stem, such as title, summary and
         * dialog, or a name and its _msg or _help text. Each of these is a separate resource with
         * its own ID. Renaming or removing one does not affect its partners.
         */
        public static int min_min = 2131821593;
        public static int mission_editor = 2131821594;
        public static int mission_fence_shape = 2131821595;
        public static int mission_fence_shape_title = 2131821596;
        public static int mission_settings = 2131821597;
        public static int missionsettings_shape_title = 2131821598;
        public static int missiontaskedit_name = 2131821599;
        public static int mode = 2131821600;
        public static int mode_name = 2131821601;
        public static int monitoring = 2131821602;
        public static int more_menu_adjustui = 2131821603;
        public static int more_menu_camera_boresight = 2131821604;
        public static int more_menu_edit_joysticks = 2131821605;
        public static int more_menu_edit_osd = 2131821606;
        public static int more_menu_edit_stickythrottle = 2131821607;
        public static int more_menu_flight_log = 2131821608;
        public static int more_menu_fullscreen_attitude_indicator = 2131821609;
        public static int more_menu_joystick_virtual = 2131821610;
        public static int more_menu_joystick_virtual_buttons = 2131821611;
        public static int more_menu_joystick_virtual_dualsticks = 2131821612;
        public static int more_menu_joysticks_in_halfscreen = 2131821613;
        public static int more_menu_labels = 2131821614;
        public static int more_menu_lastused = 2131821615;
        public static int more_menu_logs = 2131821616;
        public static int more_menu_message_log = 2131821617;
        public static int more_menu_min_confidence_title = 2131821618;
        public static int more_menu_pair_controller = 2131821619;
        public static int more_menu_root_menu = 2131821620;
        public static int more_menu_show_ar = 2131821621;
        public static int more_menu_show_detection = 2131821622;
        public static int more_menu_show_gimbal_heading = 2131821623;
        public static int more_menu_show_gps = 2131821624;
        public static int more_menu_show_health = 2131821625;
        public static int more_menu_show_link = 2131821626;
        public static int more_menu_show_lrf = 2131821627;
        public static int more_menu_show_map = 2131821628;
        public static int more_menu_show_multicontroller = 2131821629;
        public static int more_menu_show_osd = 2131821630;
        public static int more_menu_show_pip = 2131821631;
        public static int more_menu_show_poi_marker = 2131821632;
        public static int more_menu_show_uas_heading = 2131821633;
        public static int more_menu_show_wind = 2131821634;
        public static int more_menu_show_zoom_preview = 2131821635;
        public static int more_menu_ui_locked = 2131821636;
        public static int more_menu_ui_reset = 2131821637;
        public static int more_menu_ui_scale = 2131821638;
        public static int more_menu_video_map = 2131821639;
        public static int more_menu_videooverlays = 2131821640;
        public static int more_menu_widgets = 2131821641;
        public static int more_ui_show_detection_delete = 2131821642;
        public static int more_ui_show_detection_enabled = 2131821643;
        public static int more_ui_show_detection_import = 2131821644;
        public static int more_ui_show_detection_manage = 2131821645;
        public static int more_ui_show_detection_select = 2131821646;
        public static int more_ui_show_detection_select_processor = 2131821647;
        public static int mot = 2131821648;
        public static int move_spi_method = 2131821649;
        public static int move_spi_method_help_text = 2131821650;
        public static int mph = 2131821651;
        /**
         * This is the widest jump in the class, from 2131821651 to 2131821714, which is 63 apart.
         * Two fields next to each other in this list can still be far apart in the resource table.
         */
        public static int multiedit_orbitpoint_title = 2131821714;
        public static int multiedit_title = 2131821715;
        public static int multiedit_waypoint_title = 2131821716;
        public static int mybucket = 2131821717;
        public static int n_w = 2131821718;
        public static int name = 2131821719;
        public static int name_cannot_be_blank = 2131821720;
        public static int network_protocol = 2131821721;
        public static int network_uas = 2131821722;
        public static int network_warning = 2131821723;
        public static int new_mission_item_title = 2131821724;
        public static int new_mission_item_type = 2131821725;
        public static int new_received_task = 2131821726;
        public static int new_received_task_msg = 2131821727;
        public static int new_sound_recording_completed = 2131821728;
        public static int new_task_platform_title = 2131821729;
        public static int new_task_platform_warn = 2131821730;
        public static int new_task_title = 2131821731;
        public static int new_task_type_title = 2131821732;
        public static int next_skip = 2131821733;
        public static int nextvision_warning = 2131821734;
        public static int no = 2131821735;
        public static int no_additional_settings = 2131821736;
        public static int no_av_platform_specific_settings = 2131821737;
        public static int no_bh3_platform_specific_settings = 2131821738;
        public static int no_compatible_payload_detected = 2131821739;
        /**
         * This value is two past no_compatible_payload_detected, at 2131821739. A field added
         * between the two must still take its value from the resource table, not from the free
         * number between them.
         */
        public static int no_do_nothing = 2131821741;
        public static int no_evo_platform_specific_settings = 2131821742;
        public static int no_fix = 2131821743;
        public static int no_fix_desc = 2131821744;
        public static int no_generic_platform_specific_settings = 2131821745;
        public static int no_gps = 2131821746;
        public static int no_gps_desc = 2131821747;
        public static int no_payload_detected = 2131821748;
        public static int no_payload_selected = 2131821749;
        public static int no_points_selected_to_edit = 2131821750;
        public static int no_sensors_detected = 2131821751;
        public static int no_shape_found = 2131821752;
        public static int no_sound_file_loaded = 2131821753;
        public static int no_sound_playing = 2131821754;
        public static int no_sound_selected_open_settings_to_select_a_sound_to_play = 2131821755;
        public static int no_sound_selected_to_delete = 2131821756;
        public static int no_sound_selected_to_play = 2131821757;
        public static int no_uas_connected = 2131821758;
        public static int no_uas_contacts_available_to_send_task_to = 2131821759;
        public static int no_uas_to_kill = 2131821760;
        public static int no_uas_to_return_home = 2131821761;
        public static int not_allowed = 2131821762;
        public static int not_available = 2131821763;
        public static int not_available_for_civ_versions_of_atak = 2131821764;
        public static int not_connected = 2131821765;
        public static int not_now = 2131821766;
        public static int not_restricted = 2131821767;
        public static int not_supported = 2131821768;
        public static int null_cot_event = 2131821769;
        public static int number_auto = 2131821770;
        public static int object_detection_on_off = 2131821771;
        public static int observer_control = 2131821772;
        public static int obstacledist_in = 2131821773;
        public static int octopus_apply_network_help = 2131821774;
        public static int octopus_bitrate = 2131821775;
        public static int octopus_bitrate_control_mode = 2131821776;
        public static int octopus_bitrate_control_mode_help = 2131821777;
        public static int octopus_bitrate_error = 2131821778;
        public static int octopus_bitrate_help = 2131821779;
        public static int octopus_codec = 2131821780;
        public static int octopus_current_camera_settings_help = 2131821781;
        public static int octopus_current_camera_settings_title = 2131821782;
        public static int octopus_destination_ip = 2131821783;
        public static int octopus_false_color_mode = 2131821784;
        public static int octopus_focus_rate_help = 2131821785;
        public static int octopus_focus_rate_title = 2131821786;
        public static int octopus_frame_rate = 2131821787;
        public static int octopus_frame_rate_help = 2131821788;
        public static int octopus_gimbal_ip = 2131821789;
        public static int octopus_gimbal_listen_port = 2131821790;
        public static int octopus_gimbal_port_help = 2131821791;
        public static int octopus_gimbal_send_port = 2131821792;
        public static int octopus_gimbal_video_port = 2131821793;
        public static int octopus_gyro_bias = 2131821794;
        public static int octopus_h264_parameters = 2131821795;
        public static int octopus_h264_profile = 2131821796;
        public static int octopus_h264_profile_help = 2131821797;
        public static int octopus_ip_assignment_mode_help = 2131821798;
        public static int octopus_ip_assignment_mode_title = 2131821799;
        public static int octopus_keyframe_help = 2131821800;
        public static int octopus_keyframe_interval = 2131821801;
        public static int octopus_network_settings_help = 2131821802;
        public static int octopus_network_settings_title = 2131821803;
        public static int octopus_network_warning_message = 2131821804;
        public static int octopus_not_connected = 2131821805;
        public static int octopus_pitch_yaw_error = 2131821806;
        public static int octopus_rate_mode_speed_help = 2131821807;
        public static int octopus_rate_mode_speed_title = 2131821808;
        public static int octopus_request_settings_help = 2131821809;
        public static int octopus_save_display_settings = 2131821810;
        public static int octopus_save_h264_params = 2131821811;
        public static int octopus_save_video_codec = 2131821812;
        public static int octopus_sending_network_toast = 2131821813;
        public static int octopus_track_box_error = 2131821814;
        public static int octopus_track_box_size_help = 2131821815;
        public static int octopus_track_box_size_title = 2131821816;
        public static int octopus_use_udp_padding = 2131821817;
        public static int octopus_video_display_settings = 2131821818;
        public static int octopus_video_port = 2131821819;
        public static int octopus_video_processor_error = 2131821820;
        public static int octopus_video_resolution = 2131821821;
        public static int octopus_video_resolution_help = 2131821822;
        public static int octopus_video_settings_exception = 2131821823;
        public static int octopus_video_settings_title = 2131821824;
        public static int octopus_video_smoothing_help = 2131821825;
        public static int octopus_video_stream = 2131821826;
        public static int octopus_warning_gyro_bias_help = 2131821827;
        public static int octopus_warning_gyro_bias_title = 2131821828;
        public static int octopus_zoom_rate_help = 2131821829;
        public static int octopus_zoom_rate_title = 2131821830;
        public static int ocusync_channel_bandwidth = 2131821831;
        public static int ocusync_channel_bandwidth_msg = 2131821832;
        public static int ocusync_channel_mode = 2131821833;
        public static int ocusync_channel_mode_msg = 2131821834;
        public static int ocusync_channel_number = 2131821835;
        public static int ocusync_channel_number_msg = 2131821836;
        public static int ocusync_freq_band = 2131821837;
        public static int ocusync_frequency_band = 2131821838;
        public static int ocusync_frequency_band_msg = 2131821839;
        public static int off = 2131821840;
        public static int ok = 2131821841;
        public static int on = 2131821842;
        public static int on_pwm_change = 2131821843;
        public static int onboard_logging = 2131821844;
        public static int onboard_logging_behavior = 2131821845;
        public static int one_left = 2131821846;
        public static int open = 2131821847;
        public static int open_atakgo = 2131821848;
        public static int open_atakgo_no_perm = 2131821849;
        public static int open_atakgo_open_on_startup = 2131821850;
        public static int operator = 2131821851;
        public static int orbit_point = 2131821852;
        public static int orbit_radius = 2131821853;
        public static int orbit_speed = 2131821854;
        public static int orbitedit_clockwise = 2131821855;
        public static int orbitedit_count = 2131821856;
        public static int orbitedit_finish = 2131821857;
        public static int orbitedit_heading = 2131821858;
        public static int orbitedit_orbitspeed = 2131821859;
        public static int orbitedit_radius = 2131821860;
        public static int orbitedit_title = 2131821861;
        public static int orbitspeed_units_angular = 2131821862;
        public static int orbitspeed_units_linear_imperial = 2131821863;
        public static int orbitspeed_units_linear_metric = 2131821864;
        public static int out_of_sync_message = 2131821865;
        public static int overlap_0_100 = 2131821866;
        public static int overlays = 2131821867;
        public static int overridable_descent = 2131821868;
        public static int overwrite = 2131821869;
        public static int overwrite_msg = 2131821870;
        public static int pairing = 2131821871;
        public static int pairing_message = 2131821872;
        public static int password2 = 2131821873;
        /**
         * The value jumps from 2131821873 to 2131821879 after password2. Adjacent names do not
         * imply adjacent IDs anywhere in this list.
         */
        public static int pause = 2131821879;
        public static int pause_button_action = 2131821880;
        public static int payload_features = 2131821881;
        public static int platform_configuration_instruction = 2131821882;
        public static int platform_ip = 2131821883;
        public static int platform_local_port = 2131821884;
        public static int platform_port = 2131821885;
        public static int platform_security_startup_warning = 2131821886;
        public static int platform_serial_blank_any_available = 2131821887;
        public static int playing_eud_sound_s = 2131821888;
        public static int playing_sound_on_uas = 2131821889;
        public static int pointedit_alt = 2131821890;
        public static int pointedit_cancel = 2131821891;
        public static int pointedit_coord = 2131821892;
        public static int pointedit_coord_cancel = 2131821893;
        public static int pointedit_coord_pick = 2131821894;
        public static int pointedit_coord_place = 2131821895;
        public static int pointedit_lat = 2131821896;
        public static int pointedit_lon = 2131821897;
        public static int pointedit_look = 2131821898;
        public static int pointedit_name = 2131821899;
        public static int pointedit_pickprompt = 2131821900;
        public static int pointedit_save = 2131821901;
        public static int pointedit_speed = 2131821902;
        public static int pointedit_takeoff = 2131821903;
        public static int port = 2131821904;
        public static int power_level = 2131821905;
        public static int ppp = 2131821906;
        public static int ppp_desc = 2131821907;
        public static int precision_landing = 2131821908;
        public static int precision_landing_msg = 2131821909;
        public static int pref_agl_danger_low = 2131821910;
        public static int pref_agl_danger_low_sum = 2131821911;
        public static int pref_agl_override = 2131821912;
        public static int pref_agl_override_sum = 2131821913;
        public static int pref_ar_enabled = 2131821914;
        public static int pref_ar_enabled_sum = 2131821915;
        public static int pref_aroverlay_alpharatio = 2131821916;
        public static int pref_aroverlay_alpharatio_dialog = 2131821917;
        public static int pref_aroverlay_alpharatio_sum = 2131821918;
        public static int pref_aroverlay_scale = 2131821919;
        public static int pref_aroverlay_scale_dialog = 2131821920;
        public static int pref_aroverlay_scale_sum = 2131821921;
        public static int pref_attach_video_no_gps = 2131821922;
        public static int pref_attach_video_no_gps_sum = 2131821923;
        public static int pref_auto_broadcast_description = 2131821924;
        public static int pref_auto_broadcast_retry_interval_description = 2131821925;
        public static int pref_auto_broadcast_title = 2131821926;
        public static int pref_auto_broadcast_title_retry_interval = 2131821927;
        public static int pref_auto_record_sum = 2131821928;
        public static int pref_auto_record_title = 2131821929;
        public static int pref_auto_start = 2131821930;
        public static int pref_auto_start_sum = 2131821931;
        public static int pref_battery_units = 2131821932;
        public static int pref_battery_units_sum = 2131821933;
        public static int pref_bh3_cot_tcp_port_sum = 2131821934;
        public static int pref_bh3_cot_udp_port_sum = 2131821935;
        public static int pref_broadcast_bitrate = 2131821936;
        public static int pref_broadcast_bitrate_sum = 2131821937;
        public static int pref_broadcast_destination = 2131821938;
        public static int pref_broadcast_destination_sum = 2131821939;
        public static int pref_broadcast_size = 2131821940;
        public static int pref_broadcast_size_sum = 2131821941;
        public static int pref_callsign = 2131821942;
        public static int pref_callsign_sum = 2131821943;
        public static int pref_camera_fov_horiz = 2131821944;
        public static int pref_camera_fov_horiz_sum = 2131821945;
        public static int pref_camera_fov_mode = 2131821946;
        public static int pref_camera_fov_mode_sum = 2131821947;
        public static int pref_camera_fov_vert = 2131821948;
        public static int pref_camera_fov_vert_sum = 2131821949;
        public static int pref_camera_mapshot_on_uas_location = 2131821950;
        public static int pref_camera_mapshot_on_uas_location_sum = 2131821951;
        public static int pref_camera_mapshot_save_mode = 2131821952;
        public static int pref_camera_mapshot_save_sum = 2131821953;
    }
    // </editor-fold>

}
