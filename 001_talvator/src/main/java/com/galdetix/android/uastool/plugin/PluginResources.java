package com.galdetix.android.uastool.plugin;

/**
 * This is a resource holder which contains identifiers for resources added by the plug-in.<br/><br/>
 * Within the resource holder will exist various fields which are the constant identifiers which
 * the Android system uses to access plug-in resources.
 */
public final class PluginResources {


    /**
     * The private constructor keeps this holder from being instantiated, so it is only ever used
     * through its static fields.
     */
    private PluginResources() {}


    /**
     * Each nested holder covers one Android resource type, and every ID in it shares the same
     * upper 16 bits. Android resource IDs are laid out as 0xPPTTEEEE (package, type, entry). For
     * example, 2130903040 is 0x7F030000: package 0x7F, type 0x03, entry 0. Every field here falls
     * between 0x7F030000 and 0x7F030026, so this holder's 39 entries are contiguous.
     */
    public static final class Array2 {
        /**
         * The private constructor keeps this holder from being instantiated, like the enclosing
         * class.
         */
        private Array2() {}
        /**
         * These fields are static but not final, so javac does not inline them as constants. Every
         * use reads the current value, and none of them can serve as a switch case label, which
         * needs a constant expression. Each value must match the entry compiled into the plug-in's
         * resource table. A stale or mismatched number resolves to a different resource or fails
         * the lookup with Resources.NotFoundException. When resources are added, removed or
         * renamed, the numbers in every holder must be regenerated together.
         */
        public static int agl_override_options = 2130903040;
        public static int autobroadcast_retry_interval = 2130903041;
        public static int battery_level_units = 2130903042;
        public static int bugreporter_startup = 2130903043;
        public static int dji_cbutton_actions = 2130903044;
        public static int dji_osdk_send_options = 2130903045;
        public static int dji_scroll_actions = 2130903046;
        public static int dji_speaker_repeat_modes = 2130903047;
        public static int dji_thermal_gain_modes = 2130903048;
        public static int dji_thermal_palette_modes_m2ed = 2130903049;
        public static int dji_thermal_palette_modes_other = 2130903050;
        public static int dji_thermal_roi_modes = 2130903051;
        public static int dji_thermal_scene_modes_m2ed = 2130903052;
        public static int dji_thermal_scene_modes_other = 2130903053;
        public static int dji_thermal_temps_presets = 2130903054;
        public static int dji_thermal_units = 2130903055;
        public static int djisettings_atakgo_startup = 2130903056;
        public static int djisettings_connloss_behavior = 2130903057;
        public static int flight_log_export_options_string_array = 2130903058;
        public static int flight_log_route_types = 2130903059;
        public static int flight_log_share_options_string_array = 2130903060;
        public static int fov_options = 2130903061;
        public static int joystick_virtual_types = 2130903062;
        public static int mapshot_save_options = 2130903063;
        public static int mapshot_save_values = 2130903064;
        public static int orbitpoint_finishactions = 2130903065;
        public static int orbitpoint_headings = 2130903066;
        public static int radio_discovery_services_default = 2130903067;
        public static int radio_discovery_services_names = 2130903068;
        public static int restreaming_bitrate = 2130903069;
        public static int restreaming_bitrate_values = 2130903070;
        public static int restreaming_size = 2130903071;
        public static int reticle_names = 2130903072;
        public static int reticle_sizes = 2130903073;
        public static int reticle_values = 2130903074;
        public static int route_point_types = 2130903075;
        public static int task_type_caps = 2130903076;
        public static int task_type_names = 2130903077;
        public static int video_destination = 2130903078;
    }

    /**
     * The Attr IDs sit under type 0x04 and are far apart. For example, 2130968855 is 0x7F040117
     * and 2130969151 is 0x7F04023F. The entries between them belong to other attributes, so no ID
     * here can be found by adding an offset to another.
     */
    public final static class Attr {
        private Attr() {}
        /**
         * This holder is final and has a private constructor, like the others. Its fields stay
         * non-final for the same reason as in Array2.
         */
        public static int colorable = 2130968855;
        public static int layout = 2130969151;
        public static int movable = 2130969356;
        public static int prefname = 2130969414;
    }

