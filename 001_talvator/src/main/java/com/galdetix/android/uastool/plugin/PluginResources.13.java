package com.galdetix.android.uastool.plugin;

/**
 * Holder for the plugin's integer resource ids, grouped into nested classes by resource kind. The
 * values are plain numbers, so a value here only matters if it matches the id the matching
 * resource actually has.
 */
public final class PluginResources {

    /**
     * String resource ids, one field per string name. The names are in ascending lexicographic
     * order and the ids rise in that same order. The fields are public static but not final, so
     * they are not compile-time constants. They cannot be used as switch case labels, callers read
     * the current value instead of an inlined copy, and any code can reassign one at run time;
     * every later read then sees the new number.
     */
    public static final class StringIds {
        /**
         * Title and summary ids are adjacent only because "_sum" sorts right after the base name.
         * For example, pref_camera_pitch_override is 2131821954 and its summary is 2131821955.
         * That +1 holds only while no other name sorts between the two.
         */
        public static int pref_camera_pitch_override=2131821954;
        public static int pref_camera_pitch_override_sum=2131821955;
        public static int pref_capture_to_storage=2131821956;
        public static int pref_capture_to_storage_sum=2131821957;
        /**
         * Here the description id sits one below the title (2131821958 against 2131821959),
         * because "description" sorts before "title". This is the reverse of the base-then-"_sum"
         * pattern above.
         */
        public static int pref_chat_on_broadcast_description=2131821958;
        public static int pref_chat_on_broadcast_title=2131821959;
        public static int pref_clearance_high=2131821960;
        public static int pref_clearance_high_sum=2131821961;
        public static int pref_cot_broadcast=2131821962;
        public static int pref_cot_broadcast_sum=2131821963;
        public static int pref_cot_dst_ip=2131821964;
        public static int pref_cot_dst_port=2131821965;
        public static int pref_digital_zoom_sum=2131821966;
        public static int pref_dst_url_sum=2131821967;
        public static int pref_floating_joystick=2131821968;
        public static int pref_floating_joystick_sum=2131821969;
        public static int pref_geofence_action=2131821970;
        public static int pref_geofence_action_sum=2131821971;
        public static int pref_gimbal_mode_sum=2131821972;
        public static int pref_indago_autopilot_port=2131821973;
        public static int pref_indago_ip_address=2131821974;
        public static int pref_joystick_virtual=2131821975;
        public static int pref_joystick_virtual_sum=2131821976;
        public static int pref_local_adapter=2131821977;
        public static int pref_local_adapter_sum=2131821978;
        public static int pref_local_dest_ip=2131821979;
        public static int pref_local_dest_ip_sum=2131821980;
        public static int pref_local_dest_port=2131821981;
        public static int pref_local_dest_port_sum=2131821982;
        public static int pref_local_lastoctet=2131821983;
        public static int pref_log_flight_data=2131821984;
        public static int pref_log_flight_data_sum=2131821985;
        public static int pref_max_open_mapshots=2131821986;
        public static int pref_max_open_mapshots_message=2131821987;
        public static int pref_max_open_mapshots_sum=2131821988;
        public static int pref_objectdetection_interval=2131821989;
        public static int pref_objectdetection_interval_dialog=2131821990;
        public static int pref_objectdetection_interval_sum=2131821991;
        public static int pref_objectdetection_mapshot=2131821992;
        public static int pref_objectdetection_mapshot_broadcast=2131821993;
        public static int pref_objectdetection_mapshot_broadcast_sum=2131821994;
        public static int pref_objectdetection_mapshot_sum=2131821995;
        public static int pref_objectdetection_max_error_streak=2131821996;
        public static int pref_objectdetection_max_error_streak_dialog=2131821997;
        public static int pref_objectdetection_max_error_streak_sum=2131821998;
        public static int pref_objectdetection_model=2131821999;
        public static int pref_objectdetection_model_delete=2131822000;
        public static int pref_objectdetection_model_delete_sum=2131822001;
        public static int pref_objectdetection_model_import=2131822002;
        public static int pref_objectdetection_model_import_sum=2131822003;
        public static int pref_objectdetection_model_sum=2131822004;
        public static int pref_objectdetection_resolution=2131822005;
        public static int pref_objectdetection_resolution_sum=2131822006;
        public static int pref_objectdetection_vibrate=2131822007;
        public static int pref_objectdetection_vibrate_sum=2131822008;
        public static int pref_objectdetection_warn=2131822009;
        public static int pref_objectdetection_warn_sum=2131822010;
        public static int pref_osd_background_color=2131822011;
        public static int pref_osd_background_color_sum=2131822012;
        public static int pref_osd_text_color=2131822013;
        public static int pref_osd_text_color_sum=2131822014;
        public static int pref_platform_detect=2131822015;
        public static int pref_platform_detect_sum=2131822016;
        public static int pref_platform_ip=2131822017;
        public static int pref_platform_port=2131822018;
        public static int pref_poi_id_template=2131822019;
        public static int pref_poi_id_template_dialog=2131822020;
        public static int pref_poi_id_template_sum=2131822021;
        public static int pref_radial_menu_short_press=2131822022;
        public static int pref_radial_menu_short_press_sum=2131822023;
        public static int pref_record_bitrate=2131822024;
        public static int pref_record_bitrate_sum=2131822025;
        public static int pref_record_size=2131822026;
        public static int pref_record_size_sum=2131822027;
        public static int pref_reticle_color=2131822028;
        public static int pref_reticle_color_sum=2131822029;
        public static int pref_reticle_image=2131822030;
        public static int pref_reticle_image_sum=2131822031;
        public static int pref_reticle_size=2131822032;
        public static int pref_reticle_size_sum=2131822033;
        public static int pref_rotate_uas_marker=2131822034;
        public static int pref_rotate_uas_marker_sum=2131822035;
        public static int pref_route_altitude_sum=2131822036;
        public static int pref_route_autotakeoff_sum=2131822037;
        public static int pref_route_orbitpoint_clockwise_sum=2131822038;
        public static int pref_route_orbitpoint_heading_sum=2131822039;
        public static int pref_route_orbitpoint_look_at_sum=2131822040;
        public static int pref_route_orbitpoint_radius_sum=2131822041;
        public static int pref_route_orbitpoint_speed_sum=2131822042;
        public static int pref_route_speed_sum=2131822043;
        public static int pref_route_waypoint_finishaction_sum=2131822044;
        public static int pref_route_waypoint_flightmode_sum=2131822045;
        public static int pref_route_waypoint_heading_sum=2131822046;
        public static int pref_rtsp_observer_url_reliable_sum=2131822047;
        public static int pref_rtsp_observer_url_reliable_title=2131822048;
        public static int pref_select_processor=2131822049;
        public static int pref_src_adapter_sum=2131822050;
        public static int pref_src_ip_sum=2131822051;
        public static int pref_src_port_sum=2131822052;
        public static int pref_srt_dest_host_dialog=2131822053;
        public static int pref_srt_dest_host_sum=2131822054;
        public static int pref_srt_dest_host_title=2131822055;
        public static int pref_srt_dest_port_dialog=2131822056;
        public static int pref_srt_dest_port_sum=2131822057;
        public static int pref_srt_dest_port_title=2131822058;
        /**
         * Within the srt groups the suffixes sort as dialog, err, sum, title. So the title is the
         * highest id of its group, not the lowest. For example, the passphrase title is 2131822062
         * and its summary is 2131822061. Pairing a title with "its" summary by adding 1 would land
         * on the next group's dialog id (2131822063).
         */
        public static int pref_srt_passphrase_dialog=2131822059;
        public static int pref_srt_passphrase_err=2131822060;
        public static int pref_srt_passphrase_sum=2131822061;
        public static int pref_srt_passphrase_title=2131822062;
        public static int pref_srt_stream_id_dialog=2131822063;
        public static int pref_srt_stream_id_sum=2131822064;
        public static int pref_srt_stream_id_title=2131822065;
        public static int pref_text_to_speech_enable=2131822066;
        public static int pref_text_to_speech_enable_sum=2131822067;
        public static int pref_ui_dont_show_warning=2131822068;
        public static int pref_ui_dont_show_warning_sum=2131822069;
        public static int pref_ui_scale=2131822070;
        public static int pref_ui_scale_sum=2131822071;
        public static int pref_ui_show_gimbalroll=2131822072;
        public static int pref_ui_show_gimbalroll_sum=2131822073;
        public static int pref_use_gimbalstick=2131822074;
        public static int pref_use_gimbalstick_sum=2131822075;
        public static int pref_video_observer_url=2131822076;
        public static int pref_video_observer_url_sum=2131822077;
        public static int pref_wowza_dest_ip=2131822078;
        public static int pref_wowza_dest_ip_sum=2131822079;
        public static int pref_wowza_dest_password=2131822080;
        public static int pref_wowza_dest_password_sum=2131822081;
        public static int pref_wowza_dest_port=2131822082;
        public static int pref_wowza_dest_port_sum=2131822083;
        public static int pref_wowza_dest_username=2131822084;
        public static int pref_wowza_dest_username_sum=2131822085;
        public static int pref_wowza_identifier=2131822086;
        public static int pref_wowza_identifier_sum=2131822087;
        public static int pref_wowza_ssl=2131822088;
        public static int pulse=2131822089;
        public static int pwm_init=2131822090;
        public static int pwm_init_wait_msg=2131822091;
        public static int queue_task=2131822092;
        public static int queue_task_msg=2131822093;
        public static int queue_tasks=2131822094;
        public static int quickalt_alt_and_speed_button=2131822095;
        public static int quickalt_alt_and_speed_title=2131822096;
        public static int quickalt_alt_button=2131822097;
        public static int quickalt_alt_text=2131822098;
        public static int quickalt_alt_title=2131822099;
        public static int quickalt_land_button=2131822100;
        public static int quickalt_land_text=2131822101;
        public static int quickalt_land_title=2131822102;
        public static int quickalt_nothing_button=2131822103;
        public static int quickalt_speed_button=2131822104;
        public static int quickalt_speed_title=2131822105;
        public static int quickalt_takeoff_button=2131822106;
        public static int quickalt_takeoff_text=2131822107;
        public static int quickalt_takeoff_title=2131822108;
        public static int r80d_platform_settings=2131822109;
        public static int radio_discovery_service=2131822110;
        public static int radio_discovery_service_summary=2131822111;
        public static int radio_discovery_services_names_mavlink_radio=2131822112;
        public static int radio_discovery_services_names_wifi_signal=2131822113;
        public static int rc_joystick_mode=2131822114;
        public static int received_tasks=2131822115;
        public static int record=2131822116;
        public static int record_button_action=2131822117;
        public static int recording_new_sound=2131822118;
        public static int recovery_speed=2131822119;
        /**
         * The id skips from 2131822119 to 2131822121. No field in this table holds 2131822120, so
         * code that steps through ids one at a time finds a number with no name here.
         */
        public static int refresh_health_not_yet_implemented=2131822121;
        public static int refreshing_task_list=2131822122;
        public static int refreshing_uas_file_list=2131822123;
        public static int release=2131822124;
        public static int remote_gimbal_control_mode_cancelled=2131822125;
        public static int remote_gimbal_control_mode_stopped=2131822126;
        public static int remove_task=2131822127;
        public static int remove_task_msg=2131822128;
        public static int remove_uas_route_point=2131822129;
        public static int remove_uas_route_point_msg=2131822130;
        public static int request_settings=2131822131;
        public static int reset_to_default=2131822132;
        public static int reset_ui=2131822133;
        public static int reset_ui_msg=2131822134;
        public static int resetting_gimbal=2131822135;
        public static int resolution_frame_rate=2131822136;
        public static int resolution_frame_rate_msg=2131822137;
        public static int resolution_mp=2131822138;
        public static int restricted=2131822139;
        public static int reticle_names_none=2131822140;
        /**
         * The reticle names sort as text, not as numbers: 1, 10 to 15, then 2 to 9. For example,
         * reticle_1 is 2131822141, reticle_1 plus 1 is 2131822142, which is reticle_10, and
         * reticle_2 is 2131822148. A reticle's id cannot be computed from its index. Reading the
         * fields by name keeps the mapping right.
         */
        public static int reticle_names_reticle_1=2131822141;
        public static int reticle_names_reticle_10=2131822142;
        public static int reticle_names_reticle_11=2131822143;
        public static int reticle_names_reticle_12=2131822144;
        public static int reticle_names_reticle_13=2131822145;
        public static int reticle_names_reticle_14=2131822146;
        public static int reticle_names_reticle_15=2131822147;
        /**
         * reticle_2 follows reticle_15 directly, so ids 2131822148 to 2131822155 cover reticles 2
         * to 9 in numeric order, but only within this run.
         */
        public static int reticle_names_reticle_2=2131822148;
        public static int reticle_names_reticle_3=2131822149;
        public static int reticle_names_reticle_4=2131822150;
        public static int reticle_names_reticle_5=2131822151;
        public static int reticle_names_reticle_6=2131822152;
        public static int reticle_names_reticle_7=2131822153;
        public static int reticle_names_reticle_8=2131822154;
        public static int reticle_names_reticle_9=2131822155;
        /**
         * The sizes are listed large, medium, small because of name order. Their ids follow the
         * same order, not any order of physical size.
         */
        public static int reticle_sizes_large=2131822156;
        public static int reticle_sizes_medium=2131822157;
        public static int reticle_sizes_small=2131822158;
        public static int return_height=2131822159;
        public static int return_to_home_and_land=2131822160;
        public static int return_to_home_and_land_msg=2131822161;
        public static int right_analog_click=2131822162;
        public static int right_bumper=2131822163;
        public static int right_button_5d_action=2131822164;
        public static int right_trigger=2131822165;
        public static int rightdial=2131822166;
        public static int rightdial_button_action=2131822167;
        public static int rotate_vehicle_messge=2131822168;
        public static int route_error=2131822169;
        public static int route_must_have_at_least_1_point=2131822170;
        public static int route_point_types_orbitpoint=2131822171;
        public static int route_point_types_waypoint=2131822172;
        public static int route_update_request_msg=2131822173;
        public static int route_update_request_received=2131822174;
        public static int route_warning=2131822175;
        public static int routeedit_cancel=2131822176;
        public static int routeedit_name=2131822177;
        public static int routeedit_pickprompt=2131822178;
        public static int routeedit_points=2131822179;
        public static int routeedit_save=2131822180;
        public static int routeedit_title=2131822181;
        public static int routeimport_nodesc=2131822182;
        public static int routeimport_title=2131822183;
        public static int routes_waypoints=2131822184;
        public static int routetaskedit_cancel=2131822185;
        public static int routetaskedit_color=2131822186;
        public static int routetaskedit_multi_start=2131822187;
        public static int routetaskedit_name=2131822188;
        public static int routetaskedit_platform=2131822189;
        public static int routetaskedit_priority=2131822190;
        public static int routetaskedit_route=2131822191;
        public static int routetaskedit_routeedit=2131822192;
        public static int routetaskedit_save=2131822193;
        public static int routetaskedit_title=2131822194;
        public static int rth=2131822195;
        public static int rth_button_action=2131822196;
        public static int rtk_fixed=2131822197;
        public static int rtk_fixed_desc=2131822198;
        public static int rtk_float=2131822199;
        public static int rtk_float_desc=2131822200;
        public static int run_in_background=2131822201;
        public static int run_now=2131822202;
        public static int running_task=2131822203;
        public static int s=2131822204;
        public static int safety_off=2131822205;
        public static int safety_on=2131822206;
        public static int save=2131822207;
        public static int save_custom_preset=2131822208;
        public static int scale_ui_msg=2131822209;
        public static int screenshot_failed=2131822210;
        public static int screenshot_failed_to_drop_map_marker=2131822211;
        public static int screenshot_failed_to_write_exif_data=2131822212;
        public static int screenshot_success=2131822213;
        public static int scroll=2131822214;
        public static int scroll_button_action=2131822215;
        /**
         * Four ids, 2131822216 to 2131822219, have no field here. The numbering resumes at
         * 2131822220.
         */
        public static int security_autopilot=2131822220;
        public static int security_mission_computer=2131822221;
        public static int security_payload=2131822222;
        public static int select=2131822223;
        public static int select_a_behavior=2131822224;
        public static int select_a_channel_bandwidth=2131822225;
        public static int select_a_channel_mode=2131822226;
        public static int select_a_freq_band=2131822227;
        public static int select_a_lightbridge_data_rate=2131822228;
        public static int select_a_res_fps=2131822229;
        public static int select_a_shape=2131822230;
        public static int select_a_transmission_mode=2131822231;
        public static int select_a_wifi_channel_mode=2131822232;
        public static int select_a_wifi_data_rate=2131822233;
        public static int select_a_wifi_freq_band=2131822234;
        public static int select_all=2131822235;
        public static int select_contact_to_send_task=2131822236;
        public static int select_marker_to_follow=2131822237;
        public static int select_video_stream=2131822238;
        public static int select_which_command_to_send=2131822239;
        public static int send_mapshots=2131822240;
        public static int send_new_route_request=2131822241;
        public static int send_new_route_request_to=2131822242;
        public static int send_new_route_to=2131822243;
        public static int send_new_route_to_gcs=2131822244;
        public static int send_route_local=2131822245;
        public static int send_route_remote=2131822246;
        public static int send_task_local=2131822247;
        public static int send_task_local_msg=2131822248;
        public static int send_task_remote=2131822249;
        public static int sensor_height_mm=2131822250;
        public static int sensor_preferences=2131822251;
        public static int sensor_width_mm=2131822252;
        public static int serial_baud=2131822253;
        public static int serial_baud_desc=2131822254;
        /**
         * Most "_failed" and "_returned_error" strings come in pairs whose ids differ by 1, with
         * "_failed" first. Some names below have only one half: horiz_avoid, restrict_landing_gear
         * and upward_avoid. Code that looks up the partner of one of these must allow for the
         * partner not existing.
         */
        public static int set_active_avoid_failed=2131822255;
        public static int set_active_avoid_returned_error=2131822256;
        public static int set_brightness_percentage=2131822257;
        public static int set_coll_avoid_failed=2131822258;
        public static int set_coll_avoid_returned_error=2131822259;
        public static int set_conn_loss_behavior_failed=2131822260;
        public static int set_conn_loss_behavior_returned_error=2131822261;
        public static int set_go_home_alt_failed=2131822262;
        public static int set_go_home_alt_returned_error=2131822263;
        public static int set_go_home_battery_pct_failed=2131822264;
        public static int set_go_home_battery_pct_returned_error=2131822265;
        public static int set_home_position_failed=2131822266;
        public static int set_home_position_returned_error=2131822267;
        /**
         * This returned_error string has no "_failed" partner in the table.
         */
        public static int set_horiz_avoid_returned_error=2131822268;
        public static int set_land_now_battery_pct_failed=2131822269;
        public static int set_land_now_battery_pct_returned_error=2131822270;
        public static int set_land_prot_failed=2131822271;
        public static int set_land_prot_returned_error=2131822272;
        public static int set_lightbridge_channel_mode_failed=2131822273;
        public static int set_lightbridge_channel_mode_returned_error=2131822274;
        public static int set_lightbridge_data_rate_failed=2131822275;
        public static int set_lightbridge_data_rate_returned_error=2131822276;
        /**
         * This pair breaks the usual order. "freq" in this name sorts before "frq" in the failed
         * string on the next line, so here the returned_error id (2131822277) is one below the
         * failed id (2131822278). The two names also do not share a stem, so deriving one name
         * from the other by swapping the suffix does not find the partner.
         */
        public static int set_lightbridge_freq_band_returned_error=2131822277;
        public static int set_lightbridge_frq_band_failed=2131822278;
        /**
         * This returned_error string is named "mode", while the failed string on the next line is
         * named "transmission_mode". The ids are still adjacent, but the names do not match by
         * suffix swap.
         */
        public static int set_lightbridge_mode_returned_error=2131822279;
        public static int set_lightbridge_transmission_mode_failed=2131822280;
        public static int set_max_alt_failed=2131822281;
        /**
         * Here the suffix is "_return_error", not "_returned_error", so a name built by appending
         * "_returned_error" to "set_max_alt" matches no field.
         */
        public static int set_max_alt_return_error=2131822282;
        public static int set_max_distance_failed=2131822283;
        public static int set_max_distance_returned_error=2131822284;
        public static int set_ocusync_channel_bandwidth_failed=2131822285;
        public static int set_ocusync_channel_bandwidth_returned_error=2131822286;
        public static int set_ocusync_channel_mode_failed=2131822287;
        public static int set_ocusync_channel_mode_returned_error=2131822288;
        public static int set_ocusync_freq_band_failed=2131822289;
        public static int set_ocusync_freq_band_returned_error=2131822290;
        public static int set_pip_video_uri=2131822291;
        public static int set_prec_land_failed=2131822292;
        public static int set_prec_land_returned_error=2131822293;
        public static int set_res_fps_failed=2131822294;
        public static int set_res_fps_returned_error=2131822295;
        /**
         * This failed string has no "_returned_error" partner in the table.
         */
        public static int set_restrict_landing_gear_failed=2131822296;
        public static int set_task_color=2131822297;
        public static int set_task_color_message=2131822298;
        /**
         * This returned_error string has no "_failed" partner in the table.
         */
        public static int set_upward_avoid_returned_error=2131822299;
        public static int set_visibility=2131822300;
        public static int set_vision_pos_failed=2131822301;
        public static int set_vision_pos_returned_error=2131822302;
        public static int set_wifi_channel_mode_failed=2131822303;
        public static int set_wifi_channel_mode_returned_error=2131822304;
        public static int set_wifi_data_rate_failed=2131822305;
        public static int set_wifi_data_rate_returned_error=2131822306;
        public static int set_wifi_freq_band_failed=2131822307;
        public static int set_wifi_freq_band_returned_error=2131822308;
        public static int set_wifi_password_failed=2131822309;
        public static int set_wifi_password_returned_error=2131822310;
        public static int set_wifi_ssid_failed=2131822311;
        public static int set_wifi_ssid_returned_error=2131822312;
        public static int settings_clear_prefs=2131822313;
        public static int settings_clear_prefs_sum=2131822314;
        public static int shapes=2131822315;
        public static int show_password=2131822316;
        public static int show_scale_line=2131822317;
        public static int shutdown_uastool=2131822318;
        public static int shutdown_uastool_msg=2131822319;
        public static int shutter=2131822320;
        public static int shutter_button_action=2131822321;
        /**
         * The id skips from 2131822321 to 2131822324. 2131822322 and 2131822323 have no field
         * here.
         */
        public static int speed=2131822324;
        public static int speed_with_colon=2131822325;
        public static int spi_location_with_colon=2131822326;
        public static int spi_long_press_item_help_text=2131822327;
        public static int spi_long_press_item_title=2131822328;
        public static int spotlight_brightness=2131822329;
        public static int stage_1_action=2131822330;
        /**
         * The stage settings sort by stage number first, then alphabetically within each stage.
         * Stage 1 and stage 2 do not have matching field sets: stage_2 has cell_voltage and
         * pack_voltage, while stage_1 has cell_gap_voltage and flight_time_remaining. Code that
         * maps a stage-1 field to its stage-2 counterpart by name or offset will not line up.
         */
        public static int stage_1_cell_gap_voltage=2131822331;
        public static int stage_1_flight_time_remaining=2131822332;
        public static int stage_1_guide=2131822333;
        public static int stage_1_hc=2131822334;
        public static int stage_1_timeout=2131822335;
        public static int stage_2_action=2131822336;
        public static int stage_2_action_hc_guide=2131822337;
        public static int stage_2_cell_voltage=2131822338;
        public static int stage_2_guide=2131822339;
        public static int stage_2_hc=2131822340;
        public static int stage_2_pack_voltage=2131822341;
        public static int stage_2_timeout=2131822342;
        public static int standoff_distance=2131822343;
        public static int start=2131822344;
        public static int start_recording=2131822345;
        public static int static_desc=2131822346;
        public static int static_gps=2131822347;
        /**
         * The status_meta ids run from 2131822348 to 2131822362 with no gaps, in name order. That
         * makes this run contiguous, but the order is alphabetical, not the order any display
         * might show them in.
         */
        public static int status_meta_altitude=2131822348;
        public static int status_meta_battery=2131822349;
        public static int status_meta_error=2131822350;
        public static int status_meta_heading=2131822351;
        public static int status_meta_location=2131822352;
        public static int status_meta_model=2131822353;
        public static int status_meta_operator=2131822354;
        public static int status_meta_pitch=2131822355;
        public static int status_meta_signal=2131822356;
        public static int status_meta_speed=2131822357;
        public static int status_meta_temperature=2131822358;
        public static int status_meta_tgt_srb=2131822359;
        public static int status_meta_uas_rb=2131822360;
        public static int status_meta_uid=2131822361;
        public static int status_meta_wind=2131822362;
        public static int status_unknown=2131822363;
        public static int stay_in_hc_alt=2131822364;
        public static int stop_and_dequeue=2131822365;
        public static int stop_only=2131822366;
        public static int stop_task=2131822367;
        public static int stop_task_and_close=2131822368;
        public static int stop_task_msg=2131822369;
        public static int stopped_sound_on_uas=2131822370;
        public static int store_and_run_now=2131822371;
        public static int store_only=2131822372;
        /**
         * store_task, stored_task and stored_tasks are distinct adjacent ids (2131822373 to
         * 2131822375). The singular and plural "stored" strings are separate entries, not one id
         * chosen by count.
         */
        public static int store_task=2131822373;
        public static int stored_task=2131822374;
        public static int stored_tasks=2131822375;
        public static int stream=2131822376;
        public static int survey_route=2131822377;
        public static int system_security=2131822378;
        public static int system_test=2131822379;
        public static int takeoff_altitude_text=2131822380;
        public static int task=2131822381;
        public static int task_already_running=2131822382;
        public static int task_already_running_msg=2131822383;
        public static int task_altitude_label=2131822384;
        public static int task_copied_to=2131822385;
        public static int task_deleted=2131822386;
        public static int task_name=2131822387;
        public static int task_removed_from_queue=2131822388;
    }
}
