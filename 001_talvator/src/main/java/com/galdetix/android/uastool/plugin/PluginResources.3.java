package com.galdetix.android.uastool.plugin;

/**
 * This contains resource IDs which reference items from this plugin's package.
 */
public final class PluginResources {
    /**
     * Holds the integer IDs of views in this plugin's package, one static field per view name. The
     * fields are static but not final, so they are not compile-time constants. The compiler does
     * not inline them into callers, and code reading a field sees any value assigned to it at run
     * time. For the same reason they cannot be used as case labels in a switch statement; compare
     * them with if/else instead.
     */
    public static final class ViewIds {
        /**
         * Each value is only meaningful against the resources built for this plugin. When views
         * are added, removed or renamed and the resources are rebuilt, the numbers here have to be
         * brought in line. Otherwise a lookup by a stale field refers to another view or to none.
         * The numbers rise in the same order as the field names sort, starting at 2131296354 here.
         */
        public static int battery_column_text = 2131296354;
        public static int battery_information_item_list = 2131296355;
        public static int battery_information_list = 2131296356;
        public static int battery_information_title_text = 2131296357;
        public static int battery_progress = 2131296358;
        public static int battery_status_text = 2131296359;
        public static int battery_title_row = 2131296360;
        /**
         * The numbers are not contiguous. The field above ends at 2131296360 and this one starts
         * at 2131296363, so an ID cannot be worked out from its neighbour by adding one. Copy each
         * value as generated.
         */
        public static int bh3_camera_eo_button = 2131296363;
        public static int bh3_camera_gcs_button = 2131296364;
        public static int bh3_camera_ir_button = 2131296365;
        /**
         * The eight joystick buttons run consecutively from 2131296366 to 2131296373. Code that
         * loops over them by adding an offset depends on this block staying unbroken and in this
         * order.
         */
        public static int bh3_joystick_backward_button = 2131296366;
        public static int bh3_joystick_down_button = 2131296367;
        public static int bh3_joystick_forward_button = 2131296368;
        public static int bh3_joystick_pan_left_button = 2131296369;
        public static int bh3_joystick_pan_right_button = 2131296370;
        public static int bh3_joystick_up_button = 2131296371;
        public static int bh3_joystick_yaw_left_button = 2131296372;
        public static int bh3_joystick_yaw_right_button = 2131296373;
        public static int bitmap_layout = 2131296374;
        public static int bitmap_view = 2131296375;
        public static int bottom_buttons = 2131296377;
        public static int bottom_camera_button = 2131296378;
        public static int bottom_camera_component_button = 2131296379;
        public static int bottom_camera_component_settings_button = 2131296380;
        public static int bottom_camera_title = 2131296381;
        /**
         * The bottom_ names run without a gap from 2131296377 up to 2131296432 at
         * bottom_video_function. Inserting a new bottom_ view in the resources would shift every
         * later value in this block.
         */
        public static int bottom_dji_op_atakgo = 2131296382;
        public static int bottom_dji_op_lights = 2131296383;
        public static int bottom_dji_op_payload = 2131296384;
        public static int bottom_dji_op_speaker = 2131296385;
        public static int bottom_dji_op_triggers = 2131296386;
        public static int bottom_gimbal_button = 2131296387;
        public static int bottom_health_button = 2131296388;
        public static int bottom_mapshot_button = 2131296389;
        public static int bottom_motor = 2131296390;
        public static int bottom_notification_button = 2131296391;
        public static int bottom_ob_title = 2131296392;
        public static int bottom_op_bh3_camera = 2131296393;
        public static int bottom_op_bh3_kill = 2131296394;
        public static int bottom_op_bh3_mode_state = 2131296395;
        public static int bottom_op_bh3_rthl = 2131296396;
        public static int bottom_op_bh3_status = 2131296397;
        public static int bottom_op_crsf_mode_status = 2131296398;
        public static int bottom_op_crsf_status = 2131296399;
        public static int bottom_op_crsf_status_container = 2131296400;
        public static int bottom_op_dji_lens = 2131296401;
        public static int bottom_op_dji_switchcamera = 2131296402;
        public static int bottom_op_dji_thermal = 2131296403;
        public static int bottom_op_flight_state_status = 2131296404;
        public static int bottom_op_indago_mode_status = 2131296405;
        public static int bottom_op_indago_sidebar_button = 2131296406;
        public static int bottom_op_mavlink_buttonbar = 2131296407;
        public static int bottom_op_mavlink_fw = 2131296408;
        public static int bottom_op_mavlink_lm_buttonbar = 2131296409;
        public static int bottom_op_mavlink_mode_status = 2131296410;
        public static int bottom_op_mavlink_status = 2131296411;
        public static int bottom_op_mavlink_status_container = 2131296412;
        public static int bottom_op_mavlink_stream_button = 2131296413;
        public static int bottom_op_mavlink_triggers = 2131296414;
        public static int bottom_op_nextvision_buttonbar = 2131296415;
        public static int bottom_op_r80d_camera = 2131296416;
        public static int bottom_op_r80d_kill = 2131296417;
        public static int bottom_op_r80d_laser = 2131296418;
        public static int bottom_op_r80d_osprey = 2131296419;
        public static int bottom_op_r80d_sensor_type = 2131296420;
        public static int bottom_op_r80d_thermal = 2131296421;
        public static int bottom_op_text_fields = 2131296422;
        public static int bottom_op_title = 2131296423;
        public static int bottom_op_trillium_camera = 2131296424;
        public static int bottom_panto_button = 2131296425;
        public static int bottom_platformbar = 2131296426;
        public static int bottom_record_button = 2131296427;
        public static int bottom_resection_button = 2131296428;
        public static int bottom_resize_button = 2131296429;
        public static int bottom_space = 2131296430;
        public static int bottom_vehicle_switch_button = 2131296431;
        public static int bottom_video_function = 2131296432;
        /**
         * There is another gap before this field: 2131296432 is followed by 2131296434.
         */
        public static int breach_return_button = 2131296434;
        public static int breadcrumb_image = 2131296435;
        public static int brightness_text_view = 2131296436;
        /**
         * Names such as btnFrom, centerOn and checkBoxOverlay keep their mixed case because the
         * field name has to match the resource name exactly. Renaming the field alone would break
         * the link to its view.
         */
        public static int btnFrom = 2131296437;
        public static int btnFromChoose = 2131296438;
        public static int btn_label_file = 2131296439;
        public static int btn_laser_menu_close = 2131296440;
        public static int btn_laser_widget = 2131296441;
        public static int btn_mission_item_selector_filter = 2131296442;
        public static int btn_mission_item_selector_sort = 2131296443;
        public static int btn_mission_survey_edit_close = 2131296444;
        public static int btn_model_file = 2131296445;
        public static int btn_trillium_bottom_op_mode = 2131296446;
        public static int btn_trillium_bottom_op_thermal = 2131296447;
        public static int btn_trillium_laser_menu_arm = 2131296448;
        public static int btn_trillium_laser_menu_bypass = 2131296449;
        public static int btn_trillium_laser_menu_code = 2131296450;
        public static int btn_trillium_laser_menu_enable = 2131296451;
        public static int btn_trillium_laser_menu_fire = 2131296452;
        public static int btn_trillium_laser_menu_type = 2131296453;
        public static int btn_trillium_mode_edit_all = 2131296454;
        public static int btn_yolo_minus = 2131296455;
        public static int btn_yolo_plus = 2131296456;
        public static int buffer_label = 2131296457;
        public static int buffer_time = 2131296458;
        public static int buffering_enabled = 2131296459;
        public static int buttonLayout = 2131296460;
        public static int button_r80d_payload_cancel = 2131296462;
        public static int button_r80d_payload_close = 2131296463;
        public static int button_r80d_payload_release = 2131296464;
        public static int button_r80d_payload_slider = 2131296465;
        public static int button_trillium = 2131296466;
        public static int buttons_layout = 2131296467;
        public static int cal_scroll_view = 2131296468;
        public static int cal_sv_layout = 2131296469;
        public static int calib_cancel = 2131296470;
        public static int calib_drawable = 2131296471;
        public static int calib_edit_button = 2131296472;
        public static int calib_layout = 2131296473;
        public static int calib_reset_button = 2131296474;
        public static int calib_start = 2131296475;
        public static int calib_text = 2131296476;
        public static int callsign_value = 2131296477;
        /**
         * The boresight altitude, heading and pitch groups each have the same seven members:
         * layout, minus, offset, offset_text, plus and units. That is six, each seven apart:
         * altitude_layout is 2131296478, heading_layout 2131296485 and pitch_layout 2131296491.
         * The heading group holds seven IDs, so the spacing is not uniform. Do not derive one
         * axis's IDs from another's by a fixed offset.
         */
        public static int camera_boresight_altitude_layout = 2131296478;
        public static int camera_boresight_altitude_minus = 2131296479;
        public static int camera_boresight_altitude_offset = 2131296480;
        public static int camera_boresight_altitude_offset_text = 2131296481;
        public static int camera_boresight_altitude_plus = 2131296482;
        public static int camera_boresight_altitude_units = 2131296483;
        public static int camera_boresight_exit = 2131296484;
        public static int camera_boresight_heading_layout = 2131296485;
        public static int camera_boresight_heading_minus = 2131296486;
        public static int camera_boresight_heading_offset = 2131296487;
        public static int camera_boresight_heading_offset_text = 2131296488;
        public static int camera_boresight_heading_plus = 2131296489;
        public static int camera_boresight_heading_units = 2131296490;
        public static int camera_boresight_pitch_layout = 2131296491;
        public static int camera_boresight_pitch_minus = 2131296492;
        public static int camera_boresight_pitch_offset = 2131296493;
        public static int camera_boresight_pitch_offset_text = 2131296494;
        public static int camera_boresight_pitch_plus = 2131296495;
        public static int camera_boresight_pitch_units = 2131296496;
        public static int camera_component_button = 2131296497;
        public static int camera_component_button_text = 2131296498;
        public static int camera_component_op_layout = 2131296499;
        public static int camera_component_settings_list = 2131296500;
        public static int camera_op_broadcast_button = 2131296501;
        public static int camera_op_camerashot_button = 2131296502;
        public static int camera_op_clip_capture_button = 2131296503;
        public static int camera_op_mapshot_button = 2131296504;
        public static int camera_op_platform_settings_button = 2131296505;
        public static int camera_op_rate_button = 2131296506;
        public static int camera_op_record_button = 2131296507;
        public static int camera_op_settings_button = 2131296508;
        public static int camera_op_zoomin_button = 2131296509;
        public static int camera_op_zoomout_button = 2131296510;
        public static int camera_properties_header_layout = 2131296511;
        public static int camera_properties_layout = 2131296512;
        public static int camera_properties_textview = 2131296513;
        public static int camera_video_toggle = 2131296514;
        /**
         * Each camera widget value has a matching _text field one number higher, for example
         * camera_widget_heading 2131296517 and camera_widget_heading_text 2131296518. The
         * exception is zoom: zoom_adjust and zoom_adjust_text come between zoom and zoom_text.
         */
        public static int camera_widget_ac_heading = 2131296515;
        public static int camera_widget_ac_heading_text = 2131296516;
        public static int camera_widget_heading = 2131296517;
        public static int camera_widget_heading_text = 2131296518;
        public static int camera_widget_hfov = 2131296519;
        public static int camera_widget_hfov_text = 2131296520;
        public static int camera_widget_pitch = 2131296521;
        public static int camera_widget_pitch_text = 2131296522;
        public static int camera_widget_vfov = 2131296523;
        public static int camera_widget_vfov_text = 2131296524;
        public static int camera_widget_zoom = 2131296525;
        public static int camera_widget_zoom_adjust = 2131296526;
        public static int camera_widget_zoom_adjust_text = 2131296527;
        public static int camera_widget_zoom_text = 2131296528;
        public static int cancel_roi_button = 2131296530;
        public static int card_view = 2131296531;
        public static int cbox_labels = 2131296532;
        public static int cbox_poi_broadcast = 2131296533;
        public static int cbox_poi_single_mode = 2131296534;
        public static int cbox_quantized = 2131296535;
        public static int cbox_tiny = 2131296536;
        public static int centerOn = 2131296540;
        public static int checkBoxOverlay = 2131296545;
        public static int check_don_t_show_again = 2131296546;
        public static int check_install_dted_dont_warn = 2131296547;
        public static int check_install_dted_message = 2131296548;
        public static int circle_fence_button = 2131296552;
        public static int close_button = 2131296557;
        public static int cogwheel_button = 2131296558;
        public static int cogwheel_edit = 2131296559;
        public static int cogwheel_text = 2131296560;
        public static int cogwheel_value = 2131296561;
        public static int commandButton_ll = 2131296563;
        public static int command_btn = 2131296564;
        public static int compass_action_text = 2131296565;
        public static int compass_heading_text = 2131296566;
        public static int compass_inner_ring = 2131296567;
        public static int compass_label = 2131296568;
        public static int compass_layout = 2131296569;
        public static int compass_outer_ring = 2131296570;
        public static int compass_ring_layout = 2131296571;
        public static int compass_vehicle_icon = 2131296572;
        public static int compass_windsock = 2131296573;
        /**
         * Six arm text groups, numbered 1 to 6, take the consecutive IDs 2131296575 to 2131296580.
         */
        public static int condor_arm1_texts = 2131296575;
        public static int condor_arm2_texts = 2131296576;
        public static int condor_arm3_texts = 2131296577;
        public static int condor_arm4_texts = 2131296578;
        public static int condor_arm5_texts = 2131296579;
        public static int condor_arm6_texts = 2131296580;
        public static int condor_health_total_current = 2131296581;
        public static int condor_health_total_wattage = 2131296582;
        /**
         * Per-motor fields come in current, rpm and temp triples for motors 1 to 6. That gives 18
         * consecutive IDs from 2131296583 to 2131296600, three per motor. Motor n's current field
         * is 2131296583 + 3 × (n − 1); for motor 4 that is 2131296592.
         */
        public static int condorhealth_motor1_current = 2131296583;
        public static int condorhealth_motor1_rpm = 2131296584;
        public static int condorhealth_motor1_temp = 2131296585;
        public static int condorhealth_motor2_current = 2131296586;
        public static int condorhealth_motor2_rpm = 2131296587;
        public static int condorhealth_motor2_temp = 2131296588;
        public static int condorhealth_motor3_current = 2131296589;
        public static int condorhealth_motor3_rpm = 2131296590;
        public static int condorhealth_motor3_temp = 2131296591;
        public static int condorhealth_motor4_current = 2131296592;
        public static int condorhealth_motor4_rpm = 2131296593;
        public static int condorhealth_motor4_temp = 2131296594;
        public static int condorhealth_motor5_current = 2131296595;
        public static int condorhealth_motor5_rpm = 2131296596;
        public static int condorhealth_motor5_temp = 2131296597;
        public static int condorhealth_motor6_current = 2131296598;
        public static int condorhealth_motor6_rpm = 2131296599;
        public static int condorhealth_motor6_temp = 2131296600;
        public static int condorhealth_vehicle_image = 2131296601;
        /**
         * The config_ platform entries keep the capitalisation of their resource names, so
         * config_AV_PUMA, config_PD100 and config_R80D sort ahead of the lowercase names that
         * follow.
         */
        public static int config_AV_PUMA = 2131296602;
        public static int config_PD100 = 2131296603;
        public static int config_R80D = 2131296604;
        public static int config_TextView = 2131296605;
        public static int config_camera_component_selector_view = 2131296606;
        public static int config_generic = 2131296607;
        public static int config_holder = 2131296608;
        public static int config_indago = 2131296609;
        public static int config_indago_mode = 2131296610;
        public static int config_mavlink = 2131296611;
        public static int config_mavlink_mode = 2131296612;
        public static int config_palette_mode = 2131296613;
        public static int config_platform_spinner = 2131296614;
        public static int config_scrollView = 2131296615;
        public static int config_trillium = 2131296616;
        public static int connect_btn = 2131296618;
        public static int connecting = 2131296619;
        public static int connectionFields_ll = 2131296620;
        public static int connection_presets_divider = 2131296621;
        public static int connection_presets_items_list = 2131296622;
        public static int connection_presets_layout = 2131296623;
        public static int connection_presets_list_layout = 2131296624;
        public static int connection_presets_title_layout = 2131296625;
        public static int connection_progress = 2131296626;
        public static int connection_tv = 2131296627;
        public static int contactName_tv = 2131296628;
        public static int container = 2131296629;
        public static int contrast_text_view = 2131296633;
        public static int control_list = 2131296634;
        public static int controller_calibrate_button = 2131296635;
        public static int controller_image = 2131296636;
        public static int controller_keybinds_layout = 2131296637;
        public static int controller_keybinds_table = 2131296638;
        public static int controller_mapping_spinner = 2131296639;
        public static int controller_mapping_text_box = 2131296640;
        public static int controller_setup_layout = 2131296641;
        public static int controller_type_layout = 2131296642;
        public static int controller_type_spinner = 2131296643;
        public static int controller_type_text = 2131296644;
        public static int coverage_angle = 2131296648;
        public static int coverage_angle_seekbar = 2131296649;
        public static int createShape = 2131296651;
        public static int create_perimeter_btn = 2131296652;
        public static int create_survey_btn = 2131296653;
        public static int crsf_config_list_view = 2131296654;
        /**
         * These two IDs name spinner item views. A spinner adapter would inflate them, so they
         * belong to layouts rather than to one fixed screen.
         */
        public static int dark_spinner_dropdown_item = 2131296658;
        public static int dark_spinner_item = 2131296659;
        public static int dde_text_view = 2131296661;
        public static int delete_button = 2131296666;
        public static int disableklv = 2131296678;
        public static int divider = 2131296680;
        public static int divider2 = 2131296681;
        public static int divider3 = 2131296682;
        public static int divider4 = 2131296683;
        public static int divider5 = 2131296684;
        public static int divider_bottom = 2131296685;
        public static int divider_top = 2131296686;
        /**
         * The airlink edit fields share the dji_airlinkedit_ prefix and take 2131296687 to
         * 2131296692. The close button sits among the spinners only because of alphabetical order.
         */
        public static int dji_airlinkedit_bandwidth_spinner = 2131296687;
        public static int dji_airlinkedit_chanmode_spinner = 2131296688;
        public static int dji_airlinkedit_close_button = 2131296689;
        public static int dji_airlinkedit_freqband_spinner = 2131296690;
        public static int dji_airlinkedit_freqinterfere_spinner = 2131296691;
        public static int dji_airlinkedit_layout = 2131296692;
        /**
         * The dji_button_ fields for 5ddown, 5din, 5dleft, 5dright, 5dup, c1, c2, c3, leftdial,
         * rightdial and scroll each have a dji_text_ partner further down. The partner is always
         * 46 higher, for example dji_button_c1 2131296698 and dji_text_c1 2131296744. This holds
         * because discard, save and the other fields in between happen to sort between the two
         * sets.
         */
        public static int dji_button_5ddown = 2131296693;
        public static int dji_button_5din = 2131296694;
        public static int dji_button_5dleft = 2131296695;
        public static int dji_button_5dright = 2131296696;
        public static int dji_button_5dup = 2131296697;
        public static int dji_button_c1 = 2131296698;
        public static int dji_button_c2 = 2131296699;
        public static int dji_button_c3 = 2131296700;
        public static int dji_button_discard = 2131296701;
        public static int dji_button_layout = 2131296702;
        public static int dji_button_leftdial = 2131296703;
        public static int dji_button_rightdial = 2131296704;
        public static int dji_button_save = 2131296705;
        public static int dji_button_scroll = 2131296706;
        /**
         * The GPS edit levels 00 to 05 each have a _text and a _value field in consecutive pairs.
         * Level n's _text field is 2131296707 + 2 × n, and its _value field is one higher; for
         * level 03 these are 2131296713 and 2131296714.
         */
        public static int dji_gpsedit_lvl00_text = 2131296707;
        public static int dji_gpsedit_lvl00_value = 2131296708;
        public static int dji_gpsedit_lvl01_text = 2131296709;
        public static int dji_gpsedit_lvl01_value = 2131296710;
        public static int dji_gpsedit_lvl02_text = 2131296711;
        public static int dji_gpsedit_lvl02_value = 2131296712;
        public static int dji_gpsedit_lvl03_text = 2131296713;
        public static int dji_gpsedit_lvl03_value = 2131296714;
        public static int dji_gpsedit_lvl04_text = 2131296715;
        public static int dji_gpsedit_lvl04_value = 2131296716;
        public static int dji_gpsedit_lvl05_text = 2131296717;
        public static int dji_gpsedit_lvl05_value = 2131296718;
        public static int dji_image_back = 2131296719;
        public static int dji_image_front = 2131296720;
        public static int dji_image_layout = 2131296721;
        public static int dji_lights_auxbottom_button = 2131296722;
        public static int dji_lights_auxtop_button = 2131296723;
        public static int dji_lights_brightness_button = 2131296724;
        public static int dji_lights_discreetmode_button = 2131296725;
        public static int dji_lights_navbeacon_button = 2131296726;
        public static int dji_lights_spotgroup_button = 2131296727;
        public static int dji_lights_spotlight_button = 2131296728;
        public static int dji_rc_smart = 2131296729;
        public static int dji_rcstick_mode_image = 2131296730;
        public static int dji_rcstick_mode_layout = 2131296731;
        public static int dji_rcstick_mode_select = 2131296732;
        public static int dji_rcstick_mode_title = 2131296733;
        public static int dji_speaker_playstop_button = 2131296734;
        public static int dji_speaker_quickrecord_button = 2131296735;
        public static int dji_speaker_settings_button = 2131296736;
        public static int dji_speaker_tts_button = 2131296737;
        public static int dji_speaker_voice_button = 2131296738;
        public static int dji_text_5ddown = 2131296739;
        public static int dji_text_5din = 2131296740;
        public static int dji_text_5dleft = 2131296741;
        public static int dji_text_5dright = 2131296742;
        public static int dji_text_5dup = 2131296743;
        public static int dji_text_c1 = 2131296744;
        public static int dji_text_c2 = 2131296745;
        public static int dji_text_c3 = 2131296746;
        public static int dji_text_leftdial = 2131296747;
        public static int dji_text_rightdial = 2131296748;
        public static int dji_text_scroll = 2131296749;
        public static int dji_thermal_link_zoom_button = 2131296750;
        public static int dji_thermal_settings_button = 2131296751;
        public static int dji_thermal_temps_button = 2131296752;
        public static int dji_thermal_temps_enable_check = 2131296753;
        /**
         * The high and low thermal temperature groups each have input, seek, text and value
         * fields. The high group runs from 2131296754 to 2131296757, and the low group runs five
         * higher, from 2131296759 to 2131296762, because the layout field sits between them.
         */
        public static int dji_thermal_temps_high_input = 2131296754;
        public static int dji_thermal_temps_high_seek = 2131296755;
        public static int dji_thermal_temps_high_text = 2131296756;
        public static int dji_thermal_temps_high_value = 2131296757;
        public static int dji_thermal_temps_layout = 2131296758;
        public static int dji_thermal_temps_low_input = 2131296759;
        public static int dji_thermal_temps_low_seek = 2131296760;
        public static int dji_thermal_temps_low_text = 2131296761;
        public static int dji_thermal_temps_low_value = 2131296762;
        public static int dji_thermal_temps_presets_text = 2131296763;
        public static int dji_thermal_temps_presets_value = 2131296764;
        public static int dji_thermal_toggle_button = 2131296765;
        public static int dji_triggers_left_button = 2131296766;
        public static int dji_triggers_right_button = 2131296767;
        public static int dji_triggers_settings_button = 2131296768;
        public static int dji_tts_play_btn = 2131296769;
        public static int djicamera_aelock_text = 2131296770;
        public static int djicamera_aelock_value = 2131296771;
        public static int djicamera_compmode_text = 2131296772;
        public static int djicamera_expcomp_value = 2131296773;
        public static int djicamera_expmode_text = 2131296774;
        public static int djicamera_expmode_value = 2131296775;
        public static int djicamera_focusmode_text = 2131296776;
        public static int djicamera_focusmode_value = 2131296777;
        public static int djicamera_focusring_text = 2131296778;
        public static int djicamera_focusring_value = 2131296779;
        public static int djicamera_header = 2131296780;
        public static int djicamera_iso_text = 2131296781;
        public static int djicamera_iso_value = 2131296782;
        public static int djicamera_nightscenemode_text = 2131296783;
        public static int djicamera_nightscenemode_value = 2131296784;
        public static int djicamera_resframerate_text = 2131296785;
        public static int djicamera_resframerate_value = 2131296786;
        public static int djicamera_shutterspd_text = 2131296787;
        public static int djicamera_shutterspd_value = 2131296788;
        public static int djicompass_button = 2131296789;
        public static int djicompass_image = 2131296790;
        public static int djicompass_instruct_text = 2131296791;
        public static int djicompass_screen = 2131296792;
        public static int djicompass_title_text = 2131296793;
        public static int djicompass_warn_text = 2131296794;
        public static int djigimbal_button = 2131296795;
        public static int djigimbal_image = 2131296796;
        public static int djigimbal_title_text = 2131296797;
        public static int djigimbal_update_text = 2131296798;
        public static int djigimbal_warn_text = 2131296799;
        public static int djigyro_screen = 2131296800;
        public static int djihealth_example = 2131296801;
        public static int djihealth_example1 = 2131296802;
        public static int djihealth_example2 = 2131296803;
        public static int djihealth_header = 2131296804;
        public static int djihealth_refresh = 2131296805;
        public static int djihealth_screen = 2131296806;
        public static int djihealth_title = 2131296807;
        public static int djiimu_button = 2131296808;
        public static int djiimu_screen = 2131296809;
        public static int djiimu_title_text = 2131296810;
        public static int djiimu_update_text = 2131296811;
        public static int djiimu_warn_text = 2131296812;
        public static int djimenu_fa = 2131296813;
        public static int djimenu_fa_visionpos = 2131296814;
        public static int djimenu_fr = 2131296815;
        public static int djimenu_fr_maxalt = 2131296816;
        public static int djircpair_button = 2131296817;
        public static int djircpair_help_text = 2131296818;
        public static int djircpair_image = 2131296819;
        public static int djircpair_screen = 2131296820;
        public static int djircpair_title_text = 2131296821;
        /**
         * The djisettings_ names continue past the last field here, 2131296835, so this block ends
         * partway through that prefix.
         */
        public static int djisettings_activate_button = 2131296822;
        public static int djisettings_activate_text = 2131296823;
        public static int djisettings_activate_value = 2131296824;
        public static int djisettings_active_button = 2131296825;
        public static int djisettings_active_check = 2131296826;
        public static int djisettings_active_text = 2131296827;
        public static int djisettings_active_value = 2131296828;
        public static int djisettings_assist_title = 2131296829;
        public static int djisettings_buttons_button = 2131296830;
        public static int djisettings_buttons_text = 2131296831;
        public static int djisettings_buttons_value = 2131296832;
        public static int djisettings_calib_title = 2131296833;
        public static int djisettings_calibaccel_button = 2131296834;
        public static int djisettings_calibaccel_text = 2131296835;
    }

}
