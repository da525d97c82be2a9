package com.galdetix.android.uastool.plugin;

/**
 * Holds the plugin's resource identifiers as plain static fields, so callers refer to
 * PluginResources rather than to R directly. R has no import here, so it is the R class of this
 * same package, and every R.id name used below must exist when this file is compiled.
 */
public final class PluginResources {

	/**
	 * View ids, copied from R.id once, when ViewIds is first initialized. The fields are not
	 * final, so none of them is a compile-time constant. They cannot be used as case labels in a
	 * switch; compare them with if/else instead. Because they are public and mutable, any code
	 * that assigns to one changes the id every later reader sees.
	 */
	public static final class ViewIds {

		/**
		 * Each field keeps exactly the name of the R.id entry it copies. A new id added to a
		 * layout is only reachable through this class once a field with that name is added here.
		 */
		public static int joystick_control_enabled = R.id.joystick_control_enabled;
		public static int joystick_popup_done_btn = R.id.joystick_popup_done_btn;

        public static int lm_system_test_item_indicator = R.id.lm_system_test_item_indicator;

         public static int mavlink_lm_settings_list_view = R.id.mavlink_lm_settings_list_view;

        public static int keepHomeAltitude = R.id.keepHomeAltitude;
        public static int klvmonitor_close_button = R.id.klvmonitor_close_button;
        public static int lights_minus = R.id.lights_minus;
        public static int lights_seek = R.id.lights_seek;
        public static int lights_plus = R.id.lights_plus;
        public static int left_motor = R.id.left_motor;
        public static int manual_parameters_layout = R.id.manual_parameters_layout;
        public static int manual_params_title_layout = R.id.manual_params_title_layout;
        public static int map_widget = R.id.map_widget;
        public static int map_zoom_out = R.id.map_zoom_out;
        public static int map_zoom_in = R.id.map_zoom_in;
        public static int landing_pager_layout = R.id.landing_pager_layout;
        public static int lyt_mission_item_selector_filter = R.id.lyt_mission_item_selector_filter;
        public static int list_view = R.id.list_view;

                public static int joystick_layout = R.id.joystick_layout;

        public static int joystick_button_toggle_thrust_slider = R.id.joystick_button_toggle_thrust_slider;

        public static int joystick_config_title = R.id.joystick_config_title;
        public static int joystick_config_control_type = R.id.joystick_config_control_type;
        public static int joystick_config_layout = R.id.joystick_config_layout;
        public static int joystick_config_axis = R.id.joystick_config_axis;
        public static int joystick_config_channel = R.id.joystick_config_channel;
        public static int joystick_config_reverse = R.id.joystick_config_reverse;
        public static int joystick_config_value = R.id.joystick_config_value;
        public static int joystick_config_output = R.id.joystick_config_output;

        public static int lm_system_test_item_button = R.id.lm_system_test_item_button;

        public static int lm_system_test_mission_computer_layout = R.id.lm_system_test_mission_computer_layout;

        public static int lm_system_test_payload_layout = R.id.lm_system_test_payload_layout;
        public static int lm_system_test_payload_all = R.id.lm_system_test_payload_all;
        public static int lm_system_test_payload_ip = R.id.lm_system_test_payload_ip;
        public static int lm_system_test_mc_all = R.id.lm_system_test_mc_all;
        public static int lm_system_test_payload_security = R.id.lm_system_test_payload_security;
        public static int lm_system_test_mc_security = R.id.lm_system_test_mc_security;
        public static int lm_system_test_autopilot_erase_sd = R.id.lm_system_test_autopilot_erase_sd;
        public static int lm_system_test_mc_northstar = R.id.lm_system_test_mc_northstar;
        public static int lm_system_test_mc_ip = R.id.lm_system_test_mc_ip;
        public static int lm_system_test_mc_version_info = R.id.lm_system_test_mc_version_info;
        public static int lm_system_test_bridge_ip = R.id.lm_system_test_bridge_ip;
        public static int lm_system_test_all = R.id.lm_system_test_all;

