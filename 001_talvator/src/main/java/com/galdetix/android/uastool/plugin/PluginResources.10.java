package com.galdetix.android.uastool.plugin;

/**
 * Groups integer ids by kind in nested holder classes. Every field is a public static int that is
 * not final, so any code can reassign it and later reads see the new value. Because these fields
 * are not constant expressions, they cannot be used as case labels in a switch and must be
 * compared with if/else or equals.
 */
public final class PluginResources {

    /**
     * Holds the menu id. Each kind sits in its own nested class, so the same field name could
     * exist under two kinds without clashing.
     */
    public static final class Menu {
        /**
         * The field is mutable, so a reassignment here changes what every later lookup through
         * PluginResources.Menu returns.
         */
        public static int djimenu_more = 2131623936;

        /**
         * The private constructor blocks instantiation; the class only serves as a namespace for
         * its static field.
         */
        private Menu() {
        }
    }

    /**
     * The launcher icon ids are consecutive. For example, ic_launcher is 2131689472,
     * ic_launcher_foreground is 2131689473 and ic_launcher_round is 2131689474.
     */
    public static final class Mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        /**
         * Like Menu, this holder has no instances and is reached only through static access.
         */
        private Mipmap() {
        }
    }

    /**
     * Values here are unique and rise with the field names in character-code order. An underscore
     * sorts after digits and uppercase letters but before lowercase ones. For example,
     * activa_avoidance (2131820597) comes before activate_uas (2131820598) because '_' sorts
     * before 't'. If two fields shared a value, both names would resolve to the same entry.
     */
    public static final class StringIds {
        /**
         * A Java identifier cannot begin with a digit, so names led by digits carry a leading
         * underscore. Keep these names as written, because other code refers to them exactly as
         * spelled.
         */
        public static int _0 = 2131820544;
        public static int _0_020_0_200_volt = 2131820545;
        public static int _0_90 = 2131820546;
        public static int _0_999_sec = 2131820547;
        public static int _100 = 2131820548;
        public static int _10000 = 2131820549;
        public static int _12345 = 2131820550;
        public static int _12_18_volt = 2131820551;
        public static int _192_168_3_11 = 2131820552;
        public static int _1_40_min = 2131820553;
        public static int _2d_desc = 2131820554;
        public static int _2d_fix = 2131820555;
        public static int _360 = 2131820556;
        public static int _3d_desc = 2131820557;
        public static int _3d_fix = 2131820558;
        public static int _5d_down = 2131820559;
        public static int _5d_in = 2131820560;
        public static int _5d_left = 2131820561;
        public static int _5d_right = 2131820562;
        public static int _5d_up = 2131820563;
        public static int a_button = 2131820564;
        public static int accelerometer = 2131820592;
        public static int accelerometer_calibrated_successfully = 2131820593;
        public static int accelerometer_calibration_failed = 2131820594;
        public static int accelerometer_calibration_failed_no_uas = 2131820595;
        public static int accelerometer_calibration_failed_unknown = 2131820596;
        public static int activa_avoidance = 2131820597;
        public static int activate_uas = 2131820598;
        public static int activate_uas_failed = 2131820599;
        public static int activate_uas_msg = 2131820600;
        public static int activating_uas = 2131820601;
        public static int active_avoidance_msg = 2131820602;
        public static int active_tasks = 2131820603;
        public static int add_and_run_now = 2131820604;
        public static int add_only = 2131820605;
        public static int adding_task_to_queue = 2131820606;
        public static int adding_task_to_store = 2131820607;
        public static int advanced = 2131820608;
        public static int advanced_settings = 2131820609;
        public static int aero_computers_ip = 2131820610;
        public static int aero_computers_port = 2131820611;
        public static int agl = 2131820612;
        public static int agl_override_options_default = 2131820613;
        public static int aircraft_fault_leds = 2131820614;
        public static int aircraft_leds = 2131820615;
        public static int airlink = 2131820616;
        public static int allowed = 2131820617;
        public static int alt_alert_when_sending_task_ft = 2131820618;
        public static int alt_alert_when_sending_task_m = 2131820619;
        public static int altitude = 2131820620;
        public static int altitude_task_completed = 2131820621;
        public static int altitude_with_colon = 2131820622;
        public static int always_prompt_and_send_mapshots = 2131820623;
        public static int app_desc = 2131820625;
        public static int app_name = 2131820626;
        public static int apply = 2131820628;
        public static int arm = 2131820629;
        public static int armed = 2131820630;
        public static int atakgo_not_installed_for_dji_monitoring = 2131820631;
        public static int attach_video_title = 2131820632;
        public static int attach_video_warn = 2131820633;
        public static int augmented_reality_on_off = 2131820634;
        public static int auto = 2131820635;
        public static int auto_takeoff_if_not_already_in_air = 2131820636;
        public static int autodiscover_uas = 2131820637;
        public static int autopilot_port = 2131820638;
        public static int av_platform_settings = 2131820639;
        public static int avahi_no_discovered = 2131820640;
        public static int b_button = 2131820641;
        public static int bad_task_event_received = 2131820642;
        public static int battery_level_units_percentage = 2131820643;
        public static int battery_level_units_voltage = 2131820644;
        public static int bh3_platform_settings = 2131820645;
        public static int brightness_of_power_level = 2131820652;
        public static int broadcast_started = 2131820653;
        public static int broadcast_stopped = 2131820654;
        public static int broadcasting = 2131820655;
        public static int buffering_ms = 2131820656;
        public static int bugreporter_pref_summary = 2131820657;
        public static int bugreporter_pref_title = 2131820658;
        public static int bugreporter_prompt_message = 2131820659;
        public static int bugreporter_prompt_title = 2131820660;
        public static int bugreporter_remember_message = 2131820661;
        public static int build_perimeter_route = 2131820662;
        public static int build_survey_route = 2131820663;
        public static int c1 = 2131820664;
        public static int c1_button_action = 2131820665;
        public static int c2 = 2131820666;
        public static int c2_button_action = 2131820667;
        public static int c3 = 2131820668;
        public static int c3_button_action = 2131820669;
        public static int c_button = 2131820670;
        public static int calib_cancel = 2131820671;
        public static int calib_start = 2131820672;
        public static int calibrate_accel = 2131820673;
        public static int calibrate_compass = 2131820674;
        public static int calibrate_gyroscope = 2131820675;
        public static int calibrate_joysticks = 2131820676;
        public static int calibration = 2131820677;
        public static int camera_component = 2131820679;
        public static int camera_properties = 2131820680;
        public static int camera_settings = 2131820681;
        public static int camera_shot_only_for_operators = 2131820682;
        public static int camera_widget_align = 2131820683;
        public static int camera_widget_hfov = 2131820684;
        public static int camera_widget_vfov = 2131820685;
        public static int camerashot_failed = 2131820686;
        public static int camerashot_failed_to_drop_map_marker = 2131820687;
        public static int camerashot_failed_to_write_exif_data = 2131820688;
        public static int cancel = 2131820689;
        public static int cancel_and_fix = 2131820690;
        public static int cant_modify_an_active_uas_route = 2131820691;
        /**
         * caseLabel is the only mixed-case name in this holder. By character order it falls
         * between cant_modify_an_active_uas_route (2131820691) and change_alt_slant (2131820693).
         */
        public static int caseLabel = 2131820692;
        public static int change_alt_slant = 2131820693;
        public static int change_mode = 2131820694;
        public static int channel_mode = 2131820695;
        public static int choose_color = 2131820699;
        public static int choose_color_msg = 2131820700;
        public static int choose_reticle_image = 2131820701;
        public static int choose_video = 2131820702;
        public static int class_filter_summary = 2131820703;
        public static int class_filter_title = 2131820704;
        public static int climb_rate_too_steep = 2131820706;
        public static int climb_rate_too_steep_details = 2131820707;
        public static int close = 2131820708;
        public static int close_now = 2131820709;
        public static int close_running_task_msg = 2131820710;
        public static int close_uastool = 2131820711;
        public static int close_uastool_msg = 2131820712;
        public static int close_while_broadcasting_msg = 2131820713;
        public static int collision_avoidance = 2131820714;
        public static int collision_avoidance_msg = 2131820715;
        public static int colon = 2131820716;
        public static int command = 2131820717;
        public static int command_with_colon = 2131820718;
        public static int compass = 2131820719;
        public static int compass_calibrated_successfully = 2131820720;
        public static int compass_calibration_cancelled = 2131820721;
        public static int compass_calibration_failed = 2131820722;
        public static int compass_calibration_failed_no_uas = 2131820723;
        public static int compass_calibration_failed_unknown = 2131820724;
        public static int compass_warn = 2131820725;
        public static int component_webpages = 2131820726;
        public static int config_select_title = 2131820727;
        public static int configuration_updated = 2131820728;
        public static int configure = 2131820729;
        public static int confirm = 2131820730;
        public static int confirm_arming = 2131820731;
        public static int confirm_disarming = 2131820732;
        public static int confirm_laser_disable = 2131820733;
        public static int confirm_laser_enable = 2131820734;
        public static int confirm_loss_of_communication = 2131820735;
        public static int confirm_return_of_communication = 2131820736;
        public static int conn_loss_behavior = 2131820737;
        public static int conn_loss_with_rc_behavior = 2131820738;
        public static int connect = 2131820739;
        public static int connecting = 2131820740;
        public static int connection_loss_behavior = 2131820741;
        public static int connection_loss_behavior_msg = 2131820742;
        public static int connection_presets = 2131820743;
        public static int connection_settings = 2131820744;
        public static int controller_func_channel = 2131820745;
        /**
         * The seven parameter ids are consecutive, from 2131820746 for param1 through 2131820752
         * for param7, so each suffix n maps to 2131820745 + n.
         */
        public static int controller_func_command_param1 = 2131820746;
        public static int controller_func_command_param2 = 2131820747;
        public static int controller_func_command_param3 = 2131820748;
        public static int controller_func_command_param4 = 2131820749;
        public static int controller_func_command_param5 = 2131820750;
        public static int controller_func_command_param6 = 2131820751;
        public static int controller_func_command_param7 = 2131820752;
        public static int controller_func_command_text = 2131820753;
        public static int controller_func_command_value = 2131820754;
        public static int controller_func_off = 2131820755;
        public static int controller_func_on = 2131820756;
        public static int controller_func_relaynum = 2131820757;
        public static int controller_func_relayon = 2131820758;
        public static int controller_herelinkblue_home_click = 2131820759;
        public static int controller_herelinkblue_shoulder_click = 2131820760;
        public static int controller_herelinkblue_wheel_click = 2131820761;
        public static int controller_setup_instructions = 2131820762;
        public static int controller_type = 2131820763;
        public static int controller_wheel_channel = 2131820764;
        public static int controller_wheel_max = 2131820765;
        public static int controller_wheel_min = 2131820766;
        public static int controller_wheel_on = 2131820767;
        public static int controller_wheel_text = 2131820768;
        public static int controlling = 2131820769;
        public static int controlling_close_msg = 2131820770;
        public static int copy_task = 2131820771;
        public static int could_not_delete = 2131820772;
        public static int could_not_launch_atakgo = 2131820773;
        public static int coverage_angle_degrees = 2131820774;
        public static int create_task = 2131820775;
        public static int crit_batt_cap = 2131820776;
        public static int crit_batt_volt = 2131820777;
        public static int crit_battery_behavior = 2131820778;
        public static int cruise_speed = 2131820779;
        public static int d_button = 2131820780;
        public static int danger_low_alt_in_ft_agl = 2131820781;
        public static int danger_low_alt_in_meters = 2131820782;
        public static int dash_dash_m = 2131820783;
        public static int dashdashdash = 2131820784;
        public static int date = 2131820785;
        public static int default_multicast_base_address = 2131820786;
        public static int default_multicast_base_port = 2131820787;
        public static int default_multicast_sa_address = 2131820788;
        public static int default_sensor_summary = 2131820789;
        public static int delete = 2131820790;
        public static int delete_all_received_tasks = 2131820791;
        public static int delete_all_received_tasks_message = 2131820792;
        public static int delete_all_stored_tasks = 2131820793;
        public static int delete_all_stored_tasks_message = 2131820794;
        public static int delete_geofence = 2131820795;
        public static int delete_rally = 2131820796;
        public static int delete_task = 2131820797;
        public static int delete_task_msg = 2131820798;
        public static int deny = 2131820799;
        public static int descent_rate_too_steep = 2131820800;
        public static int descent_rate_too_steep_details = 2131820801;
        public static int description = 2131820802;
        public static int description_home_altitude_pref = 2131820803;
        public static int dgps = 2131820804;
        public static int dgps_desc = 2131820805;
        public static int disable = 2131820806;
        public static int disable_bypass = 2131820807;
        public static int disarm = 2131820808;
        public static int disarmed = 2131820809;
        public static int discard = 2131820810;
        public static int discover = 2131820811;
        public static int dji_accel_warn = 2131820812;
        public static int dji_activate_platform = 2131820813;
        public static int dji_active_avoid = 2131820814;
        public static int dji_avoid_downward_obstacles = 2131820815;
        public static int dji_avoid_horiz_obstacles = 2131820816;
        public static int dji_avoid_moving_obstacles = 2131820817;
        public static int dji_avoid_stationary_obstacles = 2131820818;
        public static int dji_avoid_upward_obstacles = 2131820819;
        public static int dji_calib_calibrating = 2131820820;
        public static int dji_calib_inprogress = 2131820821;
        public static int dji_calib_nouas = 2131820822;
        public static int dji_calib_unknown = 2131820823;
        public static int dji_calib_update = 2131820824;
        public static int dji_calib_wait = 2131820825;
        public static int dji_camera_res_fps = 2131820826;
        public static int dji_camera_select = 2131820827;
        public static int dji_cbutton_actions_camera_shot = 2131820828;
        public static int dji_cbutton_actions_drop_poi = 2131820829;
        public static int dji_cbutton_actions_exposure_down = 2131820830;
        public static int dji_cbutton_actions_exposure_up = 2131820831;
        public static int dji_cbutton_actions_gimbal_pitch_down = 2131820832;
        public static int dji_cbutton_actions_gimbal_pitch_up = 2131820833;
        public static int dji_cbutton_actions_gimbal_snap = 2131820834;
        public static int dji_cbutton_actions_iso_auto = 2131820835;
        public static int dji_cbutton_actions_iso_down = 2131820836;
        public static int dji_cbutton_actions_iso_up = 2131820837;
        public static int dji_cbutton_actions_map_shot = 2131820838;
        public static int dji_cbutton_actions_none = 2131820839;
        public static int dji_cbutton_actions_toggle_ar = 2131820840;
        public static int dji_cbutton_actions_toggle_broadcast = 2131820841;
        public static int dji_cbutton_actions_toggle_camera_lens = 2131820842;
        public static int dji_cbutton_actions_toggle_camera_mode = 2131820843;
        public static int dji_cbutton_actions_toggle_exposure_mode = 2131820844;
        public static int dji_cbutton_actions_toggle_light = 2131820845;
        public static int dji_cbutton_actions_toggle_lrf = 2131820846;
        public static int dji_cbutton_actions_toggle_object_detect = 2131820847;
        public static int dji_cbutton_actions_toggle_screen = 2131820848;
        public static int dji_cbutton_actions_trigger_left = 2131820849;
        public static int dji_cbutton_actions_trigger_right = 2131820850;
        public static int dji_cbutton_actions_zoom_in = 2131820851;
        public static int dji_cbutton_actions_zoom_out = 2131820852;
        /**
         * This name has no underscore between actions and toggle, so it sorts after every
         * dji_cbutton_actions_ entry and closes the group at 2131820853. Its scroll counterpart,
         * dji_scroll_actions_toggle_cameras, sits among the other toggle_ entries at 2131820952.
         */
        public static int dji_cbutton_actionstoggle_cameras = 2131820853;
        public static int dji_check_safe_landing = 2131820854;
        public static int dji_collision_avoid = 2131820855;
        public static int dji_compass_instruct_h = 2131820856;
        public static int dji_compass_instruct_v = 2131820857;
        public static int dji_controller = 2131820858;
        public static int dji_custom_buttons = 2131820859;
        public static int dji_does_not_support_gimbal_yaw = 2131820860;
        public static int dji_downward_avoid = 2131820861;
        public static int dji_flight_assistance = 2131820862;
        public static int dji_flightcontrol = 2131820863;
        public static int dji_format_internal_storage = 2131820864;
        public static int dji_format_sd_card = 2131820865;
        public static int dji_get_allow_takeoff_failed = 2131820866;
        public static int dji_gimbal = 2131820867;
        public static int dji_gimbal_title = 2131820868;
        public static int dji_gimbal_warn = 2131820869;
        public static int dji_gps_sat_cnt = 2131820870;
        public static int dji_gps_sat_str = 2131820871;
        public static int dji_gps_str_legend = 2131820872;
        /**
         * Each GPS level has a text id immediately followed by its value id, so consecutive levels
         * are two apart. For example, lvl00_text is 2131820873, lvl00_value is 2131820874 and
         * lvl01_text is 2131820875.
         */
        public static int dji_gps_str_lvl00_text = 2131820873;
        public static int dji_gps_str_lvl00_value = 2131820874;
        public static int dji_gps_str_lvl01_text = 2131820875;
        public static int dji_gps_str_lvl01_value = 2131820876;
        public static int dji_gps_str_lvl02_text = 2131820877;
        public static int dji_gps_str_lvl02_value = 2131820878;
        public static int dji_gps_str_lvl03_text = 2131820879;
        public static int dji_gps_str_lvl03_value = 2131820880;
        public static int dji_gps_str_lvl04_text = 2131820881;
        public static int dji_gps_str_lvl04_value = 2131820882;
        public static int dji_gps_str_lvl05_text = 2131820883;
        public static int dji_gps_str_lvl05_value = 2131820884;
        public static int dji_gps_title = 2131820885;
        public static int dji_gyro_title = 2131820886;
        public static int dji_gyro_warn = 2131820887;
        public static int dji_has_not_imp_macro_focus = 2131820888;
        public static int dji_has_not_impl_landscape_focus = 2131820889;
        public static int dji_health_title = 2131820890;
        public static int dji_home_position_unknown = 2131820891;
        public static int dji_horiz_avoid = 2131820892;
        public static int dji_imu = 2131820893;
        public static int dji_imu_title = 2131820894;
        public static int dji_imu_warn = 2131820895;
        public static int dji_io_pin = 2131820896;
        public static int dji_landing_protection = 2131820897;
        public static int dji_landinggear = 2131820898;
        public static int dji_landinggear_restrict = 2131820899;
        public static int dji_lb_channelmode = 2131820900;
        public static int dji_lb_channelnumber = 2131820901;
        public static int dji_lb_datarate = 2131820902;
        public static int dji_lb_frequencyband = 2131820903;
        public static int dji_lb_transmissionmode = 2131820904;
        public static int dji_lightbridge = 2131820905;
        public static int dji_locktakeoff = 2131820906;
        public static int dji_messages = 2131820907;
        public static int dji_misc = 2131820908;
        public static int dji_monitor_crash = 2131820909;
        public static int dji_ocusync = 2131820910;
        public static int dji_ocusync_channelbandwidth = 2131820911;
        public static int dji_ocusync_channelmode = 2131820912;
        public static int dji_ocusync_channelnumber = 2131820913;
        public static int dji_ocusync_frequencyband = 2131820914;
        public static int dji_on_off = 2131820915;
        public static int dji_onboard_sdk_settings = 2131820916;
        public static int dji_osdk_send_options_direct_1 = 2131820917;
        public static int dji_osdk_send_options_direct_2 = 2131820918;
        public static int dji_osdk_send_options_pipeline_1 = 2131820919;
        public static int dji_osdk_send_options_pipeline_2 = 2131820920;
        public static int dji_osdk_send_options_sdk_1 = 2131820921;
        public static int dji_osdk_send_options_sdk_2 = 2131820922;
        public static int dji_platform_settings = 2131820923;
        public static int dji_precision_landing = 2131820924;
        public static int dji_pref_atakgo_startup = 2131820925;
        public static int dji_pref_check_firmware = 2131820926;
        public static int dji_pref_check_firmware_sum = 2131820927;
        public static int dji_pref_ignore_missing = 2131820928;
        public static int dji_pref_ignore_missing_sum = 2131820929;
        public static int dji_pref_limit_fps = 2131820930;
        public static int dji_pref_limit_fps_sum = 2131820931;
        public static int dji_pref_rc_mode_sum = 2131820932;
        public static int dji_pref_zoom_dial_ir_lens = 2131820933;
        public static int dji_pref_zoom_dial_ir_lens_sum = 2131820934;
        public static int dji_pref_zoom_dial_lens_switch = 2131820935;
        public static int dji_pref_zoom_dial_lens_switch_sum = 2131820936;
        public static int dji_pulse_width_high_us = 2131820937;
        public static int dji_pulse_width_low_us = 2131820938;
        public static int dji_pwm_frequency_hz = 2131820939;
        public static int dji_rcpair_title = 2131820940;
        public static int dji_scroll_actions_camera_shot = 2131820941;
        public static int dji_scroll_actions_drop_poi = 2131820942;
        public static int dji_scroll_actions_gimbal_pitch_down = 2131820943;
        public static int dji_scroll_actions_gimbal_pitch_up = 2131820944;
        public static int dji_scroll_actions_gimbal_snap = 2131820945;
        public static int dji_scroll_actions_map_shot = 2131820946;
        public static int dji_scroll_actions_none = 2131820947;
        public static int dji_scroll_actions_toggle_ar = 2131820948;
        public static int dji_scroll_actions_toggle_broadcast = 2131820949;
        public static int dji_scroll_actions_toggle_camera_lens = 2131820950;
        public static int dji_scroll_actions_toggle_camera_mode = 2131820951;
        public static int dji_scroll_actions_toggle_cameras = 2131820952;
        public static int dji_scroll_actions_toggle_light = 2131820953;
        public static int dji_scroll_actions_toggle_lrf = 2131820954;
        public static int dji_scroll_actions_toggle_object_detect = 2131820955;
        public static int dji_scroll_actions_toggle_screen = 2131820956;
        public static int dji_scroll_actions_trigger_left = 2131820957;
        public static int dji_scroll_actions_trigger_right = 2131820958;
        public static int dji_scroll_actions_zoom_in = 2131820959;
        public static int dji_scroll_actions_zoom_out = 2131820960;
        public static int dji_scroll_actions_zoom_wheel = 2131820961;
        public static int dji_set_allow_takeoff_failed = 2131820962;
        public static int dji_show_triggers_in_osd = 2131820963;
        public static int dji_sound_play = 2131820964;
        public static int dji_sound_record = 2131820965;
        public static int dji_sound_stop = 2131820966;
        public static int dji_sound_title = 2131820967;
        public static int dji_speaker_eudfiles_delete1 = 2131820968;
        public static int dji_speaker_eudfiles_delete2 = 2131820969;
        public static int dji_speaker_eudfiles_newfile = 2131820970;
        public static int dji_speaker_eudfiles_text = 2131820971;
        public static int dji_speaker_failed_to_create_quick_sound_directory = 2131820972;
        public static int dji_speaker_quickrecord_incomplete = 2131820973;
        public static int dji_speaker_quickrecord_readyplay = 2131820974;
        public static int dji_speaker_quickrecord_readyrecord = 2131820975;
        public static int dji_speaker_quickrecord_reset = 2131820976;
        public static int dji_speaker_quickrecord_stopplay = 2131820977;
        public static int dji_speaker_quickrecord_stoprecord = 2131820978;
        public static int dji_speaker_quickrecord_syncing = 2131820979;
        public static int dji_speaker_quickrecord_unknown = 2131820980;
        public static int dji_speaker_quickrecord_uploading = 2131820981;
        public static int dji_speaker_repeat_modes_play_once = 2131820982;
        public static int dji_speaker_repeat_modes_repeat_continuously = 2131820983;
        public static int dji_speaker_settings_failed_to_create_sound_directory = 2131820984;
        public static int dji_speaker_settings_incomplete = 2131820985;
        public static int dji_speaker_settings_playmode = 2131820986;
        public static int dji_speaker_settings_reset = 2131820987;
        public static int dji_speaker_settings_syncing = 2131820988;
        public static int dji_speaker_settings_unknown = 2131820989;
        public static int dji_speaker_settings_up_to_date = 2131820990;
        public static int dji_speaker_settings_volume = 2131820991;
        public static int dji_speaker_uasfiles_delete1 = 2131820992;
        public static int dji_speaker_uasfiles_delete2 = 2131820993;
        public static int dji_speaker_uasfiles_text = 2131820994;
        public static int dji_tasking_failed_null_task = 2131820995;
        public static int dji_thermal_fusion_type_text = 2131820996;
        public static int dji_thermal_gain_modes_auto = 2131820997;
        public static int dji_thermal_gain_modes_high = 2131820998;
        public static int dji_thermal_gain_modes_low = 2131820999;
        public static int dji_thermal_gain_text = 2131821000;
        public static int dji_thermal_measure_off = 2131821001;
        public static int dji_thermal_measure_on = 2131821002;
        public static int dji_thermal_measure_text = 2131821003;
    }
}
