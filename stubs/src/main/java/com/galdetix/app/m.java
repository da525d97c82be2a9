/*
 * Stand-in for the host map app's class com.galdetix.app.m: the host's own resource ids as the plug-in
 * names them (c arrays, h drawables, j view ids, l layouts, o strings). The resources are in
 * stubs/src/main/res, linked into the plug-in's resource APK; these numbers are pinned there by
 * values/public.xml (cancel and close are the plug-in's strings of those names).
 */
package com.galdetix.app;

public final class m {

    private m() {
    }

    /** Arrays. */
    public static final class c {
        public static final int coord_display_label = 0x7f030027;
        public static final int coord_display_value = 0x7f030028;
        public static final int elevation_units_label = 0x7f030029;
        public static final int elevation_units_value = 0x7f03002a;

        private c() {
        }
    }

    /** Drawables. */
    public static final class h {
        public static final int caution = 0x7f080000;
        public static final int ic_close = 0x7f080001;
        public static final int nav_draw_circle = 0x7f080002;
        public static final int nav_draw_shape = 0x7f080003;

        private h() {
        }
    }

    /** View ids. */
    public static final class j {
        public static final int map_parent = 0x7f090000;
        public static final int subtype_common_name = 0x7f090001;
        public static final int subtype_delete = 0x7f090002;
        public static final int enterLocationSubtypeButton = 0x7f090003;
        public static final int enterLocationTypeFriendly = 0x7f090004;
        public static final int enterLocationTypeHostile = 0x7f090005;
        public static final int enterLocationTypeNeutral = 0x7f090006;
        public static final int enterLocationTypeUnknown = 0x7f090007;

        private j() {
        }
    }

    /** Layouts. */
    public static final class l {
        public static final int enter_location_2525c = 0x7f0c0000;
        public static final int subtype_menu_item = 0x7f0c0001;

        private l() {
        }
    }

    /** Strings. */
    public static final class o {
        public static final int ground = 0x7f110015;
        public static final int air_defense = 0x7f110016;
        public static final int anti_aircraft_artillery = 0x7f110017;
        public static final int aircraft = 0x7f110018;
        public static final int artillery = 0x7f110019;
        public static final int building = 0x7f11001a;
        public static final int mine = 0x7f11001b;
        public static final int ship = 0x7f11001c;
        public static final int sniper = 0x7f11001d;
        public static final int surface_to_air_missile = 0x7f11001e;
        public static final int tank = 0x7f11001f;
        public static final int troops = 0x7f110020;
        public static final int vehicles = 0x7f110021;
        public static final int point_dropper_text55 = 0x7f110022;
        public static final int coord_display_pref_default = 0x7f110023;
        /** The plug-in's "cancel" string (same name in the linked APK). */
        public static final int cancel = 0x7f110091;
        /** The plug-in's "close" string. */
        public static final int close = 0x7f1100a4;

        private o() {
        }
    }
}