        public static int linkwidget_signal_value_small = R.id.linkwidget_signal_value_small;
        public static int linkwidget_datarate_value_small = R.id.linkwidget_datarate_value_small;
        public static int linkwidget_freqinterfere_value_small = R.id.linkwidget_freqinterfere_value_small;
        public static int linkwidget_signal_value = R.id.linkwidget_signal_value;
        public static int linkwidget_datarate_value = R.id.linkwidget_datarate_value;
        public static int linkwidget_freqpoint_value = R.id.linkwidget_freqpoint_value;
        public static int linkwidget_freqinterfere_value = R.id.linkwidget_freqinterfere_value;
        public static int linkwidget_bandwidth_value = R.id.linkwidget_bandwidth_value;
        public static int linkwidget_freqband_value = R.id.linkwidget_freqband_value;
        public static int linkwidget_chanmode_value = R.id.linkwidget_chanmode_value;
        public static int linkwidget_signal_fivebar = R.id.linkwidget_signal_fivebar;
        public static int linkwidget_signal_fivebar_small = R.id.linkwidget_signal_fivebar_small;
        public static int linkwidget_signal_text = R.id.linkwidget_signal_text;
        public static int linkwidget_datarate_fivebar = R.id.linkwidget_datarate_fivebar;
        public static int linkwidget_datarate_fivebar_small = R.id.linkwidget_datarate_fivebar_small;
        public static int linkwidget_datarate_text = R.id.linkwidget_datarate_text;
        public static int linkwidget_freqinterfere_fivebar = R.id.linkwidget_freqinterfere_fivebar;
        public static int linkwidget_freqinterfere_fivebar_small = R.id.linkwidget_freqinterfere_fivebar_small;
        public static int linkwidget_freqinterfere_text = R.id.linkwidget_freqinterfere_text;
        public static int linkwidget_freqpoint_text = R.id.linkwidget_freqpoint_text;

        public static int main_layout = R.id.main_layout;

                public static int mavlink_mode_grid = R.id.mavlink_mode_grid;

        public static int mavlink_battery_information_list_item = R.id.mavlink_battery_information_list_item;

        public static int mavlink_arm_button = R.id.mavlink_arm_button;
        public static int mavlink_help_text = R.id.mavlink_help_text;

        public static int mavlink_config_list_view = R.id.mavlink_config_list_view;
        public static int mavlink_config_TextView = R.id.mavlink_config_TextView;

        /**
         * Numbered from 0, unlike most numbered ids in this class, which start at 1
         * (switch_camera_button1, battery1_cell1, benchtest_motor_1, laser_code_digit_1). Code
         * that builds one of these from a loop index must use the matching base.
         */
        public static int mavlink_compass_cal_progressBar0 = R.id.mavlink_compass_cal_progressBar0;
        public static int mavlink_compass_cal_progressBar1 = R.id.mavlink_compass_cal_progressBar1;
        public static int mavlink_compass_cal_progressBar2 = R.id.mavlink_compass_cal_progressBar2;
        public static int mavlink_compass_cal_button = R.id.mavlink_compass_cal_button;

        public static int mavlink_apm_compass_screen = R.id.mavlink_apm_compass_screen;
        public static int mavlink_apm_large_vehicle_compass_screen = R.id.mavlink_apm_large_vehicle_compass_screen;
        public static int mavlink_apm_large_compass_image = R.id.mavlink_apm_large_compass_image;
        public static int mavlink_apm_large_compass_eud_heading_layout = R.id.mavlink_apm_large_compass_eud_heading_layout;
        public static int mavlink_apm_large_compass_edit_text = R.id.mavlink_apm_large_compass_edit_text;
        public static int mavlink_apm_large_compass_heading_button = R.id.mavlink_apm_large_compass_heading_button;
        public static int mavlink_apm_large_compass_instruct_text = R.id.mavlink_apm_large_compass_instruct_text;
        public static int mavlink_large_compass_cal_submit_button = R.id.mavlink_large_compass_cal_submit_button;
        public static int mavlink_large_compass_cal_cancel_button = R.id.mavlink_large_compass_cal_cancel_button;

        public static int mavlink_apm_large_compass_calibration_value_layout = R.id.mavlink_apm_large_compass_calibration_value_layout;
        public static int mavlink_apm_large_compass_bad_fix_warning = R.id.mavlink_apm_large_compass_bad_fix_warning;

		public static int mavlink_health_motor_textview = R.id.mavlink_health_motor_textview;
		public static int mavlink_health_motor_layout = R.id.mavlink_health_motor_layout;
		public static int mavlink_thermal_button = R.id.mavlink_thermal_button;
		public static int mavlink_laser_button = R.id.mavlink_laser_button;
		/**
		 * A separate id from mavlink_laser_button just above. The two refer to different R.id
		 * entries even though their names overlap.
		 */
		public static int laser_button = R.id.laser_button;
		public static int mavlink_camera_service_settings_button = R.id.mavlink_camera_service_settings_button;
		/**
		 * Six camera-switch buttons, numbered 1 to 6. A lookup by camera number has nothing to
		 * return outside that range.
		 */
		public static int mavlink_switch_camera_button1 = R.id.mavlink_switch_camera_button1;
		public static int mavlink_switch_camera_button2 = R.id.mavlink_switch_camera_button2;
		public static int mavlink_switch_camera_button3 = R.id.mavlink_switch_camera_button3;
		public static int mavlink_switch_camera_button4 = R.id.mavlink_switch_camera_button4;
		public static int mavlink_switch_camera_button5 = R.id.mavlink_switch_camera_button5;
		public static int mavlink_switch_camera_button6 = R.id.mavlink_switch_camera_button6;
		public static int mavlink_gimbal_lock_button = R.id.mavlink_gimbal_lock_button;

