package com.galdetix.android.uastool.plugin;

/**
 * Nested constant holders that map drawable and view resource names to their
 * numeric identifiers.
 */
public final class PluginResources {

    /**
     * Holds drawable identifiers. Names appear in ascending text order, and the numbers rise with
     * them, from 2131230839 for accelerometer to 2131231338 for x. Each value must equal the
     * identifier the packaged resources assign to that name. A wrong number resolves to a
     * different drawable or to none, and the compiler cannot catch it.
     */
    public static final class Drawables {
        /**
         * The private constructor prevents instances, so this class is used only through its
         * static fields.
         */
        private Drawables() {}

        /**
         * These fields are public, static and not final, so they are not constant expressions.
         * Callers read the current value at run time instead of having the number inlined. The
         * fields cannot be used as switch case labels. Any code with access can reassign a field,
         * and every later reader then sees the new value.
         */
        public static int accelerometer = 2131230839;
        public static int action_align_uas_to_gimbal = 2131230840;
        public static int action_close = 2131230841;
        public static int action_copy = 2131230842;
        public static int action_delete = 2131230843;
        public static int action_dispatch = 2131230844;
        public static int action_down = 2131230845;
        public static int action_edit = 2131230846;
        public static int action_error = 2131230847;
        public static int action_health = 2131230848;
        public static int action_help = 2131230849;
        public static int action_info = 2131230850;
        public static int action_less_boxes = 2131230851;
        public static int action_menu_tap_help = 2131230852;
        public static int action_more_boxes = 2131230853;
        public static int action_multiselect = 2131230854;
        public static int action_pause = 2131230855;
        public static int action_pick = 2131230856;
        public static int action_queue = 2131230857;
        public static int action_refresh = 2131230858;
        public static int action_refresh_white = 2131230859;
        public static int action_remove = 2131230860;
        public static int action_restore = 2131230861;
        public static int action_revert = 2131230862;
        public static int action_run = 2131230863;
        public static int action_save = 2131230864;
        public static int action_saveclose = 2131230865;
        public static int action_send = 2131230866;
        public static int action_settings = 2131230867;
        public static int action_sort = 2131230868;
        public static int action_sort_prox = 2131230869;
        public static int action_sort_time = 2131230870;
        public static int action_stop = 2131230871;
        public static int action_up = 2131230872;
        public static int action_view = 2131230873;
        public static int action_wrench = 2131230874;
        public static int activate = 2131230875;
        public static int airboss_vector = 2131230876;
        public static int alpha_back = 2131230877;
        public static int arrow_down = 2131230878;
        public static int arrow_left = 2131230879;
        public static int arrow_right = 2131230880;
        public static int arrow_up = 2131230881;
        /**
         * The numbers are not contiguous. arrow_up is 2131230881 and battery_progress is
         * 2131230884. A new entry must take the number the resources assign to its name, not the
         * next free number. Its position in this list does not set its number.
         */
        public static int battery_progress = 2131230884;
        public static int blue_triangle = 2131230885;
        public static int border = 2131230886;
        public static int box = 2131230887;
        public static int breadcrumbs = 2131230888;
        public static int btn_buttonbar_template = 2131230889;
        public static int btn_gray = 2131230894;
        public static int bullseye_target = 2131230899;
        public static int buttons = 2131230900;
        public static int buttons_white = 2131230901;
        public static int checkbox_selector = 2131230902;
        public static int clip_capture_camera_outline = 2131230903;
        public static int compass = 2131230904;
        public static int controller_generic = 2131230905;
        public static int controller_herelinkblue = 2131230906;
        public static int controller_icon = 2131230907;
        public static int crosshair = 2131230908;
        public static int danger_laser = 2131230909;
        public static int dark_spinner = 2131230910;
        public static int dji_compass_horiz = 2131230916;
        public static int dji_compass_vert = 2131230917;
        public static int dji_rc = 2131230918;
        public static int dji_rc_mode01 = 2131230919;
        public static int dji_rc_mode02 = 2131230920;
        public static int dji_rc_mode03 = 2131230921;
        public static int dji_rc_plus_back = 2131230922;
        public static int dji_rc_plus_front = 2131230923;
        public static int dji_rc_smart = 2131230924;
        public static int dji_rcpair = 2131230925;
        public static int dji_uas_start = 2131230926;
        public static int dot_selected = 2131230927;
        public static int dot_selector = 2131230928;
        public static int dot_unselected = 2131230929;
        public static int double_bar = 2131230930;
        public static int drone_icon = 2131230931;
        public static int five_second_capture = 2131230932;
        public static int five_seconds = 2131230933;
        public static int force_button_background = 2131230934;
        public static int force_disarm_enabled = 2131230935;
        public static int gimbal = 2131230936;
        public static int gimbal_rc_full_gimbal = 2131230937;
        public static int gimbal_rc_hybrid = 2131230938;
        public static int gimbal_rc_hybrid_inverted = 2131230939;
        public static int gripper_close = 2131230940;
        public static int gripper_open = 2131230941;
        public static int gyroscope = 2131230942;
        public static int health_indicator_green = 2131230943;
        public static int health_indicator_grey = 2131230944;
        public static int health_indicator_red = 2131230945;
        public static int health_indicator_yellow = 2131230946;
        public static int ic_button_close = 2131230948;
        public static int ic_button_confirm = 2131230949;
        public static int ic_checkbox_checked = 2131230950;
        public static int ic_checkbox_checked_disabled = 2131230951;
        public static int ic_checkbox_unchecked = 2131230952;
        public static int ic_checkbox_unchecked_disabled = 2131230953;
        public static int ic_filter = 2131230956;
        public static int ic_folder = 2131230957;
        public static int ic_launcher = 2131230959;
        public static int ic_launcher_blue = 2131230960;
        public static int ic_locked = 2131230961;
        public static int ic_menu = 2131230965;
        public static int ic_menu_export = 2131230966;
        public static int ic_menu_import = 2131230967;
        public static int ic_menu_minus = 2131230968;
        public static int ic_menu_plus = 2131230969;
        public static int ic_resection_compass = 2131230974;
        public static int ic_self_white = 2131230976;
        public static int ic_unlock_on = 2131230977;
        public static int ic_video_alias = 2131230978;
        public static int import_config = 2131230979;
        public static int indago_coms_lost_to_arm = 2131230980;
        public static int indago_spider_display_arm = 2131230981;
        public static int indago_spider_display_circle = 2131230982;
        public static int internal = 2131230984;
        public static int item_closed = 2131230985;
        public static int item_open = 2131230986;
        public static int item_selected = 2131230987;
        public static int item_unselected = 2131230988;
        public static int joystick_ui_buttons_backward = 2131230989;
        public static int joystick_ui_buttons_down = 2131230990;
        public static int joystick_ui_buttons_forward = 2131230991;
        public static int joystick_ui_buttons_full = 2131230992;
        public static int joystick_ui_buttons_hlvl_full = 2131230993;
        public static int joystick_ui_buttons_levels = 2131230994;
        public static int joystick_ui_buttons_up = 2131230995;
        public static int joystick_ui_buttons_vlvl_full = 2131230996;
        public static int joystick_ui_buttons_yaw_left = 2131230997;
        public static int joystick_ui_buttons_yaw_right = 2131230998;
        /**
         * Names sort as text, not by numeric suffix. ktac_b1 is 2131230999, ktac_b10 to ktac_b12
         * take 2131231000 to 2131231002, and ktac_b2 follows at 2131231003. Do not assume that
         * ktac_bN plus one gives ktac_bN+1.
         */
        public static int ktac_b1 = 2131230999;
        public static int ktac_b10 = 2131231000;
        public static int ktac_b11 = 2131231001;
        public static int ktac_b12 = 2131231002;
        public static int ktac_b2 = 2131231003;
        public static int ktac_b3 = 2131231004;
        public static int ktac_b4 = 2131231005;
        public static int ktac_b5 = 2131231006;
        public static int ktac_b6 = 2131231007;
        public static int ktac_b7 = 2131231008;
        public static int ktac_b8 = 2131231009;
        public static int ktac_b9 = 2131231010;
        public static int ktac_front = 2131231011;
        public static int layout_border = 2131231012;
        public static int level_cal = 2131231013;
        public static int lm_condor_health_icon = 2131231014;
        public static int lm_indago_health_icon = 2131231015;
        public static int long_tail_arrow = 2131231016;
        public static int map_returner_background = 2131231028;
        public static int mission_manager_overview = 2131231039;
        public static int mission_manager_stored_image = 2131231040;
        public static int more_menu_color_selector = 2131231041;
        public static int more_vert = 2131231042;
        public static int new_dark_button_bg = 2131231081;
        public static int new_dark_button_disabled = 2131231082;
        public static int new_dark_button_pending = 2131231083;
        public static int new_dark_button_selected = 2131231084;
        public static int new_dark_button_video = 2131231085;
        public static int northstar = 2131231086;
        public static int notification_icon = 2131231087;
        public static int nuc_icon = 2131231088;
        public static int orbitpoint = 2131231089;
        public static int paused_task_background = 2131231090;
        public static int pin_off = 2131231091;
        public static int pin_on = 2131231092;
        public static int power = 2131231093;
        public static int power_off = 2131231094;
        public static int power_on = 2131231095;
        public static int quick_altitude = 2131231096;
        public static int quick_fly = 2131231097;
        public static int quick_follow = 2131231098;
        public static int quick_go = 2131231099;
        public static int quick_more = 2131231100;
        public static int quick_pause = 2131231101;
        public static int quick_rth = 2131231102;
        public static int rabbit = 2131231103;
        public static int rally_point_icon = 2131231104;
        public static int red_circle_bg = 2131231105;
        /**
         * reticle_01 to reticle_15 hold 2131231106 to 2131231120, exactly one apart. The two-digit
         * suffix keeps text order and number order the same here. An offset of 0 to 14 from
         * reticle_01 reaches reticle_01 to reticle_15 only while these numbers stay consecutive.
         */
        public static int reticle_01 = 2131231106;
        public static int reticle_02 = 2131231107;
        public static int reticle_03 = 2131231108;
        public static int reticle_04 = 2131231109;
        public static int reticle_05 = 2131231110;
        public static int reticle_06 = 2131231111;
        public static int reticle_07 = 2131231112;
        public static int reticle_08 = 2131231113;
        public static int reticle_09 = 2131231114;
        public static int reticle_10 = 2131231115;
        public static int reticle_11 = 2131231116;
        public static int reticle_12 = 2131231117;
        public static int reticle_13 = 2131231118;
        public static int reticle_14 = 2131231119;
        public static int reticle_15 = 2131231120;
        public static int route_validation_overview = 2131231121;
        public static int routes = 2131231122;
        public static int running_task_background = 2131231123;
        public static int sdcard = 2131231124;
        public static int sentinelpoint = 2131231125;
        /**
         * Each signal level is directly followed by its shadow. Level n is 2131231126 + 2n, and
         * its shadow is one more. For example, signal_2 is 2131231130 and signal_2_shadow is
         * 2131231131. Adding or removing one of these entries would break that spacing.
         */
        public static int signal_0 = 2131231126;
        public static int signal_0_shadow = 2131231127;
        public static int signal_1 = 2131231128;
        public static int signal_1_shadow = 2131231129;
        public static int signal_2 = 2131231130;
        public static int signal_2_shadow = 2131231131;
        public static int signal_3 = 2131231132;
        public static int signal_3_shadow = 2131231133;
        public static int small_action_down = 2131231134;
        public static int small_action_remove = 2131231135;
        public static int small_action_up = 2131231136;
        public static int small_ic_menu_plus = 2131231137;
        public static int small_roi = 2131231138;
        public static int small_task_survey = 2131231139;
        public static int small_waypoint = 2131231140;
        public static int sparkle = 2131231141;
        public static int sroc_front = 2131231142;
        public static int status_uas_observer_video_active = 2131231143;
        public static int status_uas_video_active = 2131231144;
        public static int stored_task_background = 2131231145;
        public static int survey_entry_button = 2131231146;
        public static int survey_entry_disabled = 2131231147;
        public static int survey_entry_normal = 2131231148;
        public static int survey_entry_pressed = 2131231149;
        public static int survey_entry_selected = 2131231150;
        public static int swap_map_to_video = 2131231151;
        public static int swap_uas = 2131231152;
        public static int switch_button_enabled = 2131231153;
        public static int switch_thumb_background = 2131231154;
        public static int sync = 2131231155;
        public static int tab_border_none = 2131231156;
        public static int tab_border_paused = 2131231157;
        public static int tab_border_running = 2131231158;
        public static int tab_overview = 2131231159;
        public static int tabs_selector = 2131231160;
        public static int task_ltclc = 2131231161;
        public static int task_ltclc_on = 2131231162;
        public static int task_ltclc_toggle = 2131231163;
        public static int task_route = 2131231164;
        public static int task_survey = 2131231165;
        public static int taskstate_paused = 2131231166;
        public static int taskstate_queued = 2131231167;
        public static int taskstate_received = 2131231168;
        public static int taskstate_running = 2131231169;
        public static int taskstate_stored = 2131231170;
        public static int teal_tac_controller = 2131231171;
        public static int toast_background = 2131231173;
        public static int toast_log_white = 2131231174;
        public static int toolbar_trillium = 2131231175;
        public static int toolbar_trillium_eo = 2131231176;
        public static int toolbar_trillium_focus = 2131231177;
        public static int toolbar_trillium_ir = 2131231178;
        public static int transparent_btn_color_select = 2131231181;
        public static int trigger_one = 2131231182;
        public static int trigger_two_reversed = 2131231183;
        public static int trillium_laser_wait_progress = 2131231184;
        public static int turtle = 2131231185;
        public static int uas_blank = 2131231186;
        public static int uas_route = 2131231187;
        public static int uav_fixed = 2131231188;
        public static int uav_rotary = 2131231189;
        public static int unlock = 2131231190;
        public static int vehicle_down = 2131231191;
        public static int vehicle_down_rotate = 2131231192;
        public static int vehicle_left = 2131231193;
        public static int vehicle_left_rotate = 2131231194;
        public static int vehicle_nose_down = 2131231195;
        public static int vehicle_nose_down_rotate = 2131231196;
        public static int vehicle_nose_up = 2131231197;
        public static int vehicle_nose_up_rotate = 2131231198;
        public static int vehicle_right = 2131231199;
        public static int vehicle_right_rotate = 2131231200;
        public static int vehicle_up = 2131231201;
        public static int vehicle_up_rotate = 2131231202;
        public static int video_ui_battery_progress = 2131231203;
        public static int video_ui_battery_progress_background = 2131231204;
        public static int video_ui_battery_progress_fill = 2131231205;
        public static int video_ui_bh3_camera = 2131231206;
        public static int video_ui_bh3_gcs = 2131231207;
        public static int video_ui_bh3_kill = 2131231208;
        public static int video_ui_bh3_rthl = 2131231209;
        public static int video_ui_broadcast = 2131231210;
        /**
         * The numbered broadcast drawables run 2131231211 to 2131231213 and sit directly after
         * video_ui_broadcast at 2131231210.
         */
        public static int video_ui_broadcast_1 = 2131231211;
        public static int video_ui_broadcast_2 = 2131231212;
        public static int video_ui_broadcast_3 = 2131231213;
        public static int video_ui_broadcasting_loading = 2131231214;
        public static int video_ui_button_full_danger = 2131231215;
        public static int video_ui_button_full_danger_checked = 2131231216;
        public static int video_ui_button_full_disabled = 2131231217;
        public static int video_ui_button_full_enabled = 2131231218;
        public static int video_ui_button_full_enabled_checked = 2131231219;
        public static int video_ui_button_full_on = 2131231220;
        public static int video_ui_button_full_on_checked = 2131231221;
        public static int video_ui_button_full_pending = 2131231222;
        public static int video_ui_button_full_pending_checked = 2131231223;
        public static int video_ui_button_full_pressed = 2131231224;
        public static int video_ui_button_full_pressed_checked = 2131231225;
        public static int video_ui_button_half_danger = 2131231226;
        public static int video_ui_button_half_danger_checked = 2131231227;
        public static int video_ui_button_half_disabled = 2131231228;
        public static int video_ui_button_half_enabled = 2131231229;
        public static int video_ui_button_half_enabled_checked = 2131231230;
        public static int video_ui_button_half_on = 2131231231;
        public static int video_ui_button_half_on_checked = 2131231232;
        public static int video_ui_button_half_pending = 2131231233;
        public static int video_ui_button_half_pending_checked = 2131231234;
        public static int video_ui_button_half_pressed = 2131231235;
        public static int video_ui_button_half_pressed_checked = 2131231236;
        public static int video_ui_camera = 2131231237;
        public static int video_ui_camera_camerashot = 2131231238;
        public static int video_ui_camera_loading = 2131231239;
        /**
         * The four loading frames video_ui_camera_loading_0 to video_ui_camera_loading_3 are
         * consecutive, 2131231240 to 2131231243. Frame n is 2131231240 + n.
         */
        public static int video_ui_camera_loading_0 = 2131231240;
        public static int video_ui_camera_loading_1 = 2131231241;
        public static int video_ui_camera_loading_2 = 2131231242;
        public static int video_ui_camera_loading_3 = 2131231243;
        public static int video_ui_camera_mapshot = 2131231244;
        public static int video_ui_camera_play = 2131231245;
        public static int video_ui_camera_rate = 2131231246;
        public static int video_ui_camera_record = 2131231247;
        public static int video_ui_camera_record_blank = 2131231248;
        public static int video_ui_camera_record_white = 2131231249;
        public static int video_ui_camera_recording = 2131231250;
        public static int video_ui_camera_stop = 2131231251;
        public static int video_ui_camera_videooverlay = 2131231252;
        public static int video_ui_camera_zoom = 2131231253;
        public static int video_ui_camera_zoomin = 2131231254;
        public static int video_ui_camera_zoomout = 2131231255;
        public static int video_ui_compass_inner = 2131231256;
        public static int video_ui_compass_outer = 2131231257;
        public static int video_ui_compass_plane = 2131231258;
        public static int video_ui_compass_rotary = 2131231259;
        public static int video_ui_compass_windsock = 2131231260;
        public static int video_ui_dji_atakgo = 2131231261;
        public static int video_ui_dji_lights = 2131231262;
        public static int video_ui_dji_lights_auxbottom = 2131231263;
        public static int video_ui_dji_lights_auxtop = 2131231264;
        public static int video_ui_dji_lights_discreetmode = 2131231265;
        public static int video_ui_dji_lights_leds = 2131231266;
        public static int video_ui_dji_lights_nav_off = 2131231267;
        public static int video_ui_dji_lights_nav_on = 2131231268;
        public static int video_ui_dji_lights_spot = 2131231269;
        public static int video_ui_dji_lights_spot_bright = 2131231270;
        public static int video_ui_dji_lights_spot_group = 2131231271;
        public static int video_ui_dji_settings = 2131231272;
        public static int video_ui_dji_speaker_delete = 2131231273;
        public static int video_ui_dji_speaker_load = 2131231274;
        public static int video_ui_dji_speaker_loadsmall = 2131231275;
        public static int video_ui_dji_speaker_play = 2131231276;
        public static int video_ui_dji_speaker_record = 2131231277;
        public static int video_ui_dji_speaker_reset = 2131231278;
        public static int video_ui_dji_speaker_waiting = 2131231279;
        public static int video_ui_dji_switchcamera = 2131231280;
        public static int video_ui_dji_thermal = 2131231281;
        public static int video_ui_dji_thermal_link_zoom = 2131231282;
        public static int video_ui_dji_thermal_temps = 2131231283;
        public static int video_ui_dji_thermal_toggle = 2131231284;
        public static int video_ui_dji_triggers = 2131231285;
        public static int video_ui_dji_triggers_left = 2131231286;
        public static int video_ui_dji_triggers_right = 2131231287;
        public static int video_ui_drawer_spinner_disabled = 2131231288;
        public static int video_ui_drawer_spinner_enabled = 2131231289;
        public static int video_ui_fivebar = 2131231290;
        public static int video_ui_focus = 2131231291;
        public static int video_ui_gimbal = 2131231292;
        public static int video_ui_gimbal_control = 2131231293;
        public static int video_ui_gimbal_focus = 2131231294;
        public static int video_ui_gimbal_focus_land = 2131231295;
        public static int video_ui_gimbal_focus_macro = 2131231296;
        public static int video_ui_gimbal_pitch = 2131231297;
        public static int video_ui_gimbal_reset = 2131231298;
        public static int video_ui_gimbal_snap = 2131231299;
        public static int video_ui_gps_sat = 2131231300;
        public static int video_ui_indago_laser = 2131231301;
        public static int video_ui_indago_mission_sim = 2131231302;
        public static int video_ui_laser = 2131231303;
        public static int video_ui_lens = 2131231304;
        public static int video_ui_lm_logo = 2131231305;
        public static int video_ui_map_background = 2131231306;
        public static int video_ui_map_resize = 2131231307;
        public static int video_ui_mavlink_buttonbar = 2131231308;
        public static int video_ui_panto = 2131231309;
        public static int video_ui_r80d_camera = 2131231310;
        public static int video_ui_r80d_control = 2131231311;
        public static int video_ui_r80d_eo = 2131231312;
        public static int video_ui_r80d_front = 2131231313;
        public static int video_ui_r80d_hdz = 2131231314;
        public static int video_ui_r80d_ir = 2131231315;
        public static int video_ui_r80d_nav = 2131231316;
        public static int video_ui_r80d_osprey = 2131231317;
        public static int video_ui_r80d_sct = 2131231318;
        public static int video_ui_resize = 2131231319;
        public static int video_ui_selector_bg = 2131231320;
        public static int video_ui_thermal_coldspot = 2131231321;
        public static int video_ui_thermal_hotspot = 2131231322;
        public static int video_ui_toggle_background = 2131231323;
        public static int video_ui_toggle_low_light_mode = 2131231324;
        public static int video_ui_toggle_palette = 2131231325;
        public static int video_ui_toggle_selected = 2131231326;
        public static int video_ui_toggle_unselected = 2131231327;
        public static int video_ui_trillium_buttonbar = 2131231328;
        public static int video_ui_trillium_buttonbar_ffc = 2131231329;
        public static int video_ui_trillium_buttonbar_geo = 2131231330;
        public static int video_ui_trillium_buttonbar_home = 2131231331;
        public static int video_ui_trillium_buttonbar_scn = 2131231332;
        public static int video_ui_trillium_buttonbar_stow = 2131231333;
        public static int video_ui_widget_background = 2131231334;
        public static int video_ui_widget_trans_background = 2131231335;
        public static int vision2_labels = 2131231336;
        public static int waypoint = 2131231337;
        /**
         * Last drawable entry. Its value, 2131231338, is the largest number in this holder.
         */
        public static int x = 2131231338;
    }

