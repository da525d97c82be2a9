/*
 * Constant preference key strings for unit and display settings; each value equals its constant's
 * name in lower case.
 */
package talvator.UASTool;

public class PrefKeys {
    public static final String RAB_NORTH_REF_PREF = "rab_north_ref_pref";
    public static final String RAB_BRG_UNITS_PREF = "rab_brg_units_pref";
    public static final String COORD_DISPLAY_PREF = "coord_display_pref";
    public static final String RAB_RNG_UNITS_PREF = "rab_rng_units_pref";
    public static final String ALT_UNIT_PREF = "alt_unit_pref";
    public static final String ALT_DISPLAY_PREF = "alt_display_pref";
    public static final String ALT_DISPLAY_AGL = "alt_display_agl";
    public static final String SPEED_UNIT_PREF = "speed_unit_pref";
}