		public static int mavlink_logManager_screen = R.id.mavlink_logManager_screen;
		public static int mavlink_logManager_header_layout = R.id.mavlink_logManager_header_layout;
		public static int mavlink_logManager_table = R.id.mavlink_logManager_table;
		public static int mavlink_logManager_selectAll = R.id.mavlink_logManager_selectAll;
		public static int mavlink_logManager_selectPrompt = R.id.mavlink_logManager_selectPrompt;
		public static int mavlink_logManager_close = R.id.mavlink_logManager_close;
		public static int mavlink_logManager_downloadSelected = R.id.mavlink_logManager_downloadSelected;
		public static int mavlink_logManager_delete = R.id.mavlink_logManager_delete;
		public static int mavlink_logManager_listView = R.id.mavlink_logManager_listView;
		public static int mavlink_logManager_title = R.id.mavlink_logManager_title;
		public static int mavlink_logManager_num_logs = R.id.mavlink_logManager_num_logs;
		public static int mavlink_logManager_progressBar = R.id.mavlink_logManager_progressBar;
		public static int mavlink_logManager_space1 = R.id.mavlink_logManager_space1;

		public static int list_mission_item_selector = R.id.list_mission_item_selector;
		public static int list_mission_survey_edit = R.id.list_mission_survey_edit;

        public static int landing_pager = R.id.landing_pager;

        public static int mavlink_trigger1_layout = R.id.mavlink_trigger1_layout;
        public static int mavlink_trigger2_layout = R.id.mavlink_trigger2_layout;
        public static int mavlink_trigger_button_layout = R.id.mavlink_trigger_button_layout;

        public static int mavlink_drawer_showall = R.id.mavlink_drawer_showall;

