package com.galdetix.android.uastool.plugin;

/**
 * Holds Android resource identifiers grouped by resource type, one nested class per type. Each
 * value has to equal the identifier the resource compiler assigned to that name in the built
 * package. A number that is merely close, or copied from another build, names a different resource
 * or none, and the lookup only fails at run time.
 */
public final class PluginResources {

    /**
     * Identifiers for views declared in layouts, as used with findViewById. Within this class the
     * names run alphabetically and the values rise by exactly one per entry. A new entry therefore
     * cannot be given a number by guessing the next free slot: inserting a name shifts every later
     * value in the generated table.
     */
    public static final class ViewIds {

        /**
         * The private constructor stops instantiation, so the class works only as a namespace for
         * its static fields. The same applies to every nested class here.
         */
        private ViewIds() {}

        /**
         * The fields are static but not final, so Java does not treat them as compile-time
         * constants. Callers read the current value at run time instead of having it inlined. As a
         * consequence, none of these fields can be used as a case label in a switch statement;
         * comparisons have to use if/else. Any code may also reassign a field, and every later
         * reader sees the new value.
         */
        public static int wayedit_heading_title = 2131299135;

        public static int wayedit_heading_value = 2131299136;

        public static int wayedit_rcloss_layout = 2131299137;

        public static int wayedit_select_action = 2131299138;

        public static int wayedit_select_action_check = 2131299139;

        public static int wayedit_select_finish = 2131299140;

        public static int wayedit_select_finish_check = 2131299141;

        public static int wayedit_select_flightmode = 2131299142;

        public static int wayedit_select_flightmode_check = 2131299143;

        public static int wayedit_select_goto = 2131299144;

        public static int wayedit_select_goto_check = 2131299145;

        public static int wayedit_select_heading = 2131299146;

        public static int wayedit_select_heading_check = 2131299147;

        public static int wayedit_select_rcloss = 2131299148;

        public static int wayedit_select_rcloss_check = 2131299149;

        public static int wayedit_text_rcloss = 2131299150;

        public static int wayedit_value_rcloss = 2131299151;

        public static int waypoint_button = 2131299152;

        public static int white_balance_temp_text_view = 2131299153;

        public static int widget_holder = 2131299154;

        public static int widget_layout = 2131299155;

        public static int widget_layout_small = 2131299156;

        public static int wind_text = 2131299157;

    }

    /**
     * Layout resource identifiers, as passed to LayoutInflater.inflate or setContentView. They
     * follow the same rules as ViewIds: alphabetical names, values that must match the generated
     * table, and non-final static fields read at run time. A layout identifier and a view
     * identifier are both plain ints, so the compiler cannot catch one passed where the other is
     * expected. An inflate call given a ViewIds value fails only when it runs.
     */
    public static final class Layout {

        private Layout() {}

        /**
         * Values in this class sit in a different numeric range from ViewIds and Integers, so a
         * value from one table never equals one from another. Passing the wrong table's constant
         * therefore reaches the resource lookup as an unknown or mismatched identifier rather than
         * silently selecting something.
         */
        public static int advanced_follow = 2131492892;

        public static int advanced_follow_compass_container = 2131492893;

        public static int alert_ddr_layout = 2131492894;

        public static int alertdialog_layout = 2131492895;

        public static int alias = 2131492896;

        public static int av_settings_layout = 2131492897;

        public static int avahi_item_layout = 2131492898;

        public static int avahi_list_layout = 2131492899;

        public static int battery_information = 2131492900;

        public static int battery_information_column = 2131492901;

        public static int battery_information_item = 2131492902;

        public static int battery_information_item_holder = 2131492903;

        public static int battery_information_layout = 2131492904;

        public static int broadcast_settings_layout = 2131492905;

        public static int camera_component_selector_view = 2131492906;

        public static int camera_component_selector_widget = 2131492907;

        public static int check_install_dted_layout = 2131492908;

        public static int cog_wheel_text = 2131492909;

        public static int config_no_additional_settings = 2131492910;

        public static int connection_presets_list_layout = 2131492911;

        public static int contact_layout = 2131492912;

        public static int controller_calb_common = 2131492913;

        public static int controller_calib = 2131492914;

        public static int controller_config_editor = 2131492915;

        public static int controller_keybinds_generic = 2131492916;

        public static int controller_mapping_layout = 2131492917;

        public static int controller_mapping_row = 2131492918;