    /**
     * The Color2 IDs sit under type 0x06. For example, 2131099675 is 0x7F06001B. The values are
     * sorted by name but are not contiguous: alpha_gray is 0x7F06001C and black is 0x7F060021.
     * Look each color up by its own field, not by position.
     */
    public static final class Color2 {
        private Color2() {}
        /**
         * Each of these is an ID, not an ARGB value. Drawing with the field directly would use the
         * ID's bits as a color. It has to be resolved through the resources first.
         */
        public static int alpha_dark_gray = 2131099675;
        public static int alpha_gray = 2131099676;
        public static int black = 2131099681;
        public static int blackALPHA = 2131099682;
        public static int darker_gray = 2131099695;
        public static int gray = 2131099742;
        public static int heading_yellow = 2131099743;
        public static int highlightBlue = 2131099744;
        public static int hoodtech_blue = 2131099747;
        public static int hoodtech_boundGreen = 2131099748;
        public static int hoodtech_dark_grey = 2131099749;
        public static int hoodtech_green = 2131099750;
        public static int hoodtech_indigo = 2131099751;
        public static int hoodtech_light_grey = 2131099752;
        public static int hoodtech_mid_grey = 2131099753;
        public static int hoodtech_orange = 2131099754;
        public static int hoodtech_red = 2131099755;
        public static int hoodtech_violet = 2131099756;
        public static int hoodtech_yellow = 2131099757;
        public static int ic_launcher_background = 2131099758;
        public static int indago_grey = 2131099759;
        public static int indago_lime_green = 2131099760;
        public static int indago_maroon = 2131099761;
        public static int indago_red = 2131099762;
        public static int indago_yellow = 2131099763;
        public static int joystick_ui_buttons_background = 2131099764;
        public static int joystick_ui_levels_gone = 2131099765;
        public static int joystick_ui_levels_off = 2131099766;
        public static int joystick_ui_levels_on = 2131099767;
        public static int joystick_ui_levels_on_max = 2131099768;
        public static int joystick_ui_levels_outline = 2131099769;
        public static int lightBlue = 2131099770;
        public static int lightBlueALPHA = 2131099771;
        public static int lightGrey = 2131099772;
        public static int more_menu_gray = 2131100372;
        public static int transparent = 2131100450;
        public static int video_ui_buttonshadow_color = 2131100451;
        public static int video_ui_danger = 2131100452;
        public static int video_ui_disabled = 2131100453;
        public static int video_ui_enabled_full = 2131100454;
        public static int video_ui_enabled_half = 2131100455;
        public static int video_ui_on = 2131100456;
        public static int video_ui_pending = 2131100457;
        public static int video_ui_pressed = 2131100458;
        public static int video_ui_text_color = 2131100459;
        public static int video_ui_textshadow_color = 2131100460;
        public static int video_ui_transparent = 2131100461;
        public static int white = 2131100462;
    }

