/*
 * Stand-in for the host map app's class com.galdetix.android.imagecapture.d: the image capture settings
 * (integers kept as strings in the default shared preferences).
 */
package com.galdetix.android.imagecapture;

import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;

public final class d {

    private d() {
    }

    /** The setting, or the default when unset or not a number. */
    public static int a(String key, int fallback) {
        MapView mv = MapView.getMapView();
        if (mv == null)
            return fallback;
        String v = PreferenceManager.getDefaultSharedPreferences(mv.getContext()).getString(key, null);
        if (v == null)
            return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