        public static int controller_setup_airboss = 2131492919;

        public static int controller_setup_anafi = 2131492920;

        public static int controller_setup_elrs_ble = 2131492921;

        public static int controller_setup_generic = 2131492922;

        public static int controller_setup_grip = 2131492923;

        public static int controller_setup_herelinkblue = 2131492924;

        public static int controller_setup_ktac = 2131492925;

        public static int controller_setup_pocket = 2131492926;

        public static int controller_setup_skydio = 2131492927;

        public static int controller_setup_sroc = 2131492928;

        public static int controller_setup_tac = 2131492929;

        public static int controller_setup_vision2 = 2131492930;

        public static int controller_setup_web = 2131492931;

        public static int controller_view = 2131492932;

        public static int controller_view_generic = 2131492933;

        public static int danger_laser = 2131492934;

        public static int dark_spinner_dropdown_item = 2131492935;

        public static int dark_spinner_item = 2131492936;

        /**
         * The step from the previous entry is larger than one, while the neighbouring entries
         * before and after it rise by one. Values here must therefore be taken from the generated
         * table, not computed from an adjacent entry. Example: the entry above is 2131492936, and
         * adding one would give 2131492937, not this entry's 2131492953.
         */
        public static int dialog_spinner_item = 2131492953;

        public static int dji_compass_screen = 2131492954;

        public static int dji_custombuttons_v4_layout = 2131492955;

        public static int dji_custombuttons_v5_layout = 2131492956;

        public static int dji_drawer_airlink_edit = 2131492957;

        public static int dji_drawer_gps_edit = 2131492958;

        public static int dji_gimbal_screen = 2131492959;

        public static int dji_health_layout = 2131492960;

        public static int dji_imu_screen = 2131492961;

        public static int dji_rc_pair_screen = 2131492962;

        public static int dji_rcstick_modes = 2131492963;

        public static int dji_settings_layout = 2131492964;

        public static int dji_settings_v5_layout = 2131492965;

        public static int drawer_reticle_edit = 2131492966;

        public static int drawer_savecancel = 2131492967;

        public static int drawer_selectedit = 2131492968;

        public static int drawer_textedit = 2131492969;

        public static int drawer_toggleedit = 2131492970;

        public static int edit_osd_visibility_layout = 2131492971;

        public static int enter_location_2525c_broadcast = 2131492972;

        public static int evo_install_directions_layout = 2131492973;

        public static int evo_palette_selector = 2131492974;

        public static int fixed_wing_widget_layout = 2131492975;

        public static int flight_log_export_options_layout = 2131492976;

        public static int flight_log_item = 2131492977;

        public static int flight_log_layout = 2131492978;

        public static int flightlog_export_layout = 2131492979;

        public static int follow_eud_select = 2131492980;

        public static int force_disarm_layout = 2131492981;

        public static int generic_file_selector = 2131492982;

        public static int generic_settings_layout = 2131492983;

        public static int generic_tasks_layout = 2131492984;

        public static int geofence_edit = 2131492985;

        public static int geofence_manager = 2131492986;

        public static int gimbal_settings_layout = 2131492987;

        public static int ground_check = 2131492988;

        public static int ground_check_error = 2131492989;

        public static int home_follow_select = 2131492990;

        public static int hoodtech_drawer_camera_edit = 2131492991;

        public static int hoodtech_drawer_tactical_laser = 2131492992;

        public static int hoodtech_sparkle_dialog = 2131492993;

        public static int image_picker_row = 2131492994;

        public static int import_settings_item = 2131492995;

        public static int indago_compass_screen = 2131492996;

        public static int indago_health_layout = 2131492997;

        public static int indago_mode_selector = 2131492998;

        public static int indago_palette_selector = 2131492999;

        public static int indago_settings_layout = 2131493000;

        public static int indago_sidebar_lights_control = 2131493001;

        public static int install_apk_layout = 2131493002;

        public static int joystick_config_widget_item = 2131493003;

        public static int joystick_config_widget_layout = 2131493004;

        public static int joystick_popup = 2131493005;

        public static int joystick_ui_bh3_layout = 2131493006;

        public static int joystick_ui_d_pad_buttons_layout = 2131493007;

        public static int joystick_ui_sticks_layout = 2131493008;

        public static int klv_monitor_layout = 2131493009;

        public static int laser_code_editor = 2131493010;

        public static int laser_safety_line = 2131493011;