    /**
     * The Dimen IDs sit under type 0x07. For example, 2131165266 is 0x7F070052. There are gaps,
     * such as 0x7F070067 between upload_progressbar_height and video_ui_textshadow_dx, so the
     * ordering carries no meaning beyond name order.
     */
    public static final class Dimen {
        private Dimen() {}
        /**
         * Each of these is an ID, not a size. It has to be resolved through the resources, which
         * convert the stored dimension to pixels for the current display. Arithmetic on the raw
         * field gives meaningless results.
         */
        public static int button_layout_editor_button_height = 2131165266;
        public static int draper_title_font = 2131165323;
        public static int fontSize = 2131165327;
        public static int largeFontSize = 2131165339;
        public static int max_font_size = 2131165767;
        public static int more_menu_item_checkbox_margin_horizontal = 2131165768;
        public static int more_menu_item_checkbox_size = 2131165769;
        public static int more_menu_item_icon_margin_start = 2131165770;
        public static int more_menu_item_icon_size = 2131165771;
        public static int more_menu_item_padding_vertical = 2131165772;
        public static int more_menu_item_subarrow_margin_horizontal = 2131165773;
        public static int more_menu_item_text_margin_horizontal = 2131165774;
        public static int more_menu_item_text_size = 2131165775;
        public static int more_menu_screen_back_button_size = 2131165776;
        public static int more_menu_screen_padding_bottom = 2131165777;
        public static int more_menu_screen_padding_horizontal = 2131165778;
        public static int more_menu_screen_padding_top = 2131165779;
        public static int more_menu_screen_title_text_size = 2131165780;
        public static int more_menu_screen_width = 2131165781;
        public static int nineline_line_height = 2131165980;
        public static int settings_ui_image_height = 2131165981;
        public static int silvus_settings_text_size = 2131165982;
        public static int smallFontSize = 2131165983;
        public static int text_left_widget_width = 2131165984;
        public static int text_right_widget_width = 2131165985;
        public static int titleFontSize = 2131165986;
        public static int toast_height = 2131165987;
        public static int toast_text = 2131165988;
        public static int uastool_gimbalstick_height = 2131165997;
        public static int uastool_gimbalstick_width = 2131165998;
        public static int uastool_joystick_buttons_bottom_offset = 2131165999;
        public static int uastool_joystick_buttons_button_height_full = 2131166000;
        public static int uastool_joystick_buttons_button_margin = 2131166001;
        public static int uastool_joystick_buttons_button_width_full = 2131166002;
        public static int uastool_joystick_buttons_left_offset = 2131166003;
        public static int uastool_joystick_buttons_top_offset = 2131166004;
        public static int uastool_joystick_dpad_button_throttle_button_height = 2131166005;
        public static int uastool_joystick_dpad_button_throttle_button_width = 2131166006;
        public static int uastool_joystick_dpad_button_width_full = 2131166007;
        public static int uastool_joystick_level_radius_full = 2131166008;
        public static int uastool_joystick_level_radius_half = 2131166009;
        public static int uastool_joystick_level_stroke_full = 2131166010;
        public static int uastool_joystick_level_stroke_half = 2131166011;
        public static int uastool_joystick_screen_side_margins = 2131166012;
        public static int uastool_joystick_sticks_bottom_offset = 2131166013;
        public static int uastool_joystick_sticks_left_offset = 2131166014;
        public static int uastool_joystick_sticks_limit_radius = 2131166015;
        public static int uastool_joystick_sticks_stick_radius = 2131166016;
        public static int uastool_joystick_sticks_top_offset = 2131166017;
        public static int uastool_joystick_vertical_margins = 2131166018;
        public static int uastool_ui_button_margin = 2131166019;
        public static int uastool_ui_button_padding_full = 2131166020;
        public static int uastool_ui_button_padding_full_negative = 2131166021;
        public static int uastool_ui_button_padding_half = 2131166022;
        public static int uastool_ui_button_padding_half_negative = 2131166023;
        public static int uastool_ui_button_radius_full = 2131166024;
        public static int uastool_ui_button_radius_half = 2131166025;
        public static int uastool_ui_button_shadow_bottom_radius_full = 2131166026;
        public static int uastool_ui_button_shadow_bottom_radius_half = 2131166027;
        public static int uastool_ui_button_shadow_top_radius_full = 2131166028;
        public static int uastool_ui_button_shadow_top_radius_half = 2131166029;
        public static int uastool_ui_button_size_full = 2131166030;
        public static int uastool_ui_button_size_half = 2131166031;
        public static int uastool_ui_button_stroke_full = 2131166032;
        public static int uastool_ui_button_stroke_half = 2131166033;
        public static int uastool_ui_custom_widget_size = 2131166034;
        public static int uastool_ui_draweredit_dropdown_text = 2131166035;
        public static int uastool_ui_draweredit_height = 2131166036;
        public static int uastool_ui_draweredit_spinner_text = 2131166037;
        public static int uastool_ui_draweredit_text = 2131166038;
        public static int uastool_ui_drawerwidget_image_full = 2131166039;
        public static int uastool_ui_drawerwidget_image_half = 2131166040;
        public static int uastool_ui_drawerwidget_text_full = 2131166041;
        public static int uastool_ui_drawerwidget_text_half = 2131166042;
        public static int uastool_ui_gimbalbar_pitchseek_width_full = 2131166043;
        public static int uastool_ui_gimbalbar_pitchseek_width_half = 2131166044;
        public static int uastool_ui_gimbalbar_yawseek_width_full = 2131166045;
        public static int uastool_ui_gimbalbar_yawseek_width_half = 2131166046;
        public static int uastool_ui_gimbalstick_grab = 2131166047;
        public static int uastool_ui_gimbalstick_pad = 2131166048;
        public static int uastool_ui_health_heading_text = 2131166049;
        public static int uastool_ui_health_indicator_height = 2131166050;
        public static int uastool_ui_health_indicator_width = 2131166051;
        public static int uastool_ui_health_overview_image_scale = 2131166052;
        public static int uastool_ui_health_text = 2131166053;
        public static int uastool_ui_horizbar_pad_bottom = 2131166054;
        public static int uastool_ui_horizbar_pad_end = 2131166055;
        public static int uastool_ui_horizbar_pad_start = 2131166056;
        public static int uastool_ui_horizbar_pad_top = 2131166057;
        public static int uastool_ui_minimap_height = 2131166058;
        public static int uastool_ui_minimap_width = 2131166059;
        public static int uastool_ui_pipwidget_height = 2131166060;
        public static int uastool_ui_pipwidget_width = 2131166061;
        public static int uastool_ui_platdiv_height_full = 2131166062;
        public static int uastool_ui_platdiv_height_half = 2131166063;
        public static int uastool_ui_platdiv_width_full = 2131166064;
        public static int uastool_ui_platdiv_width_half = 2131166065;
        public static int uastool_ui_progress_bar = 2131166066;
        public static int uastool_ui_reticle_size_full_large = 2131166067;
        public static int uastool_ui_reticle_size_full_medium = 2131166068;
        public static int uastool_ui_reticle_size_full_small = 2131166069;
        public static int uastool_ui_reticle_size_half_large = 2131166070;
        public static int uastool_ui_reticle_size_half_medium = 2131166071;
        public static int uastool_ui_reticle_size_half_small = 2131166072;
        public static int uastool_ui_reticle_text = 2131166073;
        public static int uastool_ui_reticle_text_half = 2131166074;
        public static int uastool_ui_signalstrength_text = 2131166075;
        public static int uastool_ui_speakersettings_height = 2131166076;
        public static int uastool_ui_speakersettings_width = 2131166077;
        public static int uastool_ui_textwidget_text = 2131166078;
        public static int uastool_ui_thermalsettings_height = 2131166079;
        public static int uastool_ui_thermalsettings_width = 2131166080;
        public static int uastool_ui_topbar_battery_size_full = 2131166081;
        public static int uastool_ui_topbar_battery_size_half = 2131166082;
        public static int uastool_ui_topbar_callsign_text = 2131166083;
        public static int uastool_ui_topbar_gimbalheading_text_full = 2131166084;
        public static int uastool_ui_topbar_gimbalheading_text_half = 2131166085;
        public static int uastool_ui_topbar_gimbalpitch_padding_full = 2131166086;
        public static int uastool_ui_topbar_gimbalpitch_padding_half = 2131166087;
        public static int uastool_ui_topbar_height_full = 2131166088;
        public static int uastool_ui_topbar_height_half = 2131166089;
        public static int uastool_ui_topbar_telemetry_text = 2131166090;
        public static int uastool_ui_uasheading_size_full = 2131166091;
        public static int uastool_ui_uasheading_size_half = 2131166092;
        public static int uastool_ui_uasheading_text_full = 2131166093;
        public static int uastool_ui_uasheading_text_half = 2131166094;
        public static int uastool_ui_vertbar_pad_bottom = 2131166095;
        public static int uastool_ui_vertbar_pad_end = 2131166096;
        public static int uastool_ui_vertbar_pad_start = 2131166097;
        public static int uastool_ui_vertbar_pad_top = 2131166098;
        public static int uastool_ui_widget_pad_half = 2131166099;
        public static int uastool_ui_widgetholder_grab = 2131166100;
        public static int uastool_ui_widgetholder_pad = 2131166101;
        public static int upload_progressbar_height = 2131166102;
        public static int video_ui_textshadow_dx = 2131166104;
        public static int video_ui_textshadow_dy = 2131166105;
        public static int video_ui_textshadow_radius = 2131166106;
    }
}
