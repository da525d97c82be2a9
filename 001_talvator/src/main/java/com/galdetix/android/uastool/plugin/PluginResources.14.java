package com.galdetix.android.uastool.plugin;

/**
 * Suppresses unused-member warnings for all nested holders. Each id need not be referenced from
 * Java for the class to be complete.
 */
@SuppressWarnings("unused")
public final class PluginResources {

    /**
     * Like every holder in this file, these fields are plain static ints, not final. Code using
     * them reads the current value at run time instead of a constant copied in by the compiler.
     * They also cannot serve as case labels in a switch statement. Each value must equal the id of
     * the same resource in the table packaged with the plugin. A Resources lookup with an id the
     * table lacks throws Resources.NotFoundException.
     */
    public static final class XmlIds {
        public static int accessory_filter = 2132017152;
        public static int av = 2132017153;
        public static int camera_prefs = 2132017155;
        public static int com_android_vending_archive_opt_out = 2132017156;
        public static int controller_prefs = 2132017157;
        public static int dji = 2132017160;
        public static int djiv5 = 2132017161;
        public static int generic = 2132017162;
        public static int hoodtech = 2132017163;
        public static int indago = 2132017164;
        public static int klv_preference = 2132017165;
        public static int mavlink = 2132017166;
        public static int mavlink_advanced_prefs = 2132017167;
        public static int mavlink_camera_prefs = 2132017168;
        public static int mavlink_connection = 2132017169;
        public static int mavlink_joystick = 2132017170;
        public static int mavlink_mirroring = 2132017171;
        public static int mavlink_ui_prefs = 2132017172;
        public static int network_prefs = 2132017173;
        public static int nextvision = 2132017174;
        public static int octopus = 2132017175;
        public static int pd100 = 2132017176;
        public static int trillium = 2132017177;
        public static int uastool_prefs = 2132017178;
        public static int ui_prefs = 2132017179;
        public static int utilities_prefs = 2132017180;
        /**
         * Private constructor: the holder only groups static fields and cannot be instantiated
         * from outside.
         */
        private XmlIds() {}
    }

