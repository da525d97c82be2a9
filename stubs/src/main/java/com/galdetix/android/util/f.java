/*
 * Stand-in for the host map app's class com.galdetix.android.util.f: writes a point in the user's
 * coordinate format (default shared preference "coord_display_pref", MGRS by default).
 */
package com.galdetix.android.util;

import android.preference.PreferenceManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.conversions.CoordinateFormatUtilities;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public final class f {

    private f() {
    }

    public static String a(GeoPointMetaData point) {
        CoordinateFormat cf = CoordinateFormat.MGRS;
        MapView mv = MapView.getMapView();
        if (mv != null) {
            CoordinateFormat pref = CoordinateFormat.find(PreferenceManager
                    .getDefaultSharedPreferences(mv.getContext()).getString("coord_display_pref", "MGRS"));
            if (pref != null)
                cf = pref;
        }
        return point == null ? "" : CoordinateFormatUtilities.formatToShortString(point.get(), cf);
    }
}