        public static int laser_widget = 2131493012;

        /**
         * Another jump larger than one: the entry above is 2131493012 and this one is 2131493019.
         * This again shows that consecutive names here do not imply consecutive values.
         */
        public static int map_swap_view = 2131493019;

        public static int mavlink_accel_screen = 2131493034;

        public static int mavlink_accel_simple_screen = 2131493035;

        public static int mavlink_advanced_follow = 2131493036;

        public static int mavlink_apm_accel_screen = 2131493037;

        public static int mavlink_apm_compass_screen = 2131493038;

        public static int mavlink_apm_large_vehicle_compass_screen = 2131493039;

        public static int mavlink_apm_plane_settings_layout = 2131493040;

        public static int mavlink_apm_settings_anafi = 2131493041;

        public static int mavlink_apm_settings_autel = 2131493042;

        public static int mavlink_apm_settings_hoverfly = 2131493043;

        public static int mavlink_apm_settings_layout = 2131493044;

        public static int mavlink_battery_information = 2131493045;

        public static int mavlink_battery_information_item = 2131493046;

        public static int mavlink_cam_parameter_checkbox_view = 2131493047;

        public static int mavlink_cam_parameter_freeform_view = 2131493048;

        public static int mavlink_cam_parameter_seekbar_view = 2131493049;

        public static int mavlink_cam_parameter_spinner_view = 2131493050;

        public static int mavlink_camera_param_ext = 2131493051;

        public static int mavlink_camera_video_stream_info_view = 2131493052;

        public static int mavlink_compass_screen = 2131493053;

        public static int mavlink_drawer_camera_edit = 2131493054;

        public static int mavlink_drawer_gps_edit = 2131493055;

        public static int mavlink_drawer_mode_edit = 2131493056;

        public static int mavlink_ftp_manager_screen = 2131493057;

        public static int mavlink_gyro_screen = 2131493058;

        public static int mavlink_health_layout = 2131493059;

        public static int mavlink_inspector = 2131493060;

        public static int mavlink_inspector_item = 2131493061;

        public static int mavlink_lm_bridge_settings_screen = 2131493062;

        public static int mavlink_lm_failsafe_settings_layout = 2131493063;

        public static int mavlink_lm_health_condor_overview = 2131493064;

        public static int mavlink_lm_health_indago_overview = 2131493065;

        public static int mavlink_lm_health_layout = 2131493066;

        public static int mavlink_lm_health_test_layout = 2131493067;

        public static int mavlink_lm_laser_settings_layout = 2131493068;

        public static int mavlink_lm_settings_layout = 2131493069;

        public static int mavlink_lm_sidebar_lights_control = 2131493070;

        public static int mavlink_lm_test_item = 2131493071;

        public static int mavlink_lm_test_layout = 2131493072;

        public static int mavlink_log_manager_screen = 2131493073;

        public static int mavlink_mission_item = 2131493074;

        public static int mavlink_mission_manager_legend = 2131493075;

        public static int mavlink_mode_button = 2131493076;

        public static int mavlink_mode_selector = 2131493077;

        public static int mavlink_param_editor = 2131493078;

        public static int mavlink_px4_settings_layout = 2131493079;

        public static int mavlink_security_manager_screen = 2131493080;

        public static int mavlink_settings_advanced = 2131493081;

        public static int mavlink_signal_info = 2131493082;

        public static int mavlink_skydio_settings_layout = 2131493083;

        public static int mavlink_tasks_layout = 2131493084;

        public static int mavlink_video_stream_info = 2131493085;

        public static int media_list_item = 2131493086;

        public static int mission_item_selector = 2131493087;

        public static int mission_item_selector_header = 2131493088;

        public static int mission_layout = 2131493089;

        public static int mission_layout_landing = 2131493090;

        public static int mission_manager_legend = 2131493091;

        public static int mission_survey_edit = 2131493092;

        public static int missionsettings_layout = 2131493093;

        public static int missiontask_edit = 2131493094;

        /**
         * Another jump larger than one: the entry above is 2131493094 and this one is 2131493127.
         */
        public static int new_task_layout = 2131493127;

        public static int nextvision_drawer_mode_edit = 2131493128;

        public static int nextvision_eo_settings_edit = 2131493129;

        public static int nextvision_ir_settings_edit = 2131493130;

        public static int nextvision_laser_settings_layout = 2131493131;