    /**
     * Ids rise by one in the alphabetical order of the names, starting at 2131822389. Nothing here
     * checks them against the packaged resource table, so a value that drifts from the table
     * resolves to a different string or to none.
     */
    public static final class StringIds {
        public static int task_type_names_existing_route = 2131822389;
        public static int task_type_names_mission = 2131822390;
        public static int task_type_names_new_route = 2131822391;
        public static int task_type_names_perimeter = 2131822392;
        public static int task_type_names_survey = 2131822393;
        public static int teal_air_controller = 2131822394;
        public static int temp_callsign = 2131822395;
        public static int temp_connected = 2131822396;
        public static int temp_label = 2131822397;
        public static int temp_model = 2131822398;
        public static int temp_text = 2131822399;
        public static int this_payload_has_no_widgets = 2131822400;
        public static int toggle_all = 2131822401;
        public static int toggle_video_zoom = 2131822402;
        public static int toggle_zoom_box_widget = 2131822403;
        public static int track_color = 2131822404;
        public static int track_color_summary = 2131822405;
        public static int trigger_confirmation = 2131822406;
        public static int trigger_confirmation_msg = 2131822407;
        public static int trigger_confirmation_msg_simple = 2131822408;
        public static int trigger_distance_too_short = 2131822409;
        public static int trigger_distance_too_short_details = 2131822410;
        public static int trigger_interval_too_short = 2131822411;
        public static int trigger_interval_too_short_details = 2131822412;
        public static int trillium_platform_settings = 2131822413;
        public static int trillium_pref_corners_source = 2131822414;
        public static int trillium_pref_platform_ip = 2131822415;
        public static int trillium_pref_platform_port = 2131822416;
        public static int trillium_pref_video_buffering = 2131822417;
        public static int trillium_pref_video_protocol = 2131822418;
        public static int trillium_sdk_ip = 2131822419;
        public static int trillium_sdk_port = 2131822420;
        public static int try_connect = 2131822421;
        public static int tts_load = 2131822422;
        public static int tts_load_msg = 2131822423;
        public static int tts_play_sound = 2131822424;
        public static int tts_play_sound_msg = 2131822425;
        public static int tts_save = 2131822426;
        public static int tts_save_msg = 2131822427;
        public static int tts_upload = 2131822428;
        public static int tts_upload_msg = 2131822429;
        public static int turn_too_sharp = 2131822430;
        public static int turn_too_sharp_details = 2131822431;
        public static int two_right = 2131822432;
        public static int type2 = 2131822433;
        public static int uas_delete_sound = 2131822434;
        public static int uas_delete_sound_msg = 2131822435;
        public static int uas_ip = 2131822436;
        public static int uas_not_connected_or_selected = 2131822437;
        public static int uas_play_sound = 2131822438;
        public static int uas_play_sound_msg = 2131822439;
        public static int uas_port = 2131822440;
        public static int uas_refresh_sound_files_list = 2131822441;
        public static int uas_refresh_sound_files_list_msg = 2131822442;
        public static int uas_sort_field = 2131822443;
        public static int uas_sort_field_callsign = 2131822444;
        public static int uas_sort_field_distance = 2131822445;
        public static int uas_sort_keeptop = 2131822446;
        public static int uas_sort_order = 2131822447;
        public static int uas_sort_order_ascending = 2131822448;
        public static int uas_sort_order_descending = 2131822449;
        public static int uas_sort_title = 2131822450;
        public static int uas_sound_files_list = 2131822451;
        public static int uas_sound_files_list_msg = 2131822452;
        public static int uas_sound_s_deleted = 2131822453;
        public static int uas_sound_system_not_ready = 2131822454;
        public static int uas_tool_had_an_error_communicating_with_atakgo = 2131822455;
        public static int uas_tool_imaging_overlay_name = 2131822456;
        public static int uas_tool_lost_connection_to_platform = 2131822457;
        public static int uas_tool_monitoring_s_platforms = 2131822458;
        public static int uas_warning = 2131822459;
        public static int uastool_is_already_open = 2131822460;
        public static int uastool_plugin_page = 2131822461;
        public static int uastool_plugin_url = 2131822462;
        public static int uastool_prefs_title = 2131822463;
        public static int uastool_quick_settings = 2131822464;
        public static int uav_start = 2131822465;
        public static int ui_prefs = 2131822466;
        public static int ui_settings = 2131822467;
        public static int unable_to_camerashot_no_uas = 2131822468;
        public static int unable_to_complete_task_stage_no_uas = 2131822469;
        public static int unable_to_copy_pic_to_sd_card = 2131822470;
        public static int unable_to_create_dji_sound_file_directory = 2131822471;
        public static int unable_to_drop_map_marker_for_picture_no_gps = 2131822472;
        public static int unable_to_edit_point_not_yet_implemented_for_platform = 2131822473;
        public static int unable_to_edit_route_couldnt_find_route = 2131822474;
        public static int unable_to_finish_task_no_uas = 2131822475;
        public static int unable_to_get_usesyuv = 2131822476;
        public static int unable_to_land = 2131822477;
        public static int unable_to_pan_uas_is_null = 2131822478;
        public static int unable_to_perform_mapshot_no_control_fragment = 2131822479;
        public static int unable_to_perform_mapshot_no_uas = 2131822480;
        public static int unable_to_prepare_task_no_uas = 2131822481;
        public static int unable_to_query_uas_res_fps_list = 2131822482;
        public static int unable_to_receive_task_operator_pager_is_null = 2131822483;
        public static int unable_to_record_while_playing = 2131822484;
        public static int unable_to_refuse_task_no_uas = 2131822485;
        public static int unable_to_run_task_no_uas = 2131822486;
        public static int unable_to_run_task_wrong_platform = 2131822487;
        public static int unable_to_save_pic_on_sd_card_source_image_doesnt_exist = 2131822488;
        public static int unable_to_send_task_no_uas = 2131822489;
        public static int unable_to_set_dji_lightbridge_channel_number = 2131822490;
        public static int unable_to_set_dji_ocusync_channel_number = 2131822491;
        public static int unable_to_set_dji_wifi_channel_number = 2131822492;
        public static int unable_to_show_flight_logs_screen_bad_fragment = 2131822493;
        public static int unable_to_show_messages_screen_bad_fragment = 2131822494;
        public static int unable_to_show_overlays_screen_bad_fragment = 2131822495;
        public static int unable_to_show_overlays_screen_no_connected_uas = 2131822496;
        public static int unable_to_show_uas_tool_menu_screen_bad_fragment = 2131822497;
        public static int unable_to_start_accelerometer_calibration_no_connection_to_atakgo = 2131822498;
        public static int unable_to_start_compass_calibration_no_connection_to_atakgo = 2131822499;
        public static int unable_to_start_gimbal_calibration_no_connection_to_atakgo = 2131822500;
        public static int unable_to_start_gyro_calibration_no_connection_to_atakgo = 2131822501;
        public static int unable_to_start_imu_calibration_no_connection_to_atakgo = 2131822502;
        public static int unable_to_start_rc_pairing = 2131822503;
        public static int unable_to_start_task_stage_no_uas = 2131822504;
        public static int unable_to_stop_calibration_no_connection_to_atakgo = 2131822505;
        public static int unable_to_stop_controller_pairing_no_connection_to_uas = 2131822506;
        public static int unable_to_stop_rc_pairing = 2131822507;
        public static int unable_to_take_mapshot_no_video = 2131822508;
        public static int unable_to_take_picture_reflector_is_null = 2131822509;
        public static int unable_to_takeoff = 2131822510;
        public static int unable_to_update_task_stage_no_uas = 2131822511;
        public static int unexpected_quick_record_mode = 2131822512;
        public static int unknown_button_name = 2131822513;
        public static int unknown_intent_from_atakgo = 2131822514;
        public static int unknown_task_msg_cot_event_type = 2131822515;
        public static int unlock_uas = 2131822516;
        public static int unlock_uas_failed = 2131822517;
        public static int unlock_uas_msg = 2131822518;
        public static int unlocking_uas = 2131822519;
        public static int unnamed_widget = 2131822520;
        public static int unsupported_encoding_format = 2131822521;
        public static int up_button_5d_action = 2131822522;
        public static int uplink_address = 2131822523;
        public static int uplink_port = 2131822524;
        public static int upload = 2131822525;
        public static int upward_avoidance = 2131822526;
        public static int upward_avoidance_msg = 2131822527;
        public static int username2 = 2131822528;
        public static int versionName = 2131822529;
        public static int video_broadcast_failed_to_start = 2131822530;
        public static int video_broadcast_identifier_not_configured = 2131822531;
        public static int video_broadcast_identifier_update = 2131822532;
        public static int video_broadcast_identifier_update_msg = 2131822533;
        public static int video_destination = 2131822534;
        public static int video_destination_ip_not_configured = 2131822535;
        public static int video_destination_port_not_configured = 2131822536;
        public static int video_ip = 2131822537;
        public static int video_not_broadcast = 2131822538;
        public static int video_observer_url_update = 2131822539;
        public static int video_observer_url_update_msg = 2131822540;
        public static int video_port = 2131822541;
        public static int video_smoothing_filter = 2131822542;
        public static int video_source_adapter = 2131822543;
        public static int video_stopped = 2131822544;
        public static int video_text63 = 2131822545;
        public static int video_text64 = 2131822546;
        public static int video_text66 = 2131822547;
        public static int video_text67 = 2131822548;
        public static int video_text68 = 2131822549;
        public static int video_text69 = 2131822550;
        public static int video_text70 = 2131822551;
        public static int video_text71 = 2131822552;
        public static int video_ui_none_observer = 2131822553;
        public static int video_ui_none_operator = 2131822554;
        public static int video_uri = 2131822555;
        public static int video_uri_2 = 2131822556;
        public static int video_uri_2_e_g_udp_239_1_1_1_1000 = 2131822557;
        public static int video_uri_3 = 2131822558;
        public static int video_uri_3_e_g_udp_239_1_1_1_1000 = 2131822559;
        public static int video_uri_4 = 2131822560;
        public static int video_uri_4_e_g_udp_239_1_1_1_1000 = 2131822561;
        public static int video_uri_e_g_udp_239_1_1_1_1000 = 2131822562;
        public static int vision2_controller = 2131822563;
        public static int vision_positioning = 2131822564;
        public static int vision_positioning_msg = 2131822565;
        public static int warning_aidl_version_mismatch = 2131822566;
        public static int wayedit_action = 2131822567;
        public static int wayedit_finish = 2131822568;
        public static int wayedit_flightmode = 2131822569;
        public static int wayedit_gotomode = 2131822570;
        public static int wayedit_heading = 2131822571;
        public static int wayedit_rcloss = 2131822572;
        public static int wayedit_title = 2131822573;
        public static int waypoint = 2131822574;
        public static int waypoint_altitude = 2131822575;
        public static int wheel_settings = 2131822576;
        public static int wifi_channel_mode = 2131822577;
        public static int wifi_channel_mode_msg = 2131822578;
        public static int wifi_channel_number = 2131822579;
        public static int wifi_channel_number_msg = 2131822580;
        public static int wifi_data_rate = 2131822581;
        public static int wifi_data_rate_msg = 2131822582;
        public static int wifi_frequency_band = 2131822583;
        public static int wifi_frequency_band_msg = 2131822584;
        public static int wifi_password = 2131822585;
        public static int wifi_password_msg = 2131822586;
        public static int wifi_ssid = 2131822587;
        public static int wifi_ssid_msg = 2131822588;
        public static int wind_heading_compass_locked_to_north = 2131822589;
        public static int wind_heading_compass_locked_to_uas_heading = 2131822590;
        public static int x_button = 2131822591;
        public static int y_button = 2131822592;
        public static int yes = 2131822593;
        public static int yes_change_it = 2131822594;
        public static int yes_close = 2131822595;
        public static int yes_update = 2131822596;
        public static int zed = 2131822597;
        public static int zoom_widget = 2131822598;
        private StringIds() {}
    }

