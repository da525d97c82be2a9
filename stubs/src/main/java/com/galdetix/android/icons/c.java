/*
 * Stand-in for the host map app's class com.galdetix.android.icons.c: names MIL-STD-2525 CoT types.
 * The stand-in knows the affiliation and dimension letters and the function codes the plug-in's
 * point menus offer; other function codes are shown as the code.
 */
package com.galdetix.android.icons;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class c {

    private static final Map<String, String> FUNCTIONS = new HashMap<>();

    static {
        FUNCTIONS.put("G", "Ground");
        FUNCTIONS.put("A", "Air");
        FUNCTIONS.put("S", "Sea Surface");
        FUNCTIONS.put("G-U-C-D", "Air Defense");
        FUNCTIONS.put("G-E-W-A", "Anti-Aircraft Artillery");
        FUNCTIONS.put("G-U-C-F", "Artillery");
        FUNCTIONS.put("G-I", "Building");
        FUNCTIONS.put("G-E-X-M", "Mine");
        FUNCTIONS.put("G-U-C-I-d", "Sniper");
        FUNCTIONS.put("G-U-C-D-M", "Surface-to-Air Missile");
        FUNCTIONS.put("G-E-V-A-T", "Tank");
        FUNCTIONS.put("G-U-C-I", "Infantry");
        FUNCTIONS.put("G-E-V", "Vehicle");
    }

    private c() {
    }

    /** The name of a CoT type "a-&lt;affiliation&gt;-&lt;function&gt;", e.g. "a-f-G-E-V" gives "Vehicle". */
    public static String b(String type, Context context) {
        if (type == null || !type.startsWith("a-") || type.length() < 5)
            return type;
        String function = type.substring(4);
        String name = FUNCTIONS.get(function);
        return name != null ? name : function;
    }
}