        public static int nextvision_position_mode_edit = 2131493132;

        public static int nextvision_tracking_mode_edit = 2131493133;

        public static int numeric_selector = 2131493134;

        public static int object_detection_monitor_layout = 2131493135;

        public static int octopus_control_mode_settings_drawer = 2131493136;

        public static int octopus_drawer_camera_edit = 2131493137;

        public static int octopus_drawer_controlmode_view = 2131493138;

        public static int octopus_eo_settings_view = 2131493139;

        public static int octopus_ethernet_display_settings = 2131493140;

        public static int octopus_ir_settings_view = 2131493141;

        public static int octopus_network_settings_screen = 2131493142;

        public static int operator_control_layout = 2131493143;

        public static int operator_video_broadcast_layout = 2131493144;

        public static int orbitpoint_edit = 2131493145;

        public static int orbitpoint_edit_clockwise = 2131493146;

        public static int orbitpoint_edit_count = 2131493147;

        public static int orbitpoint_edit_finish = 2131493148;

        public static int orbitpoint_edit_heading = 2131493149;

        public static int orbitpoint_edit_radius = 2131493150;

        public static int orbitpoint_edit_speed = 2131493151;

        public static int overlay_row = 2131493152;

        public static int paladin_payload_layout = 2131493153;

        public static int palette_selector = 2131493154;

        public static int password_alertdialog = 2131493155;

        public static int payload_cmd_item = 2131493156;

        public static int payload_command_btn = 2131493157;

        public static int payload_feature_item = 2131493158;

        public static int pd100_settings_layout = 2131493159;

        public static int pdw_mavlink_battery_information = 2131493160;

        public static int perimeter_layout = 2131493161;

        public static int pip_video_info = 2131493162;

        public static int platform_configuration_instruction_layout = 2131493163;

        public static int plugin_menu_container = 2131493164;

        public static int plugin_menu_item = 2131493165;

        public static int preview_texture_view = 2131493166;

        public static int prompt_bugreporter_layout = 2131493167;

        public static int quick_task_layout = 2131493168;

        public static int quickbar_altitude = 2131493169;

        public static int quickbar_layout = 2131493170;

        public static int r80d_drawer_camera_edit = 2131493171;

        public static int r80d_laser_drawer = 2131493172;

        public static int r80d_laser_safety_settings = 2131493173;

        public static int r80d_payload_slider = 2131493174;

        public static int r80d_prf_detection = 2131493175;

        public static int r80d_settings_layout = 2131493176;

        public static int radio_config_layout = 2131493177;

        public static int radio_monitor_help = 2131493178;

        public static int radio_monitor_selector = 2131493179;

        public static int radio_silvus_config_screen = 2131493180;

        public static int radio_trellisware_config_screen = 2131493181;

        public static int radio_wave_relay_config_screen = 2131493182;

        public static int rally_edit = 2131493183;

        public static int routetask_edit = 2131493184;

        public static int settings_button_layout = 2131493188;

        public static int settings_import = 2131493189;

        public static int settings_layout = 2131493190;

        public static int settings_list_item = 2131493191;

        public static int settings_list_slim = 2131493192;

        public static int settings_list_view = 2131493193;

        public static int settings_spinner_parameter_layout = 2131493194;

        public static int settings_text_parameter_layout = 2131493195;

        public static int shape_list_item = 2131493196;

        public static int single_edit_seekbar_dialog = 2131493197;

        public static int single_edittext_dialog = 2131493198;

        public static int sla_response_view = 2131493199;

        public static int spinner_drawer_dropdown_item = 2131493200;

        public static int spinner_drawer_view = 2131493201;

        public static int spinner_smalltext_white_view = 2131493202;

        public static int spinner_text = 2131493203;

        public static int spinner_text_white_view = 2131493204;

        public static int status_layout = 2131493205;

        public static int status_meta_item = 2131493206;

        public static int survey_layout = 2131493208;

        public static int surveytask_edit = 2131493209;

        public static int task_altitude_settings_layout = 2131493210;

        public static int task_hal_prompt = 2131493211;

        public static int task_layout = 2131493212;

        public static int tflite_config_edit_dialog = 2131493213;

        public static int tflite_model_import_dialog = 2131493214;

        public static int title_value_layout = 2131493215;

        public static int toast_text = 2131493216;

        public static int toastlog_item = 2131493217;

        public static int toastlog_layout = 2131493218;

