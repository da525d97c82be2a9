/*
 * Stand-in for the host map app's class com.galdetix.android.preference.c: writes points in the
 * coordinate format chosen in the default shared preferences ("coord_display_pref").
 */
package com.galdetix.android.preference;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.conversions.CoordinateFormatUtilities;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.Locale;

public class c {

    private final Context context;

    public c(Context context) {
        this.context = context;
    }

    public CoordinateFormat getFormat() {
        CoordinateFormat f = CoordinateFormat.find(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("coord_display_pref", "MGRS"));
        return f == null ? CoordinateFormat.MGRS : f;
    }

    /** The point in the chosen format, with its altitude (meters) when asked and known. */
    public String a(GeoPoint point, boolean withAltitude) {
        if (point == null)
            return "";
        String s = CoordinateFormatUtilities.formatToShortString(point, getFormat());
        if (withAltitude && point.isAltitudeValid())
            s += String.format(Locale.US, " %.0f m", point.getAltitude());
        return s;
    }
}