        /**
         * The health fields mostly come in pairs: an id ending in _value for the reading and one
         * ending in _text for its label. Code that shows or hides a row has to change both ids of
         * the pair.
         */
        public static int mavlinkhealth_scrollView = R.id.mavlinkhealth_scrollView;
        public static int mavlinkhealth_aglAlt_value = R.id.mavlinkhealth_aglAlt_value;
        public static int mavlinkhealth_aglAlt_text = R.id.mavlinkhealth_aglAlt_text;
        public static int mavlinkhealth_runtime_value = R.id.mavlinkhealth_runtime_value;
        public static int mavlinkhealth_runtime_text = R.id.mavlinkhealth_runtime_text;
        public static int mavlinkhealth_airspeed_value = R.id.mavlinkhealth_airspeed_value;
        public static int mavlinkhealth_airspeed_text = R.id.mavlinkhealth_airspeed_text;
        public static int mavlinkhealth_GPSMSL_value = R.id.mavlinkhealth_GPSMSL_value;
        public static int mavlinkhealth_GPSMSL_text = R.id.mavlinkhealth_GPSMSL_text;
        public static int mavlinkhealth_flttime_value = R.id.mavlinkhealth_flttime_value;
        public static int mavlinkhealth_flttime_text = R.id.mavlinkhealth_flttime_text;
        public static int mavlinkhealth_lat_value = R.id.mavlinkhealth_lat_value;
        public static int mavlinkhealth_lat_text = R.id.mavlinkhealth_lat_text;
        public static int mavlinkhealth_battery_heading = R.id.mavlinkhealth_battery_heading;
        public static int mavlinkhealth_num_value = R.id.mavlinkhealth_num_value;
        public static int mavlinkhealth_num_text = R.id.mavlinkhealth_num_text;
        public static int mavlinkhealth_battery_consumed_value = R.id.mavlinkhealth_battery_consumed_value;
        public static int mavlinkhealth_lon_value = R.id.mavlinkhealth_lon_value;
        public static int mavlinkhealth_lon_text = R.id.mavlinkhealth_lon_text;
        public static int mavlinkhealth_battery_current_text = R.id.mavlinkhealth_battery_current_text;
        public static int mavlinkhealth_battery_current_value = R.id.mavlinkhealth_battery_current_value;
        public static int mavlinkhealth_hdg_value = R.id.mavlinkhealth_hdg_value;
        public static int mavlinkhealth_hdg_text = R.id.mavlinkhealth_hdg_text;
        public static int mavlinkhealth_h_acc_value = R.id.mavlinkhealth_h_acc_value;
        public static int mavlinkhealth_h_acc_text = R.id.mavlinkhealth_h_acc_text;
        public static int mavlinkhealth_battery_amps_text = R.id.mavlinkhealth_battery_amps_text;
        public static int mavlinkhealth_hdop_value = R.id.mavlinkhealth_hdop_value;
        public static int mavlinkhealth_hdop_text = R.id.mavlinkhealth_hdop_text;
        /**
         * Ids ending in 2, here and further down, parallel the unsuffixed ids of the same name.
         * Together with the gps2_row1 to gps2_row4 and gps_heading2 ids, they make a second block
         * of the same readings, so a change to one block's fields usually needs the same change in
         * the other.
         */
        public static int mavlinkhealth_hdop_value2 = R.id.mavlinkhealth_hdop_value2;
        public static int mavlinkhealth_hdop_text2 = R.id.mavlinkhealth_hdop_text2;
        public static int mavlinkhealth_motor_rpm1_value = R.id.mavlinkhealth_motor_rpm1_value;
        public static int mavlinkhealth_motor_rpm1_text = R.id.mavlinkhealth_motor_rpm1_text;
        public static int mavlinkhealth_motor_rpm2_value = R.id.mavlinkhealth_motor_rpm2_value;
        public static int mavlinkhealth_motor_rpm2_text = R.id.mavlinkhealth_motor_rpm2_text;
        public static int mavlinkhealth_gps_heading = R.id.mavlinkhealth_gps_heading;
        public static int mavlinkhealth_gps_heading2 = R.id.mavlinkhealth_gps_heading2;
        public static int mavlinkhealth_gps2_row1 = R.id.mavlinkhealth_gps2_row1;
        public static int mavlinkhealth_gps2_row2 = R.id.mavlinkhealth_gps2_row2;
        public static int mavlinkhealth_gps2_row3 = R.id.mavlinkhealth_gps2_row3;
        public static int mavlinkhealth_gps2_row4 = R.id.mavlinkhealth_gps2_row4;
        public static int mavlinkhealth_gps_layout = R.id.mavlinkhealth_gps_layout;
        public static int mavlinkhealth_lat_value2 = R.id.mavlinkhealth_lat_value2;
        public static int mavlinkhealth_lat_text2 = R.id.mavlinkhealth_lat_text2;
        public static int mavlinkhealth_lon_value2 = R.id.mavlinkhealth_lon_value2;
        public static int mavlinkhealth_lon_text2 = R.id.mavlinkhealth_lon_text2;
        public static int mavlinkhealth_h_acc_value2 = R.id.mavlinkhealth_h_acc_value2;
        public static int mavlinkhealth_h_acc_text2 = R.id.mavlinkhealth_h_acc_text2;
        public static int mavlinkhealth_rssi_value = R.id.mavlinkhealth_rssi_value;
        public static int mavlinkhealth_rssi_text = R.id.mavlinkhealth_rssi_text;
        public static int mavlinkhealth_rem_rssi_value = R.id.mavlinkhealth_rem_rssi_value;
        public static int mavlinkhealth_rem_rssi_text = R.id.mavlinkhealth_rem_rssi_text;
        public static int mavlinkhealth_gyroDrift_text = R.id.mavlinkhealth_gyroDrift_text;
        public static int mavlinkhealth_gyroDrift_value = R.id.mavlinkhealth_gyroDrift_value;
        public static int mavlinkhealth_num_value2 = R.id.mavlinkhealth_num_value2;
        public static int mavlinkhealth_num_text2 = R.id.mavlinkhealth_num_text2;
        public static int mavlinkhealth_rx_pps_value = R.id.mavlinkhealth_rx_pps_value;
        public static int mavlinkhealth_rx_pps_text = R.id.mavlinkhealth_rx_pps_text;
        public static int mavlinkhealth_GPSMSL_value2 = R.id.mavlinkhealth_GPSMSL_value2;
        public static int mavlinkhealth_GPSMSL_text2 = R.id.mavlinkhealth_GPSMSL_text2;
        public static int mavlinkhealth_northstar_delay_value = R.id.mavlinkhealth_northstar_delay_value;
        public static int mavlinkhealth_northstar_delay_text = R.id.mavlinkhealth_northstar_delay_text;
        /**
         * The label id for this reading has no _text suffix, unlike the other pairs, so pairing
         * code that appends _text to a base name will not find it.
         */
        public static int mavlinkhealth_network_rx_kbps_value = R.id.mavlinkhealth_network_rx_kbps_value;
        public static int mavlinkhealth_network_rx_kbps = R.id.mavlinkhealth_network_rx_kbps;
        public static int mavlinkhealth_compassVar_value = R.id.mavlinkhealth_compassVar_value;
        public static int mavlinkhealth_compassVar_text = R.id.mavlinkhealth_compassVar_text;
        public static int mavlinkhealth_horizontalVar_value = R.id.mavlinkhealth_horizontalVar_value;
        public static int mavlinkhealth_horizontalVar_text = R.id.mavlinkhealth_horizontalVar_text;