        public static int toastlog_video_widget_layout = 2131493219;

        public static int toolbar_platform_trillium = 2131493220;

        public static int trillium_drawer_mode_edit = 2131493221;

        public static int trillium_laser_menu = 2131493222;

        public static int trillium_laser_widget = 2131493223;

        public static int trillium_settings_layout = 2131493224;

        public static int uas_config_av_puma = 2131493225;

        public static int uas_config_crsf = 2131493226;

        public static int uas_config_generic = 2131493227;

        public static int uas_config_indago = 2131493228;

        public static int uas_config_mavlink = 2131493229;

        public static int uas_config_pd100 = 2131493230;

        public static int uas_config_r80d = 2131493231;

        public static int uas_config_selector = 2131493232;

        public static int uas_config_trillium = 2131493233;

        public static int uas_status = 2131493234;

        public static int uas_switcher_layout = 2131493235;

        public static int uas_tool_layout = 2131493236;

        public static int uaspoint_buttons = 2131493237;

        public static int uaspoint_edit = 2131493238;

        public static int uaspoint_edit_altitude = 2131493239;

        public static int uaspoint_edit_coord = 2131493240;

        public static int uaspoint_edit_gimbal_pitch = 2131493241;

        public static int uaspoint_edit_look = 2131493242;

        public static int uaspoint_edit_name = 2131493243;

        public static int uaspoint_edit_speed = 2131493244;

        public static int uaspoint_edit_takeoff = 2131493245;

        public static int uaspoint_layout = 2131493246;

        public static int uaspoint_multi_edit = 2131493247;

        public static int uasroute_import = 2131493248;

        public static int uasroute_import_item = 2131493249;

        public static int uastool_selection_flat = 2131493250;

        public static int video_touch_controls_settings_screen = 2131493251;

        public static int video_ui_battery = 2131493252;

        public static int video_ui_battery_progressbar = 2131493253;

        public static int video_ui_bh3_camerabar = 2131493254;

        public static int video_ui_camera_boresight = 2131493255;

        public static int video_ui_camera_default_bottombar = 2131493256;

        public static int video_ui_dji_airlink_widget = 2131493257;

        public static int video_ui_dji_camera_settings = 2131493258;

        public static int video_ui_dji_lightsbar = 2131493259;

        public static int video_ui_dji_payload_control = 2131493260;

        public static int video_ui_dji_payload_speaker = 2131493261;

        public static int video_ui_dji_payload_widget = 2131493262;

        public static int video_ui_dji_payload_widget_button = 2131493263;

        public static int video_ui_dji_payload_widget_inputbtn = 2131493264;

        public static int video_ui_dji_payload_widget_listbtn = 2131493265;

        public static int video_ui_dji_payload_widget_seekbar = 2131493266;

        public static int video_ui_dji_payload_widget_spinner = 2131493267;

        public static int video_ui_dji_payload_widget_switch = 2131493268;

        public static int video_ui_dji_speaker_newfile = 2131493269;

        public static int video_ui_dji_speaker_quickrecord = 2131493270;

        public static int video_ui_dji_speaker_settings = 2131493271;

        public static int video_ui_dji_speaker_tts = 2131493272;

        public static int video_ui_dji_speaker_tts_list = 2131493273;

        public static int video_ui_dji_speaker_tts_list_item = 2131493274;

        public static int video_ui_dji_speaker_voice = 2131493275;

        public static int video_ui_dji_speakerbar = 2131493276;

        public static int video_ui_dji_thermal_settings = 2131493277;

        public static int video_ui_dji_thermal_temps = 2131493278;

        public static int video_ui_dji_thermalbar = 2131493279;

        public static int video_ui_dji_triggers_settings = 2131493280;

        public static int video_ui_dji_triggersbar = 2131493281;

        public static int video_ui_fivebar = 2131493282;

        public static int video_ui_generic_camera_component_buttonbar = 2131493283;

        public static int video_ui_gimbal_headingwidget = 2131493284;

        public static int video_ui_gimbal_info_drawer = 2131493285;

        public static int video_ui_gimbal_pitchwidget = 2131493286;

        public static int video_ui_gimbalmode = 2131493287;

        public static int video_ui_gimbalstick_widget = 2131493288;

        public static int video_ui_gps_widget = 2131493289;

        public static int video_ui_hoodtech_camera_component_buttonbar = 2131493290;

        public static int video_ui_indago_sidebar = 2131493291;

