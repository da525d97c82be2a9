package com.galdetix.android.uastool.plugin;

/**
 * This is a resource holder which contains identifiers for resources added by the plug-in.<br/><br/>
 * Within the resource holder will exist various fields which are the constant identifiers which
 * the Android system uses to access plug-in resources.
 * <p>
 * Nested constant holders that map drawable and view resource names to their
 * numeric identifiers.
 * <p>
 * This contains resource IDs which reference items from this plugin's package.
 * <p>
 * Final, so it cannot be subclassed. It holds no state of its own, only the nested tables.
 * <p>
 * Holds fixed int lookup values for the plugin's views, grouped in nested classes. It has no
 * members of its own; callers read the static fields of the nested classes directly.
 * <p>
 * Holds the plugin's resource identifiers as plain static fields, so callers refer to
 * PluginResources rather than to R directly. R has no import here, so it is the R class of this
 * same package, and every R.id name used below must exist when this file is compiled.
 * <p>
 * Resource identifier constants used by the plugin UI.
 * <p>
 * Integer identifiers that name the plugin's view elements, covering the quick-orbit,
 * quick-speed, R80D laser and camera, radio configuration, routing, security, settings,
 * survey, video and waypoint editing screens.
 * <p>
 * Holds Android resource identifiers grouped by resource type, one nested class per type. Each
 * value has to equal the identifier the resource compiler assigned to that name in the built
 * package. A number that is merely close, or copied from another build, names a different resource
 * or none, and the lookup only fails at run time.
 * <p>
 * Groups integer ids by kind in nested holder classes. Every field is a public static int that is
 * not final, so any code can reassign it and later reads see the new value. Because these fields
 * are not constant expressions, they cannot be used as case labels in a switch and must be
 * compared with if/else or equals.
 * <p>
 * Final, so it cannot be subclassed. It exists only to group the static ID tables nested inside
 * it.
 * <p>
 * Resource IDs used by the plugin.
 * <p>
 * Holder for the plugin's integer resource ids, grouped into nested classes by resource kind. The
 * values are plain numbers, so a value here only matters if it matches the id the matching
 * resource actually has.
 * <p>
 * Suppresses unused-member warnings for all nested holders. Each id need not be referenced from
 * Java for the class to be complete.
 */