    /**
     * Each styleable pairs an int array of attribute ids with index constants into that array. The
     * array and its indices must change together.
     */
    public static final class StyleableIds {
        /**
         * Attribute ids read together for a WidgetHolder element. They are in ascending order,
         * which obtainStyledAttributes requires of the array it is given. Reordering, inserting or
         * removing an entry shifts every later position and breaks the WidgetHolder_ index
         * constants below.
         */
        public static int[] WidgetHolder = {
            2130968855,
            2130969151,
            2130969356,
            2130969414
        };
        /**
         * Each WidgetHolder_ constant is a position in the WidgetHolder array, not a resource id.
         * It indexes the TypedArray obtained with that array. For example, WidgetHolder_layout = 1
         * selects 2130969151, and WidgetHolder_prefname = 3 selects 2130969414. The four indices
         * must stay distinct and within 0 to 3, the bounds of a four-entry array.
         */
        public static int WidgetHolder_layout = 1;
        public static int WidgetHolder_movable = 2;
        public static int WidgetHolder_prefname = 3;
        /**
         * Colorable is declared last but holds index 0, matching the first and lowest id in the
         * array. Only the value matters here, not the order of the declarations.
         */
        public static int WidgetHolder_colorable = 0;
        /**
         * Five platform attribute ids, also kept in ascending order for obtainStyledAttributes.
         * The video_ui_text_styleable_android_ constants below index into this array in exactly
         * this order.
         */
        public static int[] video_ui_text_styleable = {
            16842904,
            16843105,
            16843106,
            16843107,
            16843108
        };
        /**
         * Indices 0 to 4 follow the array order, so shadowDx = 2 selects 16843106 and shadowRadius
         * = 4 selects 16843108. A new attribute has to go into the array at its sorted place, and
         * every index from that place on then rises by one.
         */
        public static int video_ui_text_styleable_android_textColor = 0;
        public static int video_ui_text_styleable_android_shadowColor = 1;
        public static int video_ui_text_styleable_android_shadowDx = 2;
        public static int video_ui_text_styleable_android_shadowDy = 3;
        public static int video_ui_text_styleable_android_shadowRadius = 4;
        private StyleableIds() {}
    }