        /**
         * Pitch limits have a _val id for the number and a bare id for its label, rather than the
         * _value/_text naming used above.
         */
        public static int mavlinkhealth_pitch_max_val = R.id.mavlinkhealth_pitch_max_val;
        public static int mavlinkhealth_pitch_min_val = R.id.mavlinkhealth_pitch_min_val;
        public static int mavlinkhealth_pitch_max = R.id.mavlinkhealth_pitch_max;
        public static int mavlinkhealth_pitch_min = R.id.mavlinkhealth_pitch_min;

        /**
         * Bench-test controls. Motors are numbered 1 to 6, with a separate _all id. The time input
         * is split into days, hours, minutes and seconds fields.
         */
        public static int mavlinkhealth_benchtest_accel_x_value = R.id.mavlinkhealth_benchtest_accel_x_value;
        public static int mavlinkhealth_benchtest_accel_y_value = R.id.mavlinkhealth_benchtest_accel_y_value;
        public static int mavlinkhealth_benchtest_accel_z_value = R.id.mavlinkhealth_benchtest_accel_z_value;
        public static int mavlinkhealth_benchtest_altitude_value = R.id.mavlinkhealth_benchtest_altitude_value;
        public static int mavlinkhealth_benchtest_auto_start = R.id.mavlinkhealth_benchtest_auto_start;
        public static int mavlinkhealth_benchtest_error_message = R.id.mavlinkhealth_benchtest_error_message;
        public static int mavlinkhealth_benchtest_fan_toggle = R.id.mavlinkhealth_benchtest_fan_toggle;
        public static int mavlinkhealth_benchtest_gyro_x_value = R.id.mavlinkhealth_benchtest_gyro_x_value;
        public static int mavlinkhealth_benchtest_gyro_y_value = R.id.mavlinkhealth_benchtest_gyro_y_value;
        public static int mavlinkhealth_benchtest_gyro_z_value = R.id.mavlinkhealth_benchtest_gyro_z_value;
        /**
         * Motor buttons run from 1 to 6 only. A vehicle reporting more motors has no id for the
         * seventh and later ones.
         */
        public static int mavlinkhealth_benchtest_motor_1 = R.id.mavlinkhealth_benchtest_motor_1;
        public static int mavlinkhealth_benchtest_motor_2 = R.id.mavlinkhealth_benchtest_motor_2;
        public static int mavlinkhealth_benchtest_motor_3 = R.id.mavlinkhealth_benchtest_motor_3;
        public static int mavlinkhealth_benchtest_motor_4 = R.id.mavlinkhealth_benchtest_motor_4;
        public static int mavlinkhealth_benchtest_motor_5 = R.id.mavlinkhealth_benchtest_motor_5;
        public static int mavlinkhealth_benchtest_motor_6 = R.id.mavlinkhealth_benchtest_motor_6;
        public static int mavlinkhealth_benchtest_motor_all = R.id.mavlinkhealth_benchtest_motor_all;
        public static int mavlinkhealth_benchtest_motor_time = R.id.mavlinkhealth_benchtest_motor_time;
        public static int mavlinkhealth_benchtest_pitch_value = R.id.mavlinkhealth_benchtest_pitch_value;
        public static int mavlinkhealth_benchtest_radio_group = R.id.mavlinkhealth_benchtest_radio_group;
        public static int mavlinkhealth_benchtest_roll_value = R.id.mavlinkhealth_benchtest_roll_value;
        public static int mavlinkhealth_benchtest_servo_section = R.id.mavlinkhealth_benchtest_servo_section;
        public static int mavlinkhealth_benchtest_stop = R.id.mavlinkhealth_benchtest_stop;
        public static int mavlinkhealth_benchtest_test_result = R.id.mavlinkhealth_benchtest_test_result;
        public static int mavlinkhealth_benchtest_throttle_percent = R.id.mavlinkhealth_benchtest_throttle_percent;
        public static int mavlinkhealth_benchtest_throttle_text = R.id.mavlinkhealth_benchtest_throttle_text;
        public static int mavlinkhealth_benchtest_tilt_copter = R.id.mavlinkhealth_benchtest_tilt_copter;
        public static int mavlinkhealth_benchtest_tilt_fixedwing = R.id.mavlinkhealth_benchtest_tilt_fixedwing;
        public static int mavlinkhealth_benchtest_time_days = R.id.mavlinkhealth_benchtest_time_days;
        public static int mavlinkhealth_benchtest_time_hours = R.id.mavlinkhealth_benchtest_time_hours;
        public static int mavlinkhealth_benchtest_time_minutes = R.id.mavlinkhealth_benchtest_time_minutes;
        public static int mavlinkhealth_benchtest_time_seconds = R.id.mavlinkhealth_benchtest_time_seconds;
        public static int mavlinkhealth_benchtest_time_text = R.id.mavlinkhealth_benchtest_time_text;