@SuppressWarnings("unused")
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
        public static int label_source = 2131231339;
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

    /**
     * Holds the integer IDs of views in this plugin's package, one static field per view name. The
     * fields are static but not final, so they are not compile-time constants. The compiler does
     * not inline them into callers, and code reading a field sees any value assigned to it at run
     * time. For the same reason they cannot be used as case labels in a switch statement; compare
     * them with if/else instead.
     */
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

    /**
     * Static nested, so fields are read as PluginResources.ViewIds.name with no instance. Every
     * field is public static int but not final. Any code can reassign one at runtime, and every
     * read sees the current value, since a non-final field is never inlined into callers at
     * compile time. None of these is a constant expression, so none can serve as a case label in a
     * switch; compare with if/else instead.
     */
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


    /**
     * Every field here is public static but not final. Any code can therefore reassign a field at
     * run time, and later readers see the new value. Because the fields are not compile-time
     * constants, javac does not inline them into callers. Each use reads the field, so changing a
     * value here takes effect without recompiling the code that refers to it. The same rule means
     * these fields cannot be used as case labels in a switch statement; compare them with if/else
     * instead.
     */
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


	/**
	 * View ids, copied from R.id once, when ViewIds is first initialized. The fields are not
	 * final, so none of them is a compile-time constant. They cannot be used as case labels in a
	 * switch; compare them with if/else instead. Because they are public and mutable, any code
	 * that assigns to one changes the id every later reader sees.
	 */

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


        

    // View identifiers.
        /**
         * These fields are static but not final, so none is a compile-time constant. Each read
         * goes through the field at run time, any code in the program can assign a new value, and
         * a field here cannot serve as a case label in a switch statement; match on them with
         * if/else instead. Adding final would change all three of those rules for every caller.
         */
        public static int mavlinkhealth_sensors_heading = 2131298078;
        public static int mavlinkhealth_sensors_layout = 2131298079;
        public static int mavlinkhealth_sensortemp_text = 2131298080;
        public static int mavlinkhealth_sensortemp_value = 2131298081;
        public static int mavlinkhealth_system_heading = 2131298082;
        public static int mavlinkhealth_system_layout = 2131298083;
        public static int mavlinkhealth_test_screen_layout = 2131298084;
        public static int mavlinkhealth_tiltError_text = 2131298085;
        public static int mavlinkhealth_tiltError_value = 2131298086;
        public static int mavlinkhealth_title_text = 2131298087;
        public static int mavlinkhealth_v_acc_text = 2131298088;
        /**
         * The ...2 fields are separate fields with their own values, not aliases of the fields
         * without the suffix. A lookup with one never returns the view of the other.
         */
        public static int mavlinkhealth_v_acc_text2 = 2131298089;
        public static int mavlinkhealth_v_acc_value = 2131298090;
        public static int mavlinkhealth_v_acc_value2 = 2131298091;
        public static int mavlinkhealth_vel_acc_text = 2131298092;
        public static int mavlinkhealth_vel_acc_text2 = 2131298093;
        public static int mavlinkhealth_vel_acc_value = 2131298094;
        public static int mavlinkhealth_vel_acc_value2 = 2131298095;
        public static int mavlinkhealth_velocityVar_text = 2131298096;
        public static int mavlinkhealth_velocityVar_value = 2131298097;
        public static int mavlinkhealth_verticalVar_text = 2131298098;
        public static int mavlinkhealth_verticalVar_value = 2131298099;
        public static int mavlinkhealth_vibration_text = 2131298100;
        public static int mavlinkhealth_vibration_value = 2131298101;
        public static int mavlinkhealth_video_fps_text = 2131298102;
        public static int mavlinkhealth_video_fps_value = 2131298103;
        public static int mavlinkhealth_video_rx_kbps = 2131298104;
        public static int mavlinkhealth_video_rx_kbps_value = 2131298105;
        public static int mavlinkhealth_yawError_text = 2131298106;
        public static int mavlinkhealth_yawError_value = 2131298107;
        public static int mavlinksettings_default_button = 2131298108;
        public static int mavlinksettings_reboot_button = 2131298109;
        public static int mavlinksettings_refresh_button = 2131298110;
        public static int mavlinksettings_reset_params_button = 2131298111;
        public static int mavlinksettings_screen = 2131298112;
        public static int mavlinksettings_settings_button = 2131298113;
        public static int mavlinksettings_title_text = 2131298114;
        public static int media_list = 2131298115;
        public static int media_list_item = 2131298116;
        public static int media_type_image = 2131298117;
        public static int message_text_view = 2131298119;
        public static int meta_list = 2131298120;
        public static int minimap_close = 2131298123;
        public static int minimap_fullscreen_image = 2131298124;
        public static int minimap_swap = 2131298125;
        public static int mission_manager_overview_text = 2131298126;
        public static int missionfenceedit_buttons = 2131298127;
        public static int missionfenceedit_cancel = 2131298128;
        public static int missionfenceedit_delete = 2131298129;
        public static int missionfenceedit_item_list = 2131298130;
        public static int missionfenceedit_name = 2131298131;
        public static int missionfenceedit_upload = 2131298132;
        public static int missionsettings_list_view = 2131298133;
        public static int missionsettings_title_text = 2131298134;
        public static int missiontaskedit_buttons = 2131298135;
        public static int missiontaskedit_cancel = 2131298136;
        public static int missiontaskedit_delete = 2131298137;
        public static int missiontaskedit_edit = 2131298138;
        public static int missiontaskedit_item_list = 2131298139;
        public static int missiontaskedit_name = 2131298140;
        public static int missiontaskedit_plus = 2131298141;
        public static int missiontaskedit_save = 2131298142;
        public static int missiontaskedit_settings = 2131298143;
        public static int missiontaskedit_toggle_btns = 2131298144;
        public static int monitoring_text = 2131298145;
        public static int multiedit_orbitpoint_divider = 2131298176;
        public static int multiedit_orbitpoint_layout = 2131298177;
        public static int multiedit_orbitpoint_title = 2131298178;
        public static int multiedit_title = 2131298179;
        public static int multiedit_waypoint_divider = 2131298180;
        public static int multiedit_waypoint_layout = 2131298181;
        public static int multiedit_waypoint_title = 2131298182;
        public static int name_tv = 2131298185;
        public static int network_timeout = 2131298193;
        public static int network_uas_list = 2131298194;
        public static int network_uas_title = 2131298195;
        public static int neutral_button = 2131298196;
        public static int new_task_btn = 2131298198;
        public static int new_task_mission_settings = 2131298199;
        public static int new_task_platform_title = 2131298200;
        public static int new_task_platform_value = 2131298201;
        public static int new_task_platform_warn = 2131298202;
        public static int new_task_type_title = 2131298203;
        public static int new_task_type_value = 2131298204;
        public static int nextvision_controlmode_button = 2131298205;
        /**
         * The numbered ...bar2 through ...bar6 fields are each their own identifier. Code that
         * walks them in order has to list each field by name, since nothing here groups them into
         * an array.
         */
        public static int nextvision_eo_button_bar = 2131298206;
        public static int nextvision_eo_button_bar2 = 2131298207;
        public static int nextvision_eo_layout = 2131298208;
        public static int nextvision_eo_seekbars = 2131298209;
        public static int nextvision_eo_sharpness_seekbar = 2131298210;
        public static int nextvision_eo_sharpness_value_text = 2131298211;
        public static int nextvision_eo_white_balance_temp_seekbar = 2131298212;
        public static int nextvision_eo_white_balance_temp_value_text = 2131298213;
        public static int nextvision_ir_button_bar = 2131298214;
        public static int nextvision_ir_button_bar2 = 2131298215;
        public static int nextvision_ir_button_bar3 = 2131298216;
        public static int nextvision_ir_button_bar4 = 2131298217;
        public static int nextvision_ir_button_bar5 = 2131298218;
        public static int nextvision_ir_button_bar6 = 2131298219;
        public static int nextvision_ir_color_button = 2131298220;
        public static int nextvision_ir_gain_decrement_button = 2131298221;
        public static int nextvision_ir_gain_increment_button = 2131298222;
        public static int nextvision_ir_gainlevel_reset_button = 2131298223;
        public static int nextvision_ir_layout = 2131298224;
        public static int nextvision_ir_level_decrement_button = 2131298225;
        public static int nextvision_ir_level_increment_button = 2131298226;
        public static int nextvision_ir_noise_reduction_level_button = 2131298227;
        public static int nextvision_ir_polarity_button = 2131298228;
        public static int nextvision_ir_seekbars = 2131298229;
        public static int nextvision_ir_send_nuc_button = 2131298230;
        public static int nextvision_ir_sharpness_seekbar = 2131298231;
        public static int nextvision_ir_sharpness_value_text = 2131298232;
        public static int nextvision_laser_button = 2131298233;
        public static int nextvision_laser_menu_cancel = 2131298234;
        public static int nextvision_laser_menu_confirm = 2131298235;
        public static int nextvision_laser_menu_title = 2131298236;
        public static int nextvision_mode_grid = 2131298237;
        public static int nextvision_position_mode_pitch_edit = 2131298238;
        public static int nextvision_position_mode_pitch_title = 2131298239;
        public static int nextvision_position_mode_roll_edit = 2131298240;
        public static int nextvision_position_mode_roll_title = 2131298241;
        public static int nextvision_position_mode_title = 2131298242;
        public static int nextvision_position_mode_y_edit = 2131298243;
        public static int nextvision_position_tooltip_text = 2131298244;
        public static int nextvision_sensor_edit_list_view = 2131298245;
        public static int nextvision_sensor_settings_button = 2131298246;
        public static int nextvision_set_vivid_state_button = 2131298247;
        public static int nextvision_tracker_mode_edit = 2131298248;
        public static int nextvision_tracker_mode_title = 2131298249;
        public static int nextvision_tracking_mode_title = 2131298250;
        public static int nextvision_tracking_mode_x_edit = 2131298251;
        public static int nextvision_tracking_mode_x_title = 2131298252;
        public static int nextvision_tracking_mode_y_title = 2131298253;
        public static int nextvision_video_channel_edit = 2131298254;
        public static int nextvision_video_channel_title = 2131298255;
        public static int nextvision_white_balance_mode_button = 2131298256;
        /**
         * This name starts with nexvision_, not the nextvision_ prefix of the entries above it. A
         * search, filter or rename on "nextvision_" does not reach it, and code must refer to it
         * by the name exactly as written.
         */
        public static int nexvision_laser_menu_layout = 2131298257;
        public static int no_widgets_text = 2131298259;
        public static int number_down_button = 2131298262;
        public static int number_text = 2131298263;
        public static int number_up_button = 2131298264;
        public static int observercontrol_divider = 2131298265;
        public static int observercontrol_tasks_list = 2131298266;
        public static int observercontrol_title = 2131298267;
        public static int octopus_camera_swap_button = 2131298268;
        public static int octopus_com_status_image_view = 2131298269;
        public static int octopus_control_mode_settings_edit_list_view = 2131298270;
        public static int octopus_controlmode_button = 2131298271;
        public static int octopus_controlmode_grid = 2131298272;
        public static int octopus_eo_ae_button = 2131298273;
        public static int octopus_eo_button_bar = 2131298274;
        public static int octopus_eo_defog_button = 2131298275;
        public static int octopus_eo_gain_seekbar = 2131298276;
        public static int octopus_eo_gain_value_text = 2131298277;
        public static int octopus_eo_icr_button = 2131298278;
        public static int octopus_eo_iris_seekbar = 2131298279;
        public static int octopus_eo_iris_value_text = 2131298280;
        public static int octopus_eo_layout = 2131298281;
        public static int octopus_eo_seekbars = 2131298282;
        public static int octopus_eo_shutter_seekbar = 2131298283;
        public static int octopus_eo_shutter_value_text = 2131298284;
        public static int octopus_focus_edit_list_view = 2131298285;
        public static int octopus_ir_ace_seekbar = 2131298286;
        public static int octopus_ir_ace_value_text = 2131298287;
        public static int octopus_ir_auto_button = 2131298288;
        public static int octopus_ir_brightness_seekbar = 2131298289;
        public static int octopus_ir_brightness_value_text = 2131298290;
        public static int octopus_ir_button_bar = 2131298291;
        public static int octopus_ir_contrast_seekbar = 2131298292;
        public static int octopus_ir_contrast_value_text = 2131298293;
        public static int octopus_ir_dde_seekbar = 2131298294;
        public static int octopus_ir_dde_value_text = 2131298295;
        public static int octopus_ir_layout = 2131298296;
        public static int octopus_ir_linear_button = 2131298297;
        public static int octopus_ir_manual_button = 2131298298;
        public static int octopus_ir_sso_seekbar = 2131298299;
        public static int octopus_ir_sso_value_text = 2131298300;
        public static int octopus_laser_button = 2131298301;
        public static int octopus_lens_swap_button = 2131298302;
        public static int octopus_network_settings_list_view = 2131298303;
        public static int octopus_palette_button = 2131298304;
        public static int octopus_settings_button = 2131298305;
        public static int octopus_settings_list_view = 2131298306;
        public static int octopus_vp_status_textview = 2131298307;
        public static int onboard_divider = 2131298310;
        public static int onboard_tasks_list = 2131298311;
        public static int onboard_title = 2131298312;
        public static int operator_control_fragment = 2131298327;
        public static int operator_main_layout = 2131298328;
        public static int operator_pager = 2131298329;
        public static int operator_pager_layout = 2131298330;
        public static int operator_preview = 2131298331;
        public static int operator_video_broadcast_layout = 2131298332;
        public static int orbit_button = 2131298333;
        /**
         * The orbitedit_ entries come in sets per setting (clockwise, count, finish, heading,
         * radius, speed), with layout, select, select_check, text, value and, for some, seek,
         * plus, minus and units fields. A new setting added to this group needs its own field in
         * each role its code looks up, since any lookup by a name not declared here fails to
         * compile.
         */
        public static int orbitedit_clockwise_layout = 2131298334;
        public static int orbitedit_count_layout = 2131298335;
        public static int orbitedit_finish_layout = 2131298336;
        public static int orbitedit_finish_title = 2131298337;
        public static int orbitedit_finish_value = 2131298338;
        public static int orbitedit_heading_layout = 2131298339;
        public static int orbitedit_heading_title = 2131298340;
        public static int orbitedit_heading_value = 2131298341;
        public static int orbitedit_minus_count = 2131298342;
        public static int orbitedit_minus_radius = 2131298343;
        public static int orbitedit_minus_speed = 2131298344;
        public static int orbitedit_plus_count = 2131298345;
        public static int orbitedit_plus_radius = 2131298346;
        public static int orbitedit_plus_speed = 2131298347;
        public static int orbitedit_radius_layout = 2131298348;
        public static int orbitedit_seek_count = 2131298349;
        public static int orbitedit_seek_radius = 2131298350;
        public static int orbitedit_seek_speed = 2131298351;
        public static int orbitedit_select_clockwise = 2131298352;
        public static int orbitedit_select_clockwise_check = 2131298353;
        public static int orbitedit_select_count = 2131298354;
        public static int orbitedit_select_count_check = 2131298355;
        public static int orbitedit_select_finish = 2131298356;
        public static int orbitedit_select_finish_check = 2131298357;
        public static int orbitedit_select_heading = 2131298358;
        public static int orbitedit_select_heading_check = 2131298359;
        public static int orbitedit_select_radius = 2131298360;
        public static int orbitedit_select_radius_check = 2131298361;
        public static int orbitedit_select_speed = 2131298362;
        public static int orbitedit_select_speed_check = 2131298363;
        public static int orbitedit_speed_layout = 2131298364;
        public static int orbitedit_text_clockwise = 2131298365;
        public static int orbitedit_text_count = 2131298366;
        public static int orbitedit_text_radius = 2131298367;
        public static int orbitedit_text_speed = 2131298368;
        public static int orbitedit_units_radius = 2131298369;
        public static int orbitedit_units_speed = 2131298370;
        public static int orbitedit_value_clockwise = 2131298371;
        public static int orbitedit_value_count = 2131298372;
        public static int orbitedit_value_radius = 2131298373;
        public static int orbitedit_value_speed = 2131298374;
        public static int out_of_sync_warning_buttton = 2131298375;
        public static int outline = 2131298376;
        public static int overlap = 2131298378;
        public static int overlap_seekbar = 2131298379;
        public static int panto_button = 2131298381;
        public static int param_checkbox = 2131298383;
        public static int param_ext_component_button = 2131298384;
        public static int param_freeform = 2131298385;
        public static int param_freeform_submit = 2131298386;
        public static int param_name = 2131298387;
        public static int param_seekbar = 2131298388;
        public static int param_spinner = 2131298389;
        public static int password_dialog_checkbox = 2131298394;
        public static int password_dialog_checkbox_text = 2131298395;
        public static int password_dialog_edit = 2131298396;
        public static int path = 2131298398;
        public static int payload_info_window = 2131298400;
        public static int payload_select = 2131298401;
        public static int payload_title = 2131298402;
        public static int pb_battery_progressbar = 2131298403;
        public static int pd100_cot_tcp_port = 2131298404;
        public static int pd100_cot_udp_port = 2131298405;
        public static int pd100_video_ip = 2131298406;
        public static int pd100_video_port = 2131298407;
        public static int pd100_video_source_adapter = 2131298408;
        public static int pd100settings_screen = 2131298409;
        public static int perimeter_cancel_btn = 2131298412;
        public static int perimeter_screen = 2131298413;
        public static int perimeter_scroll = 2131298414;
        public static int perimeter_shapes_list = 2131298415;
        public static int perimeter_title_text = 2131298416;
        public static int photo_mode_icon = 2131298417;
        public static int pip_connecting = 2131298419;
        public static int pip_connection_progress = 2131298420;
        public static int pip_failed = 2131298421;
        public static int pip_failed_text = 2131298422;
        public static int pip_progress = 2131298423;
        public static int pip_resize_image = 2131298424;
        public static int pip_vehicle = 2131298425;
        public static int pip_video = 2131298426;
        public static int pip_video_configure = 2131298427;
        public static int pip_video_container = 2131298428;
        public static int pip_video_dismiss = 2131298429;
        public static int pip_video_screen = 2131298430;
        public static int pip_video_spacer = 2131298431;
        public static int pip_video_try_connect = 2131298432;
        public static int platform_configuration_instruction = 2131298433;
        public static int platform_edit_cancel = 2131298434;
        public static int platform_edit_save = 2131298435;
        public static int platform_edit_saveclose = 2131298436;
        public static int platform_op_divider_left = 2131298437;
        public static int platform_op_divider_right = 2131298438;
        public static int platform_op_layout = 2131298439;
        public static int platform_op_scroll = 2131298440;
        public static int platform_refresh = 2131298441;
        public static int platform_selectedit_spinner = 2131298442;
        public static int platform_selectedit_text = 2131298443;
        public static int platform_textedit_text = 2131298444;
        public static int platform_textedit_value = 2131298445;
        public static int platform_toggleedit_switch = 2131298446;
        public static int play_button = 2131298447;
        public static int plugin_menu = 2131298448;
        public static int plugin_menu_back_button = 2131298449;
        public static int plugin_menu_container_topbar = 2131298450;
        public static int plugin_menu_item_action_holder = 2131298451;
        public static int plugin_menu_item_checkbox = 2131298452;
        public static int plugin_menu_item_checkbox_holder = 2131298453;
        public static int plugin_menu_item_icon = 2131298454;
        public static int plugin_menu_item_submenu_arrow = 2131298455;
        public static int plugin_menu_item_title = 2131298456;
        public static int plugin_menu_list_view = 2131298457;
        public static int plugin_menu_screen_title = 2131298458;
        public static int poi_marker_icon = 2131298459;
        public static int poi_text = 2131298460;
        /**
         * The pointedit_ entries use the same per-setting sets as orbitedit_ (layout, select,
         * select_check, text, value, units, seek, plus, minus). The two groups are separate fields
         * with separate values, so code written for one group cannot be pointed at the other by
         * changing only the prefix unless every matching name exists in both.
         */
        public static int pointedit_alt_layout = 2131298461;
        public static int pointedit_button_cancel = 2131298462;
        public static int pointedit_button_save = 2131298463;
        public static int pointedit_gimbal_pitch_layout = 2131298464;
        public static int pointedit_look_layout = 2131298465;
        public static int pointedit_minus_alt = 2131298466;
        public static int pointedit_minus_speed = 2131298467;
        public static int pointedit_name = 2131298468;
        public static int pointedit_name_layout = 2131298469;
        public static int pointedit_pick_coord = 2131298470;
        public static int pointedit_plus_alt = 2131298471;
        public static int pointedit_plus_speed = 2131298472;
        public static int pointedit_seek_alt = 2131298473;
        public static int pointedit_seek_speed = 2131298474;
        public static int pointedit_select_alt = 2131298475;
        public static int pointedit_select_alt_check = 2131298476;
        public static int pointedit_select_look = 2131298477;
        public static int pointedit_select_look_check = 2131298478;
        public static int pointedit_select_name = 2131298479;
        public static int pointedit_select_name_check = 2131298480;
        public static int pointedit_select_speed = 2131298481;
        public static int pointedit_select_speed_check = 2131298482;
        public static int pointedit_select_takeoff = 2131298483;
        public static int pointedit_select_takeoff_check = 2131298484;
        public static int pointedit_speed_layout = 2131298485;
        public static int pointedit_takeoff_layout = 2131298486;
        public static int pointedit_text_alt = 2131298487;
        public static int pointedit_text_coord = 2131298488;
        public static int pointedit_text_look = 2131298489;
        public static int pointedit_text_speed = 2131298490;
        public static int pointedit_text_takeoff = 2131298491;
        public static int pointedit_units_alt = 2131298492;
        public static int pointedit_units_coord = 2131298493;
        public static int pointedit_units_speed = 2131298494;
        public static int pointedit_value_alt = 2131298495;
        public static int pointedit_value_coord = 2131298496;
        public static int pointedit_value_look = 2131298497;
        public static int pointedit_value_speed = 2131298498;
        public static int pointedit_value_takeoff = 2131298499;
        public static int poly_fence_button = 2131298500;
        public static int port_et = 2131298502;
        public static int position_fields_container = 2131298504;
        public static int positive_button = 2131298505;
        public static int preferred_network = 2131298507;
        public static int preferred_network_spinner = 2131298508;
        public static int preset_save = 2131298509;
        public static int preview_at = 2131298511;
        public static int preview_framerate = 2131298512;
        public static int preview_resolution = 2131298513;
        public static int preview_video_info = 2131298514;
        public static int prog_trillium_laser_menu_wait = 2131298515;
        public static int progress = 2131298516;
        public static int progress_bar = 2131298517;
        public static int progress_text = 2131298520;
        public static int prompt_bugreporter_checkbox = 2131298521;
        public static int prompt_bugreporter_layout = 2131298522;
        public static int queued_divider = 2131298523;
        public static int queued_tasks_list = 2131298524;
        public static int queued_title = 2131298525;
        public static int quick_alt_button = 2131298526;
        public static int quick_back_button = 2131298527;
        public static int quick_back_button_layout = 2131298528;
        public static int quick_flight_layout = 2131298529;
        public static int quick_follow_button = 2131298530;
        public static int quick_mission_button = 2131298531;
        public static int quick_more_button = 2131298532;
        public static int quick_more_button_layout = 2131298533;
        public static int quick_orbitspeed_layout = 2131298534;
        public static int quick_orbitspeed_minus = 2131298535;
        public static int quick_orbitspeed_plus = 2131298536;
        public static int quick_orbitspeed_seek = 2131298537;
        public static int quick_orbitspeed_text = 2131298538;
        public static int quick_orbitspeed_units = 2131298539;
        public static int quick_orbitspeed_value = 2131298540;
        public static int quick_pause_button = 2131298541;
        public static int quick_rth_button = 2131298542;
        public static int quick_task_advanced_options = 2131298543;
        public static int quick_task_button = 2131298544;
        public static int quick_toolbar_layout = 2131298545;
        /**
         * Within the quickalt_ group, agl, hal and msl each have their own format, units and value
         * fields. Code that fills one of these sets and not the others leaves the remaining views
         * unchanged.
         */
        public static int quickalt_agl_format = 2131298546;
        public static int quickalt_agl_units = 2131298547;
        public static int quickalt_agl_value = 2131298548;
        public static int quickalt_cancel = 2131298549;
        public static int quickalt_divider = 2131298550;
        public static int quickalt_dted_level = 2131298551;
        public static int quickalt_hal_format = 2131298552;
        public static int quickalt_hal_units = 2131298553;
        public static int quickalt_hal_value = 2131298554;
        public static int quickalt_layout = 2131298555;
        public static int quickalt_minus = 2131298556;
        public static int quickalt_msl_format = 2131298557;
        public static int quickalt_msl_units = 2131298558;
        public static int quickalt_msl_value = 2131298559;
        public static int quickalt_neutral = 2131298560;
        public static int quickalt_ok = 2131298561;
        public static int quickalt_plus = 2131298562;
        public static int quickalt_seek = 2131298563;
        public static int quickalt_slant_change_alt = 2131298564;
        public static int quickalt_slant_text = 2131298565;
        public static int quickalt_text = 2131298566;
        public static int quickalt_title = 2131298567;
        public static int quickalt_units_button = 2131298568;
        public static int quickfly_rnb_check = 2131298569;
        public static int quickfollow_distance_layout = 2131298570;
        public static int quickfollow_distance_minus = 2131298571;
        public static int quickfollow_distance_plus = 2131298572;
        public static int quickfollow_distance_seek = 2131298573;
        public static int quickfollow_distance_text = 2131298574;
        public static int quickfollow_distance_value = 2131298575;
        public static int quickorbit_direction = 2131298576;
        public static int quickorbit_layout = 2131298577;
        public static int quickorbit_minus = 2131298578;
        public static int quickorbit_plus = 2131298579;
        public static int quickorbit_seek = 2131298580;

    /**
     * Holds one int per named view element. Every value in the table is distinct and rises with
     * the alphabetical order of the names. That ordering is a property of the table, not something
     * callers may depend on, so look up an element by its name, never by its position or by
     * comparing values.
     */
        /**
         * These fields are static but not final, so they are not compile-time constants. Callers
         * read each value at run time instead of copying it in when they are built, and a switch
         * statement cannot use them as case labels; branch with if/else comparisons instead. Any
         * code that can see a field can also reassign it, and every later reader then gets the new
         * value.
         */
        public static int quickorbit_text = 2131298581;
        public static int quickorbit_value = 2131298582;
        public static int quickspeed_layout = 2131298583;
        public static int quickspeed_minus = 2131298584;
        public static int quickspeed_plus = 2131298585;
        public static int quickspeed_seek = 2131298586;
        public static int quickspeed_text = 2131298587;
        public static int quickspeed_value = 2131298588;
        public static int r80d_camera_auth_nav_button = 2131298589;
        public static int r80d_camera_auth_payload_button = 2131298590;
        public static int r80d_laser_arm_button = 2131298591;
        public static int r80d_laser_arm_status_text = 2131298592;
        public static int r80d_laser_battery_meter = 2131298593;
        public static int r80d_laser_config_button = 2131298594;
        public static int r80d_laser_detection_grid = 2131298595;
        public static int r80d_laser_firing_button = 2131298596;
        public static int r80d_laser_firing_status_text = 2131298597;
        public static int r80d_laser_firing_time_text = 2131298598;
        public static int r80d_laser_layout = 2131298599;
        public static int r80d_laser_safety_checkbox = 2131298600;
        public static int r80d_laser_safety_description = 2131298601;
        public static int r80d_laser_safety_value = 2131298602;
        public static int r80d_laser_status_text = 2131298603;
        public static int r80d_laser_temp_text = 2131298604;
        public static int r80d_platform_serial = 2131298605;
        public static int r80d_prf_code_text = 2131298606;
        public static int r80d_set_prf = 2131298607;
        /**
         * The six camera-switch ids are consecutive, running from 2131298608 for button0 to
         * 2131298613 for button5. Code that reaches buttonN as button0 + N only works while that
         * run stays unbroken and in order. Any other id added inside the run would shift every
         * later button by one.
         */
        public static int r80d_switch_camera_button0 = 2131298608;
        public static int r80d_switch_camera_button1 = 2131298609;
        public static int r80d_switch_camera_button2 = 2131298610;
        public static int r80d_switch_camera_button3 = 2131298611;
        public static int r80d_switch_camera_button4 = 2131298612;
        public static int r80d_switch_camera_button5 = 2131298613;
        /**
         * Each r80dsettings parameter has its own group of ids: a layout, a title text and a
         * current value, plus either a spinner or an edit field with an apply button. Add or
         * remove all the ids of a parameter together, so no screen looks up a member the group
         * lacks.
         */
        public static int r80dsettings_connloss_layout = 2131298614;
        public static int r80dsettings_connloss_spinner = 2131298615;
        public static int r80dsettings_connloss_text = 2131298616;
        public static int r80dsettings_connloss_value = 2131298617;
        public static int r80dsettings_cruisespeed_button = 2131298618;
        public static int r80dsettings_cruisespeed_edit = 2131298619;
        public static int r80dsettings_cruisespeed_layout = 2131298620;
        public static int r80dsettings_cruisespeed_text = 2131298621;
        public static int r80dsettings_cruisespeed_value = 2131298622;
        public static int r80dsettings_failsafe_text = 2131298623;
        public static int r80dsettings_faultaction_layout = 2131298624;
        public static int r80dsettings_faultaction_spinner = 2131298625;
        public static int r80dsettings_faultaction_text = 2131298626;
        public static int r80dsettings_faultaction_value = 2131298627;
        public static int r80dsettings_gohomealt_button = 2131298628;
        public static int r80dsettings_gohomealt_edit = 2131298629;
        public static int r80dsettings_gohomealt_layout = 2131298630;
        public static int r80dsettings_gohomealt_text = 2131298631;
        public static int r80dsettings_gohomealt_value = 2131298632;
        public static int r80dsettings_gohomebatt_button = 2131298633;
        public static int r80dsettings_gohomebatt_edit = 2131298634;
        public static int r80dsettings_gohomebatt_layout = 2131298635;
        public static int r80dsettings_gohomebatt_text = 2131298636;
        public static int r80dsettings_gohomebatt_value = 2131298637;
        public static int r80dsettings_led_text = 2131298638;
        public static int r80dsettings_led_value = 2131298639;
        public static int r80dsettings_ledfault_layout = 2131298640;
        public static int r80dsettings_ledfault_spinner = 2131298641;
        public static int r80dsettings_ledfault_text = 2131298642;
        public static int r80dsettings_ledfault_value = 2131298643;
        public static int r80dsettings_leds_layout = 2131298644;
        public static int r80dsettings_leds_spinner = 2131298645;
        public static int r80dsettings_maxalt_button = 2131298646;
        public static int r80dsettings_maxalt_edit = 2131298647;
        public static int r80dsettings_maxalt_layout = 2131298648;
        public static int r80dsettings_maxalt_text = 2131298649;
        public static int r80dsettings_maxalt_value = 2131298650;
        public static int r80dsettings_maxdist_button = 2131298651;
        public static int r80dsettings_maxdist_edit = 2131298652;
        public static int r80dsettings_maxdist_layout = 2131298653;
        public static int r80dsettings_maxdist_text = 2131298654;
        public static int r80dsettings_maxdist_value = 2131298655;
        public static int r80dsettings_recoveryspeed_button = 2131298656;
        public static int r80dsettings_recoveryspeed_edit = 2131298657;
        public static int r80dsettings_recoveryspeed_layout = 2131298658;
        public static int r80dsettings_recoveryspeed_text = 2131298659;
        public static int r80dsettings_recoveryspeed_value = 2131298660;
        public static int r80dsettings_refresh_button = 2131298661;
        public static int r80dsettings_screen = 2131298662;
        public static int r80dsettings_set_home_button = 2131298663;
        public static int r80dsettings_set_home_layout = 2131298664;
        public static int r80dsettings_set_home_text = 2131298665;
        public static int r80dsettings_set_home_value = 2131298666;
        public static int r80dsettings_title_text = 2131298667;
        /**
         * The values are not contiguous. r80dsettings_title_text is 2131298667 and the next name,
         * radio_config_list_view, is 2131298669, so adding one to a value does not give the next
         * element. Other gaps, such as 2131298707 to 2131298711, skip several values.
         */
        public static int radio_config_list_view = 2131298669;
        public static int radio_config_status_info = 2131298670;
        public static int radio_config_status_text = 2131298671;
        public static int radio_config_title = 2131298672;
        public static int radio_help_close_button = 2131298673;
        public static int radio_help_message = 2131298674;
        public static int radio_help_title = 2131298675;
        public static int radio_silvus_config_screen = 2131298676;
        public static int radio_trellisware_config_screen = 2131298677;
        public static int radio_wave_relay_config_screen = 2131298678;
        public static int rally_buttons = 2131298679;
        public static int rally_cancel = 2131298680;
        public static int rally_delete = 2131298681;
        public static int rally_list = 2131298682;
        public static int rally_name = 2131298683;
        public static int rally_point_button = 2131298684;
        public static int rally_upload = 2131298685;
        public static int record_animate = 2131298687;
        public static int record_button_container = 2131298688;
        public static int record_button_layout = 2131298689;
        public static int record_image = 2131298690;
        public static int record_location_eud = 2131298691;
        public static int record_location_uas = 2131298692;
        public static int record_time = 2131298693;
        public static int reference_image_from = 2131298695;
        public static int reference_image_to = 2131298696;
        public static int reticle_edit_lrf_switch = 2131298698;
        public static int reticle_edit_text = 2131298699;
        public static int reticle_edit_textsize_spinner = 2131298700;
        public static int reticle_image = 2131298701;
        public static int reticle_lrf_coordinates = 2131298702;
        public static int reticle_lrf_range = 2131298703;
        public static int reticle_spoi_coordinates = 2131298704;
        public static int reticle_spoi_msl = 2131298705;
        public static int reticle_spoi_rangebearing = 2131298706;
        public static int return_to_home_checkbox = 2131298707;
        public static int right_motor = 2131298711;
        public static int rl_laser_menu_title = 2131298712;
        public static int roi_button = 2131298713;
        public static int routeimport_atak_list = 2131298715;
        public static int routeimport_item_desc = 2131298716;
        public static int routeimport_item_name = 2131298717;
        public static int routeimport_item_select = 2131298718;
        public static int routeimport_item_visible = 2131298719;
        public static int routeimport_title = 2131298720;
        public static int routepoint_actions = 2131298721;
        public static int routepoint_copy_button = 2131298722;
        public static int routepoint_delete_button = 2131298723;
        public static int routepoint_desc = 2131298724;
        public static int routepoint_down_button = 2131298725;
        public static int routepoint_edit_button = 2131298726;
        public static int routepoint_expand = 2131298727;
        public static int routepoint_icon_button = 2131298728;
        public static int routepoint_item = 2131298729;
        public static int routepoint_name = 2131298730;
        public static int routepoint_select = 2131298731;
        public static int routepoint_select_check = 2131298732;
        public static int routepoint_summary = 2131298733;
        public static int routepoint_up_button = 2131298734;
        public static int routetaskedit_addpoint = 2131298735;
        public static int routetaskedit_buttons = 2131298736;
        public static int routetaskedit_cancel = 2131298737;
        public static int routetaskedit_color = 2131298738;
        public static int routetaskedit_delete_all = 2131298739;
        public static int routetaskedit_multi = 2131298740;
        public static int routetaskedit_name = 2131298741;
        public static int routetaskedit_platform = 2131298742;
        public static int routetaskedit_points_list = 2131298743;
        public static int routetaskedit_save = 2131298744;
        public static int routetaskedit_selectall = 2131298745;
        public static int rtl_button = 2131298747;
        public static int rtsp_reliable = 2131298748;
        public static int running_toggle = 2131298749;
        public static int scale_max_text = 2131298754;
        public static int scale_min_text = 2131298755;
        public static int scale_seek = 2131298756;
        public static int scale_value_text = 2131298757;
        public static int scroll_grid_palette_selector = 2131298763;
        public static int scroll_grid_radio_monitor_selector = 2131298764;
        public static int scroll_radio_help = 2131298765;
        public static int security_add_key_mission_computer = 2131298777;
        public static int security_autopilot_status = 2131298778;
        public static int security_change_key_mission_computer = 2131298779;
        public static int security_create_encrypted_mission_computer = 2131298780;
        public static int security_create_encrypted_payload = 2131298781;
        public static int security_delete_key_mission_computer = 2131298782;
        public static int security_erase_autopilot = 2131298783;
        public static int security_erase_mission_computer = 2131298784;
        public static int security_erase_payload = 2131298785;
        public static int security_manager_title = 2131298786;
        public static int security_mission_computer_layout = 2131298787;
        public static int security_mission_computer_status = 2131298788;
        public static int security_mount_mission_computer = 2131298789;
        public static int security_mount_payload = 2131298790;
        public static int security_payload_layout = 2131298791;
        public static int security_payload_status = 2131298792;
        public static int security_unmount_mission_computer = 2131298793;
        public static int security_unmount_payload = 2131298794;
        public static int security_zeroize_mission_computer = 2131298795;
        public static int seekbar_value = 2131298796;
        public static int select_all_button = 2131298797;
        public static int selector_icon = 2131298801;
        public static int selector_item = 2131298802;
        public static int selector_title = 2131298803;
        public static int sendArea = 2131298804;
        public static int sensorHeight = 2131298805;
        public static int sensorWidth = 2131298806;
        public static int separator = 2131298807;
        public static int settings_button = 2131298808;
        public static int settings_button_button = 2131298809;
        public static int settings_button_layout = 2131298810;
        public static int settings_button_title = 2131298811;
        public static int settings_button_value = 2131298812;
        public static int settings_list_info_button = 2131298813;
        public static int settings_list_item_action_button = 2131298814;
        public static int settings_list_item_action_button_holder = 2131298815;
        public static int settings_list_item_checkbox = 2131298816;
        public static int settings_list_item_checkbox_layout = 2131298817;
        public static int settings_list_item_color = 2131298818;
        public static int settings_list_item_edit = 2131298819;
        public static int settings_list_item_group_line = 2131298820;
        public static int settings_list_item_optional_checkbox = 2131298821;
        public static int settings_list_item_seekbar = 2131298822;
        public static int settings_list_item_seekbar_layout = 2131298823;
        public static int settings_list_item_status_text = 2131298824;
        public static int settings_list_item_text = 2131298825;
        public static int settings_list_item_unit = 2131298826;
        public static int settings_list_item_unit_layout = 2131298827;
        public static int settings_list_item_video_edit_btn = 2131298828;
        public static int settings_list_item_video_edit_btn_layout = 2131298829;
        public static int settings_list_view = 2131298830;
        public static int settings_spinner_parameter_layout = 2131298831;
        public static int settings_spinner_parameter_spinner = 2131298832;
        public static int settings_spinner_parameter_title = 2131298833;
        public static int settings_spinner_parameter_value = 2131298834;
        public static int settings_text_parameter_button = 2131298835;
        public static int settings_text_parameter_input = 2131298836;
        public static int settings_text_parameter_layout = 2131298837;
        public static int settings_text_parameter_title = 2131298838;
        public static int settings_text_parameter_value = 2131298839;
        public static int shadow = 2131298840;
        public static int shapeName = 2131298841;
        public static int shape_layout = 2131298842;
        public static int sharpness_text_view = 2131298843;
        public static int show_button = 2131298848;
        public static int show_hide_camera_properties_button = 2131298849;
        public static int shutter_text_view = 2131298850;
        public static int sidelap = 2131298851;
        public static int sidelap_seekbar = 2131298852;
        public static int signal_value = 2131298853;
        public static int single_seekbar = 2131298855;
        public static int single_seekbar_value = 2131298856;
        public static int sizeText = 2131298857;
        public static int sizingText = 2131298858;
        public static int sla_check_box = 2131298860;
        public static int sla_command_port_text_view = 2131298861;
        public static int sla_detail_layout = 2131298862;
        public static int sla_hostname_text_view = 2131298863;
        public static int sla_ip_textview = 2131298864;
        public static int sla_mac_address_text_view = 2131298865;
        public static int sla_video_port_text_view = 2131298866;
        public static int slant_info_container = 2131298867;
        public static int slant_to_wp_info_button = 2131298868;
        public static int spacer = 2131298874;
        public static int sparkle_instructions = 2131298875;
        public static int sparkle_mode_pulsed = 2131298876;
        public static int sparkle_mode_steady = 2131298877;
        public static int sparkle_title = 2131298878;
        public static int speed_checkbox = 2131298879;
        public static int spin_algorithm = 2131298880;
        public static int spin_algorithm_button = 2131298881;
        public static int spinnerWhiteTarget = 2131298883;
        public static int sso_text_view = 2131298892;
        public static int status_fragment = 2131298900;
        public static int status_main_layout = 2131298901;
        public static int status_meta_label = 2131298902;
        public static int status_meta_layout = 2131298903;
        public static int status_meta_select = 2131298904;
        public static int status_meta_text = 2131298905;
        public static int status_sort_button = 2131298906;
        public static int stored_divider = 2131298908;
        public static int stored_image = 2131298909;
        public static int stored_tasks_list = 2131298910;
        public static int stored_text = 2131298911;
        public static int stored_title = 2131298912;
        public static int sub_layout = 2131298914;
        public static int summary_value = 2131298917;
        public static int survey_button = 2131298918;
        public static int survey_button_layout = 2131298919;
        public static int survey_cancel_btn = 2131298920;
        public static int survey_progress = 2131298921;
        public static int survey_screen = 2131298922;
        public static int survey_scroll = 2131298923;
        public static int survey_shapes_label = 2131298924;
        public static int survey_shapes_list = 2131298925;
        public static int survey_title_layout = 2131298926;
        public static int survey_title_text = 2131298927;
        public static int tab_image = 2131298929;
        public static int tab_overview_text = 2131298930;
        public static int takeoff_button = 2131298931;
        public static int task_altitude_label = 2131298932;
        public static int task_altitude_settings = 2131298933;
        public static int task_desc = 2131298934;
        public static int task_icon = 2131298935;
        public static int task_name = 2131298936;
        public static int task_name_edittext = 2131298937;
        public static int task_name_layout = 2131298938;
        public static int task_progress = 2131298939;
        public static int task_state = 2131298940;
        public static int task_summary = 2131298941;
        public static int tasks_container_layout = 2131298942;
        public static int tasks_list = 2131298943;
        /**
         * Generic names such as text, title and value are single ids with no screen prefix. Any
         * code that looks one up gets this same number no matter which screen it is searching.
         */
        public static int text = 2131298944;
        public static int text_view = 2131298954;
        public static int textleft_uas_altitude = 2131298961;
        public static int textleft_uas_callsign = 2131298962;
        public static int textleft_uas_coordinates = 2131298963;
        public static int textleft_uas_rangebearing = 2131298964;
        public static int textright_uas_airspeed = 2131298965;
        public static int textright_uas_extra1 = 2131298966;
        public static int textright_uas_extra2 = 2131298967;
        public static int textright_uas_speed = 2131298968;
        public static int textright_uas_time = 2131298969;
        public static int thermal_cold_above_text = 2131298970;
        public static int thermal_cold_below_text = 2131298971;
        public static int thermal_cold_image = 2131298972;
        public static int thermal_hot_above_text = 2131298973;
        public static int thermal_hot_below_text = 2131298974;
        public static int thermal_hot_image = 2131298975;
        public static int thermal_overlay_view = 2131298976;
        public static int title = 2131298977;
        public static int title_text = 2131298980;
        public static int title_text_layout = 2131298981;
        public static int toast_text_message = 2131298982;
        public static int toastlog_close_button = 2131298983;
        public static int toastlog_date_text = 2131298984;
        public static int toastlog_delete_button = 2131298985;
        public static int toastlog_listview = 2131298986;
        public static int toastlog_message_text = 2131298987;
        public static int toastlog_screen = 2131298988;
        public static int toastlog_title_text = 2131298989;
        public static int tools_pager = 2131298991;
        public static int tools_tab_layout = 2131298992;
        public static int top_buttons = 2131298995;
        public static int top_gimbal_heading = 2131298996;
        public static int top_gimbal_pitch = 2131298997;
        public static int top_gimbal_pitch_layout = 2131298998;
        public static int top_left_uas_info_container = 2131298999;
        public static int top_mission_button = 2131299000;
        public static int top_panto_button = 2131299001;
        public static int top_running_toggle = 2131299002;
        public static int top_space = 2131299003;
        public static int top_telemetry_left = 2131299004;
        public static int top_telemetry_right = 2131299005;
        public static int top_uas_attitude = 2131299006;
        public static int top_uas_battery = 2131299007;
        public static int top_uas_disconnected_banner = 2131299008;
        public static int top_uas_signal_layout = 2131299009;
        public static int top_uas_signal_text = 2131299010;
        public static int top_uas_signalstrength = 2131299011;
        public static int top_uas_visibility_container = 2131299012;
        public static int tracker_mode_container = 2131299014;
        public static int tracking_fields_container = 2131299015;
        public static int tracking_overlay = 2131299016;
        public static int trigger_left = 2131299028;
        public static int trigger_right = 2131299029;
        public static int trigger_settings = 2131299030;
        public static int trillium_sdk_ip = 2131299031;
        public static int trillium_sdk_port = 2131299032;
        public static int trillium_uas_ip = 2131299033;
        public static int trillium_uas_port = 2131299034;
        public static int trillium_video_buffering = 2131299035;
        public static int trillium_video_source_adapter = 2131299036;
        public static int trilliumsettings_screen = 2131299037;
        public static int trilliumsettings_title_text = 2131299038;
        public static int tts_list_item_delete = 2131299039;
        public static int tts_list_item_text = 2131299040;
        public static int tv_label_file = 2131299041;
        public static int tv_laser_menu_status = 2131299042;
        public static int tv_laser_menu_title = 2131299043;
        public static int tv_model_file = 2131299044;
        public static int tv_trillium_laser_menu_locks = 2131299045;
        public static int tv_trillium_laser_menu_type = 2131299046;
        public static int tv_trillium_laser_menu_wait = 2131299047;
        public static int tv_version = 2131299048;
        public static int txt_battery_progressbar = 2131299049;
        public static int txt_laser_widget = 2131299050;
        public static int txt_mission_item_selector_empty = 2131299051;
        public static int uas_config_add = 2131299052;
        public static int uas_gimbal_alignment_button = 2131299053;
        public static int uas_gimbal_alignment_text = 2131299054;
        public static int uastype_button = 2131299055;
        public static int ui_layout = 2131299056;
        public static int unlock_button = 2131299060;
        public static int upload_button = 2131299062;
        public static int upload_progressbar = 2131299063;
        public static int validation_badge = 2131299065;
        public static int validation_image = 2131299066;
        public static int validation_text = 2131299067;
        public static int value = 2131299068;
        public static int video_box = 2131299069;
        public static int video_broadcast_checkbox = 2131299070;
        public static int video_broadcast_message = 2131299071;
        public static int video_cancel_connect = 2131299072;
        public static int video_channel_container = 2131299073;
        public static int video_disconnect_overlay = 2131299074;
        public static int video_mode_icon = 2131299075;
        public static int video_passphrase = 2131299076;
        public static int video_passphrase_label = 2131299077;
        public static int video_password = 2131299078;
        public static int video_password_checkbox = 2131299079;
        public static int video_password_label = 2131299080;
        public static int video_try_connect = 2131299081;
        public static int video_ui_bottombarholder = 2131299082;
        public static int video_ui_customwidgetholder = 2131299083;
        public static int video_ui_gimbal_mode_indicator = 2131299084;
        public static int video_ui_gimbal_modeholder = 2131299085;
        public static int video_ui_gimbalheadholder = 2131299086;
        public static int video_ui_gpswidgetholder = 2131299087;
        public static int video_ui_linkwidgetholder = 2131299088;
        public static int video_ui_mapwidgetholder = 2131299089;
        public static int video_ui_pip_video_config = 2131299090;
        public static int video_ui_pip_video_uri = 2131299091;
        public static int video_ui_pip_videowidgetholder = 2131299092;
        public static int video_ui_poimarkerwidgetholder = 2131299093;
        public static int video_ui_qbholder = 2131299094;
        public static int video_ui_recordwidgetholder = 2131299095;
        public static int video_ui_reticlewidgetholder = 2131299096;
        public static int video_ui_taskwidgetholder = 2131299097;
        public static int video_ui_textleftholder = 2131299098;
        public static int video_ui_textrightholder = 2131299099;
        public static int video_ui_topbar = 2131299100;
        public static int video_ui_uasheadingwidgetholder = 2131299101;
        public static int video_ui_videoinfoholder = 2131299102;
        public static int video_ui_windwidgetholder = 2131299103;
        public static int video_ui_zoomboxwidgetholder = 2131299104;
        public static int video_username = 2131299105;
        public static int video_username_label = 2131299106;
        public static int video_username_layout = 2131299107;
        public static int video_zoom_box_layout = 2131299108;
        public static int view_box = 2131299109;
        public static int view_version_controls = 2131299116;
        public static int vulture_widget_arm_button = 2131299118;
        public static int vulture_widget_kracken_safe_timing_text = 2131299119;
        public static int vulture_widget_kracken_state_text = 2131299120;
        public static int vulture_widget_texts = 2131299121;
        public static int wayedit_action_layout = 2131299122;
        public static int wayedit_action_title = 2131299123;
        public static int wayedit_action_value = 2131299124;
        public static int wayedit_finish_layout = 2131299125;
        public static int wayedit_finish_title = 2131299126;
        public static int wayedit_finish_value = 2131299127;
        public static int wayedit_flightmode_layout = 2131299128;
        public static int wayedit_flightmode_title = 2131299129;
        public static int wayedit_flightmode_value = 2131299130;
        public static int wayedit_goto_layout = 2131299131;
        public static int wayedit_goto_title = 2131299132;
        public static int wayedit_goto_value = 2131299133;
        public static int wayedit_heading_layout = 2131299134;

    /**
     * Identifiers for views declared in layouts, as used with findViewById. Within this class the
     * names run alphabetically and the values rise by exactly one per entry. A new entry therefore
     * cannot be given a number by guessing the next free slot: inserting a name shifts every later
     * value in the generated table.
     */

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

    // <editor-fold defaultstate="collapsed" desc="String references">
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

    /**
     * Maps each name to an int string ID. The fields are static but not final, so they are not
     * compile-time constants. Callers read the current field value at run time rather than a copy
     * folded in when they were compiled. That also means these fields cannot be used as case
     * labels in a switch statement; compare them with if/else instead. Any assignment to one of
     * them changes the value every later reader sees, across the whole process.
     */
        /**
         * The values rise in the same order as the names, but the sequence has gaps. Never derive
         * one ID from another by adding an offset, and never treat a numeric range as the complete
         * set of a group.
         */
        public static int dji_thermal_modes_text = 2131821004;
        public static int dji_thermal_msx_text = 2131821005;
        public static int dji_thermal_multispectral_text = 2131821006;
        /**
         * Palette entries fall into two prefixed groups, m2ed and other, and each group has its
         * own run of IDs. Code that builds a palette list should pick the group explicitly. The
         * lists have different lengths: five entries here and ten in the other group, 2131821012
         * through 2131821021.
         */
        public static int dji_thermal_palette_modes_m2ed_cold_spot = 2131821007;
        public static int dji_thermal_palette_modes_m2ed_gray = 2131821008;
        public static int dji_thermal_palette_modes_m2ed_hot_metal = 2131821009;
        public static int dji_thermal_palette_modes_m2ed_hot_spot = 2131821010;
        public static int dji_thermal_palette_modes_m2ed_rainbow_2 = 2131821011;
        public static int dji_thermal_palette_modes_other_black_hot = 2131821012;
        public static int dji_thermal_palette_modes_other_color_1 = 2131821013;
        public static int dji_thermal_palette_modes_other_color_2 = 2131821014;
        public static int dji_thermal_palette_modes_other_green_hot = 2131821015;
        public static int dji_thermal_palette_modes_other_ice_fire = 2131821016;
        public static int dji_thermal_palette_modes_other_ironbow_1 = 2131821017;
        public static int dji_thermal_palette_modes_other_rain = 2131821018;
        public static int dji_thermal_palette_modes_other_rainbow = 2131821019;
        public static int dji_thermal_palette_modes_other_red_hot = 2131821020;
        public static int dji_thermal_palette_modes_other_white_hot = 2131821021;
        public static int dji_thermal_palette_text = 2131821022;
        public static int dji_thermal_pipposs_text = 2131821023;
        /**
         * The three ROI entries, 2131821024 to 2131821026, sit next to each other. A list built
         * from them still has to name each field, because the next ID, 2131821027, is the ROI
         * label rather than a fourth mode.
         */
        public static int dji_thermal_roi_modes_full = 2131821024;
        public static int dji_thermal_roi_modes_sky_excluded_33_percent = 2131821025;
        public static int dji_thermal_roi_modes_sky_excluded_50_percent = 2131821026;
        public static int dji_thermal_roi_text = 2131821027;
        /**
         * The scene modes also split by prefix. The m2ed group has five entries (2131821028 to
         * 2131821032) and the other group has two (2131821033 and 2131821034). These are not
         * parallel lists, so an index into one does not line up with the other.
         */
        public static int dji_thermal_scene_modes_m2ed_default = 2131821028;
        public static int dji_thermal_scene_modes_m2ed_indoor = 2131821029;
        public static int dji_thermal_scene_modes_m2ed_linear = 2131821030;
        public static int dji_thermal_scene_modes_m2ed_outdoor = 2131821031;
        public static int dji_thermal_scene_modes_m2ed_sea_sky = 2131821032;
        public static int dji_thermal_scene_modes_other_default = 2131821033;
        public static int dji_thermal_scene_modes_other_inspection = 2131821034;
        public static int dji_thermal_scene_text = 2131821035;
        /**
         * Temperature units have four entries, including a percent entry and an unknown entry. The
         * plain units group further down has only Celsius and Fahrenheit. The two sets are
         * separate, so a mapping that covers one does not cover the other.
         */
        public static int dji_thermal_temp_units_celsius = 2131821036;
        public static int dji_thermal_temp_units_fahrenheit = 2131821037;
        public static int dji_thermal_temp_units_percent = 2131821038;
        public static int dji_thermal_temp_units_unknown = 2131821039;
        /**
         * The high, low and mid entries come in alphabetical order, not in order of magnitude.
         * Code that orders them for display must not rely on their ID values.
         */
        public static int dji_thermal_temps_high = 2131821040;
        public static int dji_thermal_temps_low = 2131821041;
        public static int dji_thermal_temps_mid = 2131821042;
        public static int dji_thermal_temps_presets_fire = 2131821043;
        public static int dji_thermal_temps_presets_none = 2131821044;
        public static int dji_thermal_temps_presets_people = 2131821045;
        public static int dji_thermal_temps_presets_text = 2131821046;
        /**
         * These IDs are separate from the temp_units entries above. Two names that read alike
         * still resolve to different IDs, so a comparison must use the same field the caller
         * passed.
         */
        public static int dji_thermal_units_celsius = 2131821047;
        public static int dji_thermal_units_fahrenheit = 2131821048;
        public static int dji_thermal_units_text = 2131821049;
        public static int dji_trigger_one_left = 2131821050;
        public static int dji_trigger_two_right = 2131821051;
        public static int dji_unlock_platform = 2131821052;
        public static int dji_upward_avoid = 2131821053;
        public static int dji_vision_positioning = 2131821054;
        public static int dji_wait_text = 2131821055;
        public static int dji_wifi = 2131821056;
        public static int dji_wifi_channelmode = 2131821057;
        public static int dji_wifi_channelnumber = 2131821058;
        public static int dji_wifi_datarate = 2131821059;
        public static int dji_wifi_pwd = 2131821060;
        public static int dji_wifi_ssid = 2131821061;
        /**
         * These three startup choices are distinct IDs, 2131821062 to 2131821064. If they back a
         * selection list, the order of that list comes from the code that builds it, not from
         * these values.
         */
        public static int djisettings_atakgo_startup_atakgo_foreground = 2131821062;
        public static int djisettings_atakgo_startup_do_nothing = 2131821063;
        public static int djisettings_atakgo_startup_show_choose_dialog = 2131821064;
        public static int don_t_ask_again = 2131821065;
        public static int don_t_show_again = 2131821066;
        public static int done = 2131821067;
        public static int down_button_5d_action = 2131821068;
        public static int downlink_address = 2131821069;
        public static int downlink_port = 2131821070;
        public static int download_selected = 2131821071;
        public static int downward_avoidance = 2131821072;
        public static int downward_avoidance_msg = 2131821073;
        public static int dpad_down = 2131821074;
        public static int dpad_left = 2131821075;
        public static int dpad_right = 2131821076;
        public static int dpad_up = 2131821077;
        public static int draw_shape_for_perimeter = 2131821078;
        public static int draw_shape_for_survey = 2131821079;
        public static int drop_poi_no_selected_uasitem = 2131821080;
        public static int drop_poi_no_spoi = 2131821081;
        public static int dted_not_available = 2131821082;
        public static int dted_warning = 2131821083;
        public static int enable = 2131821084;
        public static int enable_bypass = 2131821085;
        public static int enabled = 2131821086;
        public static int enter_a_new_name_for_the_task = 2131821087;
        public static int enter_a_wifi_password = 2131821088;
        public static int enter_a_wifi_ssid = 2131821089;
        public static int enter_integer_range = 2131821090;
        public static int enter_only_integers = 2131821091;
        public static int enter_simulator_mode = 2131821092;
        /**
         * The IDs jump from 2131821093 to 2131821095 here. Arithmetic across this pair would land
         * on a value that no field in this table holds.
         */
        public static int error = 2131821093;
        public static int error_caps = 2131821095;
        public static int error_failed_to_delete_eud_sound = 2131821096;
        public static int error_failed_to_load_sound_to_UAS = 2131821097;
        public static int error_file_doesnt_exist_on_eud = 2131821098;
        public static int error_file_with_name_s_already_exists_on_uas = 2131821099;
        /**
         * After this line the IDs skip 2131821101 and resume at 2131821102.
         */
        public static int error_filename_must_not_be_more_than_twentry_characters = 2131821100;
        public static int error_parsing_input = 2131821102;
        public static int error_recorded_file_not_found = 2131821103;
        public static int error_retrieving_resolution_fps_from_uas = 2131821104;
        public static int error_showing_uastool = 2131821105;
        public static int error_unable_to_get_connection_to_uas = 2131821106;
        public static int error_unable_to_play = 2131821107;
        public static int error_unable_to_play_already_playing = 2131821108;
        public static int error_unable_to_play_while_recording = 2131821109;
        public static int eud_delete_sound = 2131821110;
        public static int eud_delete_sound_msg = 2131821111;
        public static int eud_ip_address = 2131821112;
        public static int eud_ip_address_help = 2131821113;
        public static int eud_load_sound = 2131821114;
        public static int eud_load_sound_msg = 2131821115;
        public static int eud_play_sound = 2131821116;
        public static int eud_play_sound_msg = 2131821117;
        public static int eud_port = 2131821118;
        public static int eud_port_help = 2131821119;
        public static int eud_record_new_sound = 2131821120;
        public static int eud_record_new_sound_msg = 2131821121;
        public static int eud_sound_deleted = 2131821122;
        public static int eud_sound_files_list = 2131821123;
        public static int eud_sound_files_msg = 2131821124;
        public static int eud_sound_playing_completed = 2131821125;
        public static int evo_platform_settings = 2131821126;
        public static int evo_platform_warning = 2131821127;
        public static int evo_platform_warning_msg = 2131821128;
        public static int exceeds_max_alt = 2131821129;
        public static int exceeds_max_alt_details = 2131821130;
        public static int exceeds_max_dist = 2131821131;
        public static int exceeds_max_dist_details = 2131821132;
        /**
         * The next field is 2131821138, so three values in between belong to no name in this
         * table.
         */
        public static int exception_on_lost_uas_connection = 2131821133;
        public static int exeception_hiding_quick_record = 2131821134;
        public static int failed_check_if_sound_file_is_playing_on_uas = 2131821138;
        public static int failed_dji_quick_alt = 2131821139;
        public static int failed_dji_quick_landing = 2131821140;
        public static int failed_dji_quick_return_to_home = 2131821141;
        public static int failed_dji_quick_stop = 2131821142;
        public static int failed_dji_quick_takeoff = 2131821143;
        public static int failed_to_active_avoid = 2131821144;
        public static int failed_to_adjust_spotlight_brightness = 2131821145;
        public static int failed_to_check_for_landing_gear = 2131821146;
        public static int failed_to_delete_sound_file_from_uas = 2131821147;
        /**
         * The failed_to_get_... names and the get_..._failed names further down cover similar
         * subjects, such as accel, compass and gyro, but every one has its own ID. Replacing one
         * with another changes which entry is looked up.
         */
        public static int failed_to_get_accel_state = 2131821148;
        public static int failed_to_get_coll_avoid = 2131821149;
        public static int failed_to_get_compass_calib_status = 2131821150;
        public static int failed_to_get_compass_state = 2131821151;
        public static int failed_to_get_conn_loss_behavior = 2131821152;
        public static int failed_to_get_gimbal_mode = 2131821153;
        public static int failed_to_get_gimbal_state = 2131821154;
        public static int failed_to_get_go_home_alt = 2131821155;
        public static int failed_to_get_go_home_battery = 2131821156;
        public static int failed_to_get_gyro_state = 2131821157;
        public static int failed_to_get_has_light_bridge = 2131821158;
        public static int failed_to_get_has_ocu_sync = 2131821159;
        public static int failed_to_get_has_wifi = 2131821160;
        public static int failed_to_get_imu_calib_status = 2131821161;
        public static int failed_to_get_imu_states = 2131821162;
        public static int failed_to_get_isotherm_enabled = 2131821163;
        public static int failed_to_get_isotherm_temp_high = 2131821164;
        public static int failed_to_get_isotherm_temp_low = 2131821165;
        public static int failed_to_get_isotherm_temp_max = 2131821166;
        public static int failed_to_get_isotherm_temp_mid = 2131821167;
        public static int failed_to_get_isotherm_temp_min = 2131821168;
        public static int failed_to_get_isotherm_temp_units = 2131821169;
        public static int failed_to_get_land_now_battery = 2131821170;
        public static int failed_to_get_land_prot = 2131821171;
        public static int failed_to_get_lightbridge_channel_mode = 2131821172;
        public static int failed_to_get_lightbridge_channel_number = 2131821173;
        public static int failed_to_get_lightbridge_channel_number_range = 2131821174;
        public static int failed_to_get_lightbridge_data_rate = 2131821175;
        public static int failed_to_get_lightbridge_freq_band = 2131821176;
        public static int failed_to_get_lightbridge_freq_bands = 2131821177;
        public static int failed_to_get_lightbridge_transmission_mode = 2131821178;
        public static int failed_to_get_max_altitude = 2131821179;
        public static int failed_to_get_max_distance = 2131821180;
        public static int failed_to_get_msx_level = 2131821181;
        public static int failed_to_get_number_of_cameras = 2131821182;
        public static int failed_to_get_ocusync_channel_bandwidth = 2131821183;
        public static int failed_to_get_ocusync_channel_bandwidths = 2131821184;
        public static int failed_to_get_ocusync_channel_mode = 2131821185;
        public static int failed_to_get_ocusync_channel_number = 2131821186;
        public static int failed_to_get_ocusync_channel_number_range = 2131821187;
        public static int failed_to_get_ocusync_freq_band = 2131821188;
        public static int failed_to_get_ocusync_freq_bands = 2131821189;
        public static int failed_to_get_play_mode = 2131821190;
        public static int failed_to_get_prec_land = 2131821191;
        public static int failed_to_get_res_fps = 2131821192;
        public static int failed_to_get_res_fps_list = 2131821193;
        public static int failed_to_get_restrict_landing_gear = 2131821194;
        public static int failed_to_get_speaker_file_list_state = 2131821195;
        public static int failed_to_get_speaker_volume = 2131821196;
        public static int failed_to_get_thermal_data = 2131821197;
        public static int failed_to_get_thermal_gain = 2131821198;
        public static int failed_to_get_thermal_metering = 2131821199;
        public static int failed_to_get_thermal_mode = 2131821200;
        public static int failed_to_get_thermal_msmode = 2131821201;
        public static int failed_to_get_thermal_mstype = 2131821202;
        public static int failed_to_get_thermal_palette = 2131821203;
        public static int failed_to_get_thermal_pipposition = 2131821204;
        public static int failed_to_get_thermal_roi = 2131821205;
        public static int failed_to_get_thermal_scene = 2131821206;
        public static int failed_to_get_usesyuv = 2131821207;
        public static int failed_to_get_vision_pos = 2131821208;
        public static int failed_to_get_wifi_channel_mode = 2131821209;
        public static int failed_to_get_wifi_channel_number = 2131821210;
        public static int failed_to_get_wifi_channel_numbers = 2131821211;
        public static int failed_to_get_wifi_data_rate = 2131821212;
        public static int failed_to_get_wifi_freq_band = 2131821213;
        public static int failed_to_get_wifi_password = 2131821214;
        public static int failed_to_get_wifi_ssid = 2131821215;
        public static int failed_to_horiz_avoid = 2131821216;
        public static int failed_to_load_sound_to_uas = 2131821217;
        public static int failed_to_play_sound_on_uas = 2131821218;
        public static int failed_to_query_loaded_sound_names = 2131821219;
        public static int failed_to_refresh_sound_list = 2131821220;
        public static int failed_to_register = 2131821221;
        public static int failed_to_reset_gimbal = 2131821222;
        public static int failed_to_send_joystick_position = 2131821223;
        /**
         * The set entries here mirror many get entries above, but not all of them. For example,
         * there is a get entry for the number of cameras and no matching set entry. Do not assume
         * a set ID exists for every get ID.
         */
        public static int failed_to_set_active_avoid = 2131821224;
        public static int failed_to_set_coll_avoid = 2131821225;
        public static int failed_to_set_conn_loss_behavior = 2131821226;
        public static int failed_to_set_current_sound_on_uas = 2131821227;
        public static int failed_to_set_go_home_alt = 2131821228;
        public static int failed_to_set_go_home_battery = 2131821229;
        public static int failed_to_set_home_position = 2131821230;
        public static int failed_to_set_horiz_avoid = 2131821231;
        public static int failed_to_set_isotherm_enabled = 2131821232;
        public static int failed_to_set_isotherm_temp_high = 2131821233;
        public static int failed_to_set_isotherm_temp_low = 2131821234;
        public static int failed_to_set_isotherm_temp_mid = 2131821235;
        public static int failed_to_set_land_now_battery = 2131821236;
        public static int failed_to_set_land_prot = 2131821237;
        public static int failed_to_set_lightbridge_channel_mode = 2131821238;
        public static int failed_to_set_lightbridge_channel_number = 2131821239;
        public static int failed_to_set_lightbridge_data_rate = 2131821240;
        public static int failed_to_set_lightbridge_freq_band = 2131821241;
        public static int failed_to_set_lightbridge_transmission_mode = 2131821242;
        public static int failed_to_set_max_altitude = 2131821243;
        public static int failed_to_set_max_distance = 2131821244;
        public static int failed_to_set_msx_level = 2131821245;
        public static int failed_to_set_ocusync_channel_bandwidth = 2131821246;
        public static int failed_to_set_ocusync_channel_mode = 2131821247;
        public static int failed_to_set_ocusync_channel_number = 2131821248;
        public static int failed_to_set_ocusync_freq_band = 2131821249;
        public static int failed_to_set_play_mode = 2131821250;
        public static int failed_to_set_prec_land = 2131821251;
        public static int failed_to_set_rc_mode = 2131821252;
        public static int failed_to_set_res_fps = 2131821253;
        public static int failed_to_set_restrict_landing_gear = 2131821254;
        public static int failed_to_set_speaker_volume = 2131821255;
        public static int failed_to_set_thermal_gain = 2131821256;
        public static int failed_to_set_thermal_mode = 2131821257;
        public static int failed_to_set_thermal_msmode = 2131821258;
        public static int failed_to_set_thermal_mstype = 2131821259;
        public static int failed_to_set_thermal_palette = 2131821260;
        public static int failed_to_set_thermal_pipposition = 2131821261;
        public static int failed_to_set_thermal_roi = 2131821262;
        public static int failed_to_set_thermal_scene = 2131821263;
        public static int failed_to_set_upward_avoid = 2131821264;
        public static int failed_to_set_virtual_joystick_mode = 2131821265;
        public static int failed_to_set_vision_pos = 2131821266;
        public static int failed_to_set_wifi_channel_mode = 2131821267;
        public static int failed_to_set_wifi_channel_number = 2131821268;
        public static int failed_to_set_wifi_data_rate = 2131821269;
        public static int failed_to_set_wifi_freq_band = 2131821270;
        public static int failed_to_set_wifi_password = 2131821271;
        public static int failed_to_set_wifi_ssid = 2131821272;
        public static int failed_to_start_accel_calib = 2131821273;
        public static int failed_to_start_compass_calib = 2131821274;
        public static int failed_to_start_gimbal_calib = 2131821275;
        public static int failed_to_start_gyro_calib = 2131821276;
        public static int failed_to_start_imu_calib = 2131821277;
        public static int failed_to_start_internal_storage_format = 2131821278;
        public static int failed_to_start_rc_pairing = 2131821279;
        public static int failed_to_start_sd_card_format = 2131821280;
        public static int failed_to_stop_compass_calib = 2131821281;
        public static int failed_to_stop_rc_pairing = 2131821282;
        public static int failed_to_stop_sound_on_uas = 2131821283;
        public static int failed_to_switch_cameras = 2131821284;
        public static int failed_to_toggle_LEDs = 2131821285;
        public static int failed_to_toggle_auxiliary_bottom_light = 2131821286;
        public static int failed_to_toggle_auxiliary_top_light = 2131821287;
        public static int failed_to_toggle_spotlight = 2131821288;
        public static int failed_to_toggle_thermal_camera = 2131821289;
        public static int failed_to_toggle_thermal_metering = 2131821290;
        public static int failed_to_turn_on_thermal_metering = 2131821291;
        public static int failed_to_upward_avoid = 2131821292;
        public static int failed_to_yaw_gimbal = 2131821293;
        public static int failsafe_behavior = 2131821294;
        public static int failsafe_status2_large_error = 2131821295;
        public static int failsafe_status2_no_communication = 2131821296;
        public static int false_color_mode = 2131821297;
        public static int fault_action_behavior = 2131821298;
        public static int feature = 2131821299;
        public static int fire = 2131821300;
        public static int firing = 2131821301;
        public static int flight_log = 2131821302;
        /**
         * The export and share option entries each come in a flight_log and route pair,
         * 2131821303/2131821304 and 2131821307/2131821308. The two pairs have separate IDs even
         * where their names differ only by prefix.
         */
        public static int flight_log_export_options_string_array_flight_log = 2131821303;
        public static int flight_log_export_options_string_array_route = 2131821304;
        /**
         * Only two route types appear here, drone_route and spi_route.
         */
        public static int flight_log_route_types_drone_route = 2131821305;
        public static int flight_log_route_types_spi_route = 2131821306;
        public static int flight_log_share_options_string_array_flight_log = 2131821307;
        public static int flight_log_share_options_string_array_route = 2131821308;
        public static int flight_restrictions = 2131821309;
        public static int fly_home = 2131821310;
        public static int focal_length_mm = 2131821311;
        public static int follow = 2131821312;
        public static int follow_marker_advanced_setup = 2131821313;
        public static int format_internal_storage = 2131821314;
        public static int format_internal_storage_failed = 2131821315;
        public static int format_internal_storage_msg = 2131821316;
        public static int format_sd_card = 2131821317;
        public static int format_sd_card_failed = 2131821318;
        public static int format_sd_card_msg = 2131821319;
        public static int format_successful = 2131821320;
        public static int format_uas_internal_storage_q = 2131821321;
        public static int format_uas_internal_storage_q_msg = 2131821322;
        public static int format_uas_sd_card_q = 2131821323;
        public static int format_uas_sd_card_q_msg = 2131821324;
        public static int formatting_ellipses = 2131821325;
        public static int foward_slash = 2131821326;
        public static int ft_agl = 2131821327;
        public static int function_text_tap_display = 2131821328;
        public static int function_text_tap_help = 2131821329;
        public static int gcs_failsafe_behavior = 2131821330;
        public static int gcs_failsafe_timer = 2131821331;
        public static int general_text = 2131821332;
        public static int generic_platform_settings = 2131821333;
        public static int geofence_limit_behavior = 2131821334;
        public static int geofence_manager = 2131821335;
        public static int gesture_controls = 2131821336;
        /**
         * Another get_..._failed group starts here. Its entries sit apart from the failed_to_get_
         * group, so a lookup that searches only one prefix will miss the other.
         */
        public static int get_accel_state_failed = 2131821337;
        public static int get_active_avoid_failed = 2131821338;
        public static int get_coll_avoid_failed = 2131821339;
        public static int get_compass_state_failed = 2131821340;
        public static int get_conn_loss_behavior_failed = 2131821341;
        public static int get_gimbal_state_failed = 2131821342;
        public static int get_go_home_alt_failed = 2131821343;
        public static int get_go_home_battery_failed = 2131821344;
        public static int get_gyro_state_failed = 2131821345;
        public static int get_imu_state_failed = 2131821346;
        public static int get_land_now_battery_pct_failed = 2131821347;
        public static int get_land_prot_failed = 2131821348;
        public static int get_max_alt_failed = 2131821349;
        public static int get_max_distance_failed = 2131821350;
        public static int get_prec_land_failed = 2131821351;
        public static int get_res_fps_failed = 2131821352;
        public static int get_res_fps_list_failed = 2131821353;
        public static int get_restricted_landing_gear_failed = 2131821354;
        public static int get_vision_pos_failed = 2131821355;
        /**
         * Each calibration outcome has its own ID, for example success, cancelled, failed and
         * failed_no_uas. The gyroscope group further down adds an unknown failure as well.
         */
        public static int gimbal_calibrated_successfully = 2131821356;
        public static int gimbal_calibration_cancelled = 2131821357;
        public static int gimbal_calibration_failed = 2131821358;
        public static int gimbal_calibration_failed_no_uas = 2131821359;
        public static int gimbal_control_mode = 2131821360;
        public static int gimbal_gateway = 2131821361;
        public static int gimbal_gateway_help = 2131821362;
        public static int gimbal_ip_address = 2131821363;
        public static int gimbal_ip_address_help = 2131821364;
        public static int gimbal_pitch_deg = 2131821365;
        public static int gimbal_port = 2131821366;
        public static int gimbal_subnet_mask = 2131821367;
        public static int gimbal_subnet_mask_help = 2131821368;
        public static int gnc = 2131821369;
        public static int go_home_altitude = 2131821370;
        public static int go_home_batt_pct = 2131821371;
        public static int go_home_batt_time = 2131821372;
        public static int gps_failsafe = 2131821373;
        public static int gps_lock = 2131821374;
        public static int gps_night_mode = 2131821375;
        public static int gpu_warning_message = 2131821376;
        public static int gpu_warning_title = 2131821377;
        public static int gyroscope = 2131821378;
        public static int gyroscope_calibrated_successfully = 2131821379;
        public static int gyroscope_calibration_failed = 2131821380;
        public static int gyroscope_calibration_failed_no_uas = 2131821381;
        public static int gyroscope_calibration_failed_unknown = 2131821382;
        public static int heading_with_colon = 2131821383;
        public static int health = 2131821384;
        public static int health_overview = 2131821385;
        public static int health_text = 2131821386;
        public static int health_title = 2131821387;
        public static int help_category = 2131821388;
        public static int help_description_fpv = 2131821389;
        public static int help_description_sum = 2131821390;
        public static int help_popup_title = 2131821391;
        public static int help_title_fpv = 2131821392;
        public static int help_title_sum = 2131821393;
        public static int help_uastool_about = 2131821394;
        public static int help_uastool_about_sum = 2131821395;
        /**
         * The IDs skip 2131821396 just before this field. The table ends at 2131821400, so the
         * last value is not the first value plus the number of fields.
         */
        public static int high = 2131821397;
        public static int home = 2131821398;
        public static int home_position = 2131821399;
        public static int horiz_avoidance = 2131821400;

        /**
         * Every value in this class is an Android resource ID packed as 0xPPTTEEEE: the package
         * byte, then the type byte, then the entry index. For example, 2131821401 is 0x7F110359,
         * so package 0x7F, type 0x11 and entry 0x0359. The last field here, 2131821953, is
         * 0x7F110581. Because the values only ascend, every ID in this class shares the 0x7F11
         * prefix and differs only in the entry index. The fields are public static but not final,
         * so they are not compile-time constants. Java therefore reads them at run time instead of
         * inlining them, and they cannot be used as case labels in a switch statement. Any code
         * may reassign a field, and the change is seen by every reader in the process. Each value
         * has to agree with the resource table packaged alongside the plugin. If an ID is not in
         * that table, Resources.getString throws Resources.NotFoundException. If it matches a
         * different entry, the wrong text is shown and nothing fails.
         */
        public static int horiz_avoidance_msg = 2131821401;
        public static int ignore = 2131821403;
        public static int ignore_and_run = 2131821404;
        public static int imagery_interval_seconds = 2131821405;
        public static int import_kmz_title = 2131821406;
        public static int import_uas_settings = 2131821407;
        public static int import_uas_settings_message = 2131821408;
        public static int imu_calibrated_successfully = 2131821409;
        public static int imu_calibration_failed = 2131821410;
        public static int imu_calibration_failed_no_uas = 2131821411;
        public static int imu_calibration_failed_unknown = 2131821412;
        public static int imu_calibration_reboot_aircraft = 2131821413;
        public static int imu_calibration_reboot_required = 2131821414;
        public static int in = 2131821415;
        public static int in_button_5d_action = 2131821416;
        public static int incoming_cot_tcp_port = 2131821417;
        public static int incoming_cot_udp_port = 2131821418;
        public static int indago_connection_type = 2131821419;
        public static int indago_health = 2131821420;
        public static int indago_ip_address = 2131821421;
        public static int indago_platform_settings = 2131821422;
        public static int indago_unicast_message = 2131821423;
        public static int install_dted = 2131821424;
        public static int install_or_update_support_apps = 2131821425;
        public static int invalid_hostname_or_ip = 2131821426;
        public static int invalid_ip_or_port = 2131821427;
        public static int ip = 2131821428;
        /**
         * The IDs are not contiguous: this one is two past the previous field's 2131821428. An ID
         * must never be computed by adding an offset to a neighbouring field; read the field
         * itself.
         */
        public static int joystick_btns_not_imp_for_platform = 2131821430;
        public static int joystick_mode_mismatch = 2131821431;
        public static int joystick_mode_mismatch_msg = 2131821432;
        public static int joystick_settings = 2131821433;
        public static int joystick_virtual_types_buttons = 2131821434;
        public static int joystick_virtual_types_dual_sticks = 2131821435;
        public static int kill_switch = 2131821436;
        public static int kill_switch_msg = 2131821437;
        public static int labels = 2131821438;
        public static int land_now = 2131821439;
        public static int land_now_batt_pct = 2131821440;
        public static int landing_protection = 2131821441;
        public static int landing_protection_msg = 2131821442;
        public static int laser_firing = 2131821443;
        public static int laser_lock_altitude = 2131821444;
        public static int laser_lock_comms = 2131821445;
        public static int laser_lock_flying = 2131821446;
        public static int laser_lock_none = 2131821447;
        public static int laser_lock_password = 2131821448;
        public static int laser_lock_pitch = 2131821449;
        public static int laser_lock_speed = 2131821450;
        public static int laser_lock_timeout = 2131821451;
        public static int laser_menu_title = 2131821452;
        public static int laser_off = 2131821453;
        public static int laser_settings = 2131821454;
        public static int laser_settings_if_applicable = 2131821455;
        public static int laser_temp = 2131821456;
        public static int laser_type = 2131821457;
        public static int laser_wait = 2131821458;
        public static int laserrange_m = 2131821459;
        public static int left_analog_click = 2131821460;
        public static int left_bumper = 2131821461;
        public static int left_button_5d_action = 2131821462;
        public static int left_trigger = 2131821463;
        public static int leftdial = 2131821464;
        public static int leftdial_button_action = 2131821465;
        public static int light_control_title = 2131821466;
        public static int light_visibility_option_ir = 2131821467;
        public static int light_visibility_option_visible = 2131821468;
        public static int lightbridge_channel_mode = 2131821469;
        public static int lightbridge_channel_mode_msg = 2131821470;
        public static int lightbridge_channel_number = 2131821471;
        public static int lightbridge_channel_number_msg = 2131821472;
        public static int lightbridge_data_rate = 2131821473;
        public static int lightbridge_data_rate_msg = 2131821474;
        public static int lightbridge_freq_band = 2131821475;
        public static int lightbridge_frequency_band = 2131821476;
        public static int lightbridge_frequency_band_msg = 2131821477;
        public static int lightbridge_transmission_mode = 2131821478;
        public static int lightbridge_transmission_mode_msg = 2131821479;
        public static int linear = 2131821480;
        public static int load_available_shapes = 2131821481;
        public static int load_preset = 2131821482;
        public static int load_proposed_route = 2131821483;
        public static int loading_sound_s_to_uas = 2131821484;
        public static int location = 2131821485;
        /**
         * The fields are ordered by character code, not case-insensitively. Uppercase 'M' sorts
         * before '_', so the logManager_* entries come before log_button and log_title. Their IDs
         * ascend in the same order, so a new field placed by this rule keeps names and values both
         * ascending.
         */
        public static int logManager_close = 2131821486;
        public static int logManager_delete = 2131821487;
        public static int logManager_downloadAll = 2131821488;
        public static int logManager_log_count = 2131821489;
        public static int logManager_refresh = 2131821490;
        public static int logManager_selectPrompt = 2131821491;
        public static int logManager_spinnerPrompt = 2131821492;
        public static int log_button = 2131821493;
        public static int log_title = 2131821494;
        public static int loss_of_comms_failsafe = 2131821495;
        public static int lost_connection = 2131821496;
        public static int lost_connection_to_atakgo = 2131821497;
        public static int low = 2131821498;
        public static int low_batt_cap = 2131821499;
        public static int low_batt_pct = 2131821500;
        public static int low_batt_timer = 2131821501;
        public static int low_batt_volt = 2131821502;
        public static int low_battery_behavior = 2131821503;
        public static int low_battery_failsafe = 2131821504;
        public static int lrf = 2131821505;
        public static int m = 2131821506;
        /**
         * The value jumps from 2131821506 to 2131821523 between these two adjacent fields.
         * Arithmetic across entries in this list does not give valid IDs.
         */
        public static int m_agl = 2131821523;
        public static int m_s = 2131821524;
        public static int mag = 2131821525;
        public static int manual = 2131821526;
        public static int manual_gps_mode_canceled = 2131821527;
        public static int manual_takeoff = 2131821528;
        public static int manual_takeoff_msg = 2131821529;
        public static int mapshot_failed = 2131821530;
        public static int mapshot_failed_to_drop_map_marker = 2131821531;
        public static int mapshot_failed_to_write_exif_data = 2131821532;
        public static int mapshot_save_options_ar_only = 2131821533;
        public static int mapshot_save_options_hud_and_ar = 2131821534;
        public static int mapshot_save_options_hud_only = 2131821535;
        public static int mapshot_save_options_no_hud_or_ar = 2131821536;
        public static int mapshot_success = 2131821537;
        /**
         * Here the value jumps from 2131821537 to 2131821560, another break in the numbering that
         * offsets from mapshot_success would land on.
         */
        public static int mav_cal_complete = 2131821560;
        public static int mav_force_dialect = 2131821561;
        public static int mavlink_apm_accel_instruct = 2131821562;
        public static int mavlink_apm_compass_instruct = 2131821563;
        public static int mavlink_apm_large_compass_instruct = 2131821564;
        public static int mavlink_compass_instruct = 2131821565;
        public static int mavlink_geofence_manager_name = 2131821566;
        public static int mavlink_geofence_warning = 2131821567;
        public static int mavlink_gyro_instruct = 2131821568;
        public static int mavlink_health = 2131821569;
        public static int mavlink_indago_health = 2131821570;
        public static int mavlink_joystick_sensitivity = 2131821571;
        public static int mavlink_load_amp_max = 2131821572;
        public static int mavlink_load_amp_max_sum = 2131821573;
        public static int mavlink_load_amp_min = 2131821574;
        public static int mavlink_load_amp_min_sum = 2131821575;
        public static int mavlink_platform_settings = 2131821576;
        public static int mavlink_pref_camera_telemetry_source = 2131821577;
        public static int mavlink_pref_network_type = 2131821578;
        public static int mavlink_rally_manager_name = 2131821579;
        public static int mavlink_settings = 2131821580;
        public static int max_altitude = 2131821581;
        public static int max_dist_restrict = 2131821582;
        public static int max_range = 2131821583;
        public static int max_speed = 2131821584;
        public static int media = 2131821585;
        public static int message_with_colon = 2131821586;
        public static int messages_log = 2131821587;
        public static int mgrs = 2131821588;
        public static int mhae = 2131821589;
        public static int min_confidence_dialog = 2131821590;
        public static int min_confidence_summary = 2131821591;
        public static int min_confidence_title = 2131821592;
        /**
         * Many labels come in pairs or triples that share a stem, such as title, summary and
         * dialog, or a name and its _msg or _help text. Each of these is a separate resource with
         * its own ID. Renaming or removing one does not affect its partners.
         */
        public static int min_min = 2131821593;
        public static int mission_editor = 2131821594;
        public static int mission_fence_shape = 2131821595;
        public static int mission_fence_shape_title = 2131821596;
        public static int mission_settings = 2131821597;
        public static int missionsettings_shape_title = 2131821598;
        public static int missiontaskedit_name = 2131821599;
        public static int mode = 2131821600;
        public static int mode_name = 2131821601;
        public static int monitoring = 2131821602;
        public static int more_menu_adjustui = 2131821603;
        public static int more_menu_camera_boresight = 2131821604;
        public static int more_menu_edit_joysticks = 2131821605;
        public static int more_menu_edit_osd = 2131821606;
        public static int more_menu_edit_stickythrottle = 2131821607;
        public static int more_menu_flight_log = 2131821608;
        public static int more_menu_fullscreen_attitude_indicator = 2131821609;
        public static int more_menu_joystick_virtual = 2131821610;
        public static int more_menu_joystick_virtual_buttons = 2131821611;
        public static int more_menu_joystick_virtual_dualsticks = 2131821612;
        public static int more_menu_joysticks_in_halfscreen = 2131821613;
        public static int more_menu_labels = 2131821614;
        public static int more_menu_lastused = 2131821615;
        public static int more_menu_logs = 2131821616;
        public static int more_menu_message_log = 2131821617;
        public static int more_menu_min_confidence_title = 2131821618;
        public static int more_menu_pair_controller = 2131821619;
        public static int more_menu_root_menu = 2131821620;
        public static int more_menu_show_ar = 2131821621;
        public static int more_menu_show_detection = 2131821622;
        public static int more_menu_show_gimbal_heading = 2131821623;
        public static int more_menu_show_gps = 2131821624;
        public static int more_menu_show_health = 2131821625;
        public static int more_menu_show_link = 2131821626;
        public static int more_menu_show_lrf = 2131821627;
        public static int more_menu_show_map = 2131821628;
        public static int more_menu_show_multicontroller = 2131821629;
        public static int more_menu_show_osd = 2131821630;
        public static int more_menu_show_pip = 2131821631;
        public static int more_menu_show_poi_marker = 2131821632;
        public static int more_menu_show_uas_heading = 2131821633;
        public static int more_menu_show_wind = 2131821634;
        public static int more_menu_show_zoom_preview = 2131821635;
        public static int more_menu_ui_locked = 2131821636;
        public static int more_menu_ui_reset = 2131821637;
        public static int more_menu_ui_scale = 2131821638;
        public static int more_menu_video_map = 2131821639;
        public static int more_menu_videooverlays = 2131821640;
        public static int more_menu_widgets = 2131821641;
        public static int more_ui_show_detection_delete = 2131821642;
        public static int more_ui_show_detection_enabled = 2131821643;
        public static int more_ui_show_detection_import = 2131821644;
        public static int more_ui_show_detection_manage = 2131821645;
        public static int more_ui_show_detection_select = 2131821646;
        public static int more_ui_show_detection_select_processor = 2131821647;
        public static int mot = 2131821648;
        public static int move_spi_method = 2131821649;
        public static int move_spi_method_help_text = 2131821650;
        public static int mph = 2131821651;
        /**
         * This is the widest jump in the class, from 2131821651 to 2131821714, which is 63 apart.
         * Two fields next to each other in this list can still be far apart in the resource table.
         */
        public static int multiedit_orbitpoint_title = 2131821714;
        public static int multiedit_title = 2131821715;
        public static int multiedit_waypoint_title = 2131821716;
        public static int mybucket = 2131821717;
        public static int n_w = 2131821718;
        public static int name = 2131821719;
        public static int name_cannot_be_blank = 2131821720;
        public static int network_protocol = 2131821721;
        public static int network_uas = 2131821722;
        public static int network_warning = 2131821723;
        public static int new_mission_item_title = 2131821724;
        public static int new_mission_item_type = 2131821725;
        public static int new_received_task = 2131821726;
        public static int new_received_task_msg = 2131821727;
        public static int new_sound_recording_completed = 2131821728;
        public static int new_task_platform_title = 2131821729;
        public static int new_task_platform_warn = 2131821730;
        public static int new_task_title = 2131821731;
        public static int new_task_type_title = 2131821732;
        public static int next_skip = 2131821733;
        public static int nextvision_warning = 2131821734;
        public static int no = 2131821735;
        public static int no_additional_settings = 2131821736;
        public static int no_av_platform_specific_settings = 2131821737;
        public static int no_bh3_platform_specific_settings = 2131821738;
        public static int no_compatible_payload_detected = 2131821739;
        /**
         * This value is two past no_compatible_payload_detected, at 2131821739. A field added
         * between the two must still take its value from the resource table, not from the free
         * number between them.
         */
        public static int no_do_nothing = 2131821741;
        public static int no_evo_platform_specific_settings = 2131821742;
        public static int no_fix = 2131821743;
        public static int no_fix_desc = 2131821744;
        public static int no_generic_platform_specific_settings = 2131821745;
        public static int no_gps = 2131821746;
        public static int no_gps_desc = 2131821747;
        public static int no_payload_detected = 2131821748;
        public static int no_payload_selected = 2131821749;
        public static int no_points_selected_to_edit = 2131821750;
        public static int no_sensors_detected = 2131821751;
        public static int no_shape_found = 2131821752;
        public static int no_sound_file_loaded = 2131821753;
        public static int no_sound_playing = 2131821754;
        public static int no_sound_selected_open_settings_to_select_a_sound_to_play = 2131821755;
        public static int no_sound_selected_to_delete = 2131821756;
        public static int no_sound_selected_to_play = 2131821757;
        public static int no_uas_connected = 2131821758;
        public static int no_uas_contacts_available_to_send_task_to = 2131821759;
        public static int no_uas_to_kill = 2131821760;
        public static int no_uas_to_return_home = 2131821761;
        public static int not_allowed = 2131821762;
        public static int not_available = 2131821763;
        public static int not_available_for_civ_versions_of_atak = 2131821764;
        public static int not_connected = 2131821765;
        public static int not_now = 2131821766;
        public static int not_restricted = 2131821767;
        public static int not_supported = 2131821768;
        public static int null_cot_event = 2131821769;
        public static int number_auto = 2131821770;
        public static int object_detection_on_off = 2131821771;
        public static int observer_control = 2131821772;
        public static int obstacledist_in = 2131821773;
        public static int octopus_apply_network_help = 2131821774;
        public static int octopus_bitrate = 2131821775;
        public static int octopus_bitrate_control_mode = 2131821776;
        public static int octopus_bitrate_control_mode_help = 2131821777;
        public static int octopus_bitrate_error = 2131821778;
        public static int octopus_bitrate_help = 2131821779;
        public static int octopus_codec = 2131821780;
        public static int octopus_current_camera_settings_help = 2131821781;
        public static int octopus_current_camera_settings_title = 2131821782;
        public static int octopus_destination_ip = 2131821783;
        public static int octopus_false_color_mode = 2131821784;
        public static int octopus_focus_rate_help = 2131821785;
        public static int octopus_focus_rate_title = 2131821786;
        public static int octopus_frame_rate = 2131821787;
        public static int octopus_frame_rate_help = 2131821788;
        public static int octopus_gimbal_ip = 2131821789;
        public static int octopus_gimbal_listen_port = 2131821790;
        public static int octopus_gimbal_port_help = 2131821791;
        public static int octopus_gimbal_send_port = 2131821792;
        public static int octopus_gimbal_video_port = 2131821793;
        public static int octopus_gyro_bias = 2131821794;
        public static int octopus_h264_parameters = 2131821795;
        public static int octopus_h264_profile = 2131821796;
        public static int octopus_h264_profile_help = 2131821797;
        public static int octopus_ip_assignment_mode_help = 2131821798;
        public static int octopus_ip_assignment_mode_title = 2131821799;
        public static int octopus_keyframe_help = 2131821800;
        public static int octopus_keyframe_interval = 2131821801;
        public static int octopus_network_settings_help = 2131821802;
        public static int octopus_network_settings_title = 2131821803;
        public static int octopus_network_warning_message = 2131821804;
        public static int octopus_not_connected = 2131821805;
        public static int octopus_pitch_yaw_error = 2131821806;
        public static int octopus_rate_mode_speed_help = 2131821807;
        public static int octopus_rate_mode_speed_title = 2131821808;
        public static int octopus_request_settings_help = 2131821809;
        public static int octopus_save_display_settings = 2131821810;
        public static int octopus_save_h264_params = 2131821811;
        public static int octopus_save_video_codec = 2131821812;
        public static int octopus_sending_network_toast = 2131821813;
        public static int octopus_track_box_error = 2131821814;
        public static int octopus_track_box_size_help = 2131821815;
        public static int octopus_track_box_size_title = 2131821816;
        public static int octopus_use_udp_padding = 2131821817;
        public static int octopus_video_display_settings = 2131821818;
        public static int octopus_video_port = 2131821819;
        public static int octopus_video_processor_error = 2131821820;
        public static int octopus_video_resolution = 2131821821;
        public static int octopus_video_resolution_help = 2131821822;
        public static int octopus_video_settings_exception = 2131821823;
        public static int octopus_video_settings_title = 2131821824;
        public static int octopus_video_smoothing_help = 2131821825;
        public static int octopus_video_stream = 2131821826;
        public static int octopus_warning_gyro_bias_help = 2131821827;
        public static int octopus_warning_gyro_bias_title = 2131821828;
        public static int octopus_zoom_rate_help = 2131821829;
        public static int octopus_zoom_rate_title = 2131821830;
        public static int ocusync_channel_bandwidth = 2131821831;
        public static int ocusync_channel_bandwidth_msg = 2131821832;
        public static int ocusync_channel_mode = 2131821833;
        public static int ocusync_channel_mode_msg = 2131821834;
        public static int ocusync_channel_number = 2131821835;
        public static int ocusync_channel_number_msg = 2131821836;
        public static int ocusync_freq_band = 2131821837;
        public static int ocusync_frequency_band = 2131821838;
        public static int ocusync_frequency_band_msg = 2131821839;
        public static int off = 2131821840;
        public static int ok = 2131821841;
        public static int on = 2131821842;
        public static int on_pwm_change = 2131821843;
        public static int onboard_logging = 2131821844;
        public static int onboard_logging_behavior = 2131821845;
        public static int one_left = 2131821846;
        public static int open = 2131821847;
        public static int open_atakgo = 2131821848;
        public static int open_atakgo_no_perm = 2131821849;
        public static int open_atakgo_open_on_startup = 2131821850;
        public static int operator = 2131821851;
        public static int orbit_point = 2131821852;
        public static int orbit_radius = 2131821853;
        public static int orbit_speed = 2131821854;
        public static int orbitedit_clockwise = 2131821855;
        public static int orbitedit_count = 2131821856;
        public static int orbitedit_finish = 2131821857;
        public static int orbitedit_heading = 2131821858;
        public static int orbitedit_orbitspeed = 2131821859;
        public static int orbitedit_radius = 2131821860;
        public static int orbitedit_title = 2131821861;
        public static int orbitspeed_units_angular = 2131821862;
        public static int orbitspeed_units_linear_imperial = 2131821863;
        public static int orbitspeed_units_linear_metric = 2131821864;
        public static int out_of_sync_message = 2131821865;
        public static int overlap_0_100 = 2131821866;
        public static int overlays = 2131821867;
        public static int overridable_descent = 2131821868;
        public static int overwrite = 2131821869;
        public static int overwrite_msg = 2131821870;
        public static int pairing = 2131821871;
        public static int pairing_message = 2131821872;
        public static int password2 = 2131821873;
        /**
         * The value jumps from 2131821873 to 2131821879 after password2. Adjacent names do not
         * imply adjacent IDs anywhere in this list.
         */
        public static int pause = 2131821879;
        public static int pause_button_action = 2131821880;
        public static int payload_features = 2131821881;
        public static int platform_configuration_instruction = 2131821882;
        public static int platform_ip = 2131821883;
        public static int platform_local_port = 2131821884;
        public static int platform_port = 2131821885;
        public static int platform_security_startup_warning = 2131821886;
        public static int platform_serial_blank_any_available = 2131821887;
        public static int playing_eud_sound_s = 2131821888;
        public static int playing_sound_on_uas = 2131821889;
        public static int pointedit_alt = 2131821890;
        public static int pointedit_cancel = 2131821891;
        public static int pointedit_coord = 2131821892;
        public static int pointedit_coord_cancel = 2131821893;
        public static int pointedit_coord_pick = 2131821894;
        public static int pointedit_coord_place = 2131821895;
        public static int pointedit_lat = 2131821896;
        public static int pointedit_lon = 2131821897;
        public static int pointedit_look = 2131821898;
        public static int pointedit_name = 2131821899;
        public static int pointedit_pickprompt = 2131821900;
        public static int pointedit_save = 2131821901;
        public static int pointedit_speed = 2131821902;
        public static int pointedit_takeoff = 2131821903;
        public static int port = 2131821904;
        public static int power_level = 2131821905;
        public static int ppp = 2131821906;
        public static int ppp_desc = 2131821907;
        public static int precision_landing = 2131821908;
        public static int precision_landing_msg = 2131821909;
        public static int pref_agl_danger_low = 2131821910;
        public static int pref_agl_danger_low_sum = 2131821911;
        public static int pref_agl_override = 2131821912;
        public static int pref_agl_override_sum = 2131821913;
        public static int pref_ar_enabled = 2131821914;
        public static int pref_ar_enabled_sum = 2131821915;
        public static int pref_aroverlay_alpharatio = 2131821916;
        public static int pref_aroverlay_alpharatio_dialog = 2131821917;
        public static int pref_aroverlay_alpharatio_sum = 2131821918;
        public static int pref_aroverlay_scale = 2131821919;
        public static int pref_aroverlay_scale_dialog = 2131821920;
        public static int pref_aroverlay_scale_sum = 2131821921;
        public static int pref_attach_video_no_gps = 2131821922;
        public static int pref_attach_video_no_gps_sum = 2131821923;
        public static int pref_auto_broadcast_description = 2131821924;
        public static int pref_auto_broadcast_retry_interval_description = 2131821925;
        public static int pref_auto_broadcast_title = 2131821926;
        public static int pref_auto_broadcast_title_retry_interval = 2131821927;
        public static int pref_auto_record_sum = 2131821928;
        public static int pref_auto_record_title = 2131821929;
        public static int pref_auto_start = 2131821930;
        public static int pref_auto_start_sum = 2131821931;
        public static int pref_battery_units = 2131821932;
        public static int pref_battery_units_sum = 2131821933;
        public static int pref_bh3_cot_tcp_port_sum = 2131821934;
        public static int pref_bh3_cot_udp_port_sum = 2131821935;
        public static int pref_broadcast_bitrate = 2131821936;
        public static int pref_broadcast_bitrate_sum = 2131821937;
        public static int pref_broadcast_destination = 2131821938;
        public static int pref_broadcast_destination_sum = 2131821939;
        public static int pref_broadcast_size = 2131821940;
        public static int pref_broadcast_size_sum = 2131821941;
        public static int pref_callsign = 2131821942;
        public static int pref_callsign_sum = 2131821943;
        public static int pref_camera_fov_horiz = 2131821944;
        public static int pref_camera_fov_horiz_sum = 2131821945;
        public static int pref_camera_fov_mode = 2131821946;
        public static int pref_camera_fov_mode_sum = 2131821947;
        public static int pref_camera_fov_vert = 2131821948;
        public static int pref_camera_fov_vert_sum = 2131821949;
        public static int pref_camera_mapshot_on_uas_location = 2131821950;
        public static int pref_camera_mapshot_on_uas_location_sum = 2131821951;
        public static int pref_camera_mapshot_save_mode = 2131821952;
        public static int pref_camera_mapshot_save_sum = 2131821953;

    /**
     * String resource ids, one field per string name. The names are in ascending lexicographic
     * order and the ids rise in that same order. The fields are public static but not final, so
     * they are not compile-time constants. They cannot be used as switch case labels, callers read
     * the current value instead of an inlined copy, and any code can reassign one at run time;
     * every later read then sees the new number.
     */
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

    /**
     * Ids rise by one in the alphabetical order of the names, starting at 2131822389. Nothing here
     * checks them against the packaged resource table, so a value that drifts from the table
     * resolves to a different string or to none.
     */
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
    // </editor-fold>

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
