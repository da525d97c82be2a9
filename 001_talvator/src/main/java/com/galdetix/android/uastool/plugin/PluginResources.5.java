package com.galdetix.android.uastool.plugin;

/**
 * Holds fixed int lookup values for the plugin's views, grouped in nested classes. It has no
 * members of its own; callers read the static fields of the nested classes directly.
 */
public final class PluginResources {
    /**
     * Every field here is public static but not final. Any code can therefore reassign a field at
     * run time, and later readers see the new value. Because the fields are not compile-time
     * constants, javac does not inline them into callers. Each use reads the field, so changing a
     * value here takes effect without recompiling the code that refers to it. The same rule means
     * these fields cannot be used as case labels in a switch statement; compare them with if/else
     * instead.
     */
    public static final class ViewIds {
        /**
         * The values are distinct and rise in declaration order, which follows the alphabetical
         * order of the names. A lookup by value can only map back to one name while no two fields
         * share a number. Check any added or edited entry against its neighbours for a duplicate.
         */
        public static int fw_widget_trigger_camera = 2131297266;
        public static int gain_text_view = 2131297267;
        public static int generic_config_list_view = 2131297268;
        public static int generic_file_selector_spinner = 2131297269;
        public static int genericsettings_screen = 2131297270;
        public static int geoFence_header_layout = 2131297271;
        public static int geoFence_listView = 2131297272;
        public static int geoFence_screen = 2131297273;
        /**
         * The value jumps from 2131297273 on the previous line to 2131297276 here, so 2131297274
         * and 2131297275 belong to no name in this class. Code that walks a numeric range between
         * two of these fields must not assume every number in between has a field.
         */
        public static int gimbal_auto_focus_button = 2131297276;
        public static int gimbal_button_layout = 2131297277;
        public static int gimbal_button_relative_layout = 2131297278;
        public static int gimbal_control_container = 2131297279;
        public static int gimbal_degree_symbol = 2131297280;
        public static int gimbal_focus_button = 2131297281;
        public static int gimbal_land_button = 2131297282;
        public static int gimbal_macro_button = 2131297283;
        public static int gimbal_op_nuc_button = 2131297284;
        public static int gimbal_op_zoom_layout = 2131297285;
        public static int gimbal_op_zoomin_button = 2131297286;
        public static int gimbal_op_zoomout_button = 2131297287;
        public static int gimbal_pitch = 2131297288;
        public static int gimbal_pitch_enable = 2131297289;
        public static int gimbal_pitch_holder = 2131297290;
        public static int gimbal_pitch_label = 2131297291;
        public static int gimbal_pitch_layout = 2131297292;
        public static int gimbal_pitch_ring = 2131297293;
        public static int gimbal_pitch_seekbar = 2131297294;
        public static int gimbal_snap_button = 2131297295;
        public static int gimbal_yaw_seekbar = 2131297296;
        public static int gimbalbar_layout = 2131297297;
        public static int gimbalstick_draw = 2131297298;
        public static int gimbalstick_edit = 2131297299;
        public static int gimbalstick_layout = 2131297300;
        public static int gimbalstick_pin = 2131297301;
        public static int gimbalstick_roll = 2131297302;
        public static int gimbalstick_touch = 2131297303;
        /**
         * Another step larger than 1: 2131297303 is followed by 2131297305, so 2131297304 has no
         * field here.
         */
        public static int gps_status_layout = 2131297305;
        public static int gpswidget_lock_text = 2131297306;
        public static int gpswidget_lock_text_small = 2131297307;
        public static int gpswidget_lock_value = 2131297308;
        public static int gpswidget_sat_image = 2131297309;
        public static int gpswidget_sat_image_small = 2131297310;
        public static int gpswidget_sat_text = 2131297311;
        public static int gpswidget_sat_text_small = 2131297312;
        public static int gpswidget_sat_value = 2131297313;
        public static int gpswidget_str_fivebar = 2131297314;
        public static int gpswidget_str_fivebar_small = 2131297315;
        public static int gpswidget_str_text = 2131297316;
        public static int gpswidget_str_text_small = 2131297317;
        public static int gpswidget_str_value = 2131297318;
        public static int gradient_layout = 2131297319;
        /**
         * The value jumps by 3, from 2131297319 to 2131297322.
         */
        public static int grid_coordinate = 2131297322;
        public static int grid_coordinate_button = 2131297323;
        public static int grid_coordinate_range_label = 2131297324;
        public static int grid_coordinate_range_text = 2131297325;
        public static int grid_coordinate_reselect_button = 2131297326;
        public static int grid_entry_layout = 2131297327;
        public static int grid_palette_selector = 2131297328;
        public static int grid_radio_monitor_selector = 2131297329;
        public static int grid_trillium_mode_edit = 2131297330;
        public static int gripper_close = 2131297331;
        public static int gripper_open = 2131297332;
        public static int gripper_open_text = 2131297333;
        /**
         * Values 2131297334 and 2131297335 lie between the previous entry and this one and belong
         * to no field here.
         */
        public static int hal_elevation_info = 2131297336;
        public static int health_button = 2131297338;
        public static int help_image = 2131297339;
        /**
         * The step from the previous entry is 6, from 2131297338 through 2131297339 to 2131297344.
         * Numbers in between have no name in this class.
         */
        public static int hoodtech_camera_select_button = 2131297344;
        public static int hoodtech_camera_service_settings_button = 2131297345;
        public static int hoodtech_laser_button = 2131297346;
        public static int hoodtech_switch_camera_button1 = 2131297347;
        public static int hoodtech_switch_camera_button2 = 2131297348;
        public static int hoodtech_switch_camera_button3 = 2131297349;
        public static int hoodtech_switch_camera_button4 = 2131297350;
        public static int hoodtech_tactical_arm_button = 2131297351;
        public static int hoodtech_tactical_designator_button = 2131297352;
        public static int hoodtech_tactical_prf_button = 2131297353;
        public static int hoodtech_tactical_sparkle_button = 2131297354;
        public static int hoodtech_tactical_stop_button = 2131297355;
        public static int hoodtech_tactical_tracker_button = 2131297356;
        public static int image_list_pref_image = 2131297362;
        public static int image_list_pref_radio = 2131297363;
        public static int image_list_pref_text = 2131297364;
        public static int img_battery_progressbar = 2131297365;
        public static int img_laser_widget_lock = 2131297366;
        public static int import_settings_check = 2131297367;
        public static int import_settings_currnet_value = 2131297368;
        public static int import_settings_list_view = 2131297369;
        public static int import_settings_new_value = 2131297370;
        public static int import_settings_param_id = 2131297371;
        public static int import_settings_title_layout = 2131297372;
        /**
         * Names are used exactly as spelled, including this prefix and the later indagoheatlh_ and
         * currnet spellings. Renaming a field changes every reference to it at the source level,
         * even though the number stays the same.
         */
        public static int indago_arm0_comlost = 2131297373;
        public static int indago_arm0_texts = 2131297374;
        public static int indago_arm1_comlost = 2131297375;
        public static int indago_arm1_texts = 2131297376;
        public static int indago_arm2_comlost = 2131297377;
        public static int indago_arm2_texts = 2131297378;
        public static int indago_arm3_comlost = 2131297379;
        public static int indago_arm3_texts = 2131297380;
        public static int indago_arm4_texts = 2131297381;
        public static int indago_arm_button = 2131297382;
        public static int indago_autopilot_port = 2131297383;
        public static int indago_autopilot_port_textView = 2131297384;
        public static int indago_commloss_button = 2131297385;
        public static int indago_compass_screen = 2131297386;
        public static int indago_connection_type = 2131297387;
        public static int indago_health_battery_number = 2131297388;
        public static int indago_health_screen = 2131297389;
        public static int indago_health_total_current = 2131297390;
        public static int indago_health_total_wattage = 2131297391;
        public static int indago_help_text = 2131297392;
        public static int indago_ip_address = 2131297393;
        public static int indago_ip_address_textView = 2131297394;
        public static int indago_laser_button = 2131297395;
        public static int indago_lights_button = 2131297396;
        public static int indago_middle_circle = 2131297397;
        public static int indago_mission_sim_button = 2131297398;
        public static int indago_mode_spinner = 2131297399;
        public static int indago_palette_spinner = 2131297400;
        public static int indago_percent_coverage = 2131297401;
        public static int indago_spider_display_arm0 = 2131297402;
        public static int indago_spider_display_arm1 = 2131297403;
        public static int indago_spider_display_arm2 = 2131297404;
        public static int indago_spider_display_arm3 = 2131297405;
        public static int indago_spider_display_circle = 2131297406;
        public static int indago_thermal_button = 2131297407;
        public static int indago_unicast_message = 2131297408;
        public static int indago_video_ip = 2131297409;
        public static int indago_video_port = 2131297410;
        public static int indago_video_source_adapter = 2131297411;
        public static int indagohealth_BarMSL_text = 2131297412;
        public static int indagohealth_BarMSL_value = 2131297413;
        public static int indagohealth_DTEDAGL_text = 2131297414;
        public static int indagohealth_DTEDAGL_value = 2131297415;
        public static int indagohealth_GPSMSL_text = 2131297416;
        public static int indagohealth_GPSMSL_value = 2131297417;
        public static int indagohealth_accflttime_text = 2131297418;
        public static int indagohealth_accflttime_value = 2131297419;
        /**
         * Only battery0 has percentCharge and progress fields, while battery1 and battery2 have
         * title, temp, current and layout fields instead. Code that builds per-battery views in a
         * loop cannot treat the three indices the same way.
         */
        public static int indagohealth_battery0_percentCharge = 2131297420;
        public static int indagohealth_battery0_progress = 2131297421;
        public static int indagohealth_battery0_totalVoltage = 2131297422;
        public static int indagohealth_battery0_totalVoltage_text = 2131297423;
        public static int indagohealth_battery1_current_text = 2131297424;
        public static int indagohealth_battery1_layout = 2131297425;
        public static int indagohealth_battery1_temp_text = 2131297426;
        public static int indagohealth_battery1_title = 2131297427;
        public static int indagohealth_battery1_totalVoltage_text = 2131297428;
        public static int indagohealth_battery2_current_text = 2131297429;
        public static int indagohealth_battery2_layout = 2131297430;
        public static int indagohealth_battery2_temp_text = 2131297431;
        public static int indagohealth_battery2_title = 2131297432;
        public static int indagohealth_battery2_totalVoltage_text = 2131297433;
        public static int indagohealth_battery_cell_1 = 2131297434;
        public static int indagohealth_battery_cell_2 = 2131297435;
        public static int indagohealth_battery_cell_3 = 2131297436;
        public static int indagohealth_battery_cell_4 = 2131297437;
        public static int indagohealth_battery_cell_status = 2131297438;
        public static int indagohealth_battery_current = 2131297439;
        public static int indagohealth_batteryhealth_text = 2131297440;
        public static int indagohealth_batteryhealth_value = 2131297441;
        public static int indagohealth_batterystatus_text = 2131297442;
        public static int indagohealth_batterystatus_value = 2131297443;
        public static int indagohealth_current_power = 2131297444;
        public static int indagohealth_cycles_text = 2131297445;
        public static int indagohealth_cycles_value = 2131297446;
        public static int indagohealth_disthome_text = 2131297447;
        public static int indagohealth_disthome_value = 2131297448;
        public static int indagohealth_flttime_text = 2131297449;
        public static int indagohealth_flttime_value = 2131297450;
        public static int indagohealth_indicator_ACEL = 2131297451;
        public static int indagohealth_indicator_AGL = 2131297452;
        public static int indagohealth_indicator_AHRS = 2131297453;
        public static int indagohealth_indicator_ASPD = 2131297454;
        public static int indagohealth_indicator_BARO = 2131297455;
        public static int indagohealth_indicator_BATT = 2131297456;
        public static int indagohealth_indicator_ESC = 2131297457;
        public static int indagohealth_indicator_GNC = 2131297458;
        public static int indagohealth_indicator_GPS = 2131297459;
        public static int indagohealth_indicator_GYRO = 2131297460;
        public static int indagohealth_indicator_LOG = 2131297461;
        public static int indagohealth_indicator_MAG = 2131297462;
        public static int indagohealth_indicator_MOT = 2131297463;
        public static int indagohealth_indicator_VIBE = 2131297464;
        public static int indagohealth_lat_text = 2131297465;
        public static int indagohealth_lat_value = 2131297466;
        public static int indagohealth_lon_text = 2131297467;
        public static int indagohealth_lon_value = 2131297468;
        public static int indagohealth_mag_text = 2131297469;
        public static int indagohealth_mag_value = 2131297470;
        /**
         * Motor0 has no rpm field, and motor4 has no current/temp-only symmetry with the others
         * because it lacks thrust. A loop over motor indices 0 to 4 must handle the fields that
         * exist for each index individually.
         */
        public static int indagohealth_motor0_current = 2131297471;
        public static int indagohealth_motor0_temp = 2131297472;
        public static int indagohealth_motor0_thrust = 2131297473;
        public static int indagohealth_motor1_current = 2131297474;
        public static int indagohealth_motor1_rpm = 2131297475;
        public static int indagohealth_motor1_temp = 2131297476;
        public static int indagohealth_motor1_thrust = 2131297477;
        public static int indagohealth_motor2_current = 2131297478;
        public static int indagohealth_motor2_rpm = 2131297479;
        public static int indagohealth_motor2_temp = 2131297480;
        public static int indagohealth_motor2_thrust = 2131297481;
        public static int indagohealth_motor3_current = 2131297482;
        public static int indagohealth_motor3_rpm = 2131297483;
        public static int indagohealth_motor3_temp = 2131297484;
        public static int indagohealth_motor3_thrust = 2131297485;
        public static int indagohealth_motor4_current = 2131297486;
        public static int indagohealth_motor4_rpm = 2131297487;
        public static int indagohealth_motor4_temp = 2131297488;
        public static int indagohealth_num_text = 2131297489;
        public static int indagohealth_num_value = 2131297490;
        public static int indagohealth_pacc_text = 2131297491;
        public static int indagohealth_pacc_value = 2131297492;
        public static int indagohealth_payload_text = 2131297493;
        public static int indagohealth_payload_value = 2131297494;
        public static int indagohealth_pre_arm_warnings_info = 2131297495;
        public static int indagohealth_pre_arm_warnings_layout = 2131297496;
        public static int indagohealth_sacc_text = 2131297497;
        public static int indagohealth_sacc_value = 2131297498;
        public static int indagohealth_sensortemp_text = 2131297499;
        public static int indagohealth_sensortemp_value = 2131297500;
        public static int indagohealth_servo = 2131297501;
        /**
         * The sig_text and sig_value pair sits next to a separate sigstrength_value field. Each of
         * the three is its own distinct number.
         */
        public static int indagohealth_sig_text = 2131297502;
        public static int indagohealth_sig_value = 2131297503;
        public static int indagohealth_sigstrength_value = 2131297504;
        public static int indagohealth_space_btwn_arms_1and2 = 2131297505;
        public static int indagohealth_space_btwn_arms_3and4 = 2131297506;
        public static int indagohealth_spider_display = 2131297507;
        public static int indagohealth_temp_text = 2131297508;
        public static int indagohealth_temp_value = 2131297509;
        public static int indagohealth_title_text = 2131297510;
        public static int indagohealth_totalVoltage_layout = 2131297511;
        public static int indagohealth_totalv_text = 2131297512;
        public static int indagohealth_totalv_value = 2131297513;
        public static int indagohealth_vehicle_image = 2131297514;
        public static int indagohealth_vgap_text = 2131297515;
        public static int indagohealth_vgap_value = 2131297516;
        public static int indagohealth_wind_heading_value = 2131297517;
        public static int indagohealth_wind_speed_value = 2131297518;
        public static int indagohealth_wind_text = 2131297519;
        public static int indagoheatlh_gps_layout = 2131297520;
        public static int indagoheatlh_sensors_layout = 2131297521;
        public static int indagoheatlh_system_layout = 2131297522;
        public static int indagosettings_batterycellstatus_layout = 2131297523;
        public static int indagosettings_calibcompass_button = 2131297524;
        public static int indagosettings_calibcompass_layout = 2131297525;
        public static int indagosettings_calibcompass_text = 2131297526;
        public static int indagosettings_calibcompass_value = 2131297527;
        public static int indagosettings_cellvoltage_layout = 2131297528;
        public static int indagosettings_cellvoltage_text = 2131297529;
        public static int indagosettings_cellvoltage_value = 2131297530;
        /**
         * Stage 1 uses the comloss spelling and stage 2 uses commloss. A name built by string
         * concatenation for one stage will not match the other.
         */
        public static int indagosettings_comloss_stage1_action_layout = 2131297531;
        public static int indagosettings_comloss_stage1_action_spinner = 2131297532;
        public static int indagosettings_comloss_stage1_action_text = 2131297533;
        public static int indagosettings_comloss_stage1_action_value = 2131297534;
        public static int indagosettings_commloss_stage2_action_layout = 2131297535;
        public static int indagosettings_commloss_stage2_action_spinner = 2131297536;
        public static int indagosettings_commloss_stage2_action_text = 2131297537;
        public static int indagosettings_commloss_stage2_action_value = 2131297538;
        public static int indagosettings_commlossfailsafe_layout = 2131297539;
        public static int indagosettings_commlossfailsafe_spinner = 2131297540;
        public static int indagosettings_commlossfailsafe_value = 2131297541;
        public static int indagosettings_failsafe1_text = 2131297542;
        public static int indagosettings_failsafe2_text = 2131297543;
        public static int indagosettings_gohomealt_button = 2131297544;
        public static int indagosettings_gohomealt_edit = 2131297545;
        public static int indagosettings_gohomealt_layout = 2131297546;
        public static int indagosettings_gohomealt_text = 2131297547;
        public static int indagosettings_gohomealt_value = 2131297548;
        public static int indagosettings_gpssafe_heading_text = 2131297549;
        public static int indagosettings_gpssafe_stage1_guide_button = 2131297550;
        public static int indagosettings_gpssafe_stage1_guide_edit = 2131297551;
        public static int indagosettings_gpssafe_stage1_guide_layout = 2131297552;
        public static int indagosettings_gpssafe_stage1_guide_text = 2131297553;
        public static int indagosettings_gpssafe_stage1_guide_value = 2131297554;
        public static int indagosettings_gpssafe_stage1_hc_button = 2131297555;
        public static int indagosettings_gpssafe_stage1_hc_edit = 2131297556;
        public static int indagosettings_gpssafe_stage1_hc_layout = 2131297557;
        public static int indagosettings_gpssafe_stage1_hc_text = 2131297558;
        public static int indagosettings_gpssafe_stage1_hc_value = 2131297559;
        public static int indagosettings_gpssafe_stage2_guide_button = 2131297560;
        public static int indagosettings_gpssafe_stage2_guide_edit = 2131297561;
        public static int indagosettings_gpssafe_stage2_guide_layout = 2131297562;
        public static int indagosettings_gpssafe_stage2_guide_text = 2131297563;
        public static int indagosettings_gpssafe_stage2_guide_value = 2131297564;
        public static int indagosettings_gpssafe_stage2_hc_button = 2131297565;
        public static int indagosettings_gpssafe_stage2_hc_edit = 2131297566;
        public static int indagosettings_gpssafe_stage2_hc_layout = 2131297567;
        public static int indagosettings_gpssafe_stage2_hc_text = 2131297568;
        public static int indagosettings_gpssafe_stage2_hc_value = 2131297569;
        public static int indagosettings_help_button = 2131297570;
        public static int indagosettings_indicatorStatus_layout = 2131297571;
        public static int indagosettings_laser_brightness_layout = 2131297572;
        public static int indagosettings_laser_brightness_spinner = 2131297573;
        public static int indagosettings_laser_brightness_text = 2131297574;
        public static int indagosettings_laser_brightness_value = 2131297575;
        public static int indagosettings_laser_layout = 2131297576;
        public static int indagosettings_laser_power_layout = 2131297577;
        public static int indagosettings_laser_power_spinner = 2131297578;
        public static int indagosettings_laser_power_text = 2131297579;
        public static int indagosettings_laser_power_value = 2131297580;
        public static int indagosettings_laser_pulse_layout = 2131297581;
        public static int indagosettings_laser_pulse_spinner = 2131297582;
        public static int indagosettings_laser_pulse_text = 2131297583;
        public static int indagosettings_laser_pulse_value = 2131297584;
        public static int indagosettings_laser_text = 2131297585;
        public static int indagosettings_lowbattery_stage2_action_layout = 2131297586;
        public static int indagosettings_lowbattery_stage2_action_text = 2131297587;
        public static int indagosettings_lowbattery_stage2_action_value = 2131297588;
        public static int indagosettings_lowbatteryfailsafe_spinner = 2131297589;
        public static int indagosettings_lowbatteryfailsafe_value = 2131297590;
        public static int indagosettings_lowbatteryfailsafeaction_layout = 2131297591;
        public static int indagosettings_max_stage1_timeout_button = 2131297592;
        public static int indagosettings_max_stage1_timeout_edit = 2131297593;
        public static int indagosettings_max_stage1_timeout_text = 2131297594;
        public static int indagosettings_max_stage1_timeout_value = 2131297595;
        public static int indagosettings_max_stage1_timeout_value_range = 2131297596;
        public static int indagosettings_maxalt_button = 2131297597;
        public static int indagosettings_maxalt_edit = 2131297598;
        public static int indagosettings_maxalt_layout = 2131297599;
        public static int indagosettings_maxalt_text = 2131297600;
        public static int indagosettings_maxalt_value = 2131297601;
        public static int indagosettings_maxdist_layout = 2131297602;
        public static int indagosettings_packvoltage_button = 2131297603;
        public static int indagosettings_packvoltage_edit = 2131297604;
        public static int indagosettings_packvoltage_layout = 2131297605;
        public static int indagosettings_packvoltage_text = 2131297606;
        public static int indagosettings_packvoltage_value = 2131297607;
        public static int indagosettings_packvoltage_value_range = 2131297608;
        public static int indagosettings_refresh_button = 2131297609;
        public static int indagosettings_screen = 2131297610;
        public static int indagosettings_set_home_button = 2131297611;
        public static int indagosettings_set_home_layout = 2131297612;
        public static int indagosettings_set_home_text = 2131297613;
        public static int indagosettings_set_home_value = 2131297614;
        public static int indagosettings_stage1_action_guide_button = 2131297615;
        public static int indagosettings_stage1_action_guide_edit = 2131297616;
        public static int indagosettings_stage1_action_guide_layout = 2131297617;
        public static int indagosettings_stage1_action_guide_text = 2131297618;
        public static int indagosettings_stage1_action_guide_value = 2131297619;
        public static int indagosettings_stage1_action_hc_button = 2131297620;
        public static int indagosettings_stage1_action_hc_edit = 2131297621;
        public static int indagosettings_stage1_action_hc_layout = 2131297622;
        public static int indagosettings_stage1_action_hc_text = 2131297623;
        public static int indagosettings_stage1_action_hc_value = 2131297624;
        public static int indagosettings_stage1_cellgap_button = 2131297625;
        public static int indagosettings_stage1_cellgap_edit = 2131297626;
        public static int indagosettings_stage1_cellgap_text = 2131297627;
        public static int indagosettings_stage1_cellgap_value = 2131297628;
        public static int indagosettings_stage1_cellgap_value_range = 2131297629;
        public static int indagosettings_stage1_flighttime_button = 2131297630;
        public static int indagosettings_stage1_flighttime_edit = 2131297631;
        public static int indagosettings_stage1_flighttime_layout = 2131297632;
        public static int indagosettings_stage1_flighttime_text = 2131297633;
        public static int indagosettings_stage1_flighttime_value = 2131297634;
        public static int indagosettings_stage1_flighttime_value_range = 2131297635;
        public static int indagosettings_stage1_timeout_layout = 2131297636;
        public static int indagosettings_stage2_timeout_button = 2131297637;
        public static int indagosettings_stage2_timeout_edit = 2131297638;
        public static int indagosettings_stage2_timeout_layout = 2131297639;
        public static int indagosettings_stage2_timeout_text = 2131297640;
        public static int indagosettings_stage2_timeout_value = 2131297641;
        public static int indagosettings_stage2_timeout_value_range = 2131297642;
        public static int indagosettings_title_text = 2131297643;
        /**
         * A step of 2 from 2131297643 leaves 2131297644 without a field.
         */
        public static int info_button = 2131297645;
        public static int install_apk_dont_warn = 2131297646;
        public static int install_apk_layout = 2131297647;
        public static int install_apk_message = 2131297648;
        /**
         * The value jumps from 2131297648 to 2131297651.
         */
        public static int ip_et = 2131297651;
        public static int iris_text_view = 2131297652;
        public static int item_buttons = 2131297654;
        public static int item_drag = 2131297655;
        public static int item_error = 2131297656;
        public static int item_error_info = 2131297657;
        public static int item_error_layout = 2131297658;
        public static int item_expand = 2131297659;
        public static int item_info = 2131297660;
        public static int item_more_button = 2131297661;
        public static int item_number = 2131297662;
        public static int item_settings = 2131297663;
        public static int item_tip = 2131297664;
        /**
         * The previous entry is 2131297664, so 2131297665 has no field between item_tip and
         * item_type.
         */
        public static int item_type = 2131297666;
        public static int joybutton_button = 2131297667;
        public static int joybutton_level01 = 2131297668;
        public static int joybutton_level02 = 2131297669;
        public static int joybutton_level03 = 2131297670;
        public static int joybutton_level04 = 2131297671;
        public static int joybutton_levels = 2131297672;
        public static int joystick_button_thrust_layout = 2131297673;
        /**
         * This is the last entry in the class and holds the highest value, 2131297674. Code that
         * treats the first and last fields as range bounds gets 2131297266 to 2131297674, a range
         * that includes the unassigned numbers noted above.
         */
        public static int joystick_button_thrust_slider = 2131297674;

    }
}