        public static int video_ui_mapwidget = 2131493292;

        public static int video_ui_mavlink_camera_component_buttonbar = 2131493293;

        public static int video_ui_mavlink_lm_sidebar = 2131493294;

        public static int video_ui_mavlink_lm_triggersbar = 2131493295;

        public static int video_ui_mavlink_pip_video_widget = 2131493296;

        public static int video_ui_mavlink_triggers_action = 2131493297;

        public static int video_ui_mavlink_triggers_settings = 2131493298;

        public static int video_ui_mavlink_triggersbar = 2131493299;

        public static int video_ui_nextvision_camera_component_buttonbar = 2131493300;

        public static int video_ui_nextvision_sensor_drawer = 2131493301;

        public static int video_ui_ob_bottombar = 2131493302;

        public static int video_ui_ob_none_bottombar = 2131493303;

        public static int video_ui_octopus_camera_component_buttonbar = 2131493304;

        public static int video_ui_octopus_laser_widget = 2131493305;

        public static int video_ui_octopus_settings_view = 2131493306;

        public static int video_ui_op_bh3_buttonbar = 2131493307;

        public static int video_ui_op_bottombar = 2131493308;

        public static int video_ui_op_camerabar = 2131493309;

        public static int video_ui_op_crsf_buttonbar = 2131493310;

        public static int video_ui_op_dji_buttonbar = 2131493311;

        public static int video_ui_op_gimbalbar = 2131493312;

        public static int video_ui_op_indago_buttonbar = 2131493313;

        public static int video_ui_op_mavlink_buttonbar = 2131493314;

        public static int video_ui_op_none_bottombar = 2131493315;

        public static int video_ui_op_r80d_buttonbar = 2131493316;

        public static int video_ui_op_trillium_buttonbar = 2131493317;

        public static int video_ui_operator_half_layout = 2131493318;

        public static int video_ui_pip_video_config = 2131493319;

        public static int video_ui_pip_videowidget = 2131493320;

        public static int video_ui_pip_videowidget2 = 2131493321;

        public static int video_ui_pip_videowidget_base = 2131493322;

        public static int video_ui_platformbar = 2131493323;

        public static int video_ui_poimarkerwidget = 2131493324;

        public static int video_ui_pref_range = 2131493325;

        public static int video_ui_pref_scale = 2131493326;

        public static int video_ui_r80d_custom_widget = 2131493327;

        public static int video_ui_record_widget = 2131493328;

        public static int video_ui_reticlewidget = 2131493329;

        public static int video_ui_signal = 2131493330;

        public static int video_ui_taskwidget = 2131493331;

        public static int video_ui_textleftwidget = 2131493332;

        public static int video_ui_textrightwidget = 2131493333;

        public static int video_ui_thermal_coldspot = 2131493334;

        public static int video_ui_thermal_hotspot = 2131493335;

        public static int video_ui_topbar = 2131493336;

        public static int video_ui_uas_attitudewidget = 2131493337;

        public static int video_ui_uas_headingwidget = 2131493338;

        public static int video_ui_uas_location_drawer = 2131493339;

        public static int video_ui_video_connecting = 2131493340;

        public static int video_ui_video_failed = 2131493341;

        public static int video_ui_videoinfo_widget = 2131493342;

        public static int video_ui_vulture_widget = 2131493343;

        public static int video_ui_widgetholder = 2131493344;

        public static int video_ui_windwidget = 2131493345;

        public static int video_zoom_viewer_box = 2131493346;

        public static int waypoint_edit = 2131493347;

        public static int waypoint_edit_action = 2131493348;

        public static int waypoint_edit_finish = 2131493349;

        public static int waypoint_edit_flightmode = 2131493350;

        public static int waypoint_edit_gotomode = 2131493351;

        public static int waypoint_edit_heading = 2131493352;

        public static int waypoint_edit_rcloss = 2131493353;

    }

    /**
     * Integer resource identifiers. Like the other tables, these fields hold identifiers in the
     * same numeric range scheme, not the configured values themselves.
     */
    public static final class Integers {

        private Integers() {}

        /**
         * This number identifies an integer resource; it is not itself a font style value. Passing
         * it directly where a style constant is expected gives a meaningless style. The configured
         * value has to be read through the resources, for example Resources.getInteger, with this
         * identifier.
         */
        public static int fontStyle = 2131361800;

    }

}
