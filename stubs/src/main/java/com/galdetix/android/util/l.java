/*
 * Stand-in for the host map app's class com.galdetix.android.util.l: a plain circle item of a center
 * and a radius in meters (see DrawingCircle).
 */
package com.galdetix.android.util;

import com.galdetix.android.drawing.mapItems.DrawingCircle;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public class l extends DrawingCircle {

    public l(GeoPointMetaData center, double radius) {
        super(null);
        setCenterPoint(center);
        setRadius(radius);
    }
}