        public static int mavlinkhealth_open_setting_screen = R.id.mavlinkhealth_open_setting_screen;
        
        public static int mavlink_health_screen = R.id.mavlink_health_screen;
        public static int mavlink_health_list_view = R.id.mavlink_health_list_view;

        public static int mavlink_gyro_screen = R.id.mavlink_gyro_screen;
        public static int mavlink_accel_screen = R.id.mavlink_accel_screen;
        public static int mavlink_compass_screen = R.id.mavlink_compass_screen;
        public static int mavlink_ftp_manager_screen = R.id.mavlink_ftp_manager_screen;

        public static int mavlink_apm_accel_screen = R.id.mavlink_apm_accel_screen;
        public static int mavlink_accel_orientation_image = R.id.mavlink_accel_orientation_image;
        /**
         * Same kind of field as its neighbours, copying R.id.mavlink_accel_requested_pos.
         */
        public static int mavlink_accel_requested_pos = R.id.mavlink_accel_requested_pos ;
        public static int mavlink_calibration_progress = R.id.mavlink_calibration_progress;
        public static int mavlink_accel_cal_action = R.id.mavlink_accel_cal_action;

        public static int mavlink_lm_failsafe_settings_list_view = R.id.mavlink_lm_failsafe_settings_list_view;

        public static int mavlink_indago_low_light_mode = R.id.mavlink_indago_low_light_mode;
        public static int mavlink_indago_toggle_color_mode = R.id.mavlink_indago_toggle_color_mode;
        public static int mavlink_indago_disable_gps = R.id.mavlink_indago_disable_gps;
        public static int mavlink_indago_navigation_lights = R.id.mavlink_indago_navigation_lights;
        public static int mavlink_indago_laser = R.id.mavlink_indago_laser;
        public static int mavlink_indago_trigger_failsafes = R.id.mavlink_indago_trigger_failsafes;
        public static int mavlink_indago_toggle_northstar = R.id.mavlink_indago_toggle_northstar;

        public static int mavlink_lm_health_condor_layout = R.id.mavlink_lm_health_condor_layout;
        public static int mavlink_lm_health_indago_layout = R.id.mavlink_lm_health_indago_layout;

        public static int mavlink_uas_gimbal_alignment_button = R.id.mavlink_uas_gimbal_alignment_button;

        public static int mavlink_lm_bridge_settings_screen = R.id.mavlink_lm_bridge_settings_screen;
        public static int mavlink_lm_bridge_settings_title = R.id.mavlink_lm_bridge_settings_title;
        public static int mavlink_lm_bridge_settings_save = R.id.mavlink_lm_bridge_settings_save;

        public static int mavlink_lm_bridge_settings_radioType = R.id.mavlink_lm_bridge_settings_radioType;
        public static int mavlink_lm_bridge_settings_mavUdpPort = R.id.mavlink_lm_bridge_settings_mavUdpPort;
        public static int mavlink_lm_bridge_settings_customName = R.id.mavlink_lm_bridge_settings_customName;
        public static int mavlink_lm_bridge_settings_UDPBridgeLayout = R.id.mavlink_lm_bridge_settings_UDPBridgeLayout;
        
        public static int mavlink_lm_bridge_settings_platformNetSetting = R.id.mavlink_lm_bridge_settings_platformNetSetting;
        public static int mavlink_lm_bridge_settings_mcStatIpv4 = R.id.mavlink_lm_bridge_settings_mcStatIpv4;
        public static int mavlink_lm_bridge_settings_mcStatNetmsk = R.id.mavlink_lm_bridge_settings_mcStatNetmsk;
        public static int mavlink_lm_bridge_settings_p1StatIpv4 = R.id.mavlink_lm_bridge_settings_p1StatIpv4;
        public static int mavlink_lm_bridge_settings_p1StatNetmsk = R.id.mavlink_lm_bridge_settings_p1StatNetmsk;
        public static int mavlink_lm_bridge_settings_s2eStatIpv4 = R.id.mavlink_lm_bridge_settings_s2eStatIpv4;
        public static int mavlink_lm_bridge_settings_s2eStatNetmsk = R.id.mavlink_lm_bridge_settings_s2eStatNetmsk;
        
        public static int mavlink_lm_bridge_settings_header_space = R.id.mavlink_lm_bridge_settings_header_space;
        public static int mavlink_lm_bridge_settings_button_space = R.id.mavlink_lm_bridge_settings_button_space;

        public static int mavlink_lm_failsafe_settings_screen = R.id.mavlink_lm_failsafe_settings_screen;
        public static int mavlink_lm_failsafe_settings_title = R.id.mavlink_lm_failsafe_settings_title;
        public static int mavlink_lm_failsafe_settings_refresh_button = R.id.mavlink_lm_failsafe_settings_refresh_button;

