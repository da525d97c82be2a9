/*
 * Stand-in for the host map app's class com.galdetix.android.util.as: writes a speed (meters per
 * second) in the user's speed unit (default shared preference "speed_unit_pref": 0 mph, 1 km/h,
 * 2 knots, 3 m/s).
 */
package com.galdetix.android.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;

import java.util.Locale;

public class as {

    private static final as instance = new as();

    public static as a() {
        return instance;
    }

    private static int unit() {
        MapView mv = MapView.getMapView();
        if (mv == null)
            return 0;
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mv.getContext());
        try {
            return Integer.parseInt(p.getString("speed_unit_pref", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String a(double metersPerSecond) {
        switch (unit()) {
            case 1:
                return String.format(Locale.US, "%.0f km/h", metersPerSecond * 3.6d);
            case 2:
                return String.format(Locale.US, "%.0f kts", metersPerSecond * 3600d / 1852d);
            case 3:
                return String.format(Locale.US, "%.1f m/s", metersPerSecond);
            default:
                return String.format(Locale.US, "%.0f mph", metersPerSecond * 3600d / 1609.344d);
        }
    }
}
