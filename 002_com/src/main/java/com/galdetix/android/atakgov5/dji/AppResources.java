/*
 * Holds integer constants grouped into nested classes by the second byte of their value: every
 * field in Type05 has 0x05 there, every field in Type07 has 0x07, and so on up to Type10. Each
 * field's name repeats its own value in hex, so res_7f080081 holds 0x7f080081 and is read as
 * AppResources.Type08.res_7f080081. The fields are public static but not final, so they are not
 * compile-time constants. Any code can reassign them, and they cannot be used as case labels in a
 * switch.
 */
package com.galdetix.android.atakgov5.dji;

/** Helper class to access App resources */
public final class AppResources {
    /**
     * Nine constants, all sharing the 0x7f05 prefix in their upper half.
     */
    public static final class Type05 {
        public static int res_7f050021 = 0x7f050021;
        public static int res_7f05002a = 0x7f05002a;
        public static int res_7f05002b = 0x7f05002b;
        public static int res_7f05002c = 0x7f05002c;
        public static int res_7f050037 = 0x7f050037;
        public static int res_7f050038 = 0x7f050038;
        public static int res_7f050039 = 0x7f050039;
        public static int res_7f05003a = 0x7f05003a;
        public static int res_7f05005f = 0x7f05005f;
    }

    /**
     * Ten constants sharing the 0x7f07 prefix, listed in rising order.
     */
    public static final class Type07 {
        public static int res_7f07004f = 0x7f07004f;
        public static int res_7f070058 = 0x7f070058;
        public static int res_7f070059 = 0x7f070059;
        public static int res_7f07005a = 0x7f07005a;
        public static int res_7f07005c = 0x7f07005c;
        public static int res_7f07006b = 0x7f07006b;
        public static int res_7f07006c = 0x7f07006c;
        public static int res_7f07006d = 0x7f07006d;
        public static int res_7f070070 = 0x7f070070;
        public static int res_7f070071 = 0x7f070071;
    }

    /**
     * The largest group, with thirty-seven constants.
     */
    public static final class Type08 {
        public static int res_7f080081 = 0x7f080081;
        public static int res_7f080082 = 0x7f080082;
        public static int res_7f08008b = 0x7f08008b;
        public static int res_7f08008c = 0x7f08008c;
        public static int res_7f08008d = 0x7f08008d;
        public static int res_7f080091 = 0x7f080091;
        public static int res_7f080092 = 0x7f080092;
        public static int res_7f0800c2 = 0x7f0800c2;
        public static int res_7f0800cd = 0x7f0800cd;
        public static int res_7f0800d2 = 0x7f0800d2;
        public static int res_7f0800d3 = 0x7f0800d3;
        /**
         * From here the values drop below those above (0x7f08003b follows 0x7f0800d3), so this
         * group is not sorted numerically and the position of an entry says nothing about its
         * value.
         */
        public static int res_7f08003b = 0x7f08003b;
        public static int res_7f080043 = 0x7f080043;
        public static int res_7f080044 = 0x7f080044;
        public static int res_7f080045 = 0x7f080045;
        public static int res_7f080046 = 0x7f080046;
        public static int res_7f080047 = 0x7f080047;
        public static int res_7f080048 = 0x7f080048;
        public static int res_7f080049 = 0x7f080049;
        public static int res_7f08004a = 0x7f08004a;
        public static int res_7f08004b = 0x7f08004b;
        public static int res_7f08004c = 0x7f08004c;
        public static int res_7f08005b = 0x7f08005b;
        public static int res_7f080060 = 0x7f080060;
        public static int res_7f080061 = 0x7f080061;
        public static int res_7f08006d = 0x7f08006d;
        public static int res_7f08006e = 0x7f08006e;
        public static int res_7f08006f = 0x7f08006f;
        public static int res_7f080070 = 0x7f080070;
        public static int res_7f080071 = 0x7f080071;
        public static int res_7f080078 = 0x7f080078;
        public static int res_7f080079 = 0x7f080079;
        public static int res_7f08007c = 0x7f08007c;
        public static int res_7f08007d = 0x7f08007d;
        public static int res_7f08007e = 0x7f08007e;
        public static int res_7f08007f = 0x7f08007f;
        public static int res_7f080080 = 0x7f080080;
    }

    /**
     * Four constants whose low halves run from 0x001e to 0x002a.
     */
    public static final class Type0B {
        public static int res_7f0b001e = 0x7f0b001e;
        public static int res_7f0b001f = 0x7f0b001f;
        public static int res_7f0b0020 = 0x7f0b0020;
        public static int res_7f0b002a = 0x7f0b002a;
    }

    /**
     * Four constants whose low halves spread widely, from 0x00ff to 0x2196.
     */
    public static final class Type0D {
        public static int res_7f0d00ff = 0x7f0d00ff;
        public static int res_7f0d094e = 0x7f0d094e;
        public static int res_7f0d094f = 0x7f0d094f;
        public static int res_7f0d2196 = 0x7f0d2196;
    }

    /**
     * Four constants, the first with a low half of 0x0005.
     */
    public static final class Type0E {
        public static int res_7f0e0005 = 0x7f0e0005;
        public static int res_7f0e00a2 = 0x7f0e00a2;
        public static int res_7f0e00a3 = 0x7f0e00a3;
        public static int res_7f0e015f = 0x7f0e015f;
    }

    /**
     * A single constant whose low sixteen bits are all zero.
     */
    public static final class Type10 {
    public static int res_7f100000 = 0x7f100000;
    }


}