        /**
         * Ids for the first battery panel. The battery2 block below mirrors this one field for
         * field, including cells 1 to 6. Code that picks a panel by battery number switches only
         * the digit in each name.
         */
        public static int lm_health_battery1_current_value = R.id.lm_health_battery1_current_value;

        public static int lm_health_battery1_percentCharge = R.id.lm_health_battery1_percentCharge;
        public static int lm_health_battery1_progress = R.id.lm_health_battery1_progress;

        public static int lm_health_battery1_serial_text = R.id.lm_health_battery1_serial_text;
        public static int lm_health_battery1_serial_value = R.id.lm_health_battery1_serial_value;

        public static int lm_health_battery1_temp_value = R.id.lm_health_battery1_temp_value;
        public static int lm_health_battery1_voltageGap_text = R.id.lm_health_battery1_voltageGap_text;
        public static int lm_health_battery1_voltageGap_value = R.id.lm_health_battery1_voltageGap_value;
        public static int lm_health_battery1_totalVoltage = R.id.lm_health_battery1_totalVoltage;

        /**
         * Six cell ids per battery. A pack reporting more cells has no view for the extra ones,
         * and one reporting fewer leaves the upper ids unused.
         */
        public static int lm_health_battery1_cell1 = R.id.lm_health_battery1_cell1;
        public static int lm_health_battery1_cell2 = R.id.lm_health_battery1_cell2;
        public static int lm_health_battery1_cell3 = R.id.lm_health_battery1_cell3;
        public static int lm_health_battery1_cell4 = R.id.lm_health_battery1_cell4;
        public static int lm_health_battery1_cell5 = R.id.lm_health_battery1_cell5;
        public static int lm_health_battery1_cell6 = R.id.lm_health_battery1_cell6;

        /**
         * Second battery panel, matching the battery1 block above in names and count.
         */
        public static int lm_health_battery2_current_value = R.id.lm_health_battery2_current_value;

        public static int lm_health_battery2_percentCharge = R.id.lm_health_battery2_percentCharge;
        public static int lm_health_battery2_progress = R.id.lm_health_battery2_progress;

        public static int lm_health_battery2_serial_text = R.id.lm_health_battery2_serial_text;
        public static int lm_health_battery2_serial_value = R.id.lm_health_battery2_serial_value;

        public static int lm_health_battery2_temp_value = R.id.lm_health_battery2_temp_value;
        public static int lm_health_battery2_voltageGap_text = R.id.lm_health_battery2_voltageGap_text;
        public static int lm_health_battery2_voltageGap_value = R.id.lm_health_battery2_voltageGap_value;
        public static int lm_health_battery2_totalVoltage = R.id.lm_health_battery2_totalVoltage;

        public static int lm_health_battery2_cell1 = R.id.lm_health_battery2_cell1;
        public static int lm_health_battery2_cell2 = R.id.lm_health_battery2_cell2;
        public static int lm_health_battery2_cell3 = R.id.lm_health_battery2_cell3;
        public static int lm_health_battery2_cell4 = R.id.lm_health_battery2_cell4;
        public static int lm_health_battery2_cell5 = R.id.lm_health_battery2_cell5;
        public static int lm_health_battery2_cell6 = R.id.lm_health_battery2_cell6;

        public static int mavlink_trigger_settings_list_view = R.id.mavlink_trigger_settings_list_view;
        public static int mavlink_trigger_title = R.id.mavlink_trigger_title;
        public static int mavlink_rssi_close_button = R.id.mavlink_rssi_close_button;
        public static int mavlink_rssi_list_view = R.id.mavlink_rssi_list_view;


        public static int mavlink_video_stream_info_layout = R.id.mavlink_video_stream_info_layout;
        public static int mavlink_video_stream_info_name = R.id.mavlink_video_stream_info_name;
        public static int mavlink_video_stream_info_flag = R.id.mavlink_video_stream_info_flag;
        public static int mavlink_video_stream_info_resolution = R.id.mavlink_video_stream_info_resolution;
        public static int mavlink_video_stream_info_uri = R.id.mavlink_video_stream_info_uri;
        public static int mavlink_video_stream_info_bitrate = R.id.mavlink_video_stream_info_bitrate;
        public static int mavlink_video_stream_info_fov = R.id.mavlink_video_stream_info_fov;
        public static int mavlink_video_stream_info_fps = R.id.mavlink_video_stream_info_fps;
        public static int mavlink_cam_info_settings = R.id.mavlink_cam_info_settings;

        public static int mavlink_inspector = R.id.mavlink_inspector;
        public static int mavlink_inspector_layout = R.id.mavlink_inspector_layout;
        public static int mavlink_inspector_enable = R.id.mavlink_inspector_enable;
        public static int mavlink_inspector_component_button = R.id.mavlink_inspector_component_button;
        public static int mavlink_inspector_message_display = R.id.mavlink_inspector_message_display;
        public static int mavlink_inspector_message_value = R.id.mavlink_inspector_message_value;

