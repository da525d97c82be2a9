/*
 * Stand-in for the host map app's class com.galdetix.android.toolbars.d: an end point marker of a range
 * and bearing line, placed on the map view it is made for.
 */
package com.galdetix.android.toolbars;

import com.galdetix.android.maps.Marker;
import com.galdetix.android.maps.MapView;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;

public class d extends Marker {

    private final MapView mapView;

    public d(MapView mapView, GeoPointMetaData point, String uid) {
        super(point, uid);
        this.mapView = mapView;
        setType("u-r-b-endpoint");
        setMovable(true);
    }

    public MapView getMapView() {
        return mapView;
    }
}