    /**
     * Holds view identifiers, ordered by name like Drawables. The lowest value here, 2131296271,
     * is above the highest drawable, 2131231338. So no number is shared between the two holders.
     * This holder declares no constructor, so Java supplies a public no-argument one. An instance
     * would carry no state of its own, because every member is static.
     */
    public static final class ViewIds {
        /**
         * As in Drawables, these fields are static but not final. They are read at run time,
         * cannot be switch case labels, and can be reassigned by any code that sees them.
         */
        public static int a_button_row = 2131296271;
        public static int ace_text_view = 2131296273;
        public static int action_button = 2131296281;
        public static int action_menu_image = 2131296284;
        public static int action_menu_text = 2131296286;
        /**
         * action_revert is also a field of Drawables, with the value 2131230862. The same name in
         * different holders refers to different identifiers. The holder must match the kind of
         * resource being looked up, or the wrong number is used.
         */
        public static int action_revert = 2131296290;
        public static int actions_layout = 2131296291;
        public static int alert_button_layout = 2131296295;
        public static int alert_ddr_layout = 2131296296;
        public static int alert_dont_warn = 2131296297;
        public static int alert_message = 2131296298;
        public static int alert_negative_button = 2131296299;
        public static int alert_neutral_button = 2131296300;
        public static int alert_positive_button = 2131296301;
        public static int alert_scroll = 2131296302;
        public static int alert_view = 2131296303;
        public static int alias_file_select_btn = 2131296304;
        public static int alias_file_separator = 2131296305;
        public static int alias_port_separator = 2131296306;
        public static int alias_protocol = 2131296307;
        public static int alias_text = 2131296308;
        public static int alias_url_file = 2131296309;
        public static int alias_url_port = 2131296310;
        public static int alias_url_text = 2131296311;
        public static int altitude = 2131296314;
        public static int altitude_checkbox = 2131296315;
        public static int altitude_label = 2131296316;
        public static int altitude_reference_info_text = 2131296317;
        public static int altitude_settings_list_view = 2131296318;
        public static int altitude_units = 2131296319;
        public static int ar_overlay_view = 2131296323;
        public static int attitude_indicator_overlay = 2131296326;
        public static int av_connection_presets = 2131296331;
        public static int av_video_source_adapter = 2131296332;
        public static int avahi_item_desc = 2131296333;
        public static int avahi_item_icon = 2131296334;
        public static int avahi_item_name = 2131296335;
        public static int avahi_item_summary = 2131296336;
        public static int avahi_items_list = 2131296337;
        public static int avahi_list_layout = 2131296338;
        public static int avahi_list_no_discovered = 2131296339;
        public static int avahi_list_refresh = 2131296340;
        public static int avahi_list_title = 2131296341;
        public static int avsettings_screen = 2131296342;
        /**
         * bar01 to bar05 are consecutive, 2131296343 to 2131296347. bar0N is 2131296342 + N for N
         * from 1 to 5.
         */
        public static int bar01 = 2131296343;
        public static int bar02 = 2131296344;
        public static int bar03 = 2131296345;
        public static int bar04 = 2131296346;
        public static int bar05 = 2131296347;
        /**
         * The numbers jump from 2131296347 for bar05 to 2131296350 for battery_cells. As in
         * Drawables, a new view entry must take its assigned number, not the next unused one.
         */
        public static int battery_cells = 2131296350;
        public static int battery_close_button = 2131296351;
        public static int battery_column = 2131296352;
        /**
         * Last view entry. At 2131296353, it is the largest number in this holder.
         */
        public static int battery_column_battery_progress = 2131296353;
    }
}
