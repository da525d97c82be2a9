/*
 * Stand-in for the host map app's class com.galdetix.android.toolbars.k: the range and bearing line
 * the range-and-bearing tool makes between two point items.
 */
package com.galdetix.android.toolbars;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ay;

public class k extends RangeAndBearingMapItem {

    public k(ay start, ay end, MapView mapView, String uid) {
        super(start, end, mapView, uid);
    }

    /** Makes the line between the two items (editable when asked) on the current map view. */
    public static k a(String uid, ay start, ay end, boolean editable) {
        k line = new k(start, end, MapView.getMapView(), uid);
        line.setEditable(editable);
        return line;
    }
}