    /**
     * Style and theme resource ids. Like the other holders, they are bare numbers with no check
     * against the resource table.
     */
    public static final class StyleIds {
        public static int ATAKEditText = 2131886080;
        public static int TalvaTorTheme = 2131886081;
        public static int ATAKSpinner = 2131886082;
        public static int ATAKSpinnerItem = 2131886083;
        public static int ATAKTheme = 2131886084;
        public static int AppBaseTheme = 2131886096;
        public static int AppTheme = 2131886097;
        public static int FullDropdownStyle = 2131886377;
        public static int controller_spinner_style = 2131887207;
        public static int controller_table_style = 2131887208;
        public static int controller_text_style = 2131887209;
        public static int customSpinner = 2131887210;
        public static int darkButton = 2131887211;
        public static int darkSpinner = 2131887212;
        public static int darkSpinnerTablet = 2131887213;
        public static int moreMenuStyle = 2131887214;
        public static int settings_textview = 2131887215;
        public static int settings_title_textview = 2131887216;
        public static int tabTheme = 2131887217;
        public static int transButton = 2131887218;
        public static int transparent_button = 2131887219;
        public static int unpaddedButton = 2131887220;
        public static int vertical_sep = 2131887221;
        public static int video_ui_quickbar_style = 2131887222;
        public static int video_ui_text_style = 2131887223;
        private StyleIds() {}
    }

}