        public static int mavlink_px4_settings_list_view = R.id.mavlink_px4_settings_list_view;
        public static int mavlink_apm_settings_list_view = R.id.mavlink_apm_settings_list_view;
        public static int location_widget_place_origin_button = R.id.location_widget_place_origin_button;
        public static int location_widget_place_home_button = R.id.location_widget_place_home_button;
        public static int location_widget_place_origin_button_label = R.id.location_widget_place_origin_button_label;
        public static int location_widget_place_home_button_label = R.id.location_widget_place_home_button_label;
        public static int location_widget_position_button_label = R.id.location_widget_position_button_label;
        public static int location_widget_place_home_button_value = R.id.location_widget_place_home_button_value;
        public static int location_widget_place_home_origin_value = R.id.location_widget_place_home_origin_value;
        public static int location_widget_position_value = R.id.location_widget_position_value;
        public static int location_widget_panto_button = R.id.location_widget_panto_button;
        public static int location_widget_resection_button = R.id.location_widget_resection_button;

        public static int laser_settings_list_view = R.id.laser_settings_list_view;

        public static int manual_parameters_seekbars = R.id.manual_parameters_seekbars;

        public static int mavlink_signal_screen = R.id.mavlink_signal_screen;

        public static int light_control_screen_title = R.id.light_control_screen_title;

        /**
         * The intensity and brightness dialogs use the same six suffixes (ok, cancel, text,
         * divider, layout, percent). Shared handling can pair them by suffix.
         */
        public static int light_intensity_ok = R.id.light_intensity_ok;
        public static int light_intensity_cancel = R.id.light_intensity_cancel;
        public static int light_intensity_text = R.id.light_intensity_text;
        public static int light_intensity_divider = R.id.light_intensity_divider;
        public static int light_intensity_layout = R.id.light_intensity_layout;
        public static int light_intensity_percent = R.id.light_intensity_percent;

        public static int light_brightness_ok = R.id.light_brightness_ok;
        public static int light_brightness_cancel = R.id.light_brightness_cancel;
        public static int light_brightness_text = R.id.light_brightness_text;
        public static int light_brightness_divider = R.id.light_brightness_divider;
        public static int light_brightness_layout = R.id.light_brightness_layout;
        public static int light_brightness_percent = R.id.light_brightness_percent;

        public static int light_visibility_button = R.id.light_visibility_button;
        public static int light_visibility_text = R.id.light_visibility_text;

        /**
         * Seven separate digit ids make up the laser code entry, numbered 1 to 7. Code that reads
         * or fills them in order has to walk all seven.
         */
        public static int laser_code_digit_1 = R.id.laser_code_digit_1;
        public static int laser_code_digit_2 = R.id.laser_code_digit_2;
        public static int laser_code_digit_3 = R.id.laser_code_digit_3;
        public static int laser_code_digit_4 = R.id.laser_code_digit_4;
        public static int laser_code_digit_5 = R.id.laser_code_digit_5;
        public static int laser_code_digit_6 = R.id.laser_code_digit_6;
        public static int laser_code_digit_7 = R.id.laser_code_digit_7;

        public static int lm_laser_menu_layout = R.id.lm_laser_menu_layout;
        public static int lm_laser_menu_title = R.id.lm_laser_menu_title;
        public static int lm_laser_menu_confirm = R.id.lm_laser_menu_confirm;
        public static int lm_laser_menu_cancel = R.id.lm_laser_menu_cancel;

        public static int layout_battery_widget_uas = R.id.layout_battery_widget_uas;
        public static int layout_laser_widget = R.id.layout_laser_widget;
        public static int layout_battery_widget_controller = R.id.layout_battery_widget_controller;

        public static int map_resize_image = R.id.map_resize_image;



        /**
         * Direction images for up, left, right, down, back and nose-down. Each is its own id, with
         * no numeric ordering among them.
         */
        public static int mavlink_up_image = R.id.mavlink_up_image;
        public static int mavlink_left_image = R.id.mavlink_left_image;
        public static int mavlink_right_image = R.id.mavlink_right_image;
        public static int mavlink_down_image = R.id.mavlink_down_image;
        public static int mavlink_back_image = R.id.mavlink_back_image;
        public static int mavlink_nosedown_image = R.id.mavlink_nosedown_image;

        public static int mavlink_battery_information = R.id.mavlink_battery_information;

        public static int mavlink_gripper_layout = R.id.mavlink_gripper_layout;

        public static int mavlink_securityManager_screen = R.id.mavlink_securityManager_screen;

        public static int lm_system_test_screen = R.id.lm_system_test_screen;

        public static int lm_system_test_title = R.id.lm_system_test_title;


        
    }

}
