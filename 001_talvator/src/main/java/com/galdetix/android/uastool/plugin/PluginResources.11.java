package com.galdetix.android.uastool.plugin;

/**
 * Final, so it cannot be subclassed. It exists only to group the static ID tables nested inside
 * it.
 */
public final class PluginResources  {

    /**
     * Maps each name to an int string ID. The fields are static but not final, so they are not
     * compile-time constants. Callers read the current field value at run time rather than a copy
     * folded in when they were compiled. That also means these fields cannot be used as case
     * labels in a switch statement; compare them with if/else instead. Any assignment to one of
     * them changes the value every later reader sees, across the whole process.
     */
    public static final class StringIds {
        /**
         * The values rise in the same order as the names, but the sequence has gaps. Never derive
         * one ID from another by adding an offset, and never treat a numeric range as the complete
         * set of a group.
         */
        public static int dji_thermal_modes_text = 2131821004;
        public static int dji_thermal_msx_text = 2131821005;
        public static int dji_thermal_multispectral_text = 2131821006;
        /**
         * Palette entries fall into two prefixed groups, m2ed and other, and each group has its
         * own run of IDs. Code that builds a palette list should pick the group explicitly. The
         * lists have different lengths: five entries here and ten in the other group, 2131821012
         * through 2131821021.
         */
        public static int dji_thermal_palette_modes_m2ed_cold_spot = 2131821007;
        public static int dji_thermal_palette_modes_m2ed_gray = 2131821008;
        public static int dji_thermal_palette_modes_m2ed_hot_metal = 2131821009;
        public static int dji_thermal_palette_modes_m2ed_hot_spot = 2131821010;
        public static int dji_thermal_palette_modes_m2ed_rainbow_2 = 2131821011;
        public static int dji_thermal_palette_modes_other_black_hot = 2131821012;
        public static int dji_thermal_palette_modes_other_color_1 = 2131821013;
        public static int dji_thermal_palette_modes_other_color_2 = 2131821014;
        public static int dji_thermal_palette_modes_other_green_hot = 2131821015;
        public static int dji_thermal_palette_modes_other_ice_fire = 2131821016;
        public static int dji_thermal_palette_modes_other_ironbow_1 = 2131821017;
        public static int dji_thermal_palette_modes_other_rain = 2131821018;
        public static int dji_thermal_palette_modes_other_rainbow = 2131821019;
        public static int dji_thermal_palette_modes_other_red_hot = 2131821020;
        public static int dji_thermal_palette_modes_other_white_hot = 2131821021;
        public static int dji_thermal_palette_text = 2131821022;
        public static int dji_thermal_pipposs_text = 2131821023;
        /**
         * The three ROI entries, 2131821024 to 2131821026, sit next to each other. A list built
         * from them still has to name each field, because the next ID, 2131821027, is the ROI
         * label rather than a fourth mode.
         */
        public static int dji_thermal_roi_modes_full = 2131821024;
        public static int dji_thermal_roi_modes_sky_excluded_33_percent = 2131821025;
        public static int dji_thermal_roi_modes_sky_excluded_50_percent = 2131821026;
        public static int dji_thermal_roi_text = 2131821027;
        /**
         * The scene modes also split by prefix. The m2ed group has five entries (2131821028 to
         * 2131821032) and the other group has two (2131821033 and 2131821034). These are not
         * parallel lists, so an index into one does not line up with the other.
         */
        public static int dji_thermal_scene_modes_m2ed_default = 2131821028;
        public static int dji_thermal_scene_modes_m2ed_indoor = 2131821029;
        public static int dji_thermal_scene_modes_m2ed_linear = 2131821030;
        public static int dji_thermal_scene_modes_m2ed_outdoor = 2131821031;
        public static int dji_thermal_scene_modes_m2ed_sea_sky = 2131821032;
        public static int dji_thermal_scene_modes_other_default = 2131821033;
        public static int dji_thermal_scene_modes_other_inspection = 2131821034;
        public static int dji_thermal_scene_text = 2131821035;
        /**
         * Temperature units have four entries, including a percent entry and an unknown entry. The
         * plain units group further down has only Celsius and Fahrenheit. The two sets are
         * separate, so a mapping that covers one does not cover the other.
         */
        public static int dji_thermal_temp_units_celsius = 2131821036;
        public static int dji_thermal_temp_units_fahrenheit = 2131821037;
        public static int dji_thermal_temp_units_percent = 2131821038;
        public static int dji_thermal_temp_units_unknown = 2131821039;
        /**
         * The high, low and mid entries come in alphabetical order, not in order of magnitude.
         * Code that orders them for display must not rely on their ID values.
         */
        public static int dji_thermal_temps_high = 2131821040;
        public static int dji_thermal_temps_low = 2131821041;
        public static int dji_thermal_temps_mid = 2131821042;
        public static int dji_thermal_temps_presets_fire = 2131821043;
        public static int dji_thermal_temps_presets_none = 2131821044;
        public static int dji_thermal_temps_presets_people = 2131821045;
        public static int dji_thermal_temps_presets_text = 2131821046;
        /**
         * These IDs are separate from the temp_units entries above. Two names that read alike
         * still resolve to different IDs, so a comparison must use the same field the caller
         * passed.
         */
        public static int dji_thermal_units_celsius = 2131821047;
        public static int dji_thermal_units_fahrenheit = 2131821048;
        public static int dji_thermal_units_text = 2131821049;
        public static int dji_trigger_one_left = 2131821050;
        public static int dji_trigger_two_right = 2131821051;
        public static int dji_unlock_platform = 2131821052;
        public static int dji_upward_avoid = 2131821053;
        public static int dji_vision_positioning = 2131821054;
        public static int dji_wait_text = 2131821055;
        public static int dji_wifi = 2131821056;
        public static int dji_wifi_channelmode = 2131821057;
        public static int dji_wifi_channelnumber = 2131821058;
        public static int dji_wifi_datarate = 2131821059;
        public static int dji_wifi_pwd = 2131821060;
        public static int dji_wifi_ssid = 2131821061;
        /**
         * These three startup choices are distinct IDs, 2131821062 to 2131821064. If they back a
         * selection list, the order of that list comes from the code that builds it, not from
         * these values.
         */
        public static int djisettings_atakgo_startup_atakgo_foreground = 2131821062;
        public static int djisettings_atakgo_startup_do_nothing = 2131821063;
        public static int djisettings_atakgo_startup_show_choose_dialog = 2131821064;
        public static int don_t_ask_again = 2131821065;
        public static int don_t_show_again = 2131821066;
        public static int done = 2131821067;
        public static int down_button_5d_action = 2131821068;
        public static int downlink_address = 2131821069;
        public static int downlink_port = 2131821070;
        public static int download_selected = 2131821071;
        public static int downward_avoidance = 2131821072;
        public static int downward_avoidance_msg = 2131821073;
        public static int dpad_down = 2131821074;
        public static int dpad_left = 2131821075;
        public static int dpad_right = 2131821076;
        public static int dpad_up = 2131821077;
        public static int draw_shape_for_perimeter = 2131821078;
        public static int draw_shape_for_survey = 2131821079;
        public static int drop_poi_no_selected_uasitem = 2131821080;
        public static int drop_poi_no_spoi = 2131821081;
        public static int dted_not_available = 2131821082;
        public static int dted_warning = 2131821083;
        public static int enable = 2131821084;
        public static int enable_bypass = 2131821085;
        public static int enabled = 2131821086;
        public static int enter_a_new_name_for_the_task = 2131821087;
        public static int enter_a_wifi_password = 2131821088;
        public static int enter_a_wifi_ssid = 2131821089;
        public static int enter_integer_range = 2131821090;
        public static int enter_only_integers = 2131821091;
        public static int enter_simulator_mode = 2131821092;
        /**
         * The IDs jump from 2131821093 to 2131821095 here. Arithmetic across this pair would land
         * on a value that no field in this table holds.
         */
        public static int error = 2131821093;
        public static int error_caps = 2131821095;
        public static int error_failed_to_delete_eud_sound = 2131821096;
        public static int error_failed_to_load_sound_to_UAS = 2131821097;
        public static int error_file_doesnt_exist_on_eud = 2131821098;
        public static int error_file_with_name_s_already_exists_on_uas = 2131821099;
        /**
         * After this line the IDs skip 2131821101 and resume at 2131821102.
         */
        public static int error_filename_must_not_be_more_than_twentry_characters = 2131821100;
        public static int error_parsing_input = 2131821102;
        public static int error_recorded_file_not_found = 2131821103;
        public static int error_retrieving_resolution_fps_from_uas = 2131821104;
        public static int error_showing_uastool = 2131821105;
        public static int error_unable_to_get_connection_to_uas = 2131821106;
        public static int error_unable_to_play = 2131821107;
        public static int error_unable_to_play_already_playing = 2131821108;
        public static int error_unable_to_play_while_recording = 2131821109;
        public static int eud_delete_sound = 2131821110;
        public static int eud_delete_sound_msg = 2131821111;
        public static int eud_ip_address = 2131821112;
        public static int eud_ip_address_help = 2131821113;
        public static int eud_load_sound = 2131821114;
        public static int eud_load_sound_msg = 2131821115;
        public static int eud_play_sound = 2131821116;
        public static int eud_play_sound_msg = 2131821117;
        public static int eud_port = 2131821118;
        public static int eud_port_help = 2131821119;
        public static int eud_record_new_sound = 2131821120;
        public static int eud_record_new_sound_msg = 2131821121;
        public static int eud_sound_deleted = 2131821122;
        public static int eud_sound_files_list = 2131821123;
        public static int eud_sound_files_msg = 2131821124;
        public static int eud_sound_playing_completed = 2131821125;
        public static int evo_platform_settings = 2131821126;
        public static int evo_platform_warning = 2131821127;
        public static int evo_platform_warning_msg = 2131821128;
        public static int exceeds_max_alt = 2131821129;
        public static int exceeds_max_alt_details = 2131821130;
        public static int exceeds_max_dist = 2131821131;
        public static int exceeds_max_dist_details = 2131821132;
        /**
         * The next field is 2131821138, so three values in between belong to no name in this
         * table.
         */
        public static int exception_on_lost_uas_connection = 2131821133;
        public static int exeception_hiding_quick_record = 2131821134;
        public static int failed_check_if_sound_file_is_playing_on_uas = 2131821138;
        public static int failed_dji_quick_alt = 2131821139;
        public static int failed_dji_quick_landing = 2131821140;
        public static int failed_dji_quick_return_to_home = 2131821141;
        public static int failed_dji_quick_stop = 2131821142;
        public static int failed_dji_quick_takeoff = 2131821143;
        public static int failed_to_active_avoid = 2131821144;
        public static int failed_to_adjust_spotlight_brightness = 2131821145;
        public static int failed_to_check_for_landing_gear = 2131821146;
        public static int failed_to_delete_sound_file_from_uas = 2131821147;
        /**
         * The failed_to_get_... names and the get_..._failed names further down cover similar
         * subjects, such as accel, compass and gyro, but every one has its own ID. Replacing one
         * with another changes which entry is looked up.
         */
        public static int failed_to_get_accel_state = 2131821148;
        public static int failed_to_get_coll_avoid = 2131821149;
        public static int failed_to_get_compass_calib_status = 2131821150;
        public static int failed_to_get_compass_state = 2131821151;
        public static int failed_to_get_conn_loss_behavior = 2131821152;
        public static int failed_to_get_gimbal_mode = 2131821153;
        public static int failed_to_get_gimbal_state = 2131821154;
        public static int failed_to_get_go_home_alt = 2131821155;
        public static int failed_to_get_go_home_battery = 2131821156;
        public static int failed_to_get_gyro_state = 2131821157;
        public static int failed_to_get_has_light_bridge = 2131821158;
        public static int failed_to_get_has_ocu_sync = 2131821159;
        public static int failed_to_get_has_wifi = 2131821160;
        public static int failed_to_get_imu_calib_status = 2131821161;
        public static int failed_to_get_imu_states = 2131821162;
        public static int failed_to_get_isotherm_enabled = 2131821163;
        public static int failed_to_get_isotherm_temp_high = 2131821164;
        public static int failed_to_get_isotherm_temp_low = 2131821165;
        public static int failed_to_get_isotherm_temp_max = 2131821166;
        public static int failed_to_get_isotherm_temp_mid = 2131821167;
        public static int failed_to_get_isotherm_temp_min = 2131821168;
        public static int failed_to_get_isotherm_temp_units = 2131821169;
        public static int failed_to_get_land_now_battery = 2131821170;
        public static int failed_to_get_land_prot = 2131821171;
        public static int failed_to_get_lightbridge_channel_mode = 2131821172;
        public static int failed_to_get_lightbridge_channel_number = 2131821173;
        public static int failed_to_get_lightbridge_channel_number_range = 2131821174;
        public static int failed_to_get_lightbridge_data_rate = 2131821175;
        public static int failed_to_get_lightbridge_freq_band = 2131821176;
        public static int failed_to_get_lightbridge_freq_bands = 2131821177;
        public static int failed_to_get_lightbridge_transmission_mode = 2131821178;
        public static int failed_to_get_max_altitude = 2131821179;
        public static int failed_to_get_max_distance = 2131821180;
        public static int failed_to_get_msx_level = 2131821181;
        public static int failed_to_get_number_of_cameras = 2131821182;
        public static int failed_to_get_ocusync_channel_bandwidth = 2131821183;
        public static int failed_to_get_ocusync_channel_bandwidths = 2131821184;
        public static int failed_to_get_ocusync_channel_mode = 2131821185;
        public static int failed_to_get_ocusync_channel_number = 2131821186;
        public static int failed_to_get_ocusync_channel_number_range = 2131821187;
        public static int failed_to_get_ocusync_freq_band = 2131821188;
        public static int failed_to_get_ocusync_freq_bands = 2131821189;
        public static int failed_to_get_play_mode = 2131821190;
        public static int failed_to_get_prec_land = 2131821191;
        public static int failed_to_get_res_fps = 2131821192;
        public static int failed_to_get_res_fps_list = 2131821193;
        public static int failed_to_get_restrict_landing_gear = 2131821194;
        public static int failed_to_get_speaker_file_list_state = 2131821195;
        public static int failed_to_get_speaker_volume = 2131821196;
        public static int failed_to_get_thermal_data = 2131821197;
        public static int failed_to_get_thermal_gain = 2131821198;
        public static int failed_to_get_thermal_metering = 2131821199;
        public static int failed_to_get_thermal_mode = 2131821200;
        public static int failed_to_get_thermal_msmode = 2131821201;
        public static int failed_to_get_thermal_mstype = 2131821202;
        public static int failed_to_get_thermal_palette = 2131821203;
        public static int failed_to_get_thermal_pipposition = 2131821204;
        public static int failed_to_get_thermal_roi = 2131821205;
        public static int failed_to_get_thermal_scene = 2131821206;
        public static int failed_to_get_usesyuv = 2131821207;
        public static int failed_to_get_vision_pos = 2131821208;
        public static int failed_to_get_wifi_channel_mode = 2131821209;
        public static int failed_to_get_wifi_channel_number = 2131821210;
        public static int failed_to_get_wifi_channel_numbers = 2131821211;
        public static int failed_to_get_wifi_data_rate = 2131821212;
        public static int failed_to_get_wifi_freq_band = 2131821213;
        public static int failed_to_get_wifi_password = 2131821214;
        public static int failed_to_get_wifi_ssid = 2131821215;
        public static int failed_to_horiz_avoid = 2131821216;
        public static int failed_to_load_sound_to_uas = 2131821217;
        public static int failed_to_play_sound_on_uas = 2131821218;
        public static int failed_to_query_loaded_sound_names = 2131821219;
        public static int failed_to_refresh_sound_list = 2131821220;
        public static int failed_to_register = 2131821221;
        public static int failed_to_reset_gimbal = 2131821222;
        public static int failed_to_send_joystick_position = 2131821223;
        /**
         * The set entries here mirror many get entries above, but not all of them. For example,
         * there is a get entry for the number of cameras and no matching set entry. Do not assume
         * a set ID exists for every get ID.
         */
        public static int failed_to_set_active_avoid = 2131821224;
        public static int failed_to_set_coll_avoid = 2131821225;
        public static int failed_to_set_conn_loss_behavior = 2131821226;
        public static int failed_to_set_current_sound_on_uas = 2131821227;
        public static int failed_to_set_go_home_alt = 2131821228;
        public static int failed_to_set_go_home_battery = 2131821229;
        public static int failed_to_set_home_position = 2131821230;
        public static int failed_to_set_horiz_avoid = 2131821231;
        public static int failed_to_set_isotherm_enabled = 2131821232;
        public static int failed_to_set_isotherm_temp_high = 2131821233;
        public static int failed_to_set_isotherm_temp_low = 2131821234;
        public static int failed_to_set_isotherm_temp_mid = 2131821235;
        public static int failed_to_set_land_now_battery = 2131821236;
        public static int failed_to_set_land_prot = 2131821237;
        public static int failed_to_set_lightbridge_channel_mode = 2131821238;
        public static int failed_to_set_lightbridge_channel_number = 2131821239;
        public static int failed_to_set_lightbridge_data_rate = 2131821240;
        public static int failed_to_set_lightbridge_freq_band = 2131821241;
        public static int failed_to_set_lightbridge_transmission_mode = 2131821242;
        public static int failed_to_set_max_altitude = 2131821243;
        public static int failed_to_set_max_distance = 2131821244;
        public static int failed_to_set_msx_level = 2131821245;
        public static int failed_to_set_ocusync_channel_bandwidth = 2131821246;
        public static int failed_to_set_ocusync_channel_mode = 2131821247;
        public static int failed_to_set_ocusync_channel_number = 2131821248;
        public static int failed_to_set_ocusync_freq_band = 2131821249;
        public static int failed_to_set_play_mode = 2131821250;
        public static int failed_to_set_prec_land = 2131821251;
        public static int failed_to_set_rc_mode = 2131821252;
        public static int failed_to_set_res_fps = 2131821253;
        public static int failed_to_set_restrict_landing_gear = 2131821254;
        public static int failed_to_set_speaker_volume = 2131821255;
        public static int failed_to_set_thermal_gain = 2131821256;
        public static int failed_to_set_thermal_mode = 2131821257;
        public static int failed_to_set_thermal_msmode = 2131821258;
        public static int failed_to_set_thermal_mstype = 2131821259;
        public static int failed_to_set_thermal_palette = 2131821260;
        public static int failed_to_set_thermal_pipposition = 2131821261;
        public static int failed_to_set_thermal_roi = 2131821262;
        public static int failed_to_set_thermal_scene = 2131821263;
        public static int failed_to_set_upward_avoid = 2131821264;
        public static int failed_to_set_virtual_joystick_mode = 2131821265;
        public static int failed_to_set_vision_pos = 2131821266;
        public static int failed_to_set_wifi_channel_mode = 2131821267;
        public static int failed_to_set_wifi_channel_number = 2131821268;
        public static int failed_to_set_wifi_data_rate = 2131821269;
        public static int failed_to_set_wifi_freq_band = 2131821270;
        public static int failed_to_set_wifi_password = 2131821271;
        public static int failed_to_set_wifi_ssid = 2131821272;
        public static int failed_to_start_accel_calib = 2131821273;
        public static int failed_to_start_compass_calib = 2131821274;
        public static int failed_to_start_gimbal_calib = 2131821275;
        public static int failed_to_start_gyro_calib = 2131821276;
        public static int failed_to_start_imu_calib = 2131821277;
        public static int failed_to_start_internal_storage_format = 2131821278;
        public static int failed_to_start_rc_pairing = 2131821279;
        public static int failed_to_start_sd_card_format = 2131821280;
        public static int failed_to_stop_compass_calib = 2131821281;
        public static int failed_to_stop_rc_pairing = 2131821282;
        public static int failed_to_stop_sound_on_uas = 2131821283;
        public static int failed_to_switch_cameras = 2131821284;
        public static int failed_to_toggle_LEDs = 2131821285;
        public static int failed_to_toggle_auxiliary_bottom_light = 2131821286;
        public static int failed_to_toggle_auxiliary_top_light = 2131821287;
        public static int failed_to_toggle_spotlight = 2131821288;
        public static int failed_to_toggle_thermal_camera = 2131821289;
        public static int failed_to_toggle_thermal_metering = 2131821290;
        public static int failed_to_turn_on_thermal_metering = 2131821291;
        public static int failed_to_upward_avoid = 2131821292;
        public static int failed_to_yaw_gimbal = 2131821293;
        public static int failsafe_behavior = 2131821294;
        public static int failsafe_status2_large_error = 2131821295;
        public static int failsafe_status2_no_communication = 2131821296;
        public static int false_color_mode = 2131821297;
        public static int fault_action_behavior = 2131821298;
        public static int feature = 2131821299;
        public static int fire = 2131821300;
        public static int firing = 2131821301;
        public static int flight_log = 2131821302;
        /**
         * The export and share option entries each come in a flight_log and route pair,
         * 2131821303/2131821304 and 2131821307/2131821308. The two pairs have separate IDs even
         * where their names differ only by prefix.
         */
        public static int flight_log_export_options_string_array_flight_log = 2131821303;
        public static int flight_log_export_options_string_array_route = 2131821304;
        /**
         * Only two route types appear here, drone_route and spi_route.
         */
        public static int flight_log_route_types_drone_route = 2131821305;
        public static int flight_log_route_types_spi_route = 2131821306;
        public static int flight_log_share_options_string_array_flight_log = 2131821307;
        public static int flight_log_share_options_string_array_route = 2131821308;
        public static int flight_restrictions = 2131821309;
        public static int fly_home = 2131821310;
        public static int focal_length_mm = 2131821311;
        public static int follow = 2131821312;
        public static int follow_marker_advanced_setup = 2131821313;
        public static int format_internal_storage = 2131821314;
        public static int format_internal_storage_failed = 2131821315;
        public static int format_internal_storage_msg = 2131821316;
        public static int format_sd_card = 2131821317;
        public static int format_sd_card_failed = 2131821318;
        public static int format_sd_card_msg = 2131821319;
        public static int format_successful = 2131821320;
        public static int format_uas_internal_storage_q = 2131821321;
        public static int format_uas_internal_storage_q_msg = 2131821322;
        public static int format_uas_sd_card_q = 2131821323;
        public static int format_uas_sd_card_q_msg = 2131821324;
        public static int formatting_ellipses = 2131821325;
        public static int foward_slash = 2131821326;
        public static int ft_agl = 2131821327;
        public static int function_text_tap_display = 2131821328;
        public static int function_text_tap_help = 2131821329;
        public static int gcs_failsafe_behavior = 2131821330;
        public static int gcs_failsafe_timer = 2131821331;
        public static int general_text = 2131821332;
        public static int generic_platform_settings = 2131821333;
        public static int geofence_limit_behavior = 2131821334;
        public static int geofence_manager = 2131821335;
        public static int gesture_controls = 2131821336;
        /**
         * Another get_..._failed group starts here. Its entries sit apart from the failed_to_get_
         * group, so a lookup that searches only one prefix will miss the other.
         */
        public static int get_accel_state_failed = 2131821337;
        public static int get_active_avoid_failed = 2131821338;
        public static int get_coll_avoid_failed = 2131821339;
        public static int get_compass_state_failed = 2131821340;
        public static int get_conn_loss_behavior_failed = 2131821341;
        public static int get_gimbal_state_failed = 2131821342;
        public static int get_go_home_alt_failed = 2131821343;
        public static int get_go_home_battery_failed = 2131821344;
        public static int get_gyro_state_failed = 2131821345;
        public static int get_imu_state_failed = 2131821346;
        public static int get_land_now_battery_pct_failed = 2131821347;
        public static int get_land_prot_failed = 2131821348;
        public static int get_max_alt_failed = 2131821349;
        public static int get_max_distance_failed = 2131821350;
        public static int get_prec_land_failed = 2131821351;
        public static int get_res_fps_failed = 2131821352;
        public static int get_res_fps_list_failed = 2131821353;
        public static int get_restricted_landing_gear_failed = 2131821354;
        public static int get_vision_pos_failed = 2131821355;
        /**
         * Each calibration outcome has its own ID, for example success, cancelled, failed and
         * failed_no_uas. The gyroscope group further down adds an unknown failure as well.
         */
        public static int gimbal_calibrated_successfully = 2131821356;
        public static int gimbal_calibration_cancelled = 2131821357;
        public static int gimbal_calibration_failed = 2131821358;
        public static int gimbal_calibration_failed_no_uas = 2131821359;
        public static int gimbal_control_mode = 2131821360;
        public static int gimbal_gateway = 2131821361;
        public static int gimbal_gateway_help = 2131821362;
        public static int gimbal_ip_address = 2131821363;
        public static int gimbal_ip_address_help = 2131821364;
        public static int gimbal_pitch_deg = 2131821365;
        public static int gimbal_port = 2131821366;
        public static int gimbal_subnet_mask = 2131821367;
        public static int gimbal_subnet_mask_help = 2131821368;
        public static int gnc = 2131821369;
        public static int go_home_altitude = 2131821370;
        public static int go_home_batt_pct = 2131821371;
        public static int go_home_batt_time = 2131821372;
        public static int gps_failsafe = 2131821373;
        public static int gps_lock = 2131821374;
        public static int gps_night_mode = 2131821375;
        public static int gpu_warning_message = 2131821376;
        public static int gpu_warning_title = 2131821377;
        public static int gyroscope = 2131821378;
        public static int gyroscope_calibrated_successfully = 2131821379;
        public static int gyroscope_calibration_failed = 2131821380;
        public static int gyroscope_calibration_failed_no_uas = 2131821381;
        public static int gyroscope_calibration_failed_unknown = 2131821382;
        public static int heading_with_colon = 2131821383;
        public static int health = 2131821384;
        public static int health_overview = 2131821385;
        public static int health_text = 2131821386;
        public static int health_title = 2131821387;
        public static int help_category = 2131821388;
        public static int help_description_fpv = 2131821389;
        public static int help_description_sum = 2131821390;
        public static int help_popup_title = 2131821391;
        public static int help_title_fpv = 2131821392;
        public static int help_title_sum = 2131821393;
        public static int help_uastool_about = 2131821394;
        public static int help_uastool_about_sum = 2131821395;
        /**
         * The IDs skip 2131821396 just before this field. The table ends at 2131821400, so the
         * last value is not the first value plus the number of fields.
         */
        public static int high = 2131821397;
        public static int home = 2131821398;
        public static int home_position = 2131821399;
        public static int horiz_avoidance = 2131821400;
    }

}
