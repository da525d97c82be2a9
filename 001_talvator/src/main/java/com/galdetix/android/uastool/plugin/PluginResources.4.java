package com.galdetix.android.uastool.plugin;

/**
 * Final, so it cannot be subclassed. It holds no state of its own, only the nested ViewIds table.
 */
public final class PluginResources {

    /**
     * Static nested, so fields are read as PluginResources.ViewIds.name with no instance. Every
     * field is public static int but not final. Any code can reassign one at runtime, and every
     * read sees the current value, since a non-final field is never inlined into callers at
     * compile time. None of these is a constant expression, so none can serve as a case label in a
     * switch; compare with if/else instead.
     */
    public final static class ViewIds {
        /**
         * Holder for view id's
         */

        public static int djisettings_calibaccel_value = 2131296836;
        /**
         * The values rise by one in the same name order as the fields. For example, this
         * 2131296837 follows 2131296836 of calibaccel_value just above. Keep each value distinct
         * from every other value here, because two fields holding one value could not be told
         * apart by id. The djisettings_ fields mostly come in groups per setting: a _button, a
         * _text and a _value, with some groups adding an _edit or a _check.
         */
        public static int djisettings_calibcompass_button = 2131296837;
        public static int djisettings_calibcompass_text = 2131296838;
        public static int djisettings_calibcompass_value = 2131296839;
        public static int djisettings_calibgimbal_button = 2131296840;
        public static int djisettings_calibgimbal_text = 2131296841;
        public static int djisettings_calibgimbal_value = 2131296842;
        public static int djisettings_calibgyro_button = 2131296843;
        public static int djisettings_calibgyro_text = 2131296844;
        public static int djisettings_calibgyro_value = 2131296845;
        public static int djisettings_calibimu_button = 2131296846;
        public static int djisettings_calibimu_text = 2131296847;
        public static int djisettings_calibimu_value = 2131296848;
        public static int djisettings_collision_button = 2131296849;
        public static int djisettings_collision_check = 2131296850;
        public static int djisettings_collision_text = 2131296851;
        public static int djisettings_collision_value = 2131296852;
        public static int djisettings_connloss_button = 2131296853;
        public static int djisettings_connloss_edit = 2131296854;
        public static int djisettings_connloss_text = 2131296855;
        public static int djisettings_connloss_value = 2131296856;
        /**
         * Title fields such as this one stand alone between the groups, with no _button, _text or
         * _value partners.
         */
        public static int djisettings_controller_title = 2131296857;
        public static int djisettings_downward_button = 2131296858;
        public static int djisettings_downward_check = 2131296859;
        public static int djisettings_downward_text = 2131296860;
        public static int djisettings_downward_value = 2131296861;
        public static int djisettings_failsafe_title = 2131296862;
        public static int djisettings_flightrestrict_title = 2131296863;
        public static int djisettings_gohomealt_button = 2131296864;
        public static int djisettings_gohomealt_edit = 2131296865;
        public static int djisettings_gohomealt_text = 2131296866;
        public static int djisettings_gohomealt_value = 2131296867;
        public static int djisettings_gohomebatt_button = 2131296868;
        public static int djisettings_gohomebatt_edit = 2131296869;
        public static int djisettings_gohomebatt_text = 2131296870;
        public static int djisettings_gohomebatt_value = 2131296871;
        public static int djisettings_horiz_button = 2131296872;
        public static int djisettings_horiz_check = 2131296873;
        public static int djisettings_horiz_text = 2131296874;
        public static int djisettings_horiz_value = 2131296875;
        public static int djisettings_landbatt_button = 2131296876;
        public static int djisettings_landbatt_edit = 2131296877;
        public static int djisettings_landbatt_text = 2131296878;
        public static int djisettings_landbatt_value = 2131296879;
        public static int djisettings_landing_button = 2131296880;
        public static int djisettings_landing_check = 2131296881;
        public static int djisettings_landing_text = 2131296882;
        public static int djisettings_landing_value = 2131296883;
        public static int djisettings_landinggear_button = 2131296884;
        public static int djisettings_landinggear_check = 2131296885;
        public static int djisettings_landinggear_text = 2131296886;
        public static int djisettings_landinggear_title = 2131296887;
        public static int djisettings_landinggear_value = 2131296888;
        public static int djisettings_lb_channelmode_button = 2131296889;
        public static int djisettings_lb_channelmode_edit = 2131296890;
        public static int djisettings_lb_channelmode_text = 2131296891;
        public static int djisettings_lb_channelmode_value = 2131296892;
        public static int djisettings_lb_channelnumber_button = 2131296893;
        public static int djisettings_lb_channelnumber_edit = 2131296894;
        public static int djisettings_lb_channelnumber_text = 2131296895;
        public static int djisettings_lb_channelnumber_value = 2131296896;
        public static int djisettings_lb_datarate_button = 2131296897;
        public static int djisettings_lb_datarate_edit = 2131296898;
        public static int djisettings_lb_datarate_text = 2131296899;
        public static int djisettings_lb_datarate_value = 2131296900;
        public static int djisettings_lb_frequencyband_button = 2131296901;
        public static int djisettings_lb_frequencyband_edit = 2131296902;
        public static int djisettings_lb_frequencyband_text = 2131296903;
        public static int djisettings_lb_frequencyband_value = 2131296904;
        /**
         * The _layout fields (lb_layout, ocusync_layout, wifi_layout) each sit among the groups
         * with the same prefix, not inside any one group.
         */
        public static int djisettings_lb_layout = 2131296905;
        public static int djisettings_lb_transmissionmode_button = 2131296906;
        public static int djisettings_lb_transmissionmode_edit = 2131296907;
        public static int djisettings_lb_transmissionmode_text = 2131296908;
        public static int djisettings_lb_transmissionmode_value = 2131296909;
        public static int djisettings_lightbridge_title = 2131296910;
        public static int djisettings_locktakeoff_button = 2131296911;
        public static int djisettings_locktakeoff_check = 2131296912;
        public static int djisettings_locktakeoff_text = 2131296913;
        public static int djisettings_locktakeoff_value = 2131296914;
        public static int djisettings_maxalt_button = 2131296915;
        public static int djisettings_maxalt_edit = 2131296916;
        public static int djisettings_maxalt_text = 2131296917;
        public static int djisettings_maxalt_value = 2131296918;
        public static int djisettings_maxdist_button = 2131296919;
        public static int djisettings_maxdist_edit = 2131296920;
        public static int djisettings_maxdist_text = 2131296921;
        public static int djisettings_maxdist_value = 2131296922;
        public static int djisettings_misc_title = 2131296923;
        public static int djisettings_msg_text = 2131296924;
        public static int djisettings_ocusync_channelbandwidth_button = 2131296925;
        public static int djisettings_ocusync_channelbandwidth_edit = 2131296926;
        public static int djisettings_ocusync_channelbandwidth_text = 2131296927;
        public static int djisettings_ocusync_channelbandwidth_value = 2131296928;
        public static int djisettings_ocusync_channelmode_button = 2131296929;
        public static int djisettings_ocusync_channelmode_edit = 2131296930;
        public static int djisettings_ocusync_channelmode_text = 2131296931;
        public static int djisettings_ocusync_channelmode_value = 2131296932;
        public static int djisettings_ocusync_channelnumber_button = 2131296933;
        public static int djisettings_ocusync_channelnumber_edit = 2131296934;
        public static int djisettings_ocusync_channelnumber_text = 2131296935;
        public static int djisettings_ocusync_channelnumber_value = 2131296936;
        public static int djisettings_ocusync_frequencyband_button = 2131296937;
        public static int djisettings_ocusync_frequencyband_edit = 2131296938;
        public static int djisettings_ocusync_frequencyband_text = 2131296939;
        public static int djisettings_ocusync_frequencyband_value = 2131296940;
        public static int djisettings_ocusync_layout = 2131296941;
        public static int djisettings_ocusync_title = 2131296942;
        public static int djisettings_onboardsdk_layout = 2131296943;
        public static int djisettings_onboardsdk_send_options = 2131296944;
        public static int djisettings_onboardsdk_title = 2131296945;
        public static int djisettings_overall_layout = 2131296946;
        public static int djisettings_precision_button = 2131296947;
        public static int djisettings_precision_check = 2131296948;
        public static int djisettings_precision_text = 2131296949;
        public static int djisettings_precision_value = 2131296950;
        /**
         * The pwm_ fields break the usual group shape: each setting has only an _edit and a _text,
         * with no _button or _value. Left and right form two parallel sets with the same four
         * settings (frequency, pin, pw_high, pw_low), and a change to one side should be matched
         * on the other.
         */
        public static int djisettings_pwm_left_frequency_edit = 2131296951;
        public static int djisettings_pwm_left_frequency_text = 2131296952;
        public static int djisettings_pwm_left_pin_edit = 2131296953;
        public static int djisettings_pwm_left_pin_text = 2131296954;
        public static int djisettings_pwm_left_pw_high_edit = 2131296955;
        public static int djisettings_pwm_left_pw_high_text = 2131296956;
        public static int djisettings_pwm_left_pw_low_edit = 2131296957;
        public static int djisettings_pwm_left_pw_low_text = 2131296958;
        public static int djisettings_pwm_right_frequency_edit = 2131296959;
        public static int djisettings_pwm_right_frequency_text = 2131296960;
        public static int djisettings_pwm_right_pin_edit = 2131296961;
        public static int djisettings_pwm_right_pin_text = 2131296962;
        public static int djisettings_pwm_right_pw_high_edit = 2131296963;
        public static int djisettings_pwm_right_pw_high_text = 2131296964;
        public static int djisettings_pwm_right_pw_low_edit = 2131296965;
        public static int djisettings_pwm_right_pw_low_text = 2131296966;
        public static int djisettings_refresh_button = 2131296967;
        public static int djisettings_screen = 2131296968;
        public static int djisettings_sdcard_button = 2131296969;
        public static int djisettings_sdcard_text = 2131296970;
        public static int djisettings_sdcard_value = 2131296971;
        public static int djisettings_set_home_button = 2131296972;
        public static int djisettings_set_home_text = 2131296973;
        public static int djisettings_set_home_value = 2131296974;
        public static int djisettings_show_triggers = 2131296975;
        public static int djisettings_show_triggers_text = 2131296976;
        public static int djisettings_storage_button = 2131296977;
        public static int djisettings_storage_text = 2131296978;
        public static int djisettings_storage_value = 2131296979;
        public static int djisettings_title_text = 2131296980;
        public static int djisettings_trigger01left_title = 2131296981;
        public static int djisettings_trigger02right_title = 2131296982;
        public static int djisettings_unlock_button = 2131296983;
        public static int djisettings_unlock_text = 2131296984;
        public static int djisettings_unlock_value = 2131296985;
        public static int djisettings_upward_button = 2131296986;
        public static int djisettings_upward_check = 2131296987;
        public static int djisettings_upward_text = 2131296988;
        public static int djisettings_upward_value = 2131296989;
        /**
         * The djisettings_v5_ fields mostly repeat the unprefixed names under their own block of
         * values, 2131296990 through 2131297024. The v5 set adds buttons and calib_title and has
         * no calibimu. Changing a value in one set does not change its counterpart in the other.
         */
        public static int djisettings_v5_buttons_button = 2131296990;
        public static int djisettings_v5_buttons_text = 2131296991;
        public static int djisettings_v5_buttons_value = 2131296992;
        public static int djisettings_v5_calib_title = 2131296993;
        public static int djisettings_v5_calibaccel_button = 2131296994;
        public static int djisettings_v5_calibaccel_text = 2131296995;
        public static int djisettings_v5_calibaccel_value = 2131296996;
        public static int djisettings_v5_calibcompass_button = 2131296997;
        public static int djisettings_v5_calibcompass_text = 2131296998;
        public static int djisettings_v5_calibcompass_value = 2131296999;
        public static int djisettings_v5_calibgimbal_button = 2131297000;
        public static int djisettings_v5_calibgimbal_text = 2131297001;
        public static int djisettings_v5_calibgimbal_value = 2131297002;
        public static int djisettings_v5_calibgyro_button = 2131297003;
        public static int djisettings_v5_calibgyro_text = 2131297004;
        public static int djisettings_v5_calibgyro_value = 2131297005;
        public static int djisettings_v5_controller_title = 2131297006;
        public static int djisettings_v5_failsafe_title = 2131297007;
        public static int djisettings_v5_misc_title = 2131297008;
        public static int djisettings_v5_msg_text = 2131297009;
        public static int djisettings_v5_overall_layout = 2131297010;
        public static int djisettings_v5_screen = 2131297011;
        public static int djisettings_v5_sdcard_button = 2131297012;
        public static int djisettings_v5_sdcard_text = 2131297013;
        public static int djisettings_v5_sdcard_value = 2131297014;
        public static int djisettings_v5_set_home_button = 2131297015;
        public static int djisettings_v5_set_home_text = 2131297016;
        public static int djisettings_v5_set_home_value = 2131297017;
        public static int djisettings_v5_storage_button = 2131297018;
        public static int djisettings_v5_storage_text = 2131297019;
        public static int djisettings_v5_storage_value = 2131297020;
        public static int djisettings_v5_title_text = 2131297021;
        public static int djisettings_v5_unlock_button = 2131297022;
        public static int djisettings_v5_unlock_text = 2131297023;
        public static int djisettings_v5_unlock_value = 2131297024;
        public static int djisettings_vision_button = 2131297025;
        public static int djisettings_vision_check = 2131297026;
        public static int djisettings_vision_text = 2131297027;
        public static int djisettings_vision_value = 2131297028;
        public static int djisettings_wait_layout = 2131297029;
        public static int djisettings_wait_progress = 2131297030;
        public static int djisettings_wait_text = 2131297031;
        public static int djisettings_wifi_channelmode_button = 2131297032;
        public static int djisettings_wifi_channelmode_edit = 2131297033;
        public static int djisettings_wifi_channelmode_text = 2131297034;
        public static int djisettings_wifi_channelmode_value = 2131297035;
        public static int djisettings_wifi_channelnumber_button = 2131297036;
        public static int djisettings_wifi_channelnumber_edit = 2131297037;
        public static int djisettings_wifi_channelnumber_text = 2131297038;
        public static int djisettings_wifi_channelnumber_value = 2131297039;
        public static int djisettings_wifi_datarate_button = 2131297040;
        public static int djisettings_wifi_datarate_edit = 2131297041;
        public static int djisettings_wifi_datarate_text = 2131297042;
        public static int djisettings_wifi_datarate_value = 2131297043;
        public static int djisettings_wifi_frequencyband_button = 2131297044;
        public static int djisettings_wifi_frequencyband_edit = 2131297045;
        public static int djisettings_wifi_frequencyband_text = 2131297046;
        public static int djisettings_wifi_frequencyband_value = 2131297047;
        public static int djisettings_wifi_layout = 2131297048;
        public static int djisettings_wifi_pwd_button = 2131297049;
        public static int djisettings_wifi_pwd_edit = 2131297050;
        public static int djisettings_wifi_pwd_text = 2131297051;
        public static int djisettings_wifi_pwd_value = 2131297052;
        public static int djisettings_wifi_ssid_button = 2131297053;
        public static int djisettings_wifi_ssid_edit = 2131297054;
        public static int djisettings_wifi_ssid_text = 2131297055;
        public static int djisettings_wifi_ssid_value = 2131297056;
        public static int djisettings_wifi_title = 2131297057;
        /**
         * The djispeaker_ fields split into a plain set, a tts_ set and a voice_ set. Each set has
         * its own playmode value, status and file controls under separate values. One set's id
         * does not address the matching control of another set.
         */
        public static int djispeaker_eudfiles_delete = 2131297058;
        public static int djispeaker_eudfiles_load = 2131297059;
        public static int djispeaker_eudfiles_play = 2131297060;
        public static int djispeaker_eudfiles_record = 2131297061;
        public static int djispeaker_eudfiles_text = 2131297062;
        public static int djispeaker_eudfiles_value = 2131297063;
        public static int djispeaker_layout = 2131297064;
        public static int djispeaker_newfile_text = 2131297065;
        public static int djispeaker_newfile_value = 2131297066;
        public static int djispeaker_playmode_text = 2131297067;
        public static int djispeaker_playmode_value = 2131297068;
        public static int djispeaker_refresh_progress = 2131297069;
        public static int djispeaker_status = 2131297070;
        public static int djispeaker_tts_input_edit = 2131297071;
        public static int djispeaker_tts_list = 2131297072;
        public static int djispeaker_tts_load_btn = 2131297073;
        public static int djispeaker_tts_playmode_value = 2131297074;
        public static int djispeaker_tts_save_btn = 2131297075;
        public static int djispeaker_tts_status = 2131297076;
        public static int djispeaker_tts_title = 2131297077;
        public static int djispeaker_tts_uasfiles_value = 2131297078;
        public static int djispeaker_tts_upload_btn = 2131297079;
        public static int djispeaker_tts_volume_image = 2131297080;
        public static int djispeaker_tts_volume_seek = 2131297081;
        public static int djispeaker_uasfiles_delete = 2131297082;
        public static int djispeaker_uasfiles_play = 2131297083;
        public static int djispeaker_uasfiles_refresh = 2131297084;
        public static int djispeaker_uasfiles_state = 2131297085;
        public static int djispeaker_uasfiles_text = 2131297086;
        public static int djispeaker_uasfiles_value = 2131297087;
        public static int djispeaker_voice_eudfiles_delete = 2131297088;
        public static int djispeaker_voice_eudfiles_load = 2131297089;
        public static int djispeaker_voice_eudfiles_opus = 2131297090;
        public static int djispeaker_voice_eudfiles_play = 2131297091;
        public static int djispeaker_voice_eudfiles_record = 2131297092;
        public static int djispeaker_voice_eudfiles_refresh = 2131297093;
        public static int djispeaker_voice_eudfiles_text = 2131297094;
        public static int djispeaker_voice_eudfiles_value = 2131297095;
        public static int djispeaker_voice_playmode_value = 2131297096;
        public static int djispeaker_voice_status = 2131297097;
        public static int djispeaker_voice_uasfiles_play = 2131297098;
        public static int djispeaker_voice_uasfiles_text = 2131297099;
        public static int djispeaker_voice_uasfiles_value = 2131297100;
        public static int djispeaker_voice_volume_image = 2131297101;
        public static int djispeaker_voice_volume_seek = 2131297102;
        /**
         * This volume_seek belongs to the plain djispeaker_ set. The tts_ and voice_ sets keep
         * their own volume_seek ids with different values.
         */
        public static int djispeaker_volume_seek = 2131297103;
        public static int djispeaker_volume_text = 2131297104;
        public static int djithermal_fusion_type_text = 2131297105;
        public static int djithermal_fusion_type_value = 2131297106;
        public static int djithermal_gain_text = 2131297107;
        public static int djithermal_gain_value = 2131297108;
        public static int djithermal_layout = 2131297109;
        public static int djithermal_measure_button = 2131297110;
        public static int djithermal_measure_text = 2131297111;
        public static int djithermal_msx_seek = 2131297112;
        public static int djithermal_msx_text = 2131297113;
        public static int djithermal_multispectral_text = 2131297114;
        public static int djithermal_multispectral_value = 2131297115;
        public static int djithermal_palette_text = 2131297116;
        public static int djithermal_palette_value = 2131297117;
        public static int djithermal_pippos_text = 2131297118;
        public static int djithermal_pippos_value = 2131297119;
        public static int djithermal_roi_text = 2131297120;
        public static int djithermal_roi_value = 2131297121;
        public static int djithermal_scene_text = 2131297122;
        public static int djithermal_scene_value = 2131297123;
        public static int djithermal_units_text = 2131297124;
        public static int djithermal_units_value = 2131297125;
        /**
         * From here the names drop the dji prefixes, but the values keep rising in the same name
         * order.
         */
        public static int download_button = 2131297126;
        public static int dpad_joystick_backward_button = 2131297127;
        public static int dpad_joystick_down_button = 2131297128;
        public static int dpad_joystick_forward_button = 2131297129;
        public static int dpad_joystick_pan_left_button = 2131297130;
        public static int dpad_joystick_pan_right_button = 2131297131;
        public static int dpad_joystick_up_button = 2131297132;
        public static int dpad_joystick_yaw_left_button = 2131297133;
        public static int dpad_joystick_yaw_right_button = 2131297134;
        /**
         * The run of values jumps here from 2131297134 to 2131297141. More gaps follow, such as
         * 2131297149 to 2131297155 and 2131297185 to 2131297196. No field in this class holds the
         * skipped values, so a lookup by one of them matches nothing here.
         */
        public static int drawer_bottom = 2131297141;
        public static int drawer_bottom_scroll = 2131297142;
        public static int drawer_mode_settings_list_view = 2131297143;
        public static int drawer_right = 2131297144;
        public static int drawer_right_scroll = 2131297145;
        public static int drawer_savecancel = 2131297146;
        public static int drone_gimbal_angle_bearing_line = 2131297147;
        public static int drone_gimbal_angle_compass_container = 2131297148;
        public static int drone_image = 2131297149;
        public static int edit_mission_item_selector_search = 2131297155;
        public static int edit_osd_vis_list = 2131297156;
        public static int edit_text_checkbox = 2131297158;
        public static int edit_text_field = 2131297159;
        public static int enhancement_parameters_layout = 2131297164;
        public static int enhancement_parameters_seekbars = 2131297165;
        public static int enhancement_params_title_layout = 2131297166;
        public static int error_text = 2131297169;
        public static int evo_connection_dont_warn = 2131297171;
        public static int evo_connection_text = 2131297172;
        public static int evo_palette_spinner = 2131297173;
        public static int export_flightlog_as_route = 2131297177;
        public static int failed = 2131297179;
        public static int failed_text = 2131297180;
        public static int feature_status_tv = 2131297181;
        public static int feature_title_tv = 2131297182;
        public static int fence_item_list = 2131297183;
        public static int file_name = 2131297184;
        public static int file_size = 2131297185;
        public static int fl_laser_menu_holder = 2131297196;
        public static int fl_mission_survey_edit_buttons = 2131297197;
        public static int fl_trillium_laser_menu_wait = 2131297198;
        public static int flight_log_export_options = 2131297199;
        public static int flightlog_actions = 2131297200;
        public static int flightlog_data = 2131297201;
        /**
         * The flightlog_data_titles_ and flightlog_data_values_ fields form matching pairs with
         * the same eight suffixes (alt, comm, date, head, loc, mess, spd, spi). Each side also has
         * one bare entry. Adding a suffix on one side without the other breaks the pairing.
         */
        public static int flightlog_data_titles = 2131297202;
        public static int flightlog_data_titles_alt = 2131297203;
        public static int flightlog_data_titles_comm = 2131297204;
        public static int flightlog_data_titles_date = 2131297205;
        public static int flightlog_data_titles_head = 2131297206;
        public static int flightlog_data_titles_loc = 2131297207;
        public static int flightlog_data_titles_mess = 2131297208;
        public static int flightlog_data_titles_spd = 2131297209;
        public static int flightlog_data_titles_spi = 2131297210;
        public static int flightlog_data_values = 2131297211;
        public static int flightlog_data_values_alt = 2131297212;
        public static int flightlog_data_values_comm = 2131297213;
        public static int flightlog_data_values_date = 2131297214;
        public static int flightlog_data_values_head = 2131297215;
        public static int flightlog_data_values_loc = 2131297216;
        public static int flightlog_data_values_mess = 2131297217;
        public static int flightlog_data_values_spd = 2131297218;
        public static int flightlog_data_values_spi = 2131297219;
        public static int flightlog_delete_all = 2131297220;
        public static int flightlog_delete_button = 2131297221;
        public static int flightlog_export = 2131297222;
        public static int flightlog_item = 2131297223;
        public static int flightlog_item_expand = 2131297224;
        public static int flightlog_item_icon = 2131297225;
        public static int flightlog_item_name = 2131297226;
        public static int flightlog_layout = 2131297227;
        public static int flightlog_list = 2131297228;
        public static int flightlog_loading = 2131297229;
        public static int flightlog_refresh = 2131297230;
        public static int flightlog_seekbar = 2131297231;
        public static int flightlog_send_button = 2131297232;
        public static int flightlog_sort = 2131297233;
        public static int flightlog_summary = 2131297234;
        public static int flightlog_title = 2131297235;
        public static int flightlog_view = 2131297236;
        public static int flightlog_view_button = 2131297237;
        public static int flightlog_view_next = 2131297238;
        public static int flightlog_view_prev = 2131297239;
        public static int fmv_component = 2131297242;
        /**
         * This is the only mixed-case name here. It still sits in character-code order, since the
         * c of focal sorts before the l of follow, so the rule that values rise with names holds.
         */
        public static int focalLength = 2131297243;
        public static int follow_agl_units = 2131297244;
        public static int follow_agl_value = 2131297245;
        public static int follow_home_altitude_layout = 2131297246;
        public static int follow_home_info_button = 2131297247;
        public static int follow_marker_angle_compass = 2131297248;
        public static int follow_msl_units = 2131297249;
        public static int follow_msl_value = 2131297250;
        public static int follow_settings_apm = 2131297251;
        public static int follow_settings_compass = 2131297252;
        public static int follow_settings_compass_container = 2131297253;
        public static int follow_settings_layout = 2131297254;
        public static int follow_settings_px4 = 2131297255;
        public static int follow_settings_recon = 2131297256;
        public static int follow_top_arrow_image = 2131297257;
        public static int follow_top_view_compass_image = 2131297258;
        public static int force_disarm_button = 2131297259;
        public static int force_disarm_switch = 2131297260;
        public static int fpv_camera_buttonbar_switch_camera = 2131297261;
        public static int fw_widget_joystick_btn = 2131297263;
        public static int fw_widget_loiter_radius = 2131297264;
        public static int fw_widget_speed = 2131297265;

    }
}
